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
import android.webkit.WebView;

import com.callevo.config.AppConfig;
import com.callevo.utils.JsInterface;
import com.callevo.stub.PlatformServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric as a device would: the main looper is pumped while the SDK's HTTP
 * threads talk to the platform server stand-in, started activities are followed, and views are
 * found by their resource names.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Pumps the main looper (advancing its clock) until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs what the main looper holds for the given stretch of its clock. */
    public static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next activity any context started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the next started activity of the given class and brings it up. */
    public static <T extends Activity> T follow(Class<T> type, long timeoutMs) {
        final Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && type.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        if (found[0] == null) {
            throw new AssertionError("no " + type.getSimpleName() + " was started");
        }
        return Robolectric.buildActivity(type, found[0]).setup().get();
    }

    /** Registers the game's activity for "game.MAIN", as the game's own manifest does. */
    public static void registerGameActivity(Class<? extends Activity> type) {
        ComponentName name = new ComponentName(app().getPackageName(), type.getName());
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(name);
        IntentFilter filter = new IntentFilter("game.MAIN");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(name, filter);
    }

    public static int id(String name) {
        return AppConfig.resourceId(app(), name, "id");
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Activity activity, String name) {
        return (V) activity.findViewById(id(name));
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> V view(Dialog dialog, String name) {
        return (V) dialog.findViewById(id(name));
    }

    /** The JsInterface that the program registered on a page's WebView, as the page's script sees it. */
    public static JsInterface js(WebView page) {
        return (JsInterface) shadowOf(page).getJavascriptInterface("AndroidWebView");
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static PlatformServer startServer() throws Exception {
        return new PlatformServer().start();
    }

    /** Draws a window's views into a PNG file (real pixels under @GraphicsMode(NATIVE)). */
    public static File savePng(View root, File file) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            height = Math.max(root.getMeasuredHeight(), 1);
            root.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
