/*
 * Drives the SDK login screen: on start it either logs in silently with the first cached account,
 * or shows the phone-code, account-password or visitor path. Every network result comes back as a
 * numbered message to one main-looper handler. Clicks are dispatched by comparing view ids
 * resolved by name at runtime through AppConfig.resourceId. getRegister, login and getCode start
 * CalleVoRequest calls whose callbacks turn responses into what codes 3, 4, 5, 20, 24 or 25. The
 * handler then closes the loading dialog, updates the form, chains a visitor registration into a
 * login, or finishes the activity on success. isPhoneLogin, Login_type and the countdown fields
 * are written by selectTab, the handler and the phone text watcher, so the form on screen decides
 * how the login button validates input.
 */
package com.callevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.common.ApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.CodeMsg;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.statistics.BdUtils;
import com.callevo.utils.AccountListUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SaveScreenshotUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Seference;
import com.callevo.utils.TimeUtils2;
import com.callevo.utils.Utils;
import com.callevo.view.FyFindpwdDialog;

import org.json.JSONException;

/**
 * 登录页面
 */

public class FyLoginActivity2 extends FyBaseActivity implements View.OnClickListener {

    /**
     * Public and static, so the container is reachable without an instance; openDialog hides it
     * and passes it as the last argument to each FyFindpwdDialog it builds, and initView hides it
     * while an automatic login is in flight.
     */
    public static RelativeLayout fy_rl_loginview;
    /**
     * Holds only the most recently opened dialog; each openDialog call replaces it.
     */
    public static FyFindpwdDialog fyFindpwdDialog;
    //切换手机和账号登陆
    private LinearLayout fy_ll_accountview, fy_ll_logintypeview_protocol, fy_ll_phoneloginview_protocol;
    /**
     * Agreement checkbox on the login-type page; setProtocolStatus keeps its image in step with
     * fy_iv_selectedprotocol.
     */
    private ImageView fy_iv_logintypeview_selectedprotocol;
    /**
     * These two views supply the account and password sent when fy_iv_visitor_account_close is
     * clicked.
     */
    private TextView fy_tv_visitor_account, fy_tv_visitor_pwd;
    private TextView fy_tv_phonelogin, fy_tv_userlogin;
    private View fy_v_phonelogin, fy_v_userlogin;
    private LinearLayout fy_ll_phonelogin_view, fy_ll_userlogin_view;
    private TextView fy_tv_prompt;
    private TextView fy_tv_accountregister;
    //手机登录
    private EditText fy_edit_phone, fy_edit_code;
    private Button fy_bt_getphonecode;
    //账号登录
    private EditText fy_edit_username, fy_edit_usernamepwd;
    private ImageView fy_iv_usernamepwdshow;
    private LinearLayout fy_ll_accountregister;
    private ImageView fy_iv_selectedprotocol;
    //--------------------------
    private int type = 2; //显示界面 1.手机号登录  2.账号密码登录 3.横屏后使用  4直接注册游客账号并登录
    /**
     * Volatile because the countdown thread polls it while the main thread clears it, either when
     * the count reaches zero in message 19 or when the phone number is edited.
     */
    private volatile boolean isCountingDown = true;
    /**
     * Only message 3 increments it, on the main thread, and the new value is copied into the
     * worker's run before the worker starts.
     */
    private volatile int countdownRun; //每个倒计时线程只在它是最新的一个时运行
    /**
     * Null until a verification-code request succeeds; the login button treats "1" as register and
     * "2" as login, and any other value, null included, asks the user to request a code first.
     */
    private String Login_type;
    /**
     * Ticks already shown in the current countdown; only the main thread touches it, through
     * messages 3 and 19 and the phone text watcher.
     */
    private int seconds = 0;
    /**
     * Set by selectTab: true on tab 1, false on tabs 2 and 3. It picks which form the login button
     * validates, what the register link does, and which tab a failed login or registration returns
     * to.
     */
    private boolean isPhoneLogin = false;
    private boolean isBuyingVolume = true;
    private boolean isVisitor = false;
    /**
     * Only consulted when AppConfig.protocol_switch is "1"; visitor login, entering the phone tab,
     * phone login and quick register then refuse to continue until it is true.
     */
    private boolean isSelectedProtocol = false;

    /**
     * Runs on the main looper, so network callbacks and the countdown thread reach the views only
     * through it. What codes: 3 code sent, 19 countdown tick, 20 code request failed, 24 login
     * failed, 25 registration failed, 4 visitor registered, 5 logged in or registered.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                //获取验证码成功，开始倒计时
                case 3:
                    Callevo_DialogUtils.closeLoad();
                    CodeMsg codeMsg = (CodeMsg) msg.obj;
                    showMsg(codeMsg.getMsg(), false);
                    // Remembered for the next login-button press, which then registers or logs in
                    // with the phone number and code.
                    Login_type = codeMsg.getLogin_type();
                    isCountingDown = true;
                    seconds = 0;
                    // Any older countdown thread sees countdownRun change and stops, so requesting
                    // a new code never leaves two threads ticking the same button.
                    final int run = ++countdownRun;
                    fy_bt_getphonecode.setClickable(false); //设置按钮不可点击
                    // The first tick of message 19 also prints 60, because seconds was just set to
                    // 0.
                    fy_bt_getphonecode.setText("60秒"); //设置倒计时
                    //发送短信倒计时
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass sends tick 19 and sleeps 900 ms, so the 61 ticks needed to
                            // reach zero take about 54 seconds; the loop ends when isCountingDown
                            // is cleared or a newer countdown begins.
                            while (isCountingDown && run == countdownRun) {
                                handler.sendEmptyMessage(19);
                                try {
                                    Thread.sleep(900); // 休眠900毫秒
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;
                //注册或登录失败，回到对应的登录界面
                case 24:
                case 25:
                    Callevo_DialogUtils.closeLoad();
                    // For codes 24 and 25, msg.obj is always a String: the server message or a
                    // locally built failure text.
                    showMsg((String) msg.obj, false);
                    //如果是手机登录 则跳转到手机登陆
                    if (isPhoneLogin) {
                        // selectTab also makes fy_rl_loginview visible again, which brings the
                        // form back after a silent automatic login failed.
                        selectTab(FyLoginActivity2.this, 1);
                    } else {
                        // Tab 3 draws the same account-password form as tab 2.
                        selectTab(FyLoginActivity2.this, 3);
                    }
                    SdkReportUtils.Report(FyLoginActivity2.this, "popup");
                    break;
                //注册且登陆成功
                case 5:
                    if (isPhoneLogin) { //手机登录或注册
                        // Login_type comes from the last code request; "1" means the number was
                        // new, so a registration is reported rather than a login.
                        if (TextUtils.equals(Login_type, "1")) { //注册
                            //广告主游戏处理---调用广告主接口
                            AdvertisementSdkUtils.Register("mobile");
                            //百度阿拉丁游戏处理，注册/登录上报
                            BdUtils.PhoneRegister(FyLoginActivity2.this, true);
                        } else { //登录
                            //百度阿拉丁游戏处理，注册/登录上报
                            BdUtils.PhoneLogin(FyLoginActivity2.this, true);
                        }
                    } else {  //账号登陆
                        //百度阿拉丁游戏处理 账号登陆上报
                        BdUtils.UserLogin(FyLoginActivity2.this, true);

                    }
                    // Closing the loading dialog and finishing happen on every branch above; the
                    // login or getRegister callback has already stored the session through
                    // Utils.setInitLogin before sending this message.
                    Callevo_DialogUtils.closeLoad();
                    finish();
                    break;
                //游客注册成功，直接登陆
                case 4:
                    Callevo_DialogUtils.closeLoad();

                    // Switches to the account form so the returned credentials show in the fields
                    // filled below.
                    selectTab(FyLoginActivity2.this, 3);

                    // 为游客注册成功注册
                    AdvertisementSdkUtils.Register("visitor");


                    // msg.obj is the LoginMessage parsed from the visitor registration response.
                    final LoginMessage rloginMessage = (LoginMessage) msg.obj;
                    fy_edit_username.setText(rloginMessage.getUname());
                    fy_edit_usernamepwd.setText(rloginMessage.getPwd());
                    //防止样式会遮挡屏幕内容问题，延迟截图
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //有权限时截图保存到相册
                            if (Utils.hasPermission(FyLoginActivity2.this)) {
                                Bitmap bitmap = SaveScreenshotUtils.captureScreen(FyLoginActivity2.this);
                                if (bitmap != null) {
                                    // The result listener is empty, so the outcome of the save is
                                    // not acted on.
                                    SaveScreenshotUtils.saveImageToGallery(FyLoginActivity2.this, bitmap, 0, new ApiListenerInfo() {
                                        @Override
                                        public void onSuccess(Object msg) {
                                        }
                                    });
                                }
                            }
                        }
                    }, 0);

                    // Visitor registration does not log in by itself; this account login with the
                    // credentials just filled in is what ends in message 5 or 24.
                    login("user", fy_edit_username.getText().toString().trim(), fy_edit_usernamepwd.getText().toString().trim(), "", "");


                    break;
                case 19:
                    // Worked count: seconds runs 0, 1, 2 … and the label shows 60, 59, 58 … 1; on
                    // the 61st tick seconds is 60, the button is re-enabled and clearing
                    // isCountingDown stops the thread.
                    if ((60 - seconds) == 0) {
                        fy_bt_getphonecode.setClickable(true);
                        isCountingDown = false;
                        fy_bt_getphonecode.setText("获取验证码");//设置可点击，获取验证码
                        seconds = 0;
                    } else {
                        fy_bt_getphonecode.setText((60 - seconds) + "秒");
                    }
                    // Also runs on the reset tick, leaving seconds at 1; the next message 3 sets
                    // it back to 0.
                    seconds++;
                    break;
                case 20:
                    // Only the message is shown; the button was never disabled for this request,
                    // so it stays clickable.
                    Callevo_DialogUtils.closeLoad();
                    showMsg((String) msg.obj, false);
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置隐藏底部虚拟按键
        Utils.setNavigationBarVisible(FyLoginActivity2.this, true);
        // Order matters: the account cache is loaded before initView reads its lists, the content
        // view is set before any findViewById, and type is read before initView branches on it.
        AccountListUtils.getAccountData(this);
        setContentView(AppConfig.resourceId(this, "callevo_login", "layout"));

        Intent intent = getIntent();
        // Defaults to 2 when the extra is absent; any value other than 3 lets initView log in
        // automatically when a cached account exists.
        type = intent.getIntExtra("type", 2);

        initView();
    }

    /**
     * function 获取控件实例
     */
    private void initView() {
        // Every id is resolved by name through AppConfig.resourceId, so the names must match the
        // callevo_login layout or findViewById returns null and the calls below throw.
        fy_rl_loginview = (RelativeLayout) findViewById(AppConfig.resourceId(this, "fy_rl_loginview", "id"));
        fy_ll_accountview = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_accountview", "id"));
        //底部协议
        fy_ll_logintypeview_protocol = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_logintypeview_protocol", "id"));
        fy_ll_phoneloginview_protocol = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_phoneloginview_protocol", "id"));
        // Both agreement rows follow the same switch; with any value but "1" they are hidden and
        // the agreement checks in onClick are skipped.
        if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
            fy_ll_logintypeview_protocol.setVisibility(View.VISIBLE);
            fy_ll_phoneloginview_protocol.setVisibility(View.VISIBLE);
        } else {
            fy_ll_logintypeview_protocol.setVisibility(View.GONE);
            fy_ll_phoneloginview_protocol.setVisibility(View.GONE);
        }

        findViewById(AppConfig.resourceId(this, "fy_rl_logintypeview_visitorlogin", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_rl_logintypeview_phonelogin", "id")).setOnClickListener(this);
        fy_iv_logintypeview_selectedprotocol = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_logintypeview_selectedprotocol", "id"));
        fy_iv_logintypeview_selectedprotocol.setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_tv_logintypeview_userprotocol", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")).setOnClickListener(this);
        //游客账号显示
        findViewById(AppConfig.resourceId(this, "fy_iv_visitor_account_close", "id")).setOnClickListener(this);
        fy_tv_visitor_account = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_visitor_account", "id"));
        fy_tv_visitor_pwd = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_visitor_pwd", "id"));

        //手机登录和账号登录切换界面
        fy_tv_phonelogin = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_phonelogin", "id"));
        fy_tv_userlogin = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_userlogin", "id"));
        fy_v_phonelogin = findViewById(AppConfig.resourceId(this, "fy_v_phonelogin", "id"));
        fy_v_userlogin = findViewById(AppConfig.resourceId(this, "fy_v_userlogin", "id"));
        fy_ll_phonelogin_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_phonelogin_view", "id"));
        fy_ll_userlogin_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_userlogin_view", "id"));
        fy_tv_prompt = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_prompt", "id"));
        fy_tv_accountregister = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_accountregister", "id"));
        findViewById(AppConfig.resourceId(this, "fy_ll_phonelogin", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_ll_userlogin", "id")).setOnClickListener(this);


        //账号登录
        fy_iv_usernamepwdshow = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_usernamepwdshow", "id"));
        fy_iv_usernamepwdshow.setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_ll_forgotpwd", "id")).setOnClickListener(this);
        TextView fy_tv_accountrepair = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_accountrepair", "id"));
        fy_tv_accountrepair.setOnClickListener(this);
        fy_tv_accountrepair.setVisibility(View.GONE);
        fy_ll_accountregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_accountregister", "id"));
        fy_ll_accountregister.setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_tv_userprotocol", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_bt_login", "id")).setOnClickListener(this);
        //手机号登录
        fy_edit_phone = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_phone", "id"));
        fy_edit_code = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_code", "id"));
        fy_bt_getphonecode = (Button) findViewById(AppConfig.resourceId(this, "fy_bt_getphonecode", "id"));
        fy_bt_getphonecode.setOnClickListener(this);
        // Any edit to the phone number cancels a running countdown so a code can be requested for
        // the new number at once.
        fy_edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //修改手机号后，按钮立即恢复可点击
                fy_bt_getphonecode.setClickable(true);
                // The countdown thread checks this flag on its next pass and exits.
                isCountingDown = false;
                fy_bt_getphonecode.setText("获取验证码");//设置可点击，获取验证码
                seconds = 0;
            }
        });
        //账号密码登录
        fy_edit_username = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_username", "id"));
        fy_edit_usernamepwd = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_usernamepwd", "id"));
        TextView fy_tv_userprotocol = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_userprotocol", "id"));
        TextView fy_tv_privacyprotocol = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id"));
        fy_tv_userprotocol.setText(Utils.getTextSpan("《用户协议》"));
        fy_tv_privacyprotocol.setText(Utils.getTextSpan("《隐私保护指引》"));
        fy_iv_selectedprotocol = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id"));
        fy_iv_selectedprotocol.setOnClickListener(this);
        // A stored account exists, so index 0 of each AccountListUtils list is taken as the most
        // recent account; the lists must be non-empty here or get(0) throws.
        if (AccountListUtils.mSeference.isExitData()) {
            String fy_username = AccountListUtils.moreCountList.get(0);
            String fy_pwd = AccountListUtils.morePwdList.get(0);
            String fy_uid = AccountListUtils.moreUidList.get(0);
            String fy_login_time = AccountListUtils.moreTimeList.get(0);//成功登陆时间
            // The stored online time must be a decimal integer string; Integer.parseInt throws
            // NumberFormatException otherwise.
            int fy_onlinetime = Integer.parseInt(AccountListUtils.mSeference.getPreferenceData(Seference.ACCOUNT_FILE_NAME, Seference.ONLINETIME_1));  //用户在线时长
            TimeUtils2.time = fy_onlinetime;
            Log.i("fy", "---fragment-------用户在线时长----->" + TimeUtils2.time);
            //设置账号缓存数据信息到界面上
            fy_edit_username.setText(fy_username);
            fy_edit_username.setSelection(fy_edit_username.getText().toString().length());
            fy_edit_usernamepwd.setText(fy_pwd);
            // Type 3 only prefills the account form and waits for the user; every other type logs
            // in at once with the cached pair.
            if (type == 3) { //3.横屏优化
                SdkReportUtils.Report(FyLoginActivity2.this, "popup");
                selectTab(FyLoginActivity2.this, type);
            } else {
                // Login starts before the container is hidden; a failed login sends message 24,
                // whose selectTab call shows the form again.
                login("user", fy_username, fy_pwd, "", "");
                //自动登录时隐藏登录界面
                fy_rl_loginview.setVisibility(View.GONE); //优化  减少停留 自动登陆
            }
        } else {
            // No stored preference data, but a user-info file exists; its lists are used only when
            // Utils.hasPermission passes.
            if (AccountListUtils.mUserinfo.isFile(this)) {
                if (Utils.hasPermission(this)) {
                    String fy_username = AccountListUtils.moreCountList.get(0);
                    String fy_pwd = AccountListUtils.morePwdList.get(0);
                    String fy_uid = AccountListUtils.moreUidList.get(0);
                    String fy_login_time = AccountListUtils.moreTimeList.get(0);//成功登陆时间

                    //设置账号缓存数据信息到界面上
                    fy_edit_username.setText(fy_username);
                    fy_edit_username.setSelection(fy_edit_username.getText().toString().length());
                    fy_edit_usernamepwd.setText(fy_pwd);
                    if (type == 3) { //3.横屏优化
                        SdkReportUtils.Report(FyLoginActivity2.this, "popup");
                        selectTab(FyLoginActivity2.this, type);
                    } else {
                        login("user", fy_username, fy_pwd, "", "");
                        //自动登录时隐藏登录界面
                        fy_rl_loginview.setVisibility(View.GONE); //优化  减少停留 自动登陆
                    }
                } else {
                    // Without permission the screen is reported as a popup; type 3 leaves the tabs
                    // as the layout defines them, otherwise sdk_visitorreg picks tab 4 (immediate
                    // visitor registration) or the phone tab.
                    SdkReportUtils.Report(FyLoginActivity2.this, "popup");
                    if (type != 3) { //3.横屏优化
                        //判断是否开启游客直接注册并登录
                        if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                            selectTab(FyLoginActivity2.this, 4);
                        } else {
                            selectTab(FyLoginActivity2.this, 1);
                        }
                    }
                }
            } else {
                // Same fallback as above when neither saved source exists.
                SdkReportUtils.Report(FyLoginActivity2.this, "popup");
                if (type != 3) { //3.横屏优化
                    //判断是否开启游客直接注册并登录
                    if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                        selectTab(FyLoginActivity2.this, 4);
                    } else {
                        selectTab(FyLoginActivity2.this, 1);
                    }
                }
            }
        }
    }

    /**
     * Returns false for every key without calling super, so the base Activity key handling, the
     * back key included, is not run from here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Ids come from runtime name lookups, not constants, so dispatch is an if-else chain
        // against AppConfig.resourceId results, repeating the lookup for each comparison.
        int id = v.getId();
        if (id == AppConfig.resourceId(this, "fy_rl_logintypeview_visitorlogin", "id")) {//游客登录
            // The agreement check comes before the fast-click guard, so the warning is shown even
            // on rapid taps.
            if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                if (!isSelectedProtocol) {
                    showMsg("请勾选协议！", false);
                    return;
                }
            }
            // The tap is dropped whenever Utils.isFastClick returns true, which keeps repeated
            // taps from starting duplicate registrations.
            if (Utils.isFastClick()) {
                return;
            }
            isVisitor = true;
            getRegister("visitor", "", "", "", "");

        } else if (id == AppConfig.resourceId(this, "fy_rl_logintypeview_phonelogin", "id")) {//手机登录
            if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                if (!isSelectedProtocol) {
                    showMsg("请勾选协议！", false);
                    return;
                }
            }
            if (Utils.isFastClick()) {
                return;
            }
            selectTab(FyLoginActivity2.this, 1);

        } else if (id == AppConfig.resourceId(this, "fy_iv_visitor_account_close", "id")) { /*游客登录*/
            if (Utils.isFastClick()) {
                return;
            }
            // Logs in with whatever the visitor account and password views show, as an
            // account-password login.
            login("user", fy_tv_visitor_account.getText().toString().trim(),
                    fy_tv_visitor_pwd.getText().toString().trim(), "", "");
        } else if (id == AppConfig.resourceId(this, "fy_ll_phonelogin", "id")) {//手机登录界面
            selectTab(FyLoginActivity2.this, 1);
        } else if (id == AppConfig.resourceId(this, "fy_ll_userlogin", "id")) {//账号密码登录界面
            selectTab(FyLoginActivity2.this, 2);
        } else if (id == AppConfig.resourceId(this, "fy_iv_usernamepwdshow", "id")) {//账号登录界面,显示密码
            // Utils.isShowPwd receives both the password field and its toggle icon.
            Utils.isShowPwd(this, fy_edit_usernamepwd, fy_iv_usernamepwdshow);
        } else if (id == AppConfig.resourceId(this, "fy_ll_forgotpwd", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            //百度阿拉丁游戏处理，找回密码
            BdUtils.forgetpwd(this, false);
            //忘记密码
            if (!TextUtils.isEmpty(AppConfig.fpwd_url)) {
                // Dialog kind 1 with the configured recovery URL; an empty URL shows a message
                // instead of opening anything.
                openDialog(1, "找回密码", AppConfig.fpwd_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_ll_accountregister", "id")) {
            // On the phone tab this link reads 快速注册 and registers a visitor; on the account tabs
            // it reads 账号注册 and opens dialog kind 2 with no URL.
            if (Utils.isFastClick()) {
                return;
            }
            //判断不同登录方式的注册方式
            if (isPhoneLogin) {
                if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                    if (!isSelectedProtocol) {
                        showMsg("请勾选协议！", false);
                        return;
                    }
                }
                isVisitor = true;
                getRegister("visitor", "", "", "", "");
            } else {
                openDialog(2, "账号注册", "");
            }

        } else if (id == AppConfig.resourceId(this, "fy_tv_userprotocol", "id")
                || id == AppConfig.resourceId(this, "fy_tv_logintypeview_userprotocol", "id")) {//用户协议
            if (Utils.isFastClick()) {
                return;
            }
            //用户协议
            if (!TextUtils.isEmpty(AppConfig.agree_url)) {
                openDialog(4, "用户协议", AppConfig.agree_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id")
                || id == AppConfig.resourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")) {//隐私协议
            if (Utils.isFastClick()) {
                return;
            }
            //隐私协议
            if (!TextUtils.isEmpty(AppConfig.privacy_url)) {
                openDialog(4, "隐私协议", AppConfig.privacy_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_tv_accountrepair", "id")) {
            // Dialog kind 4 is shared by the agreements and account repair; repair passes no URL.
            openDialog(4, "账号修复", "");
        } else if (id == AppConfig.resourceId(this, "fy_bt_login", "id")) {
            if (Utils.isFastClick()) {
                return;
            }
            // isPhoneLogin, set by the last selectTab call, decides which form is validated.
            if (isPhoneLogin) { //手机登录
                if (TextUtils.isEmpty(fy_edit_phone.getText().toString().trim())) {
                    showMsg("手机号不能为空！", false);
                    return;
                }
                if (TextUtils.isEmpty(fy_edit_code.getText().toString().trim())) {
                    showMsg("验证码不能为空！", false);
                    return;
                }
                if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                    if (!isSelectedProtocol) {
                        showMsg("请勾选协议！", false);
                        return;
                    }
                }
                if (TextUtils.equals(Login_type, "1")) { //发送短信后处于注册状态
                    //百度阿拉丁游戏处理，注册上报
                    BdUtils.PhoneRegister(FyLoginActivity2.this, false);

                    // Phone registration sends the number both as uname and as phone, with an
                    // empty password.
                    getRegister("phone", fy_edit_phone.getText().toString().trim(), "",
                            fy_edit_phone.getText().toString().trim(), fy_edit_code.getText().toString().trim());
                } else if (TextUtils.equals(Login_type, "2")) {//短信后处于登录状态
                    //百度阿拉丁游戏处理，登录上报
                    BdUtils.PhoneLogin(FyLoginActivity2.this, false);
                    login("phone", fy_edit_phone.getText().toString().trim(), "",
                            fy_edit_phone.getText().toString().trim(), fy_edit_code.getText().toString().trim());
                } else {
                    showMsg("请先获取验证码！", false);
                }
            } else { //账号密码登录
                // Checks run on trimmed text, and the trimmed values are what login sends.
                if (TextUtils.isEmpty(fy_edit_username.getText().toString().trim())) {
                    showMsg("账号不能为空！", false);
                    return;
                }

                if (TextUtils.isEmpty(fy_edit_usernamepwd.getText().toString().trim())) {
                    showMsg("密码不能为空！", false);
                    return;
                }
                //百度阿拉丁游戏处理，账号登录上报
                BdUtils.UserLogin(FyLoginActivity2.this, false);
                login("user", fy_edit_username.getText().toString().trim(),
                        fy_edit_usernamepwd.getText().toString().trim(), "", "");

            }

        } else if (id == AppConfig.resourceId(this, "fy_bt_getphonecode", "id")) {
            //获取手机验证码
            if (Utils.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(fy_edit_phone.getText().toString().trim())) {
                showMsg("请先填写手机号码！", false);
                return;
            }
            // Emptiness is checked here and again inside getCode.
            setbtcode(fy_edit_phone.getText().toString().trim());
        } else if (id == AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id")
                || id == AppConfig.resourceId(this, "fy_iv_logintypeview_selectedprotocol", "id")) {
            // Toggles the choice; both checkbox images change together.
            if (isSelectedProtocol) {
                setProtocolStatus(false);
            } else {
                setProtocolStatus(true);
            }
        }
    }

    //设置协议选中状态
    private void setProtocolStatus(boolean isSelected) {
        // Sets the flag and both checkbox images together so the login-type page and the login
        // form never disagree.
        if (isSelected) {
            fy_iv_logintypeview_selectedprotocol.setImageResource(AppConfig.resourceId(this, "callevo_selected", "drawable"));
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(this, "callevo_selected", "drawable"));
            isSelectedProtocol = true;
        } else {
            fy_iv_logintypeview_selectedprotocol.setImageResource(AppConfig.resourceId(this, "callevo_unselected", "drawable"));
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(this, "callevo_unselected", "drawable"));
            isSelectedProtocol = false;
        }
    }

    //弹出框
    private void openDialog(int type, String Title, String url) {
        // The login container is hidden while the dialog is up; the dialog receives a reference to
        // it through its constructor.
        fy_rl_loginview.setVisibility(View.GONE);
        fyFindpwdDialog = new FyFindpwdDialog(FyLoginActivity2.this,
                AppConfig.resourceId(FyLoginActivity2.this, "callevo_MyDialog", "style"), type, Title, url, fy_rl_loginview);
        Window window = fyFindpwdDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        fyFindpwdDialog.show();
        // Neither the back key nor an outside tap dismisses the dialog.
        fyFindpwdDialog.setCancelable(false);
        fyFindpwdDialog.setCanceledOnTouchOutside(false);//点击外部的时候不dismiss 弹框


        fyFindpwdDialog.show();
    }

    //切换界面
    private void selectTab(Context context, int tab) {
        //isPhoneLogin 标识是否是手机登录
        switch (tab) {
            // Tab 1 is the phone form, 2 and 3 the account-password form, and 4 starts a visitor
            // registration without touching the views; other values do nothing. The context
            // argument is only used to resolve colors.
            case 1://手机登录界面
                isPhoneLogin = true;
                fy_tv_phonelogin.setTextColor(AppConfig.getColor(context, "callevo_colors"));
                fy_v_phonelogin.setBackgroundColor(AppConfig.getColor(context, "callevo_colors"));
                fy_tv_userlogin.setTextColor(AppConfig.getColor(context, "callevo_black"));
                fy_v_userlogin.setBackgroundColor(AppConfig.getColor(context, "callevo_transparent"));
                fy_rl_loginview.setVisibility(View.VISIBLE);
                fy_ll_accountview.setVisibility(View.VISIBLE);
                fy_ll_phonelogin_view.setVisibility(View.VISIBLE);
                fy_ll_userlogin_view.setVisibility(View.GONE);
                fy_tv_prompt.setText("未注册手机验证后自动登录注册");
                // On the phone tab the register link follows sdk_visitorreg, because there it
                // registers a visitor.
                if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                    fy_ll_accountregister.setVisibility(View.VISIBLE);
                } else {
                    fy_ll_accountregister.setVisibility(View.GONE);
                }
                fy_tv_accountregister.setText("快速注册");

                // With the switch off the checkbox is always reset to unselected; with it on, the
                // current choice is redrawn.
                if (TextUtils.equals(AppConfig.protocol_switch, "1") && isSelectedProtocol) {
                    setProtocolStatus(true);
                } else {
                    setProtocolStatus(false);
                }

                break;
            case 2:
            case 3:
                isPhoneLogin = false;
                fy_tv_phonelogin.setTextColor(AppConfig.getColor(context, "callevo_black"));
                fy_v_phonelogin.setBackgroundColor(AppConfig.getColor(context, "callevo_transparent"));
                fy_tv_userlogin.setTextColor(AppConfig.getColor(context, "callevo_colors"));
                fy_v_userlogin.setBackgroundColor(AppConfig.getColor(context, "callevo_colors"));
                fy_rl_loginview.setVisibility(View.VISIBLE);
                fy_ll_accountview.setVisibility(View.VISIBLE);
                fy_ll_phonelogin_view.setVisibility(View.GONE);
                fy_ll_userlogin_view.setVisibility(View.VISIBLE);
                fy_tv_prompt.setText("");
                // On the account tab the register link follows sdk_accountreg instead.
                if (TextUtils.equals(AppConfig.sdk_accountreg, "1")) {
                    fy_ll_accountregister.setVisibility(View.VISIBLE);
                } else {
                    fy_ll_accountregister.setVisibility(View.GONE);
                }
                fy_tv_accountregister.setText("账号注册");
                break;
            // Leaves the views unchanged; the screen is updated later by message 4 or 25.
            case 4: //游客登陆
                isVisitor = true;
                getRegister("visitor", "", "", "", "");
        }
    }

    /**
     * @param loginType 注册类型 visitor游客注册、phone手机注册
     */
    public void getRegister(final String loginType, String uname, String pwd, String phone, String code) {
        // Only an explicit "0" blocks visitors; any other value, null included, lets the request
        // go out. The refusal is shown before any loading dialog opens.
        if (TextUtils.equals(loginType, "visitor") && TextUtils.equals(AppConfig.sdk_visitorreg, "0")) {
            showMsg("禁止游客注册", false);
            return;
        }
        // The loading dialog stays open until a handler message closes it.
        Callevo_DialogUtils.showLoad(this);
        SdkReportUtils.Report(FyLoginActivity2.this, "reg");
        CalleVoRequest.get().startRegister(this, loginType, uname, pwd, phone, code, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LoginMessage rlogin = JSONParse.parseRegister(response);
                        // Visitor success goes to message 4, which fills the form and then logs
                        // in; phone success stores the session through Utils.setInitLogin and goes
                        // straight to message 5.
                        if (TextUtils.equals(loginType, "visitor")) {
                            if (TextUtils.equals(rlogin.getCode(), "0")) {
                                SdkReportUtils.Report(FyLoginActivity2.this, "regsuc");
                                sendData(4, rlogin, handler);

                            } else if (TextUtils.equals(rlogin.getCode(), "-2")) {
                                // Code -2 calls showSimulatorTip with the returned simulator field
                                // and sends no handler message.
                                Utils.showSimulatorTip(FyLoginActivity2.this, rlogin.getSimulator());
                            } else {
                                sendData(25, rlogin.getMsg(), handler);
                            }
                        } else {
                            if (TextUtils.equals(rlogin.getCode(), "0")) {
                                SdkReportUtils.Report(FyLoginActivity2.this, "regsuc");
                                Utils.setInitLogin(FyLoginActivity2.this, rlogin, AccountListUtils.mSeference);
                                sendData(5, rlogin, handler);
                            } else if (TextUtils.equals(rlogin.getCode(), "-2")) {
                                Utils.showSimulatorTip(FyLoginActivity2.this, rlogin.getSimulator());
                            } else {
                                sendData(25, rlogin.getMsg(), handler);
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Parse errors and null responses become message 25 with a local text
                        // naming the registration kind.
                        sendData(25, TextUtils.equals(loginType, "visitor") ? "游客注册失败，response解析失败!" : "手机注册登录失败，response解析失败!", handler);
                    }
                } else {
                    if (TextUtils.equals(loginType, "visitor")) {
                        sendData(25, "游客注册失败，response为null!", handler);
                    } else {
                        sendData(25, "手机注册登录失败，response为null!", handler);
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (TextUtils.equals(loginType, "visitor")) {
                    // The transport code is appended to the message; errorMsg is not shown.
                    sendData(25, "游客注册失败，onFailure!" + code, handler);
                } else {
                    sendData(25, "手机注册登录失败，onFailure!" + code, handler);
                }
            }
        });
    }

    /**
     * 用户登录
     * type登录类型，username用户名，userpwd用户密码，userphone手机号，usercode验证码
     */
    private void login(String type, String username, String userpwd, String userphone, String usercode) {
        // Shared by manual login, silent auto-login, the visitor path after message 4 and the
        // visitor account view; its type is "user" or "phone" and hides the field of the same
        // name.
        Callevo_DialogUtils.showLoad(FyLoginActivity2.this);
        SdkReportUtils.Report(FyLoginActivity2.this, "login");
        CalleVoRequest.get().startLogon(this, type, username, userpwd, userphone, usercode, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LoginMessage rlogin = JSONParse.parseRegister(response);
                        // Only code "0" counts as success; the session is stored before message 5,
                        // so it is saved before the activity finishes.
                        if (TextUtils.equals(rlogin.getCode(), "0")) {
                            SdkReportUtils.Report(FyLoginActivity2.this, "loginsuc");
                            Utils.setInitLogin(FyLoginActivity2.this, rlogin, AccountListUtils.mSeference);
                            sendData(5, rlogin, handler);
                        } else if (TextUtils.equals(rlogin.getCode(), "-2")) {
                            Utils.showSimulatorTip(FyLoginActivity2.this, rlogin.getSimulator());
                        } else {
                            sendData(24, rlogin.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(24, "登录失败，response解析失败!", handler);
                    }
                } else {
                    // Only the null-response path reports through Utils.wrapaLoginInfo; parse
                    // errors and server errors go straight to message 24.
                    Utils.wrapaLoginInfo("fail", "", "", "", "", "");
                    sendData(24, "登录失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                sendData(24, "登录失败，onFailure!" + code, handler);
            }
        });
    }

    //获取验证码
    public void getCode(String phone) {
        // An empty number stops here, before any loading dialog opens.
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入手机号", false);
            return;
        }
        Callevo_DialogUtils.showLoad(this);
        CalleVoRequest.get().startSMSSEND(this, phone, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        CodeMsg codeMsg = JSONParse.parseRequestSMS(response);
                        // Success carries the whole CodeMsg to message 3, which starts the
                        // countdown and keeps its login type.
                        if (TextUtils.equals(codeMsg.getCode(), "0")) {
                            sendData(3, codeMsg, handler);
                        } else {
                            sendData(20, codeMsg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(20, "获取验证码失败，response解析失败!", handler);
                    }
                } else {
                    sendData(20, "获取验证码失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // Unlike the other failure callbacks, the transport code is not appended here.
                sendData(20, "获取验证码失败，onFailure!", handler);
            }
        });
    }

    /**
     * Only forwards the number to getCode.
     */
    private void setbtcode(String phone) {
        getCode(phone);
    }


}
