/*
 * Calls JsInterface methods as a page's JavaScript would and checks what each one starts. The next
 * started intent is either an ACTION_VIEW carrying the url for the system viewer, or an SDK
 * activity that is built from that intent and must load the url in its "fy_web_activity" WebView.
 * The game-opening calls also fix the new activity's orientation. A second test checks that
 * CopyToClipboard fills the clipboard and shows a toast, and that GoToWX refuses with a toast
 * until a package named com.tencent.mm is installed.
 */
package com.callevo.utils;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.nextStarted;
import static com.callevo.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.webkit.WebView;

import com.callevo.activity.FyCustomerServiceActivity;
import com.callevo.activity.FyGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The page calls that open other pages, the clipboard and WeChat. */
@RunWith(RobolectricTestRunner.class)
public class JsInterfaceTest {

    /**
     * Both fields are built per test instance, so each test gets its own activity and its own
     * JsInterface.
     */
    private final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
    private final JsInterface page = new JsInterface(game);

    private static void assertView(String url) {
        // nextStarted returns null when nothing was started, which the refusal cases below rely
        // on.
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    /** Brings up the started page and returns the url its WebView loaded. */
    private static <T extends Activity> T bringUp(Class<T> type, String url) {
        Intent intent = nextStarted();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The activity is built from the very intent that was started, so its extras drive which
        // url it loads.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        assertEquals(url, shadowOf((WebView) view(activity, "fy_web_activity")).getLastLoadedUrl());
        return activity;
    }

    @Test
    public void pageCallsOpenTheirPagesOrTheSystemViewer() {
        // The same call gives two outcomes here: the chat url opens FyCustomerServiceActivity,
        // while the .apk url goes to the system viewer.
        page.JavascriptToDown("https://qidian.example/chat?id=1");
        bringUp(FyCustomerServiceActivity.class, "https://qidian.example/chat?id=1");
        page.JavascriptToDown("https://cdn.example/game.apk");
        assertView("https://cdn.example/game.apk");

        // An empty url with flag "1" only shows a toast and starts nothing; a url with flag "0"
        // opens FyGameActivity in sensor landscape.
        page.JavascriptStartGame("", "1");
        assertEquals("此功能暂未开通", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        page.JavascriptStartGame("https://games.example/g1", "0");
        FyGameActivity g1 = bringUp(FyGameActivity.class, "https://games.example/g1");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, g1.getRequestedOrientation());

        // Here flag "1" sends the url to the system viewer, while "0" opens FyGameActivity in
        // portrait.
        page.JavascriptClickBanner("https://banner.example/a", "1");
        assertView("https://banner.example/a");
        page.JavascriptClickBanner("https://banner.example/b", "0");
        FyGameActivity banner = bringUp(FyGameActivity.class, "https://banner.example/b");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, banner.getRequestedOrientation());

        page.JavascriptGoToout("https://out.example/");
        assertView("https://out.example/");
        page.JavascriptDownload("https://cdn.example/other.apk");
        assertView("https://cdn.example/other.apk");
    }

    @Test
    public void clipboardAndWeChat() {
        page.CopyToClipboard("callevo_game");
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("callevo_game", clipboard.getText().toString());
        assertEquals("公众号callevo_game已复制剪切板", ShadowToast.getTextOfLatestToast());

        // Before the package is installed, the call shows a toast and starts nothing.
        page.GoToWX("");
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(app().getPackageManager()).installPackage(weChat);
        page.GoToWX("");
        assertView("weixin://");
    }
}
