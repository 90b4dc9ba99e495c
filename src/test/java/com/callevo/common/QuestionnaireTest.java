/*
 * Checks that CALLEVO.Questionnaire opens FyQuestionnaireActivity on the given url, or on
 * AppConfig.SURVEY_URL when none is given. It also checks that the page's submit call reaches the
 * QuestionnaireCallbackListener and finishes the page. The second test sends the five Event_ calls
 * and waits for five ACTION_REPORT requests. Only that test needs a server, so it starts and stops
 * its own.
 */
package com.callevo.common;

import static com.callevo.AppHarness.follow;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.view;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.callevo.activity.FyQuestionnaireActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.JsInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** CALLEVO.Questionnaire and the page's JavascriptSubmitQuestionnaire; the Event_ calls. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

    /**
     * Results of both questionnaire rounds in order; the third open must add nothing.
     */
    private final List<String> calls = new ArrayList<>();
    private final QuestionnaireCallbackListener listener = new QuestionnaireCallbackListener() {
        @Override
        public void Success(String result) {
            calls.add("Success " + result);
        }

        @Override
        public void fail(String msg) {
            calls.add("fail " + msg);
        }
    };

    private FyQuestionnaireActivity open(Activity game, String url) {
        CALLEVO.Questionnaire(game, url, listener);
        // follow returns the started FyQuestionnaireActivity, waiting for it up to 2 s, so its
        // WebView can be read.
        return follow(FyQuestionnaireActivity.class, 2000);
    }

    private static String shownUrl(Activity page) {
        // The url last loaded into the page's fy_web_activity WebView, read through its
        // Robolectric shadow.
        return shadowOf((WebView) view(page, "fy_web_activity")).getLastLoadedUrl();
    }

    @Test
    public void theSubmittedPageAnswersTheListenerAndCloses() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.SURVEY_URL = "https://survey.example/q.html";
        // An empty url falls back to AppConfig.SURVEY_URL.
        FyQuestionnaireActivity page = open(game, "");
        assertEquals(AppConfig.SURVEY_URL, shownUrl(page));
        new JsInterface(page).JavascriptSubmitQuestionnaire(true, "{\"score\":5}");
        assertEquals("[Success {\"score\":5}]", calls.toString());
        assertTrue(page.isFinishing());

        page = open(game, "https://survey.example/other.html");
        assertEquals("https://survey.example/other.html", shownUrl(page));
        // A false submit calls fail with the same text it toasts, and still finishes the page.
        new JsInterface(page).JavascriptSubmitQuestionnaire(false, "");
        assertEquals("fail 问卷提交失败", calls.get(1));
        assertEquals("问卷提交失败", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());

        // without any address the page says so and closes
        AppConfig.SURVEY_URL = "";
        // With a null url and an empty SURVEY_URL, the page toasts and finishes without calling
        // the listener, so calls stays at two.
        page = open(game, null);
        assertEquals("链接为空", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals(2, calls.size());
    }

    @Test
    public void theGameEventsReachTheReportAction() throws Exception {
        PlatformServer server = startServer();
        try {
            Activity game = Robolectric.buildActivity(Activity.class).setup().get();
            CALLEVO.Event_Loading(game);
            CALLEVO.Event_Server(game);
            CALLEVO.Event_Cgame(game);
            CALLEVO.Event_Crole(game);
            CALLEVO.Event_Lgame(game);
            assertTrue(waitFor(() -> server.requests(WebApi.ACTION_REPORT).size() == 5, 5000));
            // The reports may arrive in any order, so the events are sorted before comparing.
            assertEquals("[cgame, crole, lgame, loading, server]", server.requests(WebApi.ACTION_REPORT).stream()
                    .map(r -> r.get("event")).sorted().collect(Collectors.toList()).toString());
        } finally {
            // Stopped in finally, even when an assertion fails, so that the next test can start
            // its own server.
            server.stop();
        }
    }
}
