/*
 * Runs the SDK in fusion mode, with isrhsdk "1", against a local PlatformServer and the UCGameSdk
 * class, which keeps its calls, events, pay requests and role data in static lists for the
 * asserts. initResult runs CALLEVO.initInterface and waits for its callback, login clears calls
 * and returns the first result, and order waits out the click spacing before building a payment.
 * The static switches are set in setUp and undone in tearDown so other test classes see isrhsdk
 * "0".
 */
package com.dalsabex.sdk;

import static com.callevo.AppHarness.nextStarted;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.InitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

/** Fusion (channel) mode, isrhsdk "1", with the UC channel SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DalsabexTest {

    private PlatformServer server;
    private Activity game;
    /**
     * Objects passed to onSuccess (a LoginMessageinfo, or "close" after a payment) and "onFail
     * <msg>" strings, in arrival order.
     */
    private final List<Object> calls = new ArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object o) {
            calls.add(o);
        }

        @Override
        public void onFail(String msg) {
            calls.add("onFail " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Static switch read by CALLEVO; it must be set before init to take the fusion path.
        Dataconfig.isrhsdk = "1";
        // Clears UCGameSdk's static state and recorded lists left by an earlier test.
        UCGameSdk.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Dalsabex.mContext = game;
        // Cleared so the token length and uid checks see only values set during this test.
        AppConfig.token = "";
        AppConfig.uid = "";
    }

    @After
    public void tearDown() {
        Dataconfig.isrhsdk = "0";
        server.stop();
    }

    private void init() {
        assertEquals("Success success", initResult());
    }

    private String initResult() {
        // One-element array so the anonymous listener can write the result; the method waits 10 s
        // for it, then pass(100) lets posted work settle.
        final String[] result = {null};
        CALLEVO.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                result[0] = "Success " + msg;
            }

            @Override
            public void fail(String msg) {
                result[0] = "fail " + msg;
            }
        });
        assertTrue(waitFor(() -> result[0] != null, 10000));
        pass(100);
        return result[0];
    }

    /** CALLEVO.login with iscut "0": the channel login's sid goes to the fusion login */
    private LoginMessageinfo login() {
        calls.clear();
        CALLEVO.login(game, listener);
        // pass(600) runs the scheduled channel login before polling for the listener's answer.
        pass(600);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        return (LoginMessageinfo) calls.get(0);
    }

    private PaymentInfo order(String amount) throws InterruptedException {
        // Keeps consecutive payments more than 1 s apart in real time.
        Thread.sleep(1100);
        calls.clear();
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        info.setSubject("礼包");
        return info;
    }

    @Test
    public void fusionInitThenChannelLoginOrTheLoginScreen() {
        CALLEVO.onCreate(game);
        // onDestroy then onCreate again checks the channel SDK stays initialised with its event
        // receiver registered.
        CALLEVO.onDestroy(game); // the game's activity is made again: its receiver is registered again
        CALLEVO.onCreate(game);
        assertTrue(UCGameSdk.defaultSdk().isInited());
        assertTrue(UCGameSdk.calls.contains("registerSDKEventReceiver"));
        init();
        assertEquals(1, server.requests(PlatformServer.FUSION_INIT).size());
        // Fusion init uses FUSION_INIT only, never the platform's ACTION_INIT, and leaves a
        // 32-character token and iscut "0".
        assertTrue(server.requests(WebApi.ACTION_INIT).isEmpty());
        assertEquals(32, AppConfig.token.length());
        assertEquals("0", Dalsabex.iscut);

        LoginMessageinfo info = login();
        String sid = UCGameSdk.defaultSdk().getSid();
        // The channel's sid is recorded with event 4, sent as verinfo JSON, and the server names
        // the account "uc_" plus that sid.
        assertTrue(UCGameSdk.events.contains("4 " + sid));
        assertEquals("{\"sid\":\"" + sid + "\"}", server.requests(PlatformServer.FUSION_LOGIN).get(0).get("verinfo"));
        assertEquals("success", info.getResult());
        assertEquals(server.account("uc_" + sid).uid, info.getUid());
        assertEquals(info.getUid(), AppConfig.uid);

        // A banned channel account still reaches the listener through onSuccess, with result
        // "fail" and the ban message.
        server.banned.add("uc_" + sid);
        info = login();
        assertEquals("fail", info.getResult());
        assertEquals("该账号已被封禁", info.getMsg());

        // Re-init with iscut "1" makes login open FyLoginActivity with type 1 instead of calling
        // the channel; the FUSION_LOGIN count stays unchanged.
        server.init.put("iscut", "1");
        init();
        assertEquals("1", Dalsabex.iscut);
        int channelLogins = server.requests(PlatformServer.FUSION_LOGIN).size();
        CALLEVO.login(game, listener);
        pass(600);
        Intent screen = nextStarted();
        assertEquals(FyLoginActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals(1, screen.getIntExtra("type", 0));
        assertEquals(channelLogins, server.requests(PlatformServer.FUSION_LOGIN).size());
    }

    @Test
    public void fusionPayGoesThroughTheChannelOrThePayPage() throws Exception {
        CALLEVO.onCreate(game);
        init();
        String uid = login().getUid();

        CALLEVO.payment(game, order("6.00"), listener);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        // Handing off to the channel answers the game with "close"; the charge carries the amount,
        // billno as cpOrderId, the uid as accountId and signType MD5.
        assertEquals("[close]", calls.toString());
        PlatformServer.Order order = server.orders().get(0);
        SDKParams charge = UCGameSdk.payRequests.get(0);
        assertEquals("6.00 " + order.billno + " " + uid + " MD5", charge.getString("amount") + " "
                + charge.getString("cpOrderId") + " " + charge.getString("accountId") + " " + charge.getString("signType"));
        assertEquals("8", UCGameSdk.events.get(UCGameSdk.events.size() - 1).split(" ")[0]);

        // With setPaid(true) the channel ends on event 7 instead of 8, and the game still gets
        // "close".
        UCGameSdk.setPaid(true);
        CALLEVO.payment(game, order("6.00"), listener);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        assertEquals("[close]", calls.toString());
        assertEquals("7", UCGameSdk.events.get(UCGameSdk.events.size() - 1).split(" ")[0]);

        // fusionNotice "1" sends the third order to FyPayActivity with the cashier URL instead;
        // the channel gets no third charge and the game no callback.
        server.fusionNotice = "1";
        CALLEVO.payment(game, order("12"), listener);
        Intent[] page = new Intent[1];
        assertTrue(waitFor(() -> (page[0] = nextStarted()) != null, 10000));
        assertEquals(FyPayActivity.class.getName(), page[0].getComponent().getClassName());
        String billno = server.orders().get(2).billno;
        assertEquals(WebApi.HOST + "/pay/cashier?billno=" + billno + "&amount=12&uid=" + uid, page[0].getStringExtra("url"));
        assertEquals(2, UCGameSdk.payRequests.size());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unreadableAnswersAndChannelErrorsStillReachTheGame() throws Exception {
        CALLEVO.onCreate(game);
        server.garbled.add(PlatformServer.FUSION_INIT);
        // A garbled fusion init fails with "fail fail" and a toast; clearing the garbled set lets
        // the next init succeed.
        assertEquals("fail fail", initResult());
        assertEquals("融合初始化失败，response解析失败!", ShadowToast.getTextOfLatestToast());
        server.garbled.clear();
        init();
        server.garbled.add(PlatformServer.FUSION_LOGIN);
        // A garbled fusion login still returns a LoginMessageinfo, with result "fail".
        assertEquals("fail", login().getResult());
        server.garbled.clear();
        login();

        server.garbled.add(PlatformServer.FUSION_ORDER);
        CALLEVO.payment(game, order("6.00"), listener);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        pass(100);
        // A garbled order answer or an uninitialised channel SDK both end the payment with "close"
        // and a toast naming the cause.
        assertEquals("[close]", calls.toString());
        assertEquals("融合支付失败，response解析失败!", ShadowToast.getTextOfLatestToast());
        server.garbled.clear();

        UCGameSdk.reset(); // the channel SDK is not initialised any more
        CALLEVO.payment(game, order("6.00"), listener);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        pass(100);
        assertEquals("[close]", calls.toString());
        assertEquals("融合支付失败，渠道SDK未初始化", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void roleDataSwitchAccountAndExitGoThroughTheChannel() throws Exception {
        CALLEVO.onCreate(game);
        init();
        login();
        RoleExtData role = new RoleExtData();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("10");
        role.setRoleCTime("1700000000");
        role.setServerId("s1");
        role.setServerName("一区");
        role.setVip("3");
        CALLEVO.setExtData(game, role);
        // Sorted through a TreeMap for a stable string: serverId and serverName arrive as zoneId
        // and zoneName, and vip is not passed.
        assertEquals("{roleCTime=1700000000, roleId=r1, roleLevel=10, roleName=剑客, zoneId=s1, zoneName=一区}",
                new java.util.TreeMap<>(UCGameSdk.roleData.get(0)).toString());
        // The same role data is also sent once to the platform as ACTION_ROLEINFO.
        assertTrue(waitFor(() -> server.requests(WebApi.ACTION_ROLEINFO).size() == 1, 5000));

        final List<String> events = new ArrayList<>();
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                events.add("onLogout " + obj);
            }

            @Override
            public void onRealName(String birthday) {
            }
        });
        Thread.sleep(1100);
        // Switching account logs out through the channel: onLogout gets "Logout" and event 13 is
        // recorded.
        CALLEVO.switchAccount(game);
        pass(100);
        assertEquals("[onLogout Logout]", events.toString());
        assertTrue(UCGameSdk.events.contains("13"));

        Thread.sleep(2100);
        ExitListener exit = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                events.add("ExitSuccess " + msg);
            }

            @Override
            public void fail(String msg) {
                events.add("fail " + msg);
            }
        };
        CALLEVO.exit(game, exit);
        pass(100);
        // The first exit call adds no event; only the second reaches ExitSuccess with "exit" and
        // records event "15 exit".
        assertEquals(1, events.size());
        CALLEVO.exit(game, exit);
        pass(100);
        assertEquals("[onLogout Logout, ExitSuccess exit]", events.toString());
        assertTrue(UCGameSdk.events.contains("15 exit"));
    }
}
