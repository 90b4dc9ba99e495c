/*
 * Drives the screen that CALLEVO.login opens, against PlatformServer, through account, phone,
 * guest and automatic saved-account logins. Every test starts a server, inits the SDK on a plain
 * Activity, and opens the screen with open() or open2(), so each login result lands in results
 * through the shared listener. tap spaces clicks past Utils.isFastClick, toast() waits for each
 * new message in turn, and loggedIn checks the result against the server's account and waits for
 * the screen to finish. The protocol switch and unreadable server answers are set per test through
 * the server's init map and garbled set.
 */
package com.callevo.activity;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.follow;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callevo.AppHarness;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.model.LoginMessageinfo;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.Seference;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyLoginActivityDialog;
import com.callevo.view.FyLoginTipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The login screen CALLEVO.login opens, against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FyLoginActivityTest {

    /**
     * The phone number used for phone registration and phone login.
     */
    private static final String PHONE = "13800138000";

    private PlatformServer server;
    private Activity game;
    private Activity screen;
    /**
     * How many toasts had been seen; toast() raises it, so each wait needs a newer toast than the
     * last one matched.
     */
    private int toasts;
    /**
     * Collects each onSuccess result in order; loggedIn reads entry count - 1 as the newest.
     */
    private final List<LoginMessageinfo> results = new ArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object obj) {
            results.add((LoginMessageinfo) obj);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // With protocol_switch "0" the screens need no consent tick; the protocol test sets it to
        // "1" and inits again.
        server.init.put("protocol_switch", "0");
        // These static fields outlive a test within the JVM, so they are reset here; USERURL is
        // cleared so that a login can be seen to set it.
        AppConfig.ISACCOUNT = false;
        AppConfig.USERURL = "";
        game = Robolectric.buildActivity(Activity.class).setup().get();
        init(game);
        // Counts the end of set-up as the last click, so the first tap waits a full second after
        // it.
        AppHarness.lastTap = System.currentTimeMillis();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private FyLoginActivity open() {
        CALLEVO.login(game, listener);
        FyLoginActivity login = follow(FyLoginActivity.class, 5000);
        // Keeps the screen so that v, shown and loggedIn read from it.
        screen = login;
        return login;
    }

    private View v(String name) {
        return AppHarness.view(screen, name);
    }

    private boolean shown(String name) {
        return v(name).getVisibility() == View.VISIBLE;
    }

    private void type(String name, String text) {
        ((EditText) v(name)).setText(text);
    }

    /** A click as a person makes it: Utils.isFastClick drops a click within 1 s (real time) of the last. */
    private void tap(String name) throws InterruptedException {
        AppHarness.tap(v(name));
    }

    /** Waits for a new toast with this text. */
    private void toast(String text) {
        // Needs both a count above the last one seen and matching text; the failure message shows
        // the latest toast.
        assertTrue("toast " + text + ", last " + ShadowToast.getTextOfLatestToast(), waitFor(() ->
                ShadowToast.shownToastCount() > toasts && text.equals(ShadowToast.getTextOfLatestToast()), 8000));
        toasts = ShadowToast.shownToastCount();
    }

    private LoginMessageinfo loggedIn(int count, String uname) {
        // Waits until exactly count results have arrived; for example, count 2 checks the second
        // login of the test.
        assertTrue("login " + count, waitFor(() -> results.size() == count, 8000));
        LoginMessageinfo info = results.get(count - 1);
        assertEquals("success", info.getResult());
        // The uid must be the server's record for that account, and the game token must not be
        // empty.
        assertEquals(server.account(uname).uid, info.getUid());
        assertFalse(info.getGametoken().isEmpty());
        // A successful login closes the screen within 3 s.
        assertTrue(waitFor(screen::isFinishing, 3000));
        return info;
    }

    private static boolean floatShown(Activity game) {
        // Scans the windows that the game's window manager holds for a visible floating logo.
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        for (View view : wm.getViews()) {
            if (view instanceof FyFloatView && view.getVisibility() == View.VISIBLE) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void accountLoginChecksTheFormThenLogsInAndStartsTheSession() throws Exception {
        server.addAccount("player1", "secret1");
        open();
        assertTrue(shown("fy_ll_logintype_view"));
        assertFalse(shown("fy_ll_logintypeview_protocol"));
        tap("fy_rl_logintypeview_phonelogin");
        tap("fy_ll_userlogin");
        assertTrue(shown("fy_ll_userlogin_view"));
        assertFalse(shown("fy_ll_phonelogin_view"));
        // The form checks the empty account, then the empty password, and only then asks the
        // server, which rejects the wrong password.
        tap("fy_bt_login");
        toast("账号不能为空！");
        type("fy_edit_username", "player1");
        tap("fy_bt_login");
        toast("密码不能为空！");
        type("fy_edit_usernamepwd", "wrong");
        tap("fy_bt_login");
        toast("账号或密码错误");
        // After the rejection the account form stays up and no result has been delivered.
        assertTrue(shown("fy_rl_loginview") && shown("fy_ll_userlogin_view"));
        assertTrue(results.isEmpty());

        type("fy_edit_usernamepwd", "secret1");
        tap("fy_bt_login");
        loggedIn(1, "player1");
        // The first saved entry holds the account, the password and the server's uid.
        Map<String, String> saved = new Seference(app()).getContentList().get(0);
        assertEquals("player1", saved.get("account"));
        assertEquals("secret1", saved.get("password"));
        assertEquals(server.account("player1").uid, saved.get("uid"));

        // what Utils.setInitLogin starts: the H5 urls, the welcome tip, the announcement, the float
        assertTrue(waitFor(() -> showing(FyLoginTipDialog.class) != null, 3000));
        TextView welcome = showing(FyLoginTipDialog.class).findViewById(AppHarness.id("fy_tv_userwmessage"));
        assertEquals("player1欢迎进入游戏", welcome.getText().toString());
        // The url request lists the ftype codes the SDK asks the server for.
        assertEquals("1,2,3,4,5,21,30,50", server.requests(WebApi.ACTION_GETSDKURL).get(0).get("ftype"));
        assertTrue(AppConfig.USERURL.endsWith("/h5/page?ftype=1"));
        assertTrue(showing(FyLoginActivityDialog.class) != null);
        assertTrue(waitFor(() -> floatShown(game), 3000));
        // The welcome tip closes by itself within 4 s.
        assertTrue(waitFor(() -> showing(FyLoginTipDialog.class) == null, 4000));
    }

    @Test
    public void phoneLoginSendsACodeThenRegistersOrLogsInByLoginType() throws Exception {
        open();
        tap("fy_rl_logintypeview_phonelogin");
        assertTrue(shown("fy_ll_phonelogin_view"));
        // The checks come in order: empty phone, code request without a phone, empty code, then a
        // code that was never requested.
        tap("fy_bt_login");
        toast("手机号不能为空！");
        tap("fy_bt_getphonecode");
        toast("请先填写手机号码！");
        type("fy_edit_phone", PHONE);
        tap("fy_bt_login");
        toast("验证码不能为空！");
        type("fy_edit_code", "000000");
        tap("fy_bt_login");
        toast("请先获取验证码！");

        tap("fy_bt_getphonecode");
        toast("验证码已发送");
        TextView button = (TextView) v("fy_bt_getphonecode");
        // After sending, the code button is not clickable and counts down; "58秒" shows once the
        // looper clock has moved on.
        assertFalse(button.isClickable());
        assertTrue(waitFor(() -> "58秒".equals(button.getText().toString()), 5000));
        tap("fy_bt_login");
        // "000000" is rejected because it does not match the code the server sent.
        toast("验证码错误");
        type("fy_edit_code", server.smsCode(PHONE));
        tap("fy_bt_login");
        loggedIn(1, PHONE);
        // Checks that the REGISTER request at index 1 was sent with ltype "phone".
        assertEquals("phone", server.requests(WebApi.ACTION_REGISTER).get(1).get("ltype"));
        assertEquals(PHONE, server.account(PHONE).mobile);

        // on a device with no saved account the registered phone logs in (login_type "2")
        app().getSharedPreferences(Seference.ACCOUNT_FILE_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // With the saved accounts cleared, the screen shows the form instead of logging in by
        // itself.
        open();
        tap("fy_rl_logintypeview_phonelogin");
        type("fy_edit_phone", PHONE);
        tap("fy_bt_getphonecode");
        toast("验证码已发送");
        type("fy_edit_code", server.smsCode(PHONE));
        tap("fy_bt_login");
        loggedIn(2, PHONE);
        assertEquals("phone", server.requests(WebApi.ACTION_LOGON).get(0).get("ltype"));
    }

    @Test
    public void guestRegistrationShowsTheAccountSavesItsPictureAndLogsIn() throws Exception {
        // The storage permission lets the screen save the account picture.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        tap("fy_rl_logintypeview_visitorlogin");
        assertTrue(waitFor(() -> shown("fy_ll_visitor_account_view"), 8000));
        String name = ((TextView) v("fy_tv_visitor_account")).getText().toString();
        // The password shown must match the one the server stored for the new guest account.
        assertEquals(server.account(name).pwd, ((TextView) v("fy_tv_visitor_pwd")).getText().toString());
        assertFalse(shown("fy_ll_logintype_view") || shown("fy_ll_accountview"));
        toast("账号密码已截图保存到相册");
        // Exactly one non-empty .jpg file is saved in the public Pictures directory.
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().endsWith(".jpg") && pictures[0].length() > 0);

        // Closing the guest account panel finishes the login.
        tap("fy_iv_visitor_account_close");
        loggedIn(1, name);
        assertEquals(name, new Seference(app()).getContentList().get(0).get("account"));
    }

    @Test
    public void theNextLoginLogsTheSavedAccountInByItself() throws Exception {
        PlatformServer.Account account = server.addAccount("player2", "secret2");
        // AppHarness.login uses its own listener, so results counts only the logins started
        // through open().
        AppHarness.login(game, "player2", "secret2");
        open();
        // With a saved account the form stays hidden and the login runs by itself; it is the
        // second LOGON request on the server.
        assertFalse(shown("fy_rl_loginview"));
        loggedIn(1, "player2");
        assertEquals("player2", server.requests(WebApi.ACTION_LOGON).get(1).get("uname"));

        // a saved password the server no longer takes: its message, and the filled account form
        account.pwd = "changed";
        // The server record's password was changed, so the automatic login is rejected and the
        // form comes back filled in.
        open();
        toast("账号或密码错误");
        assertTrue(shown("fy_rl_loginview") && shown("fy_ll_userlogin_view"));
        assertEquals("player2", ((EditText) v("fy_edit_username")).getText().toString());
        assertEquals(1, results.size());
    }

    @Test
    public void withProtocolSwitchOnLoginAndRegistrationWaitForTheTick() throws Exception {
        server.init.put("protocol_switch", "1");
        // Inits again so that the SDK reads the new protocol_switch value.
        init(game);
        open();
        assertTrue(shown("fy_ll_logintypeview_protocol"));
        tap("fy_rl_logintypeview_visitorlogin");
        // Both entry buttons refuse until the protocol is ticked.
        toast("请勾选协议！");
        tap("fy_rl_logintypeview_phonelogin");
        toast("请勾选协议！");
        assertFalse(shown("fy_ll_accountview"));
        tap("fy_iv_logintypeview_selectedprotocol");
        tap("fy_rl_logintypeview_phonelogin");
        assertTrue(shown("fy_ll_phonelogin_view") && shown("fy_ll_phoneloginview_protocol"));

        // the tick carries over to the phone page; without it its login and quick registration wait
        tap("fy_iv_selectedprotocol");
        type("fy_edit_phone", PHONE);
        tap("fy_bt_getphonecode");
        toast("验证码已发送");
        type("fy_edit_code", server.smsCode(PHONE));
        tap("fy_bt_login");
        toast("请勾选协议！");
        tap("fy_ll_accountregister");
        toast("请勾选协议！");
        // The refused registration never reached the server.
        assertTrue(server.requests(WebApi.ACTION_REGISTER).isEmpty());
        // Ticking again lets the same phone login through.
        tap("fy_iv_selectedprotocol");
        tap("fy_bt_login");
        loggedIn(1, PHONE);
    }

    /** Each answer that does not parse closes the loading dialog with its message; the form stays. */
    private void unreadable(String action, String button, String message) throws InterruptedException {
        // A garbled action makes the server send an answer that does not parse; it is cleared at
        // the end so later steps get normal answers.
        server.garbled.add(action);
        tap(button);
        toast(message);
        // The loading dialog must be closed again after the failure.
        assertFalse(Callevo_DialogUtils.isShowLoad());
        assertTrue(shown("fy_rl_loginview") && results.isEmpty());
        server.garbled.clear();
    }

    /** On the phone page, then on the account page: unreadable code and login answers. */
    private void unreadableCodeAndLogin() throws InterruptedException {
        // Switches to the phone page first, since the code request needs a typed phone number.
        tap("fy_ll_phonelogin");
        type("fy_edit_phone", PHONE);
        unreadable(WebApi.ACTION_SMSSEND, "fy_bt_getphonecode", "获取验证码失败，response解析失败!");
        tap("fy_ll_userlogin");
        type("fy_edit_username", "player1");
        type("fy_edit_usernamepwd", "secret1");
        unreadable(WebApi.ACTION_LOGON, "fy_bt_login", "登录失败，response解析失败!");
        assertTrue(shown("fy_ll_userlogin_view"));
    }

    @Test
    public void unreadableAnswersCloseTheLoadingWithTheirMessage() throws Exception {
        open();
        unreadable(WebApi.ACTION_REGISTER, "fy_rl_logintypeview_visitorlogin", "游客注册失败，response解析失败!");
        unreadableCodeAndLogin();

        // FyLoginActivity2 registers a guest at once
        server.garbled.add(WebApi.ACTION_REGISTER);
        // The REGISTER action is already garbled, so the guest registration that FyLoginActivity2
        // starts at once fails.
        open2();
        toast("游客注册失败，response解析失败!");
        assertFalse(Callevo_DialogUtils.isShowLoad());
        unreadableCodeAndLogin();
    }

    /** A game may start FyLoginActivity2 with the intent CALLEVO.login builds. */
    private void open2() {
        // Peeks at the intent that CALLEVO.login started from the game, without taking it, then
        // retargets it to FyLoginActivity2 and builds that directly; follow would only accept
        // FyLoginActivity.
        CALLEVO.login(game, listener);
        assertTrue(waitFor(() -> shadowOf(game).peekNextStartedActivity() != null, 3000));
        Intent intent = shadowOf(game).getNextStartedActivity().setClass(game, FyLoginActivity2.class);
        screen = Robolectric.buildActivity(FyLoginActivity2.class, intent).setup().get();
    }

    @Test
    public void fyLoginActivity2RegistersAGuestThenLogsTheSavedAccountIn() {
        open2();
        // FyLoginActivity2 registers a guest and logs in with no taps at all.
        assertTrue(waitFor(() -> results.size() == 1, 8000));
        String name = ((EditText) v("fy_edit_username")).getText().toString();
        assertTrue(name.startsWith("yk"));
        loggedIn(1, name);
        assertEquals(name, new Seference(app()).getContentList().get(0).get("account"));
        // no storage permission: no picture
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The Pictures directory may not exist at all, hence the null check.
        assertTrue(pictures == null || pictures.length == 0);

        open2();
        // The second open finds the saved guest account and logs it in without the form, so only
        // one REGISTER request is ever sent.
        assertFalse(shown("fy_rl_loginview"));
        loggedIn(2, name);
        assertEquals(1, server.requests(WebApi.ACTION_REGISTER).size());
    }
}
