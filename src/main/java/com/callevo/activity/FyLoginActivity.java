/*
 * Runs the SDK's login screen: a chooser for visitor or phone login, a phone panel with an SMS
 * code, an account and password panel, and a silent login from a saved account. onCreate loads the
 * saved account data, reads the "type" extra and calls initView, which binds every view and then
 * either picks the first panel or starts an auto-login. Taps go through onClick to selectTab,
 * openDialog, getCode, getRegister or login. The request callbacks report back by sending a
 * numeric code to handler, which runs on the main looper, updates the views, drives the
 * code-button countdown and finishes the activity on success. Shared state ties these together:
 * isPhoneLogin is set by selectTab and read when a result arrives, Login_type is set only when an
 * SMS code is sent, and isSelectedProtocol is mirrored in both protocol checkboxes.
 */
package com.callevo.activity;

import android.content.Context;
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
 * Also serves as the click listener for every clickable view. It tells the views apart by resource
 * ids that it looks up by name at click time.
 */
public class FyLoginActivity extends FyBaseActivity implements View.OnClickListener {

    /**
     * Every view is found by name through AppConfig.resourceId in initView, so these fields stay
     * null until initView has run.
     */
    private LinearLayout fy_ll_phonelogin_view, fy_ll_userlogin_view, fy_ll_accountregister, fy_ll_accountview, fy_ll_visitor_account_view, fy_ll_logintype_view, fy_ll_logintypeview_protocol, fy_ll_phoneloginview_protocol;
    /**
     * Static, so it is shared across instances and outlives this activity. initView hides it
     * during auto-login, selectTab shows it again, and openDialog hides it and hands it to
     * FyFindpwdDialog.
     */
    public static RelativeLayout fy_rl_loginview;
    private TextView accountRepairView, fy_tv_userlogin, fy_tv_phonelogin, fy_tv_prompt, fy_tv_accountregister;
    private TextView userProtocolView_loginselect, privacyProtocolView_loginselect, fy_tv_visitor_account, fy_tv_visitor_pwd;
    private Button fy_bt_getphonecode;
    private EditText fy_edit_phone, fy_edit_code, fy_edit_username, fy_edit_usernamepwd;
    private View fy_v_phonelogin, fy_v_userlogin;
    private ImageView fy_iv_usernamepwdshow, fy_iv_selectedprotocol, fy_iv_logintypeview_selectedprotocol;
    private int type = 2;//3: show the account login tab, otherwise try the saved account first
    /**
     * Volatile because the countdown thread reads it while the main thread writes it. Either a
     * tick that reaches zero or any edit of the phone number sets it false, which ends the
     * thread's loop.
     */
    private volatile boolean isCountingDown = true;
    /**
     * Incremented on the main thread in handler case 3. A thread left over from an earlier send
     * checks it against its own copy and stops.
     */
    private volatile int countdownRun;//each countdown thread runs only while it is the newest
    private String Login_type;//"1": phone number not registered yet, "2": registered phone login
    /**
     * Counts the ticks since the code was sent. The button shows 60 - seconds, so a value of 0
     * shows 60 and a value of 59 shows 1.
     */
    private int seconds = 0;
    /**
     * Only selectTab(1) sets it true. Cases 2 and 3 clear it, and case 4 leaves it as it was.
     * onClick uses it to route the login and register buttons, and handler cases 5 and 24 read it.
     */
    private boolean isPhoneLogin = false;
    /**
     * Replaced on every openDialog call. Being static, the current dialog can be reached without
     * an instance of this activity.
     */
    public static FyFindpwdDialog fyFindpwdDialog;
    private boolean isBuyingVolume = true;
    private boolean isVisitor = false;
    /**
     * Changed only through setProtocolStatus, which also swaps both checkbox images. It starts
     * false, so when protocol_switch is "1" the user must tick a box before a visitor or phone
     * login goes through.
     */
    private boolean isSelectedProtocol = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setNavigationBarVisible(this, true);
        // Must run before initView, which reads AccountListUtils.mSeference, mUserinfo and the
        // more*List fields to choose a saved account.
        AccountListUtils.getAccountData(this);
        setContentView(AppConfig.resourceId(this, "callevo_login", "layout"));
        // Defaults to 2 when the extra is absent. A value of 3 shows the account tab instead of
        // attempting auto-login.
        type = getIntent().getIntExtra("type", 2);
        initView();
    }

    /**
     * Returns false for every key and never calls the superclass, so the base Activity's own
     * onKeyDown handling is skipped.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * initView
     */
    private void initView() {
        fy_rl_loginview = (RelativeLayout) findViewById(AppConfig.resourceId(FyLoginActivity.this, "fy_rl_loginview", "id"));
        /**
         * Login type selection
         */
        fy_ll_logintype_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_logintype_view", "id"));
        fy_ll_visitor_account_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_visitor_account_view", "id"));
        fy_ll_accountview = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_accountview", "id"));
        //Protocol row of the login type view
        fy_ll_logintypeview_protocol = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_logintypeview_protocol", "id"));
        //Protocol row of the phone login view
        fy_ll_phoneloginview_protocol = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_phoneloginview_protocol", "id"));
        // A protocol_switch of "1" shows both protocol rows. Any other value hides them, and
        // onClick then skips its protocol checks as well.
        if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
            fy_ll_logintypeview_protocol.setVisibility(View.VISIBLE);
            fy_ll_phoneloginview_protocol.setVisibility(View.VISIBLE);
        }else {
            fy_ll_logintypeview_protocol.setVisibility(View.GONE);
            fy_ll_phoneloginview_protocol.setVisibility(View.GONE);
        }
        findViewById(AppConfig.resourceId(this, "fy_rl_logintypeview_visitorlogin", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_rl_logintypeview_phonelogin", "id")).setOnClickListener(this);
        //Protocol checkbox
        fy_iv_logintypeview_selectedprotocol = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_logintypeview_selectedprotocol", "id"));
        fy_iv_logintypeview_selectedprotocol.setOnClickListener(this);
        //User Agreement
        findViewById(AppConfig.resourceId(this, "fy_tv_logintypeview_userprotocol", "id")).setOnClickListener(this);
        //Privacy Agreement
        findViewById(AppConfig.resourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")).setOnClickListener(this);
        //Visitor login
        findViewById(AppConfig.resourceId(this, "fy_iv_visitor_account_close", "id")).setOnClickListener(this);
        //Visitor Account
        fy_tv_visitor_account = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_visitor_account", "id"));
        //Visitor password
        fy_tv_visitor_pwd = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_visitor_pwd", "id"));
        /**
         * Phone / account login tabs
         */
        fy_tv_phonelogin = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_phonelogin", "id"));
        fy_tv_userlogin = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_userlogin", "id"));
        fy_v_phonelogin = findViewById(AppConfig.resourceId(this, "fy_v_phonelogin", "id"));
        fy_v_userlogin = findViewById(AppConfig.resourceId(this, "fy_v_userlogin", "id"));
        //Cell phone number
        fy_ll_phonelogin_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_phonelogin_view", "id"));
        fy_ll_userlogin_view = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_userlogin_view", "id"));
        //Prompt text
        fy_tv_prompt = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_prompt", "id"));
        //register/login
        fy_tv_accountregister = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_accountregister", "id"));
        findViewById(AppConfig.resourceId(this, "fy_ll_phonelogin", "id")).setOnClickListener(this);
        findViewById(AppConfig.resourceId(this, "fy_ll_userlogin", "id")).setOnClickListener(this);
        //Show or hide password
        fy_iv_usernamepwdshow = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_usernamepwdshow", "id"));
        fy_iv_usernamepwdshow.setOnClickListener(this);
        //Retrieving Password
        findViewById(AppConfig.resourceId(this, "fy_ll_forgotpwd", "id")).setOnClickListener(this);
        //Account Repair
        accountRepairView = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_accountrepair", "id"));
        accountRepairView.setOnClickListener(this);
        accountRepairView.setVisibility(View.GONE);
        //account registration
        fy_ll_accountregister = (LinearLayout) findViewById(AppConfig.resourceId(this, "fy_ll_accountregister", "id"));
        fy_ll_accountregister.setOnClickListener(this);
        //User Agreement
        findViewById(AppConfig.resourceId(this, "fy_tv_userprotocol", "id")).setOnClickListener(this);
        //Privacy Agreement
        findViewById(AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id")).setOnClickListener(this);
        //Log in immediately
        findViewById(AppConfig.resourceId(this, "fy_bt_login", "id")).setOnClickListener(this);
        //Mobile number editing
        fy_edit_phone = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_phone", "id"));
        //EditText Verification Code
        fy_edit_code = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_code", "id"));
        //Access to Verification Code
        fy_bt_getphonecode = (Button) findViewById(AppConfig.resourceId(this, "fy_bt_getphonecode", "id"));

        fy_bt_getphonecode.setOnClickListener(this);
        // The watcher sits on the phone field, so any change to the number affects the code
        // button.
        fy_edit_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit cancels a running countdown. The thread sees isCountingDown false and
                // stops, and the button becomes clickable again with its first label, so a code
                // can be requested for the new number straight away.
                fy_bt_getphonecode.setClickable(true);
                isCountingDown = false;
                fy_bt_getphonecode.setText("获取验证码");
                seconds = 0;
            }
        });
        //editTextuser-name
        fy_edit_username = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_username", "id"));
        //Password Editing
        fy_edit_usernamepwd = (EditText) findViewById(AppConfig.resourceId(this, "fy_edit_usernamepwd", "id"));
        userProtocolView_loginselect = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_userprotocol", "id"));
        privacyProtocolView_loginselect = (TextView) findViewById(AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id"));
        // Both links get their text through Utils.getTextSpan. The click branches for these ids in
        // onClick open the matching agreement URL.
        userProtocolView_loginselect.setText(Utils.getTextSpan("《用户协议》"));
        privacyProtocolView_loginselect.setText(Utils.getTextSpan("《隐私保护指引》"));
        //Protocol checkbox
        fy_iv_selectedprotocol = (ImageView) findViewById(AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id"));
        fy_iv_selectedprotocol.setOnClickListener(this);
        // Saved preference data takes priority. Only when it is missing does initView fall back to
        // the account file, and reading that file also requires Utils.hasPermission.
        if (AccountListUtils.mSeference.isExitData()) {
            String username1 = "", password1 = "", userid1 = "";
            String moreTime1 = "";//online time
            // Only the first entry of each list is used. A null or empty list gives an empty
            // string, which rules out auto-login below.
            if (AccountListUtils.moreCountList != null && AccountListUtils.moreCountList.size() > 0) {
                username1 = AccountListUtils.moreCountList.get(0);
            } else {
                username1 = "";
            }
            if (AccountListUtils.morePwdList != null && AccountListUtils.morePwdList.size() > 0) {
                password1 = AccountListUtils.morePwdList.get(0);
            } else {
                password1 = "";
            }
            if (AccountListUtils.moreUidList != null && AccountListUtils.moreUidList.size() > 0) {
                userid1 = AccountListUtils.moreUidList.get(0);
            }
            if (AccountListUtils.moreTimeList != null && AccountListUtils.moreTimeList.size() > 0) {
                moreTime1 = AccountListUtils.moreTimeList.get(0);
            }
            /**
             * User's online length
             */
            TimeUtils2.time = Integer.parseInt(AccountListUtils.mSeference.getPreferenceData(Seference.ACCOUNT_FILE_NAME, Seference.ONLINETIME_1));
            Log.i("fy", "---fragment-------用户在线时长----->" + TimeUtils2.time);
            Log.i("fy", "Account-Seference：" + username1);
            fy_edit_username.setText(username1);
            fy_edit_username.setSelection(fy_edit_username.getText().toString().length());
            fy_edit_usernamepwd.setText(password1);
            // A type of 3 always shows the account tab with the saved fields filled in. Otherwise
            // both fields must be non-empty for auto-login; if either is empty, the chooser (tab
            // 4) is shown.
            if (type == 3) {
                SdkReportUtils.Report(FyLoginActivity.this, "popup");
                selectTab(FyLoginActivity.this, type);
            } else {
                if (TextUtils.isEmpty(username1) || TextUtils.isEmpty(password1)) {
                    SdkReportUtils.Report(FyLoginActivity.this, "popup");
                    selectTab(FyLoginActivity.this, 4);
                } else {
                    // Auto-login hides the whole panel while the request runs. On failure, handler
                    // case 24 shows the account tab again, because isPhoneLogin is still false. On
                    // success, case 5 finishes the activity.
                    login("user", username1, password1, "", "");
                    fy_rl_loginview.setVisibility(View.GONE);
                }
            }
        } else {
            if (AccountListUtils.mUserinfo.isFile(FyLoginActivity.this)) {
                // Without Utils.hasPermission the saved file is not used, and the user starts at
                // the chooser or at the phone tab as if nothing were saved.
                if (Utils.hasPermission(FyLoginActivity.this)) {
                    /**
                     * Get file
                     */
                    String username2 = "", password2 = "", userid2 = "";
                    String moreTime2 = "";//online time
                    if (AccountListUtils.moreCountList != null && AccountListUtils.moreCountList.size() > 0) {
                        username2 = AccountListUtils.moreCountList.get(0);
                    } else {
                        username2 = "";
                    }
                    if (AccountListUtils.morePwdList != null && AccountListUtils.morePwdList.size() > 0) {
                        password2 = AccountListUtils.morePwdList.get(0);
                    } else {
                        password2 = "";
                    }
                    if (AccountListUtils.moreUidList != null && AccountListUtils.moreUidList.size() > 0) {
                        userid2 = AccountListUtils.moreUidList.get(0);
                    }
                    if (AccountListUtils.moreTimeList != null && AccountListUtils.moreTimeList.size() > 0) {
                        moreTime2 = AccountListUtils.moreTimeList.get(0);
                    }
                    Log.i("fy", "Account-File：" + username2);
                    fy_edit_username.setText(username2);
                    fy_edit_username.setSelection(fy_edit_username.getText().toString().length());
                    fy_edit_usernamepwd.setText(password2);
                    if (type == 3) {
                        SdkReportUtils.Report(FyLoginActivity.this, "popup");
                        selectTab(FyLoginActivity.this, type);
                    } else {
                        if (TextUtils.isEmpty(username2) || TextUtils.isEmpty(password2)) {
                            SdkReportUtils.Report(FyLoginActivity.this, "popup");
                            selectTab(FyLoginActivity.this, 4);
                        } else {
                            login("user", username2, password2, "", "");
                            fy_rl_loginview.setVisibility(View.GONE);
                        }
                    }
                } else {
                    SdkReportUtils.Report(FyLoginActivity.this, "popup");
                    // When type is 3, no tab is selected on this path and the layout keeps its
                    // initial visibility. Otherwise, sdk_visitorreg "1" shows the chooser and any
                    // other value opens the phone tab directly.
                    if (type != 3) {
                        if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                            selectTab(FyLoginActivity.this, 4);
                        } else {
                            selectTab(FyLoginActivity.this, 1);
                        }
                    }
                }
            } else {
                SdkReportUtils.Report(FyLoginActivity.this, "popup");
                if (type != 3) {
                    if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                        selectTab(FyLoginActivity.this, 4);
                    } else {
                        selectTab(FyLoginActivity.this, 1);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch compares the id against AppConfig.resourceId looked up at click time, and
        // the first matching branch handles the click.
        int id = view.getId();
        if (id == AppConfig.resourceId(this, "fy_rl_logintypeview_visitorlogin", "id")) {
            // With protocol_switch "1" and no box ticked, the tap only shows a prompt. This check
            // runs before Utils.isFastClick.
            if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                //If the protocol is not checked, login is not allowed.
                if (!isSelectedProtocol) {
                    showMsg("请勾选协议！", false);
                    return;
                }
            }
            if (Utils.isFastClick()) {
                return;
            }
            // A visitor registration does not log in directly. On success, handler case 4 shows
            // the generated account and password, and the login happens from that panel's close
            // button.
            isVisitor = true;
            getRegister("visitor", "", "", "", "");
        } else if (id == AppConfig.resourceId(this, "fy_rl_logintypeview_phonelogin", "id")) {
            if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                //If the protocol is not checked, login is not allowed.
                if (!isSelectedProtocol) {
                    showMsg("请勾选协议！", false);
                    return;
                }
            }
            if (Utils.isFastClick()) {
                return;
            }
            selectTab(FyLoginActivity.this, 1);
        } else if (id == AppConfig.resourceId(this, "fy_iv_visitor_account_close", "id")) {
            // Logs in as an account user with the name and password that handler case 4 wrote into
            // these TextViews.
            login("user", fy_tv_visitor_account.getText().toString().trim(), fy_tv_visitor_pwd.getText().toString().trim(), "", "");
        } else if (id == AppConfig.resourceId(this, "fy_ll_phonelogin", "id")) {
            selectTab(FyLoginActivity.this, 1);
        } else if (id == AppConfig.resourceId(this, "fy_ll_userlogin", "id")) {
            selectTab(FyLoginActivity.this, 2);
        } else if (id == AppConfig.resourceId(this, "fy_iv_usernamepwdshow", "id")) {
            Utils.isShowPwd(FyLoginActivity.this, fy_edit_usernamepwd, fy_iv_usernamepwdshow);
        } else if (id == AppConfig.resourceId(this, "fy_ll_forgotpwd", "id")) {//Retrieving Password
            if (Utils.isFastClick()) {
                return;
            }
            BdUtils.forgetpwd(FyLoginActivity.this, false);
            if (!TextUtils.isEmpty(AppConfig.fpwd_url)) {
                // Dialog type 1 loads fpwd_url. An empty URL shows a prompt instead of opening the
                // dialog.
                openDialog(1, "找回密码", AppConfig.fpwd_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_ll_accountregister", "id")) {//account registration
            if (Utils.isFastClick()) {
                return;
            }
            // In phone mode this row carries the quick-register label set by selectTab(1) and
            // starts a visitor registration behind the same protocol gate. In account mode it
            // opens dialog type 2 with no URL.
            if (isPhoneLogin) {
                if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                    //If the protocol is not checked, login is not allowed.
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
        } else if (id == AppConfig.resourceId(this, "fy_tv_userprotocol", "id") || id == AppConfig.resourceId(this, "fy_tv_logintypeview_userprotocol", "id")) {//User Agreement
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(AppConfig.agree_url)) {
                openDialog(4, "用户协议", AppConfig.agree_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_tv_privacyprotocol", "id") || id == AppConfig.resourceId(this, "fy_tv_logintypeview_privacyprotocol", "id")) {//Privacy Agreement
            if (Utils.isFastClick()) {
                return;
            }
            if (!TextUtils.isEmpty(AppConfig.privacy_url)) {
                openDialog(4, "隐私协议", AppConfig.privacy_url);
            } else {
                showMsg("链接为空", false);
            }
        } else if (id == AppConfig.resourceId(this, "fy_tv_accountrepair", "id")) {//Account Repair
            // Opens dialog type 4 with an empty URL. initView hides this view.
            openDialog(4, "账号修复", "");
        } else if (id == AppConfig.resourceId(this, "fy_bt_login", "id")) {//Log in immediately
            if (Utils.isFastClick()) {
                return;
            }
            //Phone login
            if (isPhoneLogin) {
                // Phone login requires a phone number, a code and, when protocol_switch is "1", a
                // ticked box, checked in that order.
                if (TextUtils.isEmpty(fy_edit_phone.getText().toString().trim())) {
                    showMsg("手机号不能为空！", false);
                    return;
                }
                if (TextUtils.isEmpty(fy_edit_code.getText().toString().trim())) {
                    showMsg("验证码不能为空！", false);
                    return;
                }
                if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
                    //If the protocol is not checked, login is not allowed.
                    if (!isSelectedProtocol) {
                        showMsg("请勾选协议！", false);
                        return;
                    }
                }
                // Login_type comes only from the last successful SMS send (handler case 3). "1"
                // registers the phone, passing the number as both username and phone. "2" logs in.
                // A null value, as before any code has been sent, asks for a code first.
                if (TextUtils.equals(Login_type, "1")) {
                    BdUtils.PhoneRegister(FyLoginActivity.this, false);
                    getRegister("phone", fy_edit_phone.getText().toString().trim(), "", fy_edit_phone.getText().toString().trim(), fy_edit_code.getText().toString().trim());
                } else if (TextUtils.equals(Login_type, "2")) {
                    BdUtils.PhoneLogin(FyLoginActivity.this, false);
                    login("phone", fy_edit_phone.getText().toString().trim(), "", fy_edit_phone.getText().toString().trim(), fy_edit_code.getText().toString().trim());
                } else {
                    showMsg("请先获取验证码！", false);
                }
            } else {//user login
                if (TextUtils.isEmpty(fy_edit_username.getText().toString().trim())) {
                    showMsg("账号不能为空！", false);
                    return;
                }
                if (TextUtils.isEmpty(fy_edit_usernamepwd.getText().toString().trim())) {
                    showMsg("密码不能为空！", false);
                    return;
                }
                // BdUtils.UserLogin is called with false here, and with true from handler case 5
                // once the login succeeds. The phone paths above follow the same pattern.
                BdUtils.UserLogin(FyLoginActivity.this, false);
                login("user", fy_edit_username.getText().toString().trim(), fy_edit_usernamepwd.getText().toString().trim(), "", "");
            }
        } else if (id == AppConfig.resourceId(this, "fy_bt_getphonecode", "id")) {//Access to Verification Code
            if (Utils.isFastClick()) {
                return;
            }
            if (TextUtils.isEmpty(fy_edit_phone.getText().toString().trim())) {
                showMsg("请先填写手机号码！", false);
                return;
            }
            // The empty-number check here stops the request before the loading dialog opens.
            setbtcode(fy_edit_phone.getText().toString().trim());
        } else if (id == AppConfig.resourceId(this, "fy_iv_selectedprotocol", "id") || id == AppConfig.resourceId(this, "fy_iv_logintypeview_selectedprotocol", "id")) {
            // Toggles the shared flag. Both checkboxes run this same branch, so ticking either one
            // ticks both.
            if (isSelectedProtocol) {
                setProtocolStatus(false);
            } else {
                setProtocolStatus(true);
            }
        }
    }

    /**
     * Keeps the checkboxes on the chooser and on the phone panel showing the same image as
     * isSelectedProtocol. Always change the flag through this method so the images cannot drift
     * from it.
     */
    private void setProtocolStatus(boolean isSelected) {
        if (isSelected) {
            fy_iv_logintypeview_selectedprotocol.setImageResource(AppConfig.resourceId(FyLoginActivity.this, "callevo_selected", "drawable"));
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(FyLoginActivity.this, "callevo_selected", "drawable"));
            isSelectedProtocol = true;
        } else {
            fy_iv_logintypeview_selectedprotocol.setImageResource(AppConfig.resourceId(FyLoginActivity.this, "callevo_unselected", "drawable"));
            fy_iv_selectedprotocol.setImageResource(AppConfig.resourceId(FyLoginActivity.this, "callevo_unselected", "drawable"));
            isSelectedProtocol = false;
        }
    }

    /**
     * Opens the find password / register / agreement dialog
     */
    private void openDialog(int type, String title, String url) {
        fy_rl_loginview.setVisibility(View.GONE);
        fyFindpwdDialog = new FyFindpwdDialog(FyLoginActivity.this, AppConfig.resourceId(FyLoginActivity.this, "callevo_MyDialog", "style"), type, title, url, fy_rl_loginview);
        Window dialogWindow = fyFindpwdDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
        }
        fyFindpwdDialog.show();
        fyFindpwdDialog.setCancelable(false);
        fyFindpwdDialog.setCanceledOnTouchOutside(false);
        fyFindpwdDialog.show();
    }

    /**
     * Switches the visible login panel
     */
    private void selectTab(Context context, int tab) {
        switch (tab) {
            case 1:
                isPhoneLogin = true;
                fy_tv_phonelogin.setTextColor(AppConfig.getColor(context, "callevo_colors"));
                fy_v_phonelogin.setBackgroundColor(AppConfig.getColor(context, "callevo_colors"));
                fy_tv_userlogin.setTextColor(AppConfig.getColor(context, "callevo_black"));
                fy_v_userlogin.setBackgroundColor(AppConfig.getColor(context, "callevo_transparent"));
                fy_rl_loginview.setVisibility(View.VISIBLE);
                fy_ll_logintype_view.setVisibility(View.GONE);
                fy_ll_visitor_account_view.setVisibility(View.GONE);
                fy_ll_accountview.setVisibility(View.VISIBLE);
                fy_ll_phonelogin_view.setVisibility(View.VISIBLE);
                fy_ll_userlogin_view.setVisibility(View.GONE);
                fy_tv_prompt.setText("未注册手机验证后自动登录注册");
                // The register row in phone mode is gated by sdk_visitorreg, because there it
                // starts a visitor registration. In account mode it is gated by sdk_accountreg.
                if (TextUtils.equals(AppConfig.sdk_visitorreg, "1")) {
                    fy_ll_accountregister.setVisibility(View.VISIBLE);
                } else {
                    fy_ll_accountregister.setVisibility(View.GONE);
                }
                fy_tv_accountregister.setText("快速注册");
                // The tick is kept only when protocol_switch is "1". With the switch off, both
                // boxes are reset to unticked.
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
                fy_ll_logintype_view.setVisibility(View.GONE);
                fy_ll_visitor_account_view.setVisibility(View.GONE);
                fy_ll_accountview.setVisibility(View.VISIBLE);
                fy_ll_phonelogin_view.setVisibility(View.GONE);
                fy_ll_userlogin_view.setVisibility(View.VISIBLE);
                fy_tv_prompt.setText("");
                if (TextUtils.equals(AppConfig.sdk_accountreg, "1")) {
                    fy_ll_accountregister.setVisibility(View.VISIBLE);
                } else {
                    fy_ll_accountregister.setVisibility(View.GONE);
                }
                fy_tv_accountregister.setText("账号注册");
                break;

            // Case 4 leaves isPhoneLogin and the tab colours unchanged, so a later failed login
            // reopens whichever tab was chosen last.
            case 4:
                fy_rl_loginview.setVisibility(View.VISIBLE);
                fy_ll_logintype_view.setVisibility(View.VISIBLE);
                fy_ll_visitor_account_view.setVisibility(View.GONE);
                fy_ll_accountview.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * register
     */
    public void getRegister(String logintype, String username, String password, String phone, String code) {
        // When sdk_visitorreg is "0", a visitor registration stops here, before any request is
        // made or the loading dialog opens.
        if (TextUtils.equals(logintype, "visitor") && TextUtils.equals(AppConfig.sdk_visitorreg, "0")) {
            showMsg("禁止游客注册", false);
            return;
        }
        Callevo_DialogUtils.showLoad(FyLoginActivity.this);
        SdkReportUtils.Report(FyLoginActivity.this, "reg");
        CalleVoRequest.get().startRegister(FyLoginActivity.this, logintype, username, password, phone, code, new CallBackString() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        LoginMessage reg = JSONParse.parseRegister(result);
                        if (TextUtils.equals(logintype, "visitor")) {
                            // A code of "0" means success and "-2" brings up the simulator tip.
                            // Any other code sends the server's message to case 25.
                            if (TextUtils.equals(reg.getCode(), "0")) {
                                SdkReportUtils.Report(FyLoginActivity.this, "regsuc");
                                // Visitor success does not call setInitLogin here. The login is
                                // made later, from the visitor panel, with the returned name and
                                // password.
                                sendData(4, reg, handler);
                            } else if (TextUtils.equals(reg.getCode(), "-2")) {
                                Utils.showSimulatorTip(FyLoginActivity.this, reg.getSimulator());
                            } else {
                                sendData(25, reg.getMsg(), handler);
                            }
                        } else {
                            if (TextUtils.equals(reg.getCode(), "0")) {
                                SdkReportUtils.Report(FyLoginActivity.this, "regsuc");
                                Utils.setInitLogin(FyLoginActivity.this, reg, AccountListUtils.mSeference);
                                sendData(5, reg, handler);
                            } else if (TextUtils.equals(reg.getCode(), "-2")) {
                                Utils.showSimulatorTip(FyLoginActivity.this, reg.getSimulator());
                            } else {
                                sendData(25, reg.getMsg(), handler);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON parse error gets its own message, chosen by logintype, so it can
                        // be told apart from a null body or a transport failure.
                        sendData(25, TextUtils.equals(logintype, "visitor") ? "游客注册失败，response解析失败!" : "手机注册登录失败，response解析失败!", handler);
                    }
                } else {
                    if (TextUtils.equals(logintype, "visitor")) {
                        sendData(25, "游客注册失败，response为null!", handler);
                    } else {
                        sendData(25, "手机注册登录失败，response为null!", handler);
                    }
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                if (TextUtils.equals(logintype, "visitor")) {
                    sendData(25, "游客注册失败，onFailure!" + errorNo, handler);
                } else {
                    sendData(25, "手机注册登录失败，onFailure!" + errorNo, handler);
                }
            }
        });
    }

    /**
     * Log in
     */
    private void login(String logintype, String username, String password, String phone, String code) {
        Callevo_DialogUtils.showLoad(FyLoginActivity.this);
        SdkReportUtils.Report(FyLoginActivity.this, "login");
        CalleVoRequest.get().startLogon(FyLoginActivity.this, logintype, username, password, phone, code, new CallBackString() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        LoginMessage reg = JSONParse.parseRegister(result);
                        if (TextUtils.equals(reg.getCode(), "0")) {
                            SdkReportUtils.Report(FyLoginActivity.this, "loginsuc");
                            Utils.setInitLogin(FyLoginActivity.this, reg, AccountListUtils.mSeference);
                            sendData(5, reg, handler);
                        } else if (TextUtils.equals(reg.getCode(), "-2")) {
                            Utils.showSimulatorTip(FyLoginActivity.this, reg.getSimulator());
                        } else {
                            sendData(24, reg.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendData(24, "登录失败，response解析失败!", handler);
                    }
                } else {
                    // Utils.wrapaLoginInfo is called with "fail" only when the body is null, not
                    // on parse errors or transport failures.
                    Utils.wrapaLoginInfo("fail", "", "", "", "", "");
                    sendData(24, "登录失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int errorNo, String strMsg) {
                sendData(24, "登录失败，onFailure!" + errorNo, handler);
            }
        });
    }

    /**
     * Requests an SMS verification code
     */
    public void getCode(String phone) {
        // getCode is public, so it checks the number itself even though onClick already rejects an
        // empty field.
        if (TextUtils.isEmpty(phone)) {
            showMsg("请输入手机号", false);
            return;
        }
        Callevo_DialogUtils.showLoad(FyLoginActivity.this);
        CalleVoRequest.get().startSMSSEND(FyLoginActivity.this, phone, new CallBackString() {
            @Override
            public void onResponse(String result) {
                if (result != null) {
                    try {
                        CodeMsg codeMsg = JSONParse.parseRequestSMS(result);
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
            public void onFailure(int errorNo, String strMsg) {
                sendData(20, "获取验证码失败，onFailure!", handler);
            }
        });
    }

    /**
     * Only delegates to getCode. The phone number has already been trimmed and checked for
     * emptiness by onClick.
     */
    private void setbtcode(String phone) {
        getCode(phone);
    }

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread. The countdown thread posts
     * here from a background thread, and the request callbacks reach the views only through this
     * handler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://Verification code sent, start the countdown
                    Callevo_DialogUtils.closeLoad();
                    CodeMsg codeMsg = (CodeMsg) msg.obj;
                    showMsg(codeMsg.getMsg(), false);
                    // Stores the server's verdict for this number. The login button reads it on
                    // its next press, and case 5 reads it to pick which success to report.
                    Login_type = codeMsg.getLogin_type();
                    isCountingDown = true;
                    seconds = 0;
                    // For example, a first send starts run 1. If the number is edited and a second
                    // code arrives, run becomes 2, and the first thread, on waking from its sleep,
                    // sees 1 != 2 and exits, so only one thread ticks.
                    final int run = ++countdownRun;
                    fy_bt_getphonecode.setClickable(false);
                    // Shows 60 at once. The first tick, with seconds still 0, shows the same
                    // value.
                    fy_bt_getphonecode.setText("60秒");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Each pass asks the main thread for one tick (19) and then sleeps 900
                            // ms. All changes to the label and the counter happen in case 19, so
                            // seconds is touched only on the main thread.
                            while (isCountingDown && run == countdownRun) {
                                handler.sendEmptyMessage(19);
                                try {
                                    Thread.sleep(900);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();
                    break;
                case 4://Visitor registration
                    Callevo_DialogUtils.closeLoad();
                    AdvertisementSdkUtils.Register("visitor");
                    LoginMessage reg = (LoginMessage) msg.obj;
                    fy_tv_visitor_account.setText(reg.getUname());
                    fy_tv_visitor_pwd.setText(reg.getPwd());
                    // Replaces the chooser with the visitor panel that holds the generated
                    // credentials. Its close button logs in with them.
                    fy_ll_logintype_view.setVisibility(View.GONE);
                    fy_ll_visitor_account_view.setVisibility(View.VISIBLE);
                    fy_ll_accountview.setVisibility(View.GONE);
                    // Runs off the main thread. After the visitor panel with the generated name
                    // and password has been made visible, it captures the screen and saves the
                    // image to the gallery. Without Utils.hasPermission it only logs.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            if (Utils.hasPermission(FyLoginActivity.this)) {
                                //Capture the current screen content in the form of bitmap
                                Bitmap imageBitmap = SaveScreenshotUtils.captureScreen(FyLoginActivity.this);
                                if (imageBitmap != null) {
                                    //Save the screenshot to the gallery
                                    SaveScreenshotUtils.saveImageToGallery(FyLoginActivity.this, imageBitmap, 0, new ApiListenerInfo() {
                                        @Override
                                        public void onSuccess(Object o) {

                                        }
                                    });
                                } else {
                                    Log.i("fy", "Screenshot failed！imageBitmap is null");
                                }
                            } else {
                                Log.i("fy", "You don't have permission to save photos");
                            }
                        }
                    }).start();
                    break;
                case 5://Login succeeded
                    // Registration versus login is read from Login_type of the last SMS send.
                    // Account logins and auto-logins report BdUtils.UserLogin.
                    if (isPhoneLogin) {
                        if (TextUtils.equals(Login_type, "1")) {//注册
                            AdvertisementSdkUtils.Register("mobile");
                            BdUtils.PhoneRegister(FyLoginActivity.this, true);
                        } else {//登录
                            BdUtils.PhoneLogin(FyLoginActivity.this, true);
                        }
                    } else {
                        BdUtils.UserLogin(FyLoginActivity.this, true);
                    }
                    Callevo_DialogUtils.closeLoad();
                    // Closes the login screen. The login data was already stored by setInitLogin
                    // in the callback before this message was sent.
                    finish();
                    break;
                case 19://Countdown tick of the verification code button
                    // After case 3 resets the counter, tick n (with seconds at n-1) shows 61-n, so
                    // tick 60 shows 1. Tick 61, with seconds at 60, restores the button and clears
                    // isCountingDown, which ends the thread's loop.
                    if (60 - seconds == 0) {
                        fy_bt_getphonecode.setClickable(true);
                        isCountingDown = false;
                        fy_bt_getphonecode.setText("获取验证码");
                        seconds = 0;
                    } else {
                        fy_bt_getphonecode.setText((60 - seconds) + "秒");
                    }
                    // Also runs after the reset, leaving seconds at 1. Case 3 and the phone
                    // watcher both set it back to 0 before the next countdown.
                    seconds++;
                    break;
                // SMS request failure: the message text was built in getCode.
                case 20:
                    Callevo_DialogUtils.closeLoad();
                    showMsg((String) msg.obj, false);
                    break;
                case 24:
                    Callevo_DialogUtils.closeLoad();
                    showMsg((String) msg.obj, false);
                    // Reopens the panel the user came from: the phone tab, or the account tab for
                    // account logins and for failed auto-logins, whose panel was hidden.
                    if (isPhoneLogin) {
                        selectTab(FyLoginActivity.this, 1);
                    } else {
                        selectTab(FyLoginActivity.this, 3);
                    }
                    // Reported again because the login panel is shown once more after the failure.
                    SdkReportUtils.Report(FyLoginActivity.this, "popup");
                    break;
                // Registration failure from getRegister. The current panel stays as it is, and
                // only the loading dialog is closed.
                case 25:
                    Callevo_DialogUtils.closeLoad();
                    showMsg((String) msg.obj, false);
                    break;
            }
        }
    };

}
