/*
 * Drives the login screen's account dialogs end to end under Robolectric against a local
 * PlatformServer. setUp starts the server, runs init on a plain activity, calls CALLEVO.login and
 * follows to the FyLoginActivity it opens. The view helpers look a name up first in the
 * FyFindpwdDialog now showing and then in the login screen, so one name works wherever the view
 * lives, and tap re-reads that dialog after every click. Toasts are matched in the order they
 * appear by counting how many were already seen, and loggedIn checks the single result the login
 * listener collected.
 */
package com.callevo.view;

import static com.callevo.AppHarness.follow;
import static com.callevo.AppHarness.id;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.url;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callevo.AppHarness;
import com.callevo.activity.FyLoginActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.model.LoginMessageinfo;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.Callevo_DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The account dialogs of the login screen (registration, phone registration, pages). */
@RunWith(RobolectricTestRunner.class)
public class FyFindpwdDialogTest {

    /**
     * Local server whose init map, accounts, banned and garbled sets shape each answer; stopped in
     * tearDown.
     */
    private PlatformServer server;
    private FyLoginActivity login;
    /**
     * The FyFindpwdDialog showing after the last tap, or null when none is; v searches it before
     * the login screen.
     */
    private FyFindpwdDialog dialog;
    /**
     * Number of toasts already matched; toast() accepts only a toast beyond this count, so an
     * earlier identical message cannot satisfy a later check.
     */
    private int toasts;
    /**
     * Every LoginMessageinfo passed to the login listener's onSuccess; loggedIn requires exactly
     * one.
     */
    private final List<LoginMessageinfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        server.init.put("sdk_visitorreg", "0"); // the screen opens on the phone page
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game);
        // Confirms init loaded the server's config before the login flow starts.
        assertEquals("1", AppConfig.protocol_switch);
        CALLEVO.login(game, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                results.add((LoginMessageinfo) obj);
            }
        });
        // Waits up to 5000 ms for the FyLoginActivity that CALLEVO.login starts and returns it.
        login = follow(FyLoginActivity.class, 5000);
        // Starts the fast-click spacing from now, since a click within 1 s of the previous one is
        // dropped.
        AppHarness.lastTap = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * If neither the dialog nor the screen has the view, this returns null and shown or text
     * throws a NullPointerException.
     */
    private View v(String name) {
        View view = dialog == null ? null : dialog.findViewById(id(name));
        return view != null ? view : login.findViewById(id(name));
    }

    private boolean shown(String name) {
        return v(name).getVisibility() == View.VISIBLE;
    }

    private String text(String name) {
        return ((TextView) v(name)).getText().toString();
    }

    private void type(String name, String text) {
        ((EditText) v(name)).setText(text);
    }

    /** Utils.isFastClick drops a click within 1 s (real time) of the last one. */
    private void tap(String name) throws InterruptedException {
        AppHarness.tap(v(name));
        // Re-read after each click so a dialog that opened, was replaced or closed is reflected;
        // showing yields null once none is up.
        dialog = showing(FyFindpwdDialog.class);
    }

    private void toast(String text) {
        // Polls up to 8000 ms for a toast newer than the counted ones whose text matches exactly;
        // the failure message carries the latest toast for diagnosis.
        assertTrue("toast " + text + ", last " + ShadowToast.getTextOfLatestToast(), waitFor(() ->
                ShadowToast.shownToastCount() > toasts && text.equals(ShadowToast.getTextOfLatestToast()), 8000));
        toasts = ShadowToast.shownToastCount();
    }

    /**
     * Waits for the listener's result, checks it succeeded with the uid the server assigned to
     * that account name, then waits for the login screen to finish.
     */
    private void loggedIn(String uname) {
        assertTrue(waitFor(() -> results.size() == 1, 8000));
        assertEquals("success", results.get(0).getResult());
        assertEquals(server.account(uname).uid, results.get(0).getUid());
        assertTrue(waitFor(login::isFinishing, 3000));
    }

    @Test
    public void accountRegistrationChecksTheFormShowsTheProtocolAndLogsIn() throws Exception {
        assertTrue(shown("fy_ll_phonelogin_view"));
        assertFalse(shown("fy_ll_accountregister"));
        // Switches the screen to account login, then opens the registration dialog from it.
        tap("fy_ll_userlogin");
        tap("fy_ll_accountregister");
        assertEquals("账号注册", text("fy_tv_dialogtitle"));
        assertFalse(shown("fy_rl_loginview"));
        assertTrue(shown("fy_ll_dialoguserregisterview") && shown("fy_ll_userregisterview_protocol"));
        assertFalse(shown("fy_ll_dialogphoneregisterview") || shown("fy_ll_dialoginvitationcodeview"));
        // The form is checked one field at a time: empty account, empty password, mismatched
        // confirmation, unticked protocol; each step fixes just the field the previous toast
        // named.
        tap("fy_bt_registe");
        toast("账号不能为空！");
        type("fy_edit_dialoguseraccount", "taken");
        tap("fy_bt_registe");
        toast("密码不能为空！");
        type("fy_edit_dialoguserpwd", "pw1");
        type("fy_edit_dialoguserconfirmpwd", "pw2");
        tap("fy_bt_registe");
        toast("请输入相同密码！");
        // The confirmation " pw1 " with spaces passes the match, and the server later stores
        // "pw1", so both values are compared and sent trimmed.
        type("fy_edit_dialoguserconfirmpwd", " pw1 ");
        tap("fy_bt_registe");
        toast("请勾选协议！");

        // the protocol page replaces the form until close
        tap("fy_tv_userprotocol");
        assertEquals("用户协议", text("fy_tv_dialogtitle"));
        assertEquals(AppConfig.agree_url, url(v("fy_web_dialogprotocol")));
        // The protocol page hides the back button, leaving close as the only way back to the form.
        assertTrue(shown("fy_ll_dialogcontent2view") && !shown("fy_ll_dialogcontent1view") && !shown("fy_iv_dialogback"));
        tap("fy_iv_dialogclose");
        assertEquals("账号注册", text("fy_tv_dialogtitle"));
        assertTrue(shown("fy_ll_dialogcontent1view") && !shown("fy_ll_dialogcontent2view") && dialog.isShowing());

        tap("fy_iv_selectedprotocol");
        // The account is added only now, so the earlier taps failed on the form; this one reaches
        // the server and fails there, leaving no login result and the dialog open.
        server.addAccount("taken", "x");
        tap("fy_bt_registe");
        toast("账号已存在");
        assertTrue(results.isEmpty() && dialog.isShowing());
        // Only the account changes on retry; the password and ticked protocol carry over.
        type("fy_edit_dialoguseraccount", "newuser");
        tap("fy_bt_registe");
        loggedIn("newuser");
        assertEquals("pw1", server.account("newuser").pwd);
    }

    @Test
    public void phoneRegistrationSendsACodeAndLogsIn() throws Exception {
        // nothing in the screen opens type 3; it is built as the screen builds the others
        dialog = new FyFindpwdDialog(login, AppConfig.resourceId(login, "callevo_MyDialog", "style"), 3, "手机注册", "",
                FyLoginActivity.fy_rl_loginview);
        dialog.show();
        assertTrue(shown("fy_ll_dialogphoneregisterview") && !shown("fy_ll_dialoguserregisterview"));
        tap("fy_bt_registe");
        toast("手机号不能为空！");
        String phone = "13900139000";
        type("fy_edit_dialogphoneregisterphone", phone);
        // Requesting a code toasts, disables the button and starts a countdown whose first tick,
        // within 3 s, shows "59秒".
        tap("fy_bt_dialogphonegetphonecode");
        toast("验证码已发送");
        assertFalse(v("fy_bt_dialogphonegetphonecode").isClickable());
        assertTrue(waitFor(() -> "59秒".equals(text("fy_bt_dialogphonegetphonecode")), 3000));
        // A wrong code is rejected by the server; server.smsCode(phone) then supplies the code it
        // actually sent.
        type("fy_edit_dialogphonesetphonecode", "000000");
        type("fy_edit_dialogphonepwd", "pw9");
        type("fy_edit_dialogphoneconfirmpwd", "pw9");
        tap("fy_iv_selectedprotocol");
        tap("fy_bt_registe");
        toast("验证码错误");
        type("fy_edit_dialogphonesetphonecode", server.smsCode(phone));
        tap("fy_bt_registe");
        // The new account is keyed by the phone number, which is also stored as its mobile.
        loggedIn(phone);
        assertEquals(phone, server.account(phone).mobile);
        assertEquals("pw9", server.account(phone).pwd);
    }

    @Test
    public void phoneRegistrationNeedsAPhoneAndSaysWhenAnAnswerDoesNotParse() throws Exception {
        dialog = new FyFindpwdDialog(login, AppConfig.resourceId(login, "callevo_MyDialog", "style"), 3, "手机注册", "",
                FyLoginActivity.fy_rl_loginview);
        dialog.show();
        // With no phone typed, nothing is requested: the button stays clickable and keeps its
        // label.
        tap("fy_bt_dialogphonegetphonecode");
        toast("请输入手机号");
        assertTrue(v("fy_bt_dialogphonegetphonecode").isClickable());
        assertEquals("获取验证码", text("fy_bt_dialogphonegetphonecode"));

        // The server now answers these two actions with bodies that cannot be parsed; each failure
        // must toast and hide the loading indicator.
        server.garbled.add(WebApi.ACTION_SMSSEND);
        server.garbled.add(WebApi.ACTION_REGISTER);
        type("fy_edit_dialogphoneregisterphone", "13900139000");
        tap("fy_bt_dialogphonegetphonecode");
        toast("获取验证码失败，response解析失败!");
        assertFalse(Callevo_DialogUtils.isShowLoad());
        type("fy_edit_dialogphonesetphonecode", "123456");
        type("fy_edit_dialogphonepwd", "pw9");
        type("fy_edit_dialogphoneconfirmpwd", "pw9");
        tap("fy_iv_selectedprotocol");
        tap("fy_bt_registe");
        toast("注册失败，response解析失败!");
        assertFalse(Callevo_DialogUtils.isShowLoad());
        // A failed registration keeps the dialog open and reports nothing to the game.
        assertTrue(dialog.isShowing() && results.isEmpty());
    }

    @Test
    public void forgotPasswordAndAgreementsShowTheirPagesAndReturnToLogin() throws Exception {
        tap("fy_ll_userlogin");
        // The forgot-password page loads fpwd_url in the same web view the protocol pages use,
        // hiding the login screen.
        tap("fy_ll_forgotpwd");
        assertEquals("找回密码", text("fy_tv_dialogtitle"));
        assertEquals(AppConfig.fpwd_url, url(v("fy_web_dialogprotocol")));
        assertTrue(AppConfig.fpwd_url.endsWith("/h5/findpwd"));
        assertTrue(shown("fy_ll_dialogcontent2view") && !shown("fy_ll_dialogcontent1view"));
        assertFalse(shown("fy_rl_loginview"));
        // Back on a dialog opened from the screen closes it entirely and restores the
        // account-login view it came from.
        tap("fy_iv_dialogback");
        assertNull(dialog);
        assertTrue(shown("fy_rl_loginview") && shown("fy_ll_userlogin_view"));

        tap("fy_ll_phonelogin");
        tap("fy_tv_privacyprotocol");
        assertEquals("隐私协议", text("fy_tv_dialogtitle"));
        assertEquals(AppConfig.privacy_url, url(v("fy_web_dialogprotocol")));
        // Close from a page opened on the phone view returns to the phone view, unlike the
        // registration dialog, where close returned to its form.
        tap("fy_iv_dialogclose");
        assertNull(dialog);
        assertTrue(shown("fy_rl_loginview") && shown("fy_ll_phonelogin_view"));

        tap("fy_tv_userprotocol");
        assertEquals("用户协议", text("fy_tv_dialogtitle"));
        assertEquals(AppConfig.agree_url, url(v("fy_web_dialogprotocol")));
        tap("fy_iv_dialogclose");
        assertTrue(shown("fy_rl_loginview") && results.isEmpty());
    }
}
