/*
 * Runs the SDK inside Robolectric tests. waitFor and pass pump the main looper so that posted
 * callbacks run while HTTP answers arrive on other threads. follow takes started activities off
 * the application's queue and builds the one asked for, and view and id find views by resource
 * name through AppConfig.resourceId. init, startLogin and login build on these and block until
 * their listener reports. tap spaces clicks using the shared lastTap field, the dialog helpers
 * read ShadowDialog's records, and savePng draws a view tree into a file.
 */
package com.callevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.callevo.activity.FyLoginActivity;
import com.callevo.common.ApiListenerInfo;
import com.callevo.common.CALLEVO;
import com.callevo.common.InitListener;
import com.callevo.config.AppConfig;
import com.callevo.utils.FloatManager;
import com.callevo.utils.JsInterface;
import com.callevo.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a device would: the main looper is pumped while the SDK's HTTP
 * threads talk to the platform server stand-in, started activities are followed, and views are
 * found by their resource names.
 */
public final class AppHarness {

    /**
     * Holds static helpers only, so it is never instantiated.
     */
    private AppHarness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pumps the main looper (advancing its clock) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The deadline is in wall-clock time, while idleFor moves the looper's own clock, so both
        // clocks advance on each round.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // The looper is pumped before the first check, so even a condition that already holds
            // gets one 50 ms pass of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            // The condition is tested before the deadline, so a condition that turns true on the
            // last pump still returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // This real sleep gives the HTTP threads time to deliver before the next pump.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and reports false, so the caller sees it the same
                // way as a timeout.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** When the last tap() was made, in real time; a test sets it when its own set-up clicked. */
    public static long lastTap;

    /** A click as a person makes it: Utils.isFastClick drops a click within 1 s (real time) of the last. */
    public static void tap(View view) throws InterruptedException {
        // Example: lastTap at 10,000 ms and now at 10,400 ms gives a wait of 610 ms, while now at
        // 11,100 ms gives a negative wait and no sleep; the extra 10 ms keeps the gap above one
        // second.
        long wait = lastTap + 1010 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        view.performClick();
        // Stored after the click, so the next tap measures its gap from this click.
        lastTap = System.currentTimeMillis();
        // 50 ms of looper time lets the handlers posted by the click run before the caller checks
        // the screen.
        pass(50);
    }

    /** Runs what the main looper holds for the given stretch of its clock. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity any context started, or null. */
    public static Intent nextStarted() {
        // getNextStartedActivity removes the intent from the queue, so each started intent is
        // returned once only.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity of the given class and brings it up. */
    public static <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        // An array so that the lambda can hand the intent it finds back out.
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            // Drains the queue: intents for other classes are taken off and dropped, so a later
            // nextStarted will not see them.
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        // waitFor's result is not used; a null here is what signals the timeout.
        if (found[0] == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        // Builds the activity from the started intent, so its extras reach it, and setup runs it
        // through create, start and resume.
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Registers the game's activity for "game.MAIN", as the game's own manifest does. */
    public static void registerGameActivity(Class<? extends Activity> type) {
        ComponentName name = new ComponentName(app().getPackageName(), type.getName());
        // The component has to be known to the package manager before an intent filter can be
        // attached to it.
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter("game.MAIN");
        // An implicit startActivity resolves only to filters that include CATEGORY_DEFAULT, so
        // without it "game.MAIN" would find nothing.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    public static int id(String name) {
        // Looks the name up as an "id" resource in the application's package.
        return AppConfig.resourceId(app(), name, "id");
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String name) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (V) activity.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Dialog dialog, String name) {
        return (V) dialog.findViewById(id(name));
    }

    /** The JsInterface that the program registered on a page's WebView, as the page's script sees it. */
    public static JsInterface js(WebView page) {
        // Finds the object by the name it was registered under, "AndroidWebView"; it is null if
        // nothing was registered under that name.
        return (JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView");
    }

    public static Dialog latestDialog() {
        // May return a dialog that has since been dismissed; showing() checks isShowing.
        return ShadowDialog.getLatestDialog();
    }

    public static PlatformServer startServer() throws Exception {
        // Each call starts a new server, and the caller must stop it.
        return new PlatformServer().start();
    }

    /** Draws a window's views into a PNG file (real pixels under @GraphicsMode(NATIVE)). */
    public static File savePng(View root, File file) throws Exception {
        // Falls back to 480 by 800 when the view has not been laid out yet.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            // An unlaid view is measured at exactly 480 wide with at most 800 high, then laid out
            // at its measured height, kept at 1 or more because a bitmap cannot be created with
            // zero height.
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(root.getMeasuredHeight(), 1);
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates any missing parent directories; directories that already exist are left as they
        // are.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * For @After: removes the float logo's window while this test's looper still runs. A logo left
     * over makes the next test's init (FloatManager.destroyFloat) fail in the new looper.
     */
    public static void closeFloat() {
        FloatManager.destroyFloat();
        // 100 ms of looper time lets the posted window removal run before the test's looper goes
        // away.
        pass(100);
    }

    /** The dialog of this class shown last that is still showing, or null. */
    public static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Walks from the newest dialog to the oldest and skips dismissed ones, so the most recent
        // live dialog of the class wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** The page (the first WebView) a dialog shows. */
    public static WebView page(Dialog dialog) {
        // Searches the window's decor view depth first and returns the first WebView found, or
        // null if there is none.
        return findWebView(dialog.getWindow().getDecorView());
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test in the loop condition makes the loop run zero times for a view that
        // is not a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The url a page (a WebView) was last told to load. */
    public static String url(View page) {
        // Throws ClassCastException for a view that is not a WebView.
        return shadowOf((WebView) page).getLastLoadedUrl();
    }

    /** CALLEVO.initInterface on the game's activity (appid 1001), as a game starts the SDK; fails unless Success. */
    public static void init(Activity game) {
        // An array so that the anonymous listener can write back the callback it received.
        final String[] result = new String[1];
        CALLEVO.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                result[0] = "Success";
            }

            @Override
            public void fail(String msg) {
                result[0] = "fail";
            }
        });
        // Fails on timeout with "init: null", and on a fail callback with "init: fail".
        if (!waitFor(() -> result[0] != null, 10000) || !"Success".equals(result[0])) {
            throw new AssertionError("init: " + result[0]);
        }
    }

    /**
     * CALLEVO.login with the listener, then on FyLoginActivity the account login with user and pwd
     * (user null: the screen logs the saved account in by itself); returns the screen.
     */
    public static FyLoginActivity startLogin(Activity game, String user, String pwd, ApiListenerInfo listener)
            throws InterruptedException {
        CALLEVO.login(game, listener);
        // Waits up to 5 s for the login screen that CALLEVO.login starts.
        FyLoginActivity screen = follow(FyLoginActivity.class, 5000);
        if (user != null) {
            // Switches to the account page before typing into its fields.
            view(screen, "fy_ll_userlogin").performClick();
            ((EditText) view(screen, "fy_edit_username")).setText(user);
            ((EditText) view(screen, "fy_edit_usernamepwd")).setText(pwd);
            Thread.sleep(1000); // Utils.isFastClick drops a click within 1 s of the last one
            // A plain performClick that does not update lastTap, unlike tap().
            view(screen, "fy_bt_login").performClick();
        }
        return screen;
    }

    /** startLogin, then waits for ApiListenerInfo.onSuccess and returns what it received. */
    public static Object login(Activity game, String user, String pwd) throws InterruptedException {
        final Object[] result = new Object[1];
        startLogin(game, user, pwd, new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                // Any non-null object ends the wait; an onSuccess with null would leave the wait
                // to time out.
                result[0] = obj;
            }
        });
        // Allows 10 s, which covers the screen's own HTTP round trips.
        if (!waitFor(() -> result[0] != null, 10000)) {
            throw new AssertionError("no login");
        }
        return result[0];
    }
}
