/*
 * Drives the float logo and menu that FloatManager shows after init and login, in two variants
 * selected by the server's sdkversion. In "df" the logo is a FyFloatView and its entries open
 * FyPopWindowView's user-info WebView; in "hf" it is a FyFloatView2 and its entries open a
 * FyFloatingWindow. Each test finds the logo among the windows added to the game's WindowManager,
 * taps every entry, checks the ftype at the end of the page url, returns through the page's
 * JavaScript call and expects the logo to show again. Both variants then save a QR screenshot and
 * switch account, which must log out and hide the logo. A third test drags the logo before its
 * image arrives and while the game finishes.
 */
package com.callevo.utils;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.id;
import static com.callevo.AppHarness.closeFloat;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.js;
import static com.callevo.AppHarness.login;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.url;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.callevo.common.CALLEVO;
import com.callevo.common.UserApiListenerInfo;
import com.callevo.config.AppConfig;
import com.callevo.stub.PlatformServer;
import com.callevo.view.FyFloatView;
import com.callevo.view.FyFloatView2;
import com.callevo.view.FyFloatingWindow;
import com.callevo.view.FyPopWindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The float menu in its variants "df" and "hf", as init and login start it through FloatManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatManagerTest.PictureWebView.class)
public class FloatManagerTest {

    /** Robolectric has no WebView engine: capturePicture records what the view draws, as the engine would. */
    @Implements(WebView.class)
    public static class PictureWebView extends ShadowWebView {
        /**
         * Robolectric injects the WebView that this shadow belongs to.
         */
        @RealObject
        private WebView real;

        @Implementation
        protected Picture capturePicture() {
            Picture picture = new Picture();
            // Width and height are raised to at least 1, so a view that is not yet laid out (0 by
            // 0) still records onto a 1 by 1 canvas.
            real.draw(picture.beginRecording(Math.max(real.getWidth(), 1), Math.max(real.getHeight(), 1)));
            picture.endRecording();
            return picture;
        }
    }

    /** menu entries (left copies) with flag "1" and the getSdkurl type of the page each opens */
    private static final String[][] ENTRIES = {{"tv_leftaccount", "1"}, {"tv_leftnews", "4"},
            {"tv_leftkefu", "3"}, {"tv_lefttuijian", "5"}};

    private PlatformServer server;
    private Activity game;
    /**
     * Collects the user listener's callbacks; a single switchAccount must add exactly one
     * "logout".
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        // Creates one account for login, and sets libaofloat to "0", which goes with the gift
        // entries being GONE as startAndFindLogo checks.
        server.addAccount("player", "pw");
        server.init.put("libaofloat", "0");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Static flags that outlive a test, reset so that an earlier test cannot change what login
        // shows.
        AppConfig.ISACCOUNT = false;
        AppConfig.isShow = false;
        CALLEVO.setUserListener(new UserApiListenerInfo() {
            @Override
            public void onLogout(Object obj) {
                calls.add("logout");
            }

            @Override
            public void onRealName(String birthday) {
            }
        }); // switchAccount needs it
    }

    @After
    public void tearDown() {
        // Stops the online timer that login started and removes the float windows, so no handler
        // or window carries over into the next test.
        TimeUtils2.StopOnLineRunnable();
        closeFloat();
        server.stop();
    }

    /** the float logo's window of this type added last to the game's window manager */
    private ViewGroup findLogo(Class<? extends View> type) {
        // The windows come back in the order they were added; the loop keeps the last match and
        // returns null when there is none.
        ShadowWindowManagerImpl windows = Shadow.extract(game.getSystemService(Context.WINDOW_SERVICE));
        ViewGroup logo = null;
        for (View v : windows.getViews()) {
            logo = type.isInstance(v) ? (ViewGroup) v : logo;
        }
        return logo;
    }

    /** init and login as the game does; returns the float logo's window once it shows */
    private ViewGroup startAndFindLogo(String sdkversion, Class<? extends View> type) throws Exception {
        // The sdkversion in the init answer decides which logo class FloatManager builds.
        server.init.put("sdkversion", sdkversion);
        init(game);
        login(game, "player", "pw");
        ViewGroup logo = findLogo(type);
        // The logo may become visible later than login returns, so visibility is polled for up to
        // 5 s.
        assertTrue(waitFor(() -> logo.getVisibility() == View.VISIBLE, 5000));
        ImageView image = logo.findViewById(id("float_view_icon_imageView"));
        // A bitmap width above 0 proves the logo image was actually set.
        assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 0);
        for (String hidden : new String[]{"tv_leftlibao", "tv_rightlibao", "tv_leftforum", "tv_rightforum"}) {
            assertEquals(hidden, View.GONE, logo.findViewById(id(hidden)).getVisibility());
        }
        return logo;
    }

    /** taps the logo, then the entry; checks the menu opened and closed */
    private static void open(ViewGroup logo, String entry) {
        View menu = logo.findViewById(id("ll_menu"));
        // Child 0 is the logo frame, and clicking it opens the menu.
        logo.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.VISIBLE, logo.findViewById(id(entry)).getVisibility());
        logo.findViewById(id(entry)).performClick();
        assertEquals(View.GONE, menu.getVisibility());
    }

    /** JavascriptTakeQRPicture on the page: refused without the storage permission, saved with it */
    private static void takeQrPicture(WebView page) {
        // The first call, made without the storage permission, only shows a toast asking for
        // authorization.
        js(page).JavascriptTakeQRPicture("");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请授权"));
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        js(page).JavascriptTakeQRPicture("");
        // Saving happens asynchronously, so the test waits for the success toast before counting
        // files.
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("微信公众号二维码已截图"), 5000));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The public Pictures folder must hold exactly this one screenshot.
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void dfOpensEachEntryInTheUserCentre() throws Exception {
        ViewGroup logo = startAndFindLogo("df", FyFloatView.class);
        for (String[] entry : ENTRIES) {
            open(logo, entry[0]);
            // The logo stays hidden for as long as the user-centre page is open.
            assertEquals(View.GONE, logo.getVisibility());
            assertTrue(FyPopWindowView.Isshowuserinfo());
            WebView page = FyFloatView.popWindowView.getUserInfoWebView();
            assertTrue(url(page).endsWith("ftype=" + entry[1]));
            // Closing the page from JavaScript hides the user centre; after 600 ms the logo is
            // visible again.
            js(page).JavascriptReturnGame();
            assertFalse(FyPopWindowView.Isshowuserinfo());
            pass(600);
            assertEquals(View.VISIBLE, logo.getVisibility());
        }
        // The right-hand account entry opens AppConfig.USERURL itself instead of an ftype url.
        open(logo, "tv_rightaccount");
        WebView page = FyFloatView.popWindowView.getUserInfoWebView();
        assertEquals(AppConfig.USERURL, url(page));
        takeQrPicture(page);

        Thread.sleep(1000); // switchAccount drops a call within 1 s of the last click (Utils.isFastClick)
        CALLEVO.switchAccount(game);
        pass(600);
        // One logout, the user centre closed and the logo hidden are all expected after the
        // switch.
        assertEquals("[logout]", calls.toString());
        assertFalse(FyPopWindowView.Isshowuserinfo());
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void hfOpensEachEntryInTheFloatingWindow() throws Exception {
        server.init.put("floatimg", "/h5/float.png"); // not on the server: the bundled logo
        ViewGroup logo = startAndFindLogo("hf", FyFloatView2.class);
        for (String[] entry : ENTRIES) {
            open(logo, entry[0]);
            assertEquals(View.GONE, logo.getVisibility());
            FyFloatingWindow window = showing(FyFloatingWindow.class);
            WebView page = window.getFloatingWindowWebView();
            assertTrue(url(page).endsWith("ftype=" + entry[1]));
            js(page).JavascriptFloatingWindow();
            assertFalse(window.isShowing());
            // In this variant the logo is back within 100 ms, against 600 ms in "df".
            pass(100);
            assertEquals(View.VISIBLE, logo.getVisibility());
        }
        open(logo, "tv_righttuijian");
        FyFloatingWindow window = showing(FyFloatingWindow.class);
        assertEquals(AppConfig.TUIJIANURL, url(window.getFloatingWindowWebView()));
        takeQrPicture(window.getFloatingWindowWebView());

        Thread.sleep(1000); // switchAccount drops a call within 1 s of the last click (Utils.isFastClick)
        CALLEVO.switchAccount(game);
        pass(600);
        assertEquals("[logout]", calls.toString());
        // showing returns null here because the floating window was closed by the switch.
        assertNull(showing(FyFloatingWindow.class));
        assertEquals(View.GONE, logo.getVisibility());
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event is recycled after dispatch so
        // it goes back to the pool.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void hfLogoShownAndMovedBeforeItsImageArrives() throws Exception {
        server.init.put("sdkversion", "hf");
        server.init.put("floatimg", "/h5/float.png"); // not on the server: the bundled logo, once the answer comes
        init(game);
        // Rebuilds the float directly, without login, so the logo exists before its image has
        // loaded.
        FloatManager.destroyFloat();
        FloatManager.intview();
        FloatManager.showFloat(); // the looper has not run: the image has not arrived
        ViewGroup logo = findLogo(FyFloatView2.class);
        ImageView image = logo.findViewById(id("float_view_icon_imageView"));
        View frame = logo.getChildAt(0);
        // Drags the logo from (10, 100) to (1000, 300); releasing it on the right half must leave
        // the window's x above 0.
        touch(frame, MotionEvent.ACTION_DOWN, 10, 100);
        touch(frame, MotionEvent.ACTION_MOVE, 1000, 300);
        touch(frame, MotionEvent.ACTION_UP, 1000, 300); // dropped on the right half
        assertTrue(((WindowManager.LayoutParams) logo.getLayoutParams()).x > 0);
        // The image appears only once the looper runs inside waitFor.
        assertTrue(waitFor(() -> ((BitmapDrawable) image.getDrawable()).getBitmap() != null, 5000));

        // After finish, a drag back to the left still settles the window at x 0.
        game.finish(); // a drag back to the left while the game closes
        touch(frame, MotionEvent.ACTION_DOWN, 500, 300);
        touch(frame, MotionEvent.ACTION_MOVE, 10, 100);
        touch(frame, MotionEvent.ACTION_UP, 10, 100);
        assertEquals(0, ((WindowManager.LayoutParams) logo.getLayoutParams()).x);
    }
}
