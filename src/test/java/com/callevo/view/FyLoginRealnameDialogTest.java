/*
 * Checks the dialogs a successful login chains into, driving each page's JavaScript interface
 * directly through js(page(...)) rather than clicking inside the WebView. setUp resets the static
 * state these flows read (the online timer, AppConfig flags, AUTHTIP_URL) and records listener
 * callbacks in calls so their order can be asserted. Each test picks the dialog by what it puts in
 * the server's init and login maps before logging in. await polls for a dialog and reported
 * searches the report requests for an event.
 */
package com.callevo.view;

import static com.callevo.AppHarness.closeFloat;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.js;
import static com.callevo.AppHarness.login;
import static com.callevo.AppHarness.nextStarted;
import static com.callevo.AppHarness.page;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startLogin;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.url;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.callevo.activity.FyLoginActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.TimeUtils2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** What a login opens: the real-name step, the tourist tip, the announcement, the simulator refusal. */
@RunWith(RobolectricTestRunner.class)
public class FyLoginRealnameDialogTest {

    private PlatformServer server;
    private Activity game;
    /**
     * Callback names in arrival order: "logout", "realname <birthday>", "exit" or "exit fail".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.addAccount("kid", "pw");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The timer is static, so it is stopped and zeroed here and in tearDown; otherwise an
        // earlier test's minutes would leak into the TimeUtils2.time checks.
        TimeUtils2.StopOnLineRunnable();
        TimeUtils2.time = 0;
        AppConfig.ISACCOUNT = false;
        AppConfig.isShow = false;
        // Emptied so no tip URL from an earlier test survives into this one.
        AppConfig.AUTHTIP_URL = "";
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                calls.add("logout");
            }

            @Override
            public void onRealName(String birthday) {
                calls.add("realname " + birthday);
            }
        });
        CALLEVO.mExitListener = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                calls.add("exit");
            }

            @Override
            public void fail(String msg) {
                calls.add("exit fail");
            }
        };
    }

    @After
    public void tearDown() {
        TimeUtils2.StopOnLineRunnable();
        closeFloat();
        server.stop();
    }

    private static <T extends android.app.Dialog> T await(Class<T> type) {
        // Fails naming the dialog class if none shows within 5000 ms, then returns the showing
        // instance.
        assertTrue("no " + type.getSimpleName(), waitFor(() -> showing(type) != null, 5000));
        return showing(type);
    }

    private boolean reported(String event) {
        // Matches "event=<name>" anywhere in the string form of all ACTION_REPORT requests, so any
        // one request carrying it counts.
        return server.requests(WebApi.ACTION_REPORT).toString().contains("event=" + event);
    }

    @Test
    public void theRealNameStepStoresTheAnswerOrGoesOnToTheTouristTip() throws Exception {
        // auth_swhich "1" in the init config makes login open the real-name step; mode "1" in the
        // login answer is appended to its URL.
        server.init.put("auth_swhich", "1");
        server.login.put("mode", "1");
        init(game);
        login(game, "kid", "pw");
        FyLoginRealnameDialog realname = await(FyLoginRealnameDialog.class);
        assertTrue(AppConfig.AUTHENTICATION.contains("ftype=20"));
        assertEquals(AppConfig.AUTHENTICATION + "&mode=1", url(page(realname)));

        // skipped: the tourist instructions (mode "1")
        js(page(realname)).JavascriptCloseRealname2("");
        assertFalse(realname.isShowing());
        // Skipping reports click_nextanth and then opens the tip with txtType=4 and onlinetime=0,
        // since no minute has been counted yet.
        assertTrue(waitFor(() -> reported("click_nextanth"), 5000));
        FyTouristInstructionsDialog tip = await(FyTouristInstructionsDialog.class);
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=4&onlinetime=0", url(page(tip)));

        // the tip's "2" goes back to the real-name page, which stores the answer and starts timing
        js(page(tip)).JavascriptCloseTouristInstructions("2");
        assertFalse(tip.isShowing());
        realname = await(FyLoginRealnameDialog.class);
        // The real-name page reopened from the tip gets "&close=0" added.
        assertEquals(AppConfig.AUTHENTICATION + "&mode=1&close=0", url(page(realname)));
        js(page(realname)).JavascriptCloseRealname2("{\"birthday\":\"20000101\",\"is_play\":\"1\","
                + "\"sinterval\":\"08:00\",\"einterval\":\"22:00\",\"onlinetime\":\"90\",\"mode\":\"0\"}");
        assertFalse(realname.isShowing());
        // Each JSON field lands in its AppConfig field: birthday, is_play, the two interval
        // bounds, onlinetime as limitonlinetime, and mode.
        assertEquals("20000101|1|08:00|22:00|90|0", AppConfig.BIRTHDAY + "|" + AppConfig.is_play + "|"
                + AppConfig.sinterval + "|" + AppConfig.einterval + "|" + AppConfig.limitonlinetime + "|" + AppConfig.mode);
        // Advancing 60000 ms counts one minute, showing the timer started once the answer was
        // stored.
        pass(60000);
        assertEquals(1, TimeUtils2.time);

        // a real-name done in the user centre
        js(page(realname)).JavascriptUserRealname("20010203");
        assertEquals("20010203", CALLEVO.getBirthday());
        // Both birthdays reach onRealName in order, and getBirthday returns the newer one.
        assertEquals("[realname 20000101, realname 20010203]", calls.toString());
    }

    @Test
    public void cancellingStartsTimingAndAnAccountOutsideItsHoursGetsTheTipThatExits() throws Exception {
        server.init.put("auth_swhich", "1");
        init(game);
        login(game, "kid", "pw");
        FyLoginRealnameDialog realname = await(FyLoginRealnameDialog.class);
        // Cancelling counts as skipping: it reports and starts timing, but without mode "1" no tip
        // follows after a minute.
        realname.cancel();
        assertFalse(realname.isShowing());
        assertTrue(waitFor(() -> reported("click_nextanth"), 5000));
        pass(60000);
        assertNull(showing(FyTouristInstructionsDialog.class));
        assertEquals(1, TimeUtils2.time);

        // mode "1" and hours that exclude now: the tip instead of the real-name step
        Calendar now = Calendar.getInstance();
        now.add(Calendar.HOUR_OF_DAY, 1);
        server.login.put("mode", "1");
        server.login.put("sinterval", String.format("%02d:00", now.get(Calendar.HOUR_OF_DAY)));
        server.login.put("einterval", String.format("%02d:00", (now.get(Calendar.HOUR_OF_DAY) + 22) % 24));
        login(game, null, null);
        FyTouristInstructionsDialog tip = await(FyTouristInstructionsDialog.class);
        // txtType=2 marks the hours refusal, and onlinetime=1 matches the minute counted above.
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=2&onlinetime=1", url(page(tip)));
        assertNull(showing(FyLoginRealnameDialog.class));
        // Answer "1" on this tip exits: ExitSuccess fires and one ACTION_LOGINOUT request is sent.
        js(page(tip)).JavascriptCloseTouristInstructions("1");
        assertTrue(waitFor(() -> calls.contains("exit"), 5000));
        assertEquals(1, server.requests(WebApi.ACTION_LOGINOUT).size());
    }

    @Test
    public void withoutTheRealNameStepTheAnnouncementOpensWithItsDetails() throws Exception {
        // With auth_swhich left unset, login opens the announcement instead of the real-name step.
        init(game);
        login(game, "kid", "pw");
        FyLoginActivityDialog announcement = await(FyLoginActivityDialog.class);
        assertNull(showing(FyLoginRealnameDialog.class));
        WebView page = page(announcement);
        assertTrue(AppConfig.ACTIVITYURL.contains("ftype=50"));
        assertEquals(AppConfig.ACTIVITYURL, url(page));

        String details = WebApi.HOST + "/h5/page?news=7";
        // First argument "0" opens the details dialog on top of the still-showing announcement;
        // "1" instead starts an ACTION_VIEW intent for the same URL.
        js(page).JavascriptAnnouncementDetails("0", details);
        FyLoginActivityDetailsDialog detailsDialog = await(FyLoginActivityDetailsDialog.class);
        assertEquals(details, url(page(detailsDialog)));
        assertTrue(announcement.isShowing());
        js(page).JavascriptAnnouncementDetails("1", details);
        Intent out = nextStarted();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(details, out.getDataString());

        js(page).JavascriptCloseAnnouncement();
        assertFalse(announcement.isShowing());
    }

    @Test
    public void aSimulatorIsRefusedWithTheTipAndClosingItExits() throws Exception {
        // Sets a device fingerprint through ShadowBuild; with refuseSimulator set, the server
        // refuses this login.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        server.refuseSimulator = true;
        init(game);
        FyLoginActivity screen = startLogin(game, "kid", "pw", new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                calls.add("login");
            }
        });
        FyTouristInstructionsDialog tip = await(FyTouristInstructionsDialog.class);
        // The login request sends simulator "true", and the login screen finishes before the tip
        // appears.
        assertEquals("true", server.requests(WebApi.ACTION_LOGON).get(0).get("simulator"));
        assertTrue(screen.isFinishing());
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=1&onlinetime=0", url(page(tip)));

        js(page(tip)).JavascriptCloseTouristInstructions("1");
        assertFalse(tip.isShowing());
        assertTrue(waitFor(() -> calls.contains("exit"), 5000));
        // Only the exit callback fired; the login listener never received a result.
        assertEquals("[exit]", calls.toString());
    }
}
