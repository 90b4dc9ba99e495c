/*
 * Shows a consent screen before the game starts, or skips it when Dataconfig.isopenguide is "0" or
 * the saved guide flag is "1". The first screen offers agree and disagree buttons. A first
 * disagree swaps in a second notice, a second disagree stores "0" and ends the process, and agree
 * stores "1". Links in the notice text become ClickableSpans that open their URL in FyGameActivity
 * in portrait. Starting the game runs the identifier and statistics SDK setup on a new thread,
 * launches the game.MAIN action in this package and finishes this activity.
 */
package com.callevo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.callevo.common.FyApplication;
import com.callevo.config.AppConfig;
import com.callevo.config.Dataconfig;
import com.callevo.statistics.BdUtils;
import com.callevo.statistics.UcSdkUtils;
import com.callevo.utils.MiitHelper;
import com.callevo.utils.Utils;

public class FyGuideActivity extends FyBaseActivity implements View.OnClickListener {

    /**
     * These views are assigned only on the consent path of onCreate, and the buttons that trigger
     * onClick are wired only there, so onClick can rely on them; fy_tv_tipstext is looked up on
     * the first decline.
     */
    private TextView fy_tv_title,fy_tv_text1,fy_tv_tipstext;
    private LinearLayout fy_ll_guidecontent1,fy_ll_guidecontent2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.setNavigationBarVisible(this,true);
        //判断用户是否同意协议授权
        if (TextUtils.equals(Dataconfig.isopenguide,"0") || TextUtils.equals(Utils.getUserGuide(this),"1")){
            //如果没有开启授权协议或者用户已授权，游戏继续
            StartGame();
        }else{
            // The layout is loaded only here, so when consent is skipped, StartGame finishes the
            // activity without a content view ever being set.
            setContentView(AppConfig.resourceId(this, "callevo_guide", "layout"));
            fy_tv_title=findViewById(AppConfig.resourceId(this,"fy_tv_title","id"));
            fy_ll_guidecontent1=findViewById(AppConfig.resourceId(this,"fy_ll_guidecontent1","id"));
            fy_ll_guidecontent2=findViewById(AppConfig.resourceId(this,"fy_ll_guidecontent2","id"));
            fy_tv_text1=findViewById(AppConfig.resourceId(this,"fy_tv_text1","id"));
            // Type 1 fills the first notice; the shorter type 2 text is set into fy_tv_tipstext
            // only when the user first declines.
            setPrivacyText(fy_tv_text1,1);
            Button fy_bt_disagree=findViewById(AppConfig.resourceId(this,"fy_bt_disagree","id"));
            fy_bt_disagree.setOnClickListener(this);
            Button fy_bt_agree=findViewById(AppConfig.resourceId(this,"fy_bt_agree","id"));
            fy_bt_agree.setOnClickListener(this);
        }

    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        // Ids are resolved by name at runtime through AppConfig.resourceId, the same lookup
        // onCreate used to find the buttons.
        if (id == AppConfig.resourceId(this, "fy_bt_disagree", "id")){
            // The visibility of the first content block tells which stage is showing: the first
            // decline switches to the second notice, and the second one records refusal and exits.
            if (fy_ll_guidecontent1.getVisibility() == View.VISIBLE){
                fy_tv_title.setText("温馨提示");
                fy_tv_tipstext=findViewById(AppConfig.resourceId(this,"fy_tv_tipstext","id"));
                setPrivacyText(fy_tv_tipstext,2);
                fy_ll_guidecontent1.setVisibility(View.GONE);
                fy_ll_guidecontent2.setVisibility(View.VISIBLE);
            }else{
                Utils.saveUserGuide(this,"0");
                // System.exit ends the whole process, not just this activity, so no game screen
                // follows a refusal.
                System.exit(0);
            }
        }else if(id == AppConfig.resourceId(this, "fy_bt_agree", "id")){
            // Saving "1" makes the next onCreate go straight to StartGame.
            Utils.saveUserGuide(this,"1");
            StartGame();
        }
    }

    /**
     * 设置点击的蓝色字体
     * @param type 1为首次提示，其他为再次提示
     */
    private SpannableString getClickableSpan(int type) {
        String GuideName1="欢迎您使用本游戏，请在您使用本游戏前充分阅读";
        String GuideName2="各条款，了解我们对您个人信息的处理规则及申请权限的目的。";
        String GuideName3="尊敬的用户，您需要详细阅读并同意";
        String GuideName4="各条款，才可进入游戏";
        String GuideName5="和";
        String UserName="《用户协议》";
        String PrivacyName="《隐私政策》";
        String ClickableSpanName = "";
        if (type == 1){
            ClickableSpanName=GuideName1+UserName+GuideName5+PrivacyName+GuideName2;
        } else{
            ClickableSpanName=GuideName3+UserName+GuideName5+PrivacyName+GuideName4;
        }
        //起始下划线位置
        int Start = ClickableSpanName.indexOf(UserName);
        // Offsets come from indexOf on the built sentence. For type 1 the prefix is 22 chars and
        // each title is 6, so Start=22, Middle=28 (the 和), Middle2=29 and End=35. For type 2 the
        // prefix is 16 chars, giving 16, 22, 23 and 29. Middle depends on 和 not occurring in the
        // prefix.
        int Middle = ClickableSpanName.indexOf(GuideName5);
        int Middle2 = ClickableSpanName.indexOf(PrivacyName);
        int End = ClickableSpanName.indexOf(type == 1 ? GuideName2 : GuideName4);

        // Each title gets three spans over the same range: underline, click and blue colour.
        // Exclusive flags keep text inserted at their edges outside the spans.
        SpannableString ss = new SpannableString(ClickableSpanName);
        ss.setSpan(new UnderlineSpan(), Start, Middle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        ss.setSpan(new UnderlineSpan(), Middle2, End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        ss.setSpan(new ClickableSpan() {//《用户协议》点击事件
            @Override
            public void onClick(View textView) {
                // Opens the agreement URL in FyGameActivity, with is_portrait passed as the string
                // "1".
                Intent intentUrl = new Intent();
                intentUrl.putExtra("url", Dataconfig.agreement);
                intentUrl.putExtra("is_portrait", "1");
                intentUrl.setClass(FyGuideActivity.this, FyGameActivity.class);
                startActivity(intentUrl);
            }
        }, Start, Middle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //超链接字体颜色为蓝色
        ss.setSpan(new ForegroundColorSpan(Color.BLUE), Start, Middle, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {//《隐私政策》点击事件
            @Override
            public void onClick(View textView) {
                Intent intentUrl = new Intent();
                intentUrl.putExtra("url", Dataconfig.privacy);
                intentUrl.putExtra("is_portrait", "1");
                intentUrl.setClass(FyGuideActivity.this, FyGameActivity.class);
                startActivity(intentUrl);
            }
        }, Middle2, End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //超链接字体颜色为蓝色
        ss.setSpan(new ForegroundColorSpan(Color.BLUE), Middle2, End, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Each <a> href comes from Dataconfig. getClickableHtml puts a ClickableSpan in place of every
     * link that opens the URL in FyGameActivity in portrait.
     */
    public void setPrivacyText(TextView myTextView,int type){
        // portocol holds HTML with <a> links to the agreement, privacy and children URLs from
        // Dataconfig. The type 1 text contains the three links twice, the other text once.
        String portocol;
        if (type == 1){
            portocol="在您使用我们服务前，请您务必审慎阅读、充分理解<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>" +
                    "的各条款。同时，您应特别注意签署协议中免除或者限制我们责任的条款、对您权利进行限制的条款、约定争议解决方式和司法管辖的条款，并了解我们对您个人信息的处理规则及申请权限的目的和使用范围。" +
                    "如您已详细阅读<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>，请点击“" +
                    "<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。";
        }else{
            portocol="尊敬的用户，您需要详细阅读、充分理解<a href='" + Dataconfig.agreement + "'>《用户协议》</a>、<a href='" + Dataconfig.privacy + "'>《隐私保护指引》</a>和<a href='" + Dataconfig.children + "'>《儿童隐私保护指引》</a>" +
                    "的各条款。如您已详细阅读，请点击“<b><tt>同意</tt></b>”开始使用我们的服务。如您拒绝，将无法进入游戏。";
        }
        CharSequence clickableHtml = getClickableHtml(portocol);
        myTextView.setText(clickableHtml);
        // LinkMovementMethod routes taps in the TextView to its ClickableSpans; without it the
        // links would show but not respond.
        myTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Parses with compact mode on API 24 and up and the legacy call below that. The result is
     * copied into a mutable builder so each URLSpan can be replaced.
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedHtml = Html.fromHtml(html);
        }
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder(spannedHtml);
        // The URLSpan array is fetched before the loop, so removing spans inside setLinkClickable
        // does not disturb the iteration.
        URLSpan[] urls = clickableHtmlBuilder.getSpans(0, spannedHtml.length(), URLSpan.class);
        for(final URLSpan span : urls){
            setLinkClickable(clickableHtmlBuilder, span);
        }
        return clickableHtmlBuilder;
    }

    /**
     * urlSpan is final so the anonymous span can still read its URL on tap, after the URLSpan
     * itself has been removed from the text.
     */
    private void setLinkClickable(final SpannableStringBuilder clickableHtmlBuilder, final URLSpan urlSpan) {
        int start = clickableHtmlBuilder.getSpanStart(urlSpan);
        int end = clickableHtmlBuilder.getSpanEnd(urlSpan);
        // Start, end and flags are copied so the added span covers exactly the link's range and
        // behaves the same when the text changes. The URLSpan is removed, or a tap would run it
        // first and open the link outside the app.
        int flags = clickableHtmlBuilder.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                Intent intentUrl = new Intent();
                intentUrl.putExtra("url", urlSpan.getURL());
                intentUrl.putExtra("is_portrait", "1");
                intentUrl.setClass(FyGuideActivity.this, FyGameActivity.class);
                startActivity(intentUrl);
            }
        };
        clickableHtmlBuilder.setSpan(clickableSpan, start, end, flags);
        clickableHtmlBuilder.removeSpan(urlSpan);
    }


    /**
     * 开始游戏
     */
    private void StartGame() {
        // SDK setup runs off the main thread and is not waited for. The game activity is launched
        // and this one finished right away, while identifier collection may still be running.
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                InitThirdSdk();
            }
        });
        initThread.start();
        Intent intent = new Intent();
        intent.setAction("game.MAIN");
        // setPackage limits the game.MAIN action to activities of this app.
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }

    /**
     * Uses the application context throughout, so it does not depend on this activity, which
     * finish() may already have ended.
     */
    private void InitThirdSdk() {
        // With no stored OAID, MdidSdkHelper is asked for one, and the result arrives later
        // through appIdsUpdater. With a stored one, the value is copied to FyApplication.oaid
        // without calling the SDK.
        if (TextUtils.isEmpty(Utils.getOaid(FyApplication.getContext()))){
            try {
                //开始Oaid采集
                MdidSdkHelper.InitSdk(FyApplication.getContext(), true, new MiitHelper(appIdsUpdater));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            FyApplication.oaid = Utils.getOaid(FyApplication.getContext());
            Log.i("callevo","2oaid："+FyApplication.oaid);
        }

        // UcSdkUtils.Init runs only when advertisingtype is exactly "uc"; BdUtils.Bdint runs in
        // every case.
        if (TextUtils.equals(Dataconfig.advertisingtype,"uc")){
            //UC初始化
            UcSdkUtils.Init(FyApplication.getContext());
        }
        //百度初始化
        BdUtils.Bdint(FyApplication.getContext());
    }

    /**
     * 接口回调
     */
    private MiitHelper.AppIdsUpdater appIdsUpdater = new MiitHelper.AppIdsUpdater() {
        // The field initializer builds the callback when the activity is constructed, so it exists
        // before InitThirdSdk passes it on. An empty oaid is neither kept nor saved, so the stored
        // value stays unchanged.
        @Override
        public void OnIdsAvalid( String oaid) {
            //保存返回的oaid
            Log.i("callevo","1oaid："+oaid);
            if (!TextUtils.isEmpty(oaid)){
                FyApplication.oaid=oaid;
                Utils.saveOaid(FyApplication.getContext(),oaid);
            }
        }
    };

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
