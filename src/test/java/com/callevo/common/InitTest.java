/*
 * Exercises CALLEVO.initInterface end to end against a PlatformServer that is started fresh for
 * each test and stopped afterwards. Each test records the listener callbacks as strings in calls,
 * then polls with waitFor until the asynchronous answer arrives. It then checks the toast, the
 * static AppConfig fields the init fills, and the form fields the server received for each action.
 * The second test runs three failures in order: a refused app id, a garbled init response, and a
 * stopped server.
 */
package com.callevo.common;

import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** CALLEVO.initInterface against the platform server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private PlatformServer server;
    private Activity game;
    /**
     * Callback log in arrival order; tests compare its toString, so entries read "Success <msg>"
     * or "fail <msg>".
     */
    private final List<String> calls = new ArrayList<>();
    private final InitListener listener = new InitListener() {
        @Override
        public void Success(String msg) {
            calls.add("Success " + msg);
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
        // AppConfig is static and outlives a test, so the token is emptied first; the tests read a
        // non-empty token as proof that an init succeeded.
        AppConfig.token = "";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initReportsOpenPostsTheDeviceAndFillsTheSettings() {
        server.init.put("sdkversion", "hf");
        CALLEVO.initInterface(game, 1001, "key", listener);
        // The callback comes from another thread, so the test polls for up to 10 s instead of
        // asserting at once.
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        assertEquals("[Success success]", calls.toString());
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConfig.token.isEmpty());
        assertEquals("hf", AppConfig.sdkversion);
        assertEquals(1001, AppConfig.appid);

        // The open report is sent separately from the callback, so it gets its own wait; the
        // wait's result is not checked because get(0) below fails anyway if nothing came.
        waitFor(() -> !server.requests(WebApi.ACTION_REPORT).isEmpty(), 5000);
        assertEquals("open", server.requests(WebApi.ACTION_REPORT).get(0).get("event"));
        Map<String, String> init = server.requests(WebApi.ACTION_INIT).get(0);
        assertEquals("1001", init.get("appid"));
        assertFalse(init.get("udid").isEmpty());
        assertFalse(init.get("sign").isEmpty());

        // init() runs it again with the same context and listener
        String token = AppConfig.token;
        CALLEVO.init();
        assertTrue(waitFor(() -> calls.size() == 2, 10000));
        assertEquals(2, server.requests(WebApi.ACTION_INIT).size());
        // A different token shows that the second init replaced the stored one rather than
        // returning early.
        assertFalse(token.equals(AppConfig.token));
    }

    @Test
    public void aRefusedUnreadableOrUnreachableInitFails() {
        // The server refuses appid 9999, so fail is called, no token is stored, and the toast
        // carries the server's refusal text, checked here only for being non-empty.
        CALLEVO.initInterface(game, 9999, "key", listener);
        assertTrue(waitFor(() -> !calls.isEmpty(), 10000));
        assertEquals("[fail fail]", calls.toString());
        assertTrue(AppConfig.token.isEmpty());
        String refusal = ShadowToast.getTextOfLatestToast();
        assertFalse(refusal.isEmpty());

        // A garbled action makes the server answer init with a body the SDK cannot parse, which
        // takes the parse-failure toast path.
        server.garbled.add(WebApi.ACTION_INIT);
        CALLEVO.initInterface(game, 1001, "key", listener);
        assertTrue(waitFor(() -> calls.size() == 2, 10000));
        assertEquals("fail fail", calls.get(1));
        assertEquals("初始化失败，response解析失败!", ShadowToast.getTextOfLatestToast());

        // With the server stopped, the third init cannot connect; only the toast's prefix is
        // compared.
        server.stop();
        CALLEVO.initInterface(game, 1001, "key", listener);
        assertTrue(waitFor(() -> calls.size() == 3, 10000));
        assertEquals("fail fail", calls.get(2));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("初始化失败"));
    }
}
