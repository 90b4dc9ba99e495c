package com.callevo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callevo.config.AppConfig;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PayResult;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.sdk.PayDataRequest;
import com.callevo.statistics.AdvertisementSdkUtils;
import com.callevo.utils.SdkReportUtils;
import com.callevo.utils.ToastUtil;
import com.callevo.utils.Utils;
import com.callevo.view.FyFilletWebView;
import com.callevo.view.GifImageView;
import com.callevo.view.ResultDialog;

import org.json.JSONException;

public class FyPayActivity extends Activity implements View.OnClickListener {

    /**
     * Message code posted to handler when page progress reaches 100.
     */
    private static final int FLAG_WEB_SUCCESS = 22;
    private FyFilletWebView webView;
    /**
     * Static reference to the most recently created instance; Journal reads it when its delayed
     * request runs.
     */
    private static Context context;
    private Boolean isalipay=false;
    private String url="";
    /**
     * Only cleared in this class. A non-empty value makes onResume show the result dialog, and
     * onDestroy resets it to "".
     */
    public static String  billno="";
    private RelativeLayout callevo_rl_close;
    /**
     * Static, so a dialog that already exists is not created again on a later onResume; onDestroy
     * dismisses and clears it.
     */
    private static ResultDialog mQresultdialog;
    private ImageView ivclose;
    private GifImageView mGifImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setNavigationBarVisible(this,true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = this.getIntent().getExtras();
        //加载布局
        setContentView(this.getResources().getIdentifier("callevo_pay", "layout", this.getPackageName()));

        // Without extras, url stays "", and webhtml still passes that value to loadUrl.
        if (extras != null) {
            String paydata = extras.getString("url");
            this.url=paydata;
        }
        // context must be set before initPage, which resolves resource ids through it.
        FyPayActivity.context=this;
        initPage();
        initWebView();
    }

    /**
     * 加载页面
     */
    private void initPage() {
        //加载内容框
        webView = findViewById(this.getResources().getIdentifier("webview", "id",
                this.getPackageName()));
        //加载打开页面动画
        mGifImageView =  findViewById(AppConfig.resourceId(context, "gif", "id"));
        mGifImageView.setGifResource(AppConfig.resourceId(context, "callevo_loading", "drawable"));
        //加载关闭按钮
        callevo_rl_close=findViewById(AppConfig.resourceId(this,"callevo_rl_close","id"));
        callevo_rl_close.setEnabled(false);
        callevo_rl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化webview
     */
    private void initWebView() {
        Utils.initWebView(context, webView, false, false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Any certificate error cancels that load instead of proceeding with it.
                handler.cancel();// 拒绝无效证书
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // hiddenLoading pauses and hides the loading GIF and tolerates a null view.
                hiddenLoading();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 支付宝支付
                if (url.startsWith("intent://") || url.startsWith("alipays://")) {
                    try {
                        isalipay=true;
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory("android.intent.category.BROWSABLE");
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivityIfNeeded(intent, -1);// 启动支付宝
                    } catch (Exception e) {
                        e.printStackTrace();
                        callevo_rl_close.setEnabled(true);
                    }
                    // Reported whether or not the launch succeeded.
                    SdkReportUtils.Report(context, "jumppay");
                }else if (isalipay) {
                    view.loadUrl(url);
                    return true;
                } else if (url.startsWith("weixin://")) {
                    // 微信支付
                    try {
                        // If parsing or starting fails, for example because no app handles the
                        // URL, a toast is shown and the method still returns true.
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // 启动微信
                        view.getContext().startActivity(intent);
                        SdkReportUtils.Report(context, "jumppay");
                    } catch (Exception e) {
                        new ToastUtil(FyPayActivity.this).showToast("请安装微信", false);
                        e.printStackTrace();
                    }
                    return true;
                } else if (!url.startsWith("weixin://") && !url.startsWith("http:") && !url.startsWith("https:")) {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    SdkReportUtils.Report(context, "jumppay");
                    return true;
                } else {
                    // http and https fall back to the default handling, which lets the WebView
                    // load them itself.
                    return super.shouldOverrideUrlLoading(view, url);
                }
                return true;
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {
            //页面加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Can fire more than once for a page; each time progress equals 100, a
                // FLAG_WEB_SUCCESS message goes to handler.
                if (newProgress == 100) {
                    Message msg = new Message();
                    msg.what = FLAG_WEB_SUCCESS;
                    handler.sendMessage(msg);
                }
            }
        };
        this.webView.setWebChromeClient(wvcc);
        webhtml(url);
    }

    private void webhtml(String url1) {
        try {
            // reload follows loadUrl at once. Any exception is printed, so onCreate continues.
            webView.loadUrl(url1);
            webView.reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main looper; its switch takes no action for FLAG_WEB_SUCCESS or any other code.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int msgId = msg.what;
            switch (msgId) {
                case FLAG_WEB_SUCCESS:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The id is looked up by name on each click. Only the view with id ivclose reports "close"
        // through PayDataRequest and finishes.
        int resID=this.getResources().getIdentifier("ivclose", "id", this.getPackageName());
        if (v.getId()==resID) {
            PayDataRequest.callBack("close");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdvertisementSdkUtils.onResume(this);
        if (!TextUtils.isEmpty(billno)) {
            // If mQresultdialog already exists, nothing new is shown even though billno is set.
            if (mQresultdialog == null) {
                mQresultdialog = new ResultDialog(this, this.getResources().getIdentifier("callevo_MyDialog", "style", this.getPackageName()), "支付页面关闭，支付结果请查看订单记录!",
                        new ResultDialog.ResultListener() {

                            @Override
                            public void onClick(String returns) {
                                if (returns.equals("close")) {
                                    if(mQresultdialog!=null) {
                                        mQresultdialog.dismiss();
                                    }
                                    PayDataRequest.callBack("close");
                                    finish();
                                }

                            }
                        });
                // Not cancelable, so the dialog is left only through its listener, which handles
                // the "close" result.
                mQresultdialog.setCancelable(false);
                mQresultdialog.show();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdvertisementSdkUtils.onPause(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The order check runs only when is_check is "1" and AppConfig.billno is not empty. Its
        // callback arrives after this activity has started being destroyed.
        if (TextUtils.equals(AppConfig.is_check, "1")) {
            if (!TextUtils.isEmpty(AppConfig.billno)){
                CalleVoRequest.get().checkPay(this, AppConfig.billno, "", new CallBackString() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try {
                                PayResult payResult = JSONParse.parsePayResult(response);
                                // Code "0" counts as paid. The method label is set only when
                                // pay_classic contains alipay or wechat; otherwise Method stays
                                // empty.
                                if (TextUtils.equals(payResult.getCode(),"0")){
                                    SdkReportUtils.Report(FyPayActivity.this,"paysuc");
                                    //充值成功，分析上报数据
                                    String Method="";
                                    if (!TextUtils.isEmpty(payResult.getPay_classic())){
                                        if (payResult.getPay_classic().contains("alipay")){
                                            Method="支付宝支付";
                                        }else if(payResult.getPay_classic().contains("wechat")){
                                            Method="微信支付";
                                        }
                                    }
                                    // Follow-up checks carrying the raw response are scheduled
                                    // 8000 and 16000 ms from here, tagged FyPay_1 and FyPay_2.
                                    Journal("FyPay_1:"+response,8000, AppConfig.billno);
                                    // The amount goes through Utils.subZeroAndDot. The last
                                    // argument is that string parsed as a double and cast to int,
                                    // which drops any fraction, e.g. 6.5 becomes 6.
                                    AdvertisementSdkUtils.Purchase(payResult.getSubject(), payResult.getSubject(), ""+Utils.subZeroAndDot(payResult.getAmount()), 1, Method, "RMB", true, (int) Double.parseDouble(Utils.subZeroAndDot(payResult.getAmount())));
                                    Journal("FyPay_2:"+response,16000,AppConfig.billno);
                                    // Clears the stored check data for this order once payment is
                                    // confirmed.
                                    Utils.cleanCheckPayData(AppConfig.billno);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                    }

                    @Override
                    public void onFailure(int status, String text) {

                    }


                });
            }

        }
        // The static dialog and billno are reset so a later payment page starts without a pending
        // result prompt.
        if (mQresultdialog != null && mQresultdialog.isShowing()) {
            mQresultdialog.dismiss();
        }
        if (mGifImageView!=null) {
            mGifImageView.pause();
        }
        mQresultdialog=null;
        billno = "";
    }

    /**
     * Sends the Journal text with a checkPay request after delaytime milliseconds and ignores the
     * outcome. new Handler() binds to the calling thread's Looper, so that thread must have one.
     * The request uses the static context of the last created instance.
     */
    public static void Journal(final String Journal, final long delaytime, final String billno){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                CalleVoRequest.get().checkPay(context,billno,Journal, new CallBackString() {
                    @Override
                    public void onFailure(int status, String text) {

                    }
                    @Override
                    public void onResponse(String response) {

                    }
                });
            }
        }, delaytime);
    }

    /**
     * 隐藏 加载动画
     */
    public void hiddenLoading() {
        // Guards against a call made before initPage has set the view.
        if(mGifImageView==null) {
            return;
        }
        mGifImageView.pause();
        mGifImageView.setVisibility(View.GONE);
    }

    /*
     * 屏蔽按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so the Activity's own onKeyDown
        // handling is skipped.
        return false;
    }
}
