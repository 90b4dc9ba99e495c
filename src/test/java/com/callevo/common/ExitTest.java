/*
 * Tests CALLEVO.exit, which acts only on the second of two presses within 2 s. After a login the
 * second press opens FyExitDialog with the logout page url. The page's JsInterface calls return to
 * the game, and closing the dialog does the same, while exiting logs out and reports ExitSuccess
 * "exit". With no logout url the second press logs out at once, and it reports ExitSuccess even
 * when the server's answer is garbled or the server has stopped.
 */
package com.callevo.common;

import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.login;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.view;
import static com.callevo.AppHarness.waitFor;
import static com.callevo.common.SwitchAccountTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.JsInterface;
import com.callevo.view.FyExitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** CALLEVO.exit pressed twice, the exit page (FyExitDialog) and its bridge calls. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    private PlatformServer server;
    private Activity game;
    private final List<String> calls = new ArrayList<>();
    /**
     * Records each callback as text, so the order and messages can be compared as one string.
     */
    private final ExitListener exit = new ExitListener() {
        @Override
        public void ExitSuccess(String msg) {
            calls.add("ExitSuccess " + msg);
        }

        @Override
        public void fail(String msg) {
            calls.add("fail " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The static url and listener outlive a test within the JVM, so both are reset before
        // init.
        AppConfig.LOGOUTURL_URL = "";
        CALLEVO.mExitListener = exit;
        init(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoPressesOpenTheLogoutPageWhichReturnsOrLogsOut() throws Exception {
        server.addAccount("alice", "pw1");
        login(game, "alice", "pw1");
        // The logout page url is set only after login.
        assertTrue(waitFor(() -> !AppConfig.LOGOUTURL_URL.isEmpty(), 5000));
        assertTrue(AppConfig.LOGOUTURL_URL.endsWith("/h5/page?ftype=30"));

        // Waits past 2 s so that no earlier press pairs with the next one.
        twoSecondsLater();
        CALLEVO.exit(game, exit);
        pass(100);
        // The first press of a pair opens nothing.
        assertNull(showing(FyExitDialog.class));
        CALLEVO.exit(game, exit);
        FyExitDialog page = shown(FyExitDialog.class);
        assertEquals(AppConfig.LOGOUTURL_URL, shadowOf((WebView) view(page, "fy_web_exitdialog")).getLastLoadedUrl());

        // Returning to the game closes the page and clears CALLEVO.mExitListener without any
        // callback.
        new JsInterface(game).JavascriptReturnGame();
        pass(100);
        assertFalse(page.isShowing());
        assertNull(CALLEVO.mExitListener);

        twoSecondsLater();
        CALLEVO.exit(game, exit);
        CALLEVO.exit(game, exit);
        page = shown(FyExitDialog.class);
        view(page, "fy_iv_dialogclose").performClick();
        pass(100);
        assertFalse(page.isShowing());

        twoSecondsLater();
        CALLEVO.exit(game, exit);
        CALLEVO.exit(game, exit);
        assertTrue(shown(FyExitDialog.class).isShowing());
        // While the page is open, no logout request has been sent and no callback has run.
        assertTrue(server.requests(WebApi.ACTION_LOGINOUT).isEmpty());
        assertTrue(calls.isEmpty());

        // Exiting from the page sends one logout request and reports ExitSuccess "exit".
        new JsInterface(game).JavascriptExitGame("");
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
        assertEquals("[ExitSuccess exit]", calls.toString());
        assertEquals(1, server.requests(WebApi.ACTION_LOGINOUT).size());
    }

    @Test
    public void withoutALogoutPageTheSecondPressLogsOutEvenIfTheServerFails() throws Exception {
        twoSecondsLater();
        // Without a login there is no logout url, so the second press logs out directly.
        CALLEVO.exit(game, exit);
        pass(100);
        assertTrue(server.requests(WebApi.ACTION_LOGINOUT).isEmpty());
        CALLEVO.exit(game, exit);
        assertTrue(waitFor(() -> !calls.isEmpty(), 5000));
        assertEquals("[ExitSuccess exit]", calls.toString());
        assertEquals(1, server.requests(WebApi.ACTION_LOGINOUT).size());
        assertNull(showing(FyExitDialog.class));

        // A garbled logout answer still ends in ExitSuccess.
        server.garbled.add(WebApi.ACTION_LOGINOUT);
        twoSecondsLater();
        CALLEVO.exit(game, exit);
        CALLEVO.exit(game, exit);
        assertTrue(waitFor(() -> calls.size() == 2, 5000));
        assertEquals("ExitSuccess exit", calls.get(1));

        // With the server stopped the request cannot connect, and ExitSuccess still arrives within
        // 10 s.
        server.stop();
        twoSecondsLater();
        CALLEVO.exit(game, exit);
        CALLEVO.exit(game, exit);
        assertTrue(waitFor(() -> calls.size() == 3, 10000));
        assertEquals("ExitSuccess exit", calls.get(2));
    }

    /** A press more than 2 s after the last one starts a new pair. */
    private static void twoSecondsLater() throws InterruptedException {
        // 2001 ms is just over the 2 s in which a second press counts as part of the pair.
        Thread.sleep(2001);
    }
}
