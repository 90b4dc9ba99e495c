/*
 * Shows one dialog that, depending on the type passed in, hosts either a web page loaded from the
 * given URL (types 1 and 4) or a native registration form, by account (type 2) or by phone with an
 * SMS code (type 3). Form input is checked locally and sent through the request singleton. Most
 * network results come back as a message code to the main-thread handler, which closes the loading
 * indicator, shows errors, drives the SMS button countdown, or finishes the host Activity after a
 * successful registration. Tapping an agreement link swaps the form for the shared web view
 * without dismissing, and the close button swaps back. The caller's login view is made visible
 * again whenever the dialog is left by back, close or the to-login link.
 */
package com.callevo.view;

import static com.callevo.config.AppConfig.resourceId;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.CodeMsg;
import com.callevo.model.LoginMessage;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.statistics.BdUtils;
import com.callevo.utils.Callevo_DialogUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.Seference;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;

import org.json.JSONException;

/**
 * The Activity casts in the handler and in initWebView require the dialog to be built with an
 * Activity context.
 */
public class FyFindpwdDialog extends Dialog implements View.OnClickListener {
    // ------------------登录---------------------
    private Context mContext;
    /**
     * Passed to Utils.setInitLogin after a successful registration, together with the returned
     * login data.
     */
    public Seference mSeference;
    private View mView;
    private ImageView fy_iv_dialogback;
    private TextView fy_tv_dialogtitle;
    /**
     * Belongs to the caller; this dialog only sets it back to visible when the user leaves.
     */
    private RelativeLayout fy_rl_loginview;
    /**
     * content1 holds the native forms and content2 holds the web view; showProtocol and
     * showFpwdRegister flip between the two.
     */
    private LinearLayout fy_ll_dialogcontent1view, fy_ll_dialogcontent2view;
    //------------------协议--------------------
    private boolean isShowProtocol = false;
    /**
     * Only consulted when AppConfig.protocol_switch is "1"; while that holds, registration is
     * refused as long as this is false.
     */
    private boolean isSelectedProtocol = false;
    /**
     * Looked up and configured lazily on the first initWebView call, then reused for every later
     * URL.
     */
    private FyFilletWebView mWebview;
    private ImageView fy_iv_selectedprotocol;
    private LinearLayout fy_ll_view;

    //------------------注册---------------------
    private int type;
    /**
     * Set once in the constructor. murl is loaded only for types 1 and 4, while showProtocol loads
     * its own URLs into the same web view.
     */
    private String title, murl;
    private LinearLayout fy_ll_userregisterview_protocol;
    private EditText fy_edit_dialoguseraccount, fy_edit_dialoguserpwd, fy_edit_dialoguserconfirmpwd;
    private EditText fy_edit_dialogphoneregisterphone, fy_edit_dialogphonesetphonecode, fy_edit_dialogphonepwd, fy_edit_dialogphoneconfirmpwd;
    private Button fy_bt_dialogphonegetphonecode;
    private ImageView fy_iv_userpwdshow1, fy_iv_userpwdshow2;
    /**
     * Shared between the countdown thread, which keeps looping while it is true, and the
     * main-thread handler, which clears it when the count runs out.
     */
    private boolean isCountingDown = true;
    /**
     * Number of ticks already handled; the button label shows 60 minus this value.
     */
    private int countdown = 0;
    /**
     * Bound to the main looper, so the network callbacks and the countdown thread can hand work to
     * it and have views touched on the UI thread. Codes: 3 SMS code sent, 4 registered, 19
     * countdown tick, 20 error text in msg.obj.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3://注册页面获取验证码
                    Callevo_DialogUtils.closeLoad();
                    CodeMsg codeMsg = (CodeMsg) msg.obj;
                    Utils.showMsg(mContext, codeMsg.getMsg(), false);
                    break;
                case 4://注册
                    // The registration event is reported with the kind of signup; only phone
                    // signup also goes to BdUtils.
                    if (type == 2) {
                        AdvertisementSdkUtils.Register("user");
                    } else if (type == 3) {
                        AdvertisementSdkUtils.Register("mobile");
                        BdUtils.PhoneRegister(mContext, true);
                    }
                    Callevo_DialogUtils.closeLoad();
                    // Finishing the host Activity ends the whole flow once registration has
                    // succeeded.
                    if (mContext != null) {
                        ((Activity) mContext).finish();
                    }
                    break;
                case 19:
                    // Example: setbtcode sets countdown to 0, so the first tick shows 60 and moves
                    // it to 1, and the 60th tick shows 1. The 61st finds 60 - 60 == 0, re-enables
                    // the button and restores its label. At 900 ms per tick this is about 54
                    // seconds.
                    if ((60 - countdown) == 0) {
                        fy_bt_dialogphonegetphonecode.setClickable(true);
                        // Clearing isCountingDown is what ends the while loop in the countdown thread.
                        isCountingDown = false;
                        fy_bt_dialogphonegetphonecode.setText("获取验证码");
                        // The increment below still leaves countdown at 1, but setbtcode resets it
                        // to 0 before any new run.
                        countdown = 0;
                    } else {
                        fy_bt_dialogphonegetphonecode.setText((60 - countdown) + "秒");
                    }
                    countdown++;
                    break;
                case 20://错误提示
                    Callevo_DialogUtils.closeLoad();
                    String error = (String) msg.obj;
                    Utils.showMsg(mContext, error, false);
                    break;
            }
        }
    };

    /**
     * The layout is inflated here with no parent and attached in onCreate, so the findViewById
     * lookups only work once show() has triggered onCreate.
     */
    public FyFindpwdDialog(Context context, int theme, int type, String title, String url, RelativeLayout fy_rl_loginview) {
        super(context, theme);
        this.mContext = context;
        mSeference = new Seference(mContext);
        this.type = type;
        this.title = title;
        this.murl = url;
        this.fy_rl_loginview = fy_rl_loginview;
        mView = LayoutInflater.from(context).inflate(
                resourceId(context, "callevo_findpwddialog", "layout"), null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every lookup below depends on this content view, so it must come first.
        setContentView(mView);
        fy_iv_dialogback = (ImageView) findViewById(resourceId(mContext, "fy_iv_dialogback", "id"));
        ImageView fy_iv_dialogclose = (ImageView) findViewById(resourceId(mContext, "fy_iv_dialogclose", "id"));
        fy_tv_dialogtitle = (TextView) findViewById(resourceId(mContext, "fy_tv_dialogtitle", "id"));

        fy_iv_dialogback.setOnClickListener(this);
        fy_iv_dialogclose.setOnClickListener(this);
        LinearLayout fy_ll_dialogfindpwdview = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialogfindpwdview", "id"));
        LinearLayout fy_ll_dialogregisterview = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialogregisterview", "id"));
        LinearLayout fy_ll_dialogphoneregisterview = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialogphoneregisterview", "id"));
        LinearLayout fy_ll_dialoguserregisterview = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialoguserregisterview", "id"));
        fy_ll_dialogcontent1view = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialogcontent1view", "id"));
        fy_ll_dialogcontent2view = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialogcontent2view", "id"));

        // For types 2 and 3 this is the form title that showFpwdRegister later restores by type;
        // an agreement page replaces it with its own title.
        fy_tv_dialogtitle.setText(title);

        //用户协议和隐私协议
        findViewById(resourceId(mContext, "fy_tv_userprotocol", "id")).setOnClickListener(this);
        findViewById(resourceId(mContext, "fy_tv_privacyprotocol", "id")).setOnClickListener(this);
        //跳转登录
        TextView fy_tv_tologin = (TextView) findViewById(resourceId(mContext, "fy_tv_tologin", "id"));
        fy_tv_tologin.setOnClickListener(this);


        LinearLayout fy_ll_dialoginvitationcodeview = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_dialoginvitationcodeview", "id"));
        // The invitation code row appears only when the config flag is exactly "1"; any other
        // value, including null, hides it.
        if (TextUtils.equals(AppConfig.reg_invited, "1")) {
            fy_ll_dialoginvitationcodeview.setVisibility(View.VISIBLE);
        } else {
            fy_ll_dialoginvitationcodeview.setVisibility(View.GONE);
        }
        //账号注册
        fy_edit_dialoguseraccount = (EditText) findViewById(resourceId(mContext, "fy_edit_dialoguseraccount", "id"));
        fy_edit_dialoguserpwd = (EditText) findViewById(resourceId(mContext, "fy_edit_dialoguserpwd", "id"));
        fy_edit_dialoguserconfirmpwd = (EditText) findViewById(resourceId(mContext, "fy_edit_dialoguserconfirmpwd", "id"));
        fy_iv_userpwdshow1 = (ImageView) findViewById(resourceId(mContext, "fy_iv_userpwdshow1", "id"));
        fy_iv_userpwdshow2 = (ImageView) findViewById(resourceId(mContext, "fy_iv_userpwdshow2", "id"));
        fy_iv_userpwdshow1.setOnClickListener(this);
        fy_iv_userpwdshow2.setOnClickListener(this);
        fy_ll_userregisterview_protocol = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_userregisterview_protocol", "id"));
        Button fy_bt_registe = (Button) findViewById(resourceId(mContext, "fy_bt_registe", "id"));
        fy_bt_registe.setOnClickListener(this);
        // The same protocol_switch flag decides in onClick whether the agreement checkbox must be
        // ticked.
        if (TextUtils.equals(AppConfig.protocol_switch, "1")) {
            fy_ll_userregisterview_protocol.setVisibility(View.VISIBLE);
        } else {
            fy_ll_userregisterview_protocol.setVisibility(View.GONE);
        }
        //手机注册
        fy_edit_dialogphoneregisterphone = (EditText) findViewById(resourceId(mContext, "fy_edit_dialogphoneregisterphone", "id"));
        fy_edit_dialogphonesetphonecode = (EditText) findViewById(resourceId(mContext, "fy_edit_dialogphonesetphonecode", "id"));
        fy_bt_dialogphonegetphonecode = (Button) findViewById(resourceId(mContext, "fy_bt_dialogphonegetphonecode", "id"));
        fy_bt_dialogphonegetphonecode.setOnClickListener(this);
        fy_edit_dialogphonepwd = (EditText) findViewById(resourceId(mContext, "fy_edit_dialogphonepwd", "id"));
        fy_edit_dialogphoneconfirmpwd = (EditText) findViewById(resourceId(mContext, "fy_edit_dialogphoneconfirmpwd", "id"));

        //协议
        fy_ll_view = (LinearLayout) findViewById(resourceId(mContext, "fy_ll_view", "id"));
        TextView fy_tv_userprotocol = (TextView) findViewById(resourceId(mContext, "fy_tv_userprotocol", "id"));
        TextView fy_tv_privacyprotocol = (TextView) findViewById(resourceId(mContext, "fy_tv_privacyprotocol", "id"));
        fy_tv_userprotocol.setText(Utils.getTextSpan("《用户协议》"));
        fy_tv_privacyprotocol.setText(Utils.getTextSpan("《隐私保护指引》"));

        fy_iv_selectedprotocol = (ImageView) findViewById(resourceId(mContext, "fy_iv_selectedprotocol", "id"));
        fy_iv_selectedprotocol.setOnClickListener(this);
        //显示界面
        switch (type) {
            // type chooses the panel: 1 and 4 show the web view with murl, while 2 and 3 show the
            // account or phone form inside the register container.
            case 1://忘记密码
                fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
                initWebView(murl);
                break;
            case 2://账号注册
                fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
                fy_ll_dialogregisterview.setVisibility(View.VISIBLE);
                fy_ll_dialoguserregisterview.setVisibility(View.VISIBLE);
                // Opening either registration form reports a "popup" event, as do the back, close
                // and to-login actions.
                SdkReportUtils.Report(mContext, "popup");
                break;
            case 3://手机注册
                fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
                fy_ll_dialogregisterview.setVisibility(View.VISIBLE);
                fy_ll_dialogphoneregisterview.setVisibility(View.VISIBLE);
                SdkReportUtils.Report(mContext, "popup");
                break;
            case 4://显示更换密码界面
                fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
                initWebView(murl);
                break;
        }
        RelativeLayout fy_rl_topview = (RelativeLayout) findViewById(resourceId(mContext, "rl_topview", "id"));
        Button fy_bt_dialogfpwdgetphonecode = (Button) findViewById(resourceId(mContext, "fy_bt_dialogfpwdgetphonecode", "id"));
        Button fy_bt_dialogfpwdmodifypwd = (Button) findViewById(resourceId(mContext, "fy_bt_dialogfpwdmodifypwd", "id"));
    }

    /**
     * The web view and its client are set up only when mWebview is still null, so later calls from
     * showProtocol just load a new URL. Nothing loads when Utils.checkMemory reports true, in
     * which case a toast is shown, or when url is empty.
     */
    private void initWebView(String url) {
        if (mWebview == null) {
            mWebview = (FyFilletWebView) findViewById(resourceId(mContext, "fy_web_dialogprotocol", "id"));
            Utils.initWebView(mContext, mWebview, false, false);
            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    try {
                        // Links that are not http or https, such as app schemes, are handed to the
                        // system as ACTION_VIEW intents and kept out of the web view.
                        if (!url.startsWith("http://")
                                && !url.startsWith("https://")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(url));
                            mContext.startActivity(intent);
                            return true;
                        }
                    } catch (Exception e) {
                        // 防止crash (如果手机上没有安装处理某个scheme开头的url的APP, 会导致crash)
                        return true;// 没有安装该app时，返回true，表示拦截自定义链接，但不跳转，避免弹出上面的错误页面
                    }
                    // http and https links fall through to the default handling, which lets the
                    // web view load them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view,
                                               SslErrorHandler handler, SslError error) {
                    // Cancelling aborts any page that has a certificate error instead of showing
                    // it.
                    handler.cancel();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // showProtocol hides fy_ll_view before loading, so for agreement pages it
                    // reappears only after the page finishes; forgotten and changed password pages
                    // never show it.
                    if (isShowProtocol) {
                        fy_ll_view.setVisibility(View.VISIBLE);
                    }
                }

            });
        }
        // A true result means too little memory, so the page is skipped.
        if (Utils.checkMemory((Activity) mContext)) {
            new ToastUtil(mContext).showToast("运行内存不足，无法打开页面", false);
        } else {
            if (!TextUtils.isEmpty(url)) {
                mWebview.loadUrl(url);
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name through resourceId, so each branch compares the clicked view
        // against a fresh lookup.
        if (v.getId() == resourceId(mContext, "fy_iv_dialogback", "id")) {
            dismiss();
            fy_rl_loginview.setVisibility(View.VISIBLE);
            SdkReportUtils.Report(mContext, "popup");
        } else if (v.getId() == resourceId(mContext, "fy_iv_dialogclose", "id")) {
            // While an agreement page is open, close returns to the registration form instead of
            // leaving the dialog.
            if (isShowProtocol) {
                showFpwdRegister();
            } else {
                dismiss();
                fy_rl_loginview.setVisibility(View.VISIBLE);
            }
            SdkReportUtils.Report(mContext, "popup");
        } else if (v.getId() == resourceId(mContext, "fy_tv_userprotocol", "id")) {
            showProtocol("用户协议", AppConfig.agree_url);
        } else if (v.getId() == resourceId(mContext, "fy_tv_privacyprotocol", "id")) {
            showProtocol("隐私协议", AppConfig.privacy_url);
        } else if (v.getId() == resourceId(mContext, "fy_tv_tologin", "id")) {
            dismiss();
            fy_rl_loginview.setVisibility(View.VISIBLE);
            SdkReportUtils.Report(mContext, "popup");
        } else if (v.getId() == resourceId(mContext, "fy_bt_registe", "id")) {
            // Repeated quick taps are dropped so only one registration request is sent.
            if (Utils.isFastClick()) {
                return;
            }
            // The checks run in order and only the first failure is shown. Types 1 and 4 have no
            // branch, so the button does nothing for them.
            if (type == 2) {
                if (TextUtils.isEmpty(fy_edit_dialoguseraccount.getText().toString().trim())) {
                    Utils.showMsg(mContext, "账号不能为空！", false);
                } else if (TextUtils.isEmpty(fy_edit_dialoguserpwd.getText().toString().trim())) {
                    Utils.showMsg(mContext, "密码不能为空！", false);
                } else if (!TextUtils.equals(fy_edit_dialoguserpwd.getText().toString().trim(),
                        fy_edit_dialoguserconfirmpwd.getText().toString().trim())) {
                    Utils.showMsg(mContext, "请输入相同密码！", false);
                } else if (TextUtils.equals(AppConfig.protocol_switch, "1") && !isSelectedProtocol) {
                    Utils.showMsg(mContext, "请勾选协议！", false);
                } else {
                    // Account registration sends empty strings for phone and SMS code.
                    getRegister("user", fy_edit_dialoguseraccount.getText().toString().trim(),
                            fy_edit_dialoguserpwd.getText().toString().trim(),
                            "", "");
                }
            } else if (type == 3) {
                if (TextUtils.isEmpty(fy_edit_dialogphoneregisterphone.getText().toString().trim())) {
                    Utils.showMsg(mContext, "手机号不能为空！", false);
                } else if (TextUtils.isEmpty(fy_edit_dialogphonesetphonecode.getText().toString().trim())) {
                    Utils.showMsg(mContext, "验证码不能为空！", false);
                } else if (TextUtils.isEmpty(fy_edit_dialogphonepwd.getText().toString().trim())) {
                    Utils.showMsg(mContext, "密码不能为空！", false);
                } else if (!TextUtils.equals(fy_edit_dialogphonepwd.getText().toString().trim(),
                        fy_edit_dialogphoneconfirmpwd.getText().toString().trim())) {
                    Utils.showMsg(mContext, "请输入相同密码！", false);
                } else if (TextUtils.equals(AppConfig.protocol_switch, "1") && !isSelectedProtocol) {
                    Utils.showMsg(mContext, "请勾选协议！", false);
                } else {
                    // For phone registration the number is sent both as the account and as the
                    // phone.
                    getRegister("phone", fy_edit_dialogphoneregisterphone.getText().toString().trim(),
                            fy_edit_dialogphonepwd.getText().toString().trim(),
                            fy_edit_dialogphoneregisterphone.getText().toString().trim(),
                            fy_edit_dialogphonesetphonecode.getText().toString().trim());
                }
            }
        } else if (v.getId() == resourceId(mContext, "fy_bt_dialogphonegetphonecode", "id")) {
            // The code is requested for the trimmed phone field; setbtcode and getCode handle an
            // empty number.
            setbtcode(fy_edit_dialogphoneregisterphone.getText().toString().trim());
        } else if (v.getId() == resourceId(mContext, "fy_iv_selectedprotocol", "id")) {
            // Each tap flips the checkbox, keeping the icon and isSelectedProtocol in step.
            if (isSelectedProtocol) {
                setProtocolStatus(false);
            } else {
                setProtocolStatus(true);
            }
        } else if (v.getId() == resourceId(mContext, "fy_iv_userpwdshow1", "id")) {
            // Each eye icon toggles password visibility for its own field only.
            Utils.isShowPwd(mContext, fy_edit_dialoguserpwd, fy_iv_userpwdshow1);
        } else if (v.getId() == resourceId(mContext, "fy_iv_userpwdshow2", "id")) {
            Utils.isShowPwd(mContext, fy_edit_dialoguserconfirmpwd, fy_iv_userpwdshow2);
        }
    }

    /**
     * Icon and flag are always set together, so the drawn state matches what validation checks.
     */
    private void setProtocolStatus(boolean isSelected) {
        if (isSelected) {
            fy_iv_selectedprotocol.setImageResource(resourceId(mContext, "callevo_selected", "drawable"));
            isSelectedProtocol = true;
        } else {
            fy_iv_selectedprotocol.setImageResource(resourceId(mContext, "callevo_unselected", "drawable"));
            isSelectedProtocol = false;
        }
    }

    /**
     * An empty agreement URL only shows a message; the form stays in place and isShowProtocol
     * stays false.
     */
    private void showProtocol(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            Utils.showMsg(mContext, "链接为空", false);
        } else {
            isShowProtocol = true;
            // The back button is hidden, so the close button is the only way out of the agreement
            // page, and it leads back to the form.
            fy_iv_dialogback.setVisibility(View.GONE);
            fy_tv_dialogtitle.setText(title);
            fy_ll_dialogcontent1view.setVisibility(View.GONE);
            fy_ll_dialogcontent2view.setVisibility(View.VISIBLE);
            fy_ll_view.setVisibility(View.GONE);
            initWebView(url);
        }
    }

    /**
     * Undoes showProtocol: the back button returns, content1 comes back and the web view panel is
     * hidden.
     */
    private void showFpwdRegister() {
        isShowProtocol = false;
        fy_iv_dialogback.setVisibility(View.VISIBLE);
        switch (type) {
            case 2://账号注册
                fy_tv_dialogtitle.setText("账号注册");
                break;
            case 3://手机注册
                fy_tv_dialogtitle.setText("手机注册");
                break;
        }
        fy_ll_dialogcontent1view.setVisibility(View.VISIBLE);
        fy_ll_dialogcontent2view.setVisibility(View.GONE);
    }

    /**
     * Shows the loading indicator and reports "reg" before sending. The callback later routes
     * success to code 4 and errors to code 20, and the handler closes the indicator in both cases.
     */
    private void getRegister(String logintype, String account, String pwd, String phone, String smscode) {
        Callevo_DialogUtils.showLoad(mContext);
        SdkReportUtils.Report(mContext, "reg");
        CalleVoRequest.get().startRegister(mContext, logintype, account, pwd, phone, smscode, new CallBackString() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        LoginMessage loginMessage = JSONParse.parseRegister(response);
                        // Server code "0" means success and "-2" triggers the simulator tip; any
                        // other code is shown as an error using the server's message.
                        if (TextUtils.equals(loginMessage.getCode(), "0")) {
                            SdkReportUtils.Report(mContext, "regsuc");
                            // Login data is stored before code 4 is sent, so it is saved before
                            // the handler finishes the Activity.
                            Utils.setInitLogin(mContext, loginMessage, mSeference);
                            Utils.sendData(4, loginMessage, handler);
                        } else if (TextUtils.equals(loginMessage.getCode(), "-2")) {
                            Utils.showSimulatorTip(mContext, loginMessage.getSimulator());
                        } else {
                            Utils.sendData(20, loginMessage.getMsg(), handler);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON is reported with a fixed message rather than the raw
                        // response.
                        Utils.sendData(20, "注册失败，response解析失败!", handler);
                    }
                } else {
                    Utils.sendData(20, "注册失败，response为null!", handler);
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                // The shown message includes the failure code but not errMsg.
                Utils.sendData(20, "注册失败，onFailure!" + code, handler);
            }
        });
    }

    /**
     * Unless the phone is empty, the button is disabled and the countdown thread started right
     * after getCode, without waiting for the SMS reply.
     */
    private void setbtcode(final String phone) {
        // getCode runs first even for an empty phone so that it shows the "enter phone" prompt;
        // the return below then skips the countdown.
        getCode(phone);
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Must be set before the thread starts, or its loop would see a false isCountingDown left by an
        // earlier run and stop at once.
        isCountingDown = true;
        countdown = 0;
        // Disabling clicks stops a second countdown thread from starting until handler code 19
        // turns the button back on.
        fy_bt_dialogphonegetphonecode.setClickable(false);
        fy_bt_dialogphonegetphonecode.setText("60秒");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts one tick, then sleeps 900 ms, and rechecks the flag after each sleep, so
                // the thread exits within one interval after the handler clears it.
                while (isCountingDown) {
                    handler.sendEmptyMessage(19);
                    try {
                        Thread.sleep(900);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Sends no request for an empty phone. Otherwise it shows the loading indicator, and the reply
     * goes to handler code 3 on success or code 20 on error; either way the indicator is closed
     * there.
     */
    public void getCode(String phone) {// 获取验证码
        if (TextUtils.isEmpty(phone)) {
            Utils.showMsg(mContext, "请输入手机号", false);
        } else {
            Callevo_DialogUtils.showLoad(mContext);
            CalleVoRequest.get().startSMSSEND(mContext, phone, new CallBackString() {
                @Override
                public void onResponse(String response) {
                    if (response != null) {
                        try {
                            CodeMsg codeMsg = JSONParse.parseRequestSMS(response);
                            // Only code "0" counts as sent; the success message comes from the
                            // server's msg field.
                            if (TextUtils.equals(codeMsg.getCode(), "0")) {
                                Utils.sendData(3, codeMsg, handler);
                            } else {
                                Utils.sendData(20, codeMsg.getMsg(), handler);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.sendData(20, "获取验证码失败，response解析失败!", handler);
                        }
                    } else {
                        Utils.sendData(20, "获取验证码失败，response为null!", handler);
                    }
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    // errMsg and the failure code are both dropped here; only a fixed text reaches
                    // the user.
                    Utils.sendData(20, "获取验证码失败，onFailure!", handler);
                }
            });
        }
    }
}
