/*
 * Covers account switching. CALLEVO.switchAccount and the JsInterface calls log the user out
 * through the UserApiListenerInfo, hide the float view, stop the heartbeat and report switchuser.
 * The next CALLEVO.login then shows FyAccountListDialog with the saved accounts, newest first.
 * Each test logs in with startLogin on a server with accounts added, and calls records onLogout
 * and onSuccess with the uid. Switches and taps are spaced by slowly() because calls less than a
 * second apart are dropped.
 */
package com.callevo.common;

import static com.callevo.AppHarness.follow;
import static com.callevo.AppHarness.id;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startLogin;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.view;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callevo.activity.FyLoginActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.model.LoginMessageinfo;
import com.callevo.model.RoleExtData;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.JsInterface;
import com.callevo.view.FyAccountListDialog;
import com.callevo.view.FyFloatView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Switch account (CALLEVO.switchAccount, JavascriptSwitchUser, JavaScriptSavepassword) and the account list. */
@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    private PlatformServer server;
    private Activity game;
    private final List<String> calls = new ArrayList<>();
    private final UserApiListenerInfo user = new UserApiListenerInfo() {
        @Override
        public void onLogout(Object obj) {
            calls.add("onLogout " + obj);
        }

        @Override
        public void onRealName(String birthday) {
        }
    };
    /**
     * Only onSuccess is overridden, and it casts its argument to LoginMessageinfo.
     */
    private final ApiListenerInfo api = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object obj) {
            calls.add("onSuccess " + ((LoginMessageinfo) obj).getUid());
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.ISACCOUNT = false;
        AppConfig.billno = "";
        AppConfig.sdkversion = "df";
        // The user listener otherwise carries over between tests; clearing it lets the second test
        // reach the missing-listener path.
        CALLEVO.setUserListener(null);
        init(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void switchLogsOutAndTheNextLoginListsTheSavedAccounts() throws Exception {
        String alice = server.addAccount("alice", "pw1").uid;
        String bob = server.addAccount("bob", "pw2").uid;
        CALLEVO.setUserListener(user);
        startLogin(game, "alice", "pw1", api);
        assertTrue(waitFor(() -> calls.contains("onSuccess " + alice), 10000));
        assertTrue(waitFor(() -> floatView() != null && floatView().getVisibility() == View.VISIBLE, 5000));
        RoleExtData role = new RoleExtData();
        role.setServerId("s1");
        role.setRoleId("r1");
        CALLEVO.setExtData(game, role);
        assertTrue(waitFor(() -> !server.requests(WebApi.ACTION_ONLINE).isEmpty(), 5000));

        calls.clear();
        slowly();
        CALLEVO.switchAccount(game);
        // switchAccount calls onLogout before returning, sets ISACCOUNT and clears isShow.
        assertEquals("[onLogout logout]", calls.toString());
        assertTrue(AppConfig.ISACCOUNT);
        assertFalse(AppConfig.isShow);
        int beats = server.requests(WebApi.ACTION_ONLINE).size();
        // Three minutes on, the float view is gone and no heartbeat follows the switch, and
        // isfirst_setExtData is true again for the next role upload.
        pass(180_000);
        assertEquals(View.GONE, floatView().getVisibility());
        assertFalse(waitFor(() -> server.requests(WebApi.ACTION_ONLINE).size() > beats, 1000));
        assertTrue(AppConfig.isfirst_setExtData);
        assertTrue(waitFor(() -> reported("switchuser"), 5000));

        // the next login lists the saved account; "other login" opens the account tab (type 3)
        CALLEVO.login(game, api);
        // With ISACCOUNT set, login shows the saved-account list instead of the login page, and
        // clears the flag.
        FyAccountListDialog list = shown(FyAccountListDialog.class);
        assertFalse(AppConfig.ISACCOUNT);
        assertEquals("[alice]", rows(list).toString());
        view(list, "fy_tv_otherlogin").performClick();
        assertFalse(list.isShowing());
        FyLoginActivity screen = follow(FyLoginActivity.class, 2000);
        assertEquals(3, screen.getIntent().getIntExtra("type", 0));
        assertEquals(View.VISIBLE, view(screen, "fy_ll_userlogin_view").getVisibility());
        assertEquals("alice", ((TextView) view(screen, "fy_edit_username")).getText().toString());
        // Opening the account tab does not log in by itself, so the first login is still the only
        // LOGON.
        assertFalse(waitFor(() -> server.requests(WebApi.ACTION_LOGON).size() > 1, 500));
        ((EditText) view(screen, "fy_edit_username")).setText("bob");
        ((EditText) view(screen, "fy_edit_usernamepwd")).setText("pw2");
        slowly();
        view(screen, "fy_bt_login").performClick();
        assertTrue(waitFor(() -> calls.contains("onSuccess " + bob), 10000));

        // after another switch a tap on a row logs in with that account
        slowly();
        CALLEVO.switchAccount(game);
        CALLEVO.login(game, api);
        FyAccountListDialog list2 = shown(FyAccountListDialog.class);
        // The most recent login comes first.
        assertEquals("[bob, alice]", rows(list2).toString());
        calls.clear();
        server.account("alice").pwd = "changed";
        // Row 1 is the earlier account; with its server password changed, the tap fails, toasts
        // the server's text and leaves the list open.
        tapRow(list2, 1);
        assertTrue(waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(list2.isShowing());
        // A garbled LOGON answer toasts the parse failure and hides the loading indicator while
        // the list stays open.
        server.garbled.add(WebApi.ACTION_LOGON);
        tapRow(list2, 1);
        assertTrue(waitFor(() -> "登录失败，response解析失败!".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(list2.isShowing() && !Callevo_DialogUtils.isShowLoad());
        server.garbled.clear();
        server.account("alice").pwd = "pw1";
        tapRow(list2, 1);
        assertTrue(waitFor(() -> calls.contains("onSuccess " + alice), 10000));
        // The row logs in with the password saved at the earlier login.
        assertEquals("pw1", last(WebApi.ACTION_LOGON).get("password"));
        assertTrue(waitFor(() -> !list2.isShowing(), 2000));
    }

    @Test
    public void theBridgeNeedsAUserListenerAndSavepasswordItsFields() throws Exception {
        String alice = server.addAccount("alice", "pw1").uid;
        startLogin(game, "alice", "pw1", api);
        assertTrue(waitFor(() -> calls.contains("onSuccess " + alice), 10000));
        JsInterface page = new JsInterface(game);

        slowly();
        // Without a user listener, the bridge only toasts.
        page.JavascriptSwitchUser();
        assertEquals("请实现切换账号接口", ShadowToast.getTextOfLatestToast());
        slowly();
        CALLEVO.switchAccount(game);
        // Without a listener, switchAccount changes nothing: ISACCOUNT stays false, isShow true,
        // and no switchuser report is sent.
        assertFalse(AppConfig.ISACCOUNT);
        assertTrue(AppConfig.isShow);
        assertFalse(waitFor(() -> reported("switchuser"), 500));

        CALLEVO.setUserListener(user);
        calls.clear();
        // An empty password is refused with a toast and no logout.
        page.JavaScriptSavepassword("alice", "", alice);
        assertEquals("参数错误！", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.isEmpty());

        // the page changed the password on the server: it is saved, and the user is switched out
        server.account("alice").pwd = "pw9";
        slowly();
        // With both fields set, the new password is saved and the user is logged out; the list row
        // then logs in with pw9.
        page.JavaScriptSavepassword("alice", "pw9", alice);
        assertEquals("[onLogout logout]", calls.toString());
        CALLEVO.login(game, api);
        tapRow(shown(FyAccountListDialog.class), 0);
        assertTrue(waitFor(() -> calls.size() == 2, 10000));
        assertEquals("onSuccess " + alice, calls.get(1));
        assertEquals("pw9", last(WebApi.ACTION_LOGON).get("password"));
    }

    /** Taps closer than a second apart are dropped (Utils.isFastClick), as a user's are not. */
    static void slowly() throws InterruptedException {
        Thread.sleep(1001);
    }

    /** Waits for a dialog of the type to show. */
    static <T extends Dialog> T shown(Class<T> type) {
        // The wait's result is ignored, so if the dialog never shows this returns null and the
        // caller fails on it.
        waitFor(() -> showing(type) != null, 3000);
        return showing(type);
    }

    private static View floatView() {
        View found = null;
        // Scans the root view of every attached window; if several FyFloatView are attached, the
        // last one wins.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (v instanceof FyFloatView) {
                found = v;
            }
        }
        return found;
    }

    private static List<String> rows(Dialog list) {
        ListView listView = view(list, "fy_lv_accountlist");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from attached children, so rows off
            // screen count too.
            View row = listView.getAdapter().getView(i, null, listView);
            rows.add(((TextView) row.findViewById(id("fy_tv_item_account"))).getText().toString());
        }
        return rows;
    }

    private static void tapRow(Dialog list, int i) throws InterruptedException {
        ListView listView = view(list, "fy_lv_accountlist");
        slowly();
        // Clicks with the built row view, and with position and id both i.
        listView.performItemClick(listView.getAdapter().getView(i, null, listView), i, i);
    }

    private boolean reported(String event) {
        return server.requests(WebApi.ACTION_REPORT).stream().anyMatch(r -> event.equals(r.get("event")));
    }

    private Map<String, String> last(String action) {
        List<Map<String, String>> list = server.requests(action);
        // Throws if the action has no requests.
        return list.get(list.size() - 1);
    }
}
