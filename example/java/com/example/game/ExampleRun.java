package com.example.game;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.follow;
import static com.callevo.AppHarness.js;
import static com.callevo.AppHarness.latestDialog;
import static com.callevo.AppHarness.page;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.registerGameActivity;
import static com.callevo.AppHarness.savePng;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.view;
import static com.callevo.AppHarness.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.callevo.activity.FyGuideActivity;
import com.callevo.activity.FyLoginActivity;
import com.callevo.activity.FyPayActivity;
import com.callevo.config.AppConfig;
import com.callevo.stub.PlatformServer;
import com.callevo.view.FyLoginActivityDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app from its launcher under Robolectric, as a player would: the consent screen is agreed,
 * "game.MAIN" is followed into the game, which inits the SDK, logs in as a guest, enters a server,
 * opens the pay page and cancels it, and exits. The platform server stand-in answers the SDK. Every SDK
 * callback is printed by GameActivity, and each screen reached is saved under target/example/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleRun {

    private static final File OUT = new File("target/example");
    private int shot;

    private void save(View root, String name) throws Exception {
        File file = savePng(root, new File(OUT, String.format("%02d-%s.png", ++shot, name)));
        System.out.println("[screen] " + file);
    }

    private void save(Activity activity, String name) throws Exception {
        save(activity.getWindow().getDecorView(), name);
    }

    private void save(Dialog dialog, String name) throws Exception {
        save(dialog.getWindow().getDecorView(), name);
    }

    @Test
    public void run() throws Exception {
        PlatformServer server = new PlatformServer().start();
        try {
            registerGameActivity(GameActivity.class);
            shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
            FyGuideActivity guide = Robolectric.buildActivity(FyGuideActivity.class, launcher).setup().get();
            save(guide, "consent");
            view(guide, "fy_bt_agree").performClick();

            Intent main = shadowOf(guide).getNextStartedActivity();
            String game = app().getPackageManager().resolveActivity(main, 0).activityInfo.name;
            System.out.println("[host] game.MAIN -> " + game);
            GameActivity gameActivity = Robolectric.buildActivity(GameActivity.class, main).setup().get();

            FyLoginActivity login = follow(FyLoginActivity.class, 15000);
            save(login, "login");
            view(login, "fy_iv_logintypeview_selectedprotocol").performClick();
            view(login, "fy_rl_logintypeview_visitorlogin").performClick();
            waitFor(() -> view(login, "fy_ll_visitor_account_view").getVisibility() == View.VISIBLE, 10000);
            save(login, "guest-account");
            view(login, "fy_iv_visitor_account_close").performClick();
            waitFor(() -> !AppConfig.uid.isEmpty() && login.isFinishing(), 10000);
            waitFor(() -> showing(FyLoginActivityDialog.class) != null, 10000);
            FyLoginActivityDialog announcement = showing(FyLoginActivityDialog.class);
            save(announcement, "announcement");
            js(page(announcement)).JavascriptCloseAnnouncement();
            pass(1000);
            save(gameActivity, "game");

            Thread.sleep(1100);
            gameActivity.pay();
            FyPayActivity pay = follow(FyPayActivity.class, 10000);
            save(pay, "pay");
            js(view(pay, "webview")).JavascriptClosePay("", "");
            pass(500);

            gameActivity.exit();
            gameActivity.exit();
            waitFor(() -> gameActivity.isFinishing() || (latestDialog() != null && latestDialog().isShowing()), 10000);
            if (!gameActivity.isFinishing()) {
                save(latestDialog(), "exit");
                js(view(latestDialog(), "fy_web_exitdialog")).JavascriptExitGame("");
                waitFor(gameActivity::isFinishing, 10000);
            }
            System.out.println("[host] game finished: " + gameActivity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
