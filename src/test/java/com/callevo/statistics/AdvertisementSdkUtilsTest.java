/*
 * Checks that every ad channel chosen by Dataconfig.advertisingtype receives the same init,
 * resume, pause, register and purchase calls on both routes. One route is AdvertisementSdkUtils or
 * UcSdkUtils together with CALLEVO; the other is ChannelRouter with the sdk.report reporters. The
 * SDK classes keep their call logs in static fields, so reset() empties them before each pass and
 * record() then reads only what that pass produced. expected() builds the exact log for a channel
 * from the test app's values and the agent, and both routes are compared with that one string. A
 * second test checks that the "uc" guide page starts GismSDK and StatService and that BdUtils and
 * BaiduStatReporter log identical events.
 */
package com.callevo.statistics;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.action.BaiduAction;
import com.baidu.mobstat.StatService;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.callevo.activity.FyGuideActivity;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.utils.Utils;
import com.gism.sdk.GismSDK;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sdk.report.BaiduReporter;
import sdk.report.BaiduStatReporter;
import sdk.report.ChannelRouter;
import sdk.report.UcReporter;

/** The ad channels by advertisingtype, BdUtils, and the same through sdk.report. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementSdkUtilsTest {

    private Activity game;

    @Before
    public void setUp() {
        // Its class name is the page that the resume and pause entries in the expected logs carry.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // AppConfig.billno is static and outlives a test, so it starts empty here.
        AppConfig.billno = "";
        // The recorded calls live in static fields that survive between tests, so every test
        // begins from empty logs.
        reset();
    }

    private static void reset() {
        AppLog.reset();
        GameReportHelper.reset();
        GDTAction.reset();
        TurboAgent.reset();
        BaiduAction.reset();
        StatService.reset();
        GismSDK.reset();
    }

    /** what the channel's stand-in was handed */
    private static String record(String type) {
        // "uc" falls to the default branch and reads GismSDK; "tt" joins two recorders because
        // that channel reports through both AppLog and GameReportHelper.
        switch (type) {
            case "tt":
                return AppLog.calls + " " + GameReportHelper.events;
            case "gdt":
                return GDTAction.calls.toString();
            case "ks":
                return TurboAgent.calls + " " + TurboAgent.events;
            case "bd":
                return BaiduAction.calls.toString();
            default:
                return GismSDK.calls + " " + GismSDK.launched;
        }
    }

    private String expected(String type, String agent) {
        // The fully qualified name of the Robolectric activity, for example android.app.Activity.
        String page = game.getClass().getName();
        switch (type) {
            case "tt":
                return "[init InitConfig{aid=1001, channel=" + agent + ", uriConfig=0, enablePlay=true, abEnable=true, "
                        + "autoStart=true}, onResume " + page + ", onPause " + page + "] [register mobile true, "
                        + "purchase 礼包 礼包 6 1 支付宝支付 RMB true 6]";
            // The purchase amount 6 passed to Purchase appears here as value 600 in the action's
            // JSON.
            case "gdt":
                return "[init 1001 CalleVo Demo " + agent + ", logAction START_APP, logAction REGISTER, "
                        + "logAction ADD_TO_CART, logAction PURCHASE {\"value\":600,\"name\":\"礼包\"}]";
            case "ks":
                return "[init TurboConfig{appId=1001, appName=CalleVo Demo, appChannel=" + agent + ", enableDebug=true}, "
                        + "onAppActive, onPageResume " + page + ", onPagePause " + page + ", onRegister, onPay 6] "
                        + "[active, register, pay 6]";
            // This channel's log carries no agent and no resume or pause entries, but it does
            // replay a READ_PHONE_STATE permission result.
            case "bd":
                return "[setPrintLog true, init 1001 CalleVo Demo, setActivateInterval 7, setPrivacyStatus 1, "
                        + "onRequestPermissionsResult 0 [android.permission.READ_PHONE_STATE] [0], logAction REGISTER, "
                        + "logAction PURCHASE {\"purchase_money\":600}]";
            // Reached for "uc": Gism's init, its two events and the launched flag printed after
            // the call list.
            default:
                return "[init GismConfig{appID=1001, appName=CalleVo Demo, appChannel=" + agent + "}, onEvent register "
                        + "{success=true, type=mobile}, onEvent pay {success=true, amount=6}, onLaunchApp] true";
        }
    }

    @Test
    public void eachChannelGetsInitResumePauseRegisterAndPurchaseThroughBothRouters() {
        // Read once and expected as the channel value in every init that carries one.
        String agent = Utils.getAgent(app());
        for (String type : new String[]{"tt", "gdt", "ks", "bd", "uc"}) {
            Dataconfig.advertisingtype = type;
            // Emptied per channel so the previous type's calls cannot leak into this comparison.
            reset();
            // Only init differs for "uc"; register and purchase still go through
            // AdvertisementSdkUtils, and the result still lands in Gism's log because that class
            // follows advertisingtype.
            if (type.equals("uc")) {
                UcSdkUtils.Init(app());
            } else {
                AdvertisementSdkUtils.Init(app());
            }
            CALLEVO.onResume(game);
            CALLEVO.onPause(game);
            AdvertisementSdkUtils.Register("mobile");
            AdvertisementSdkUtils.Purchase("礼包", "礼包", "6", 1, "支付宝支付", "RMB", true, 6);
            // Advances the clock 1600 ms so any posted or delayed reporting has finished before
            // the log is read.
            pass(1600);
            assertEquals(type, expected(type, agent), record(type));

            // The second pass repeats the same calls through sdk.report and must yield exactly the
            // same log.
            reset();
            ChannelRouter.initChannelSdk(app());
            // "bd" and "uc" need their own reporter init on top of initChannelSdk for the log to
            // match.
            if (type.equals("bd")) {
                BaiduReporter.initBaiduSdk(app());
            } else if (type.equals("uc")) {
                UcReporter.initUcSdk(app());
            }
            ChannelRouter.onResume(game);
            ChannelRouter.onPause(game);
            ChannelRouter.reportRegister("mobile");
            ChannelRouter.reportPurchase("礼包", "礼包", "6", 1, "支付宝支付", "RMB", true, 6);
            pass(1600);
            // The message prefix tells a failure of the sdk.report route apart from one of the
            // first route.
            assertEquals("sdk.report " + type, expected(type, agent), record(type));
        }
    }

    @Test
    public void withUcTheGuidesSetUpThreadStartsGismAndBaiduStatisticsThatCountTheSdkEvents() {
        Dataconfig.advertisingtype = "uc";
        // A saved guide value of "1" makes FyGuideActivity finish at once, which the next
        // assertion checks.
        Utils.saveUserGuide(app(), "1");
        FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class).setup().get();
        assertTrue(guide.isFinishing());
        // The set-up thread runs asynchronously, so the test polls for up to 5 s until Gism has
        // launched and StatService is authorized.
        assertTrue(waitFor(() -> GismSDK.launched && StatService.authorized, 5000));
        assertEquals(Utils.getAgent(app()), GismSDK.config.getAppChannel());
        assertEquals(app(), GismSDK.config.getApplication());

        // Each BdUtils call logs one StatService event made of name, label, a count of 1 and a
        // success attribute taken from the boolean; SDKicon has no attribute.
        BdUtils.PhoneLogin(game, true);
        BdUtils.UserLogin(game, false);
        BdUtils.PhoneRegister(game, true);
        BdUtils.forgetpwd(game, true);
        BdUtils.SDKicon(game);
        String events = "[PhoneLogin 手机登录 1 {是否成功=true}, UserLogin 用户登录 1 {是否成功=false}, "
                + "PhoneRegister 手机注册 1 {是否成功=true}, forgetpwd 忘记密码 1 {是否成功=true}, SDKicon 界面悬浮图标 1]";
        assertEquals(events, StatService.events.toString());

        // Emptied so the reporter calls below are compared alone against the same expected event
        // string.
        StatService.reset();
        BaiduStatReporter.initStat(game);
        BaiduStatReporter.reportLogin(game, true);
        BaiduStatReporter.reportUserLogin(game, false);
        BaiduStatReporter.reportPhoneRegister(game, true);
        BaiduStatReporter.reportForgetPassword(game, true);
        BaiduStatReporter.reportFloatIcon(game);
        assertEquals(events, StatService.events.toString());
    }
}
