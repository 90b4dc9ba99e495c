/*
 * Starts the consent screen from the package's launcher intent and checks both answers. Agreeing
 * opens no page but stores "1", starts the "game.MAIN" action and finishes, and a later launch
 * then skips the screen. Disagreeing once shows the tip page; disagreeing again stores "0" and
 * calls System.exit(0), which a temporary SecurityManager turns into an exception.
 */
package com.callevo.activity;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.nextStarted;
import static com.callevo.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.callevo.common.FyApplication;
import com.callevo.config.Dataconfig;
import com.callevo.config.WebApi;
import com.callevo.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

/** The app starts from its launcher through FyApplication and the consent screen. */
@RunWith(RobolectricTestRunner.class)
public class FyGuideActivityTest {

    private FyGuideActivity launch() {
        // Uses the manifest's launcher intent, and the assert checks that it resolves to the guide
        // screen before building it.
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(FyGuideActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(FyGuideActivity.class, launcher).setup().get();
    }

    @Test
    public void agreeStoresTheChoiceAndStartsTheGame() {
        assertTrue(app() instanceof FyApplication);
        // Checks that the configuration turns the guide on and points HTTP at the loopback address
        // these tests expect.
        assertEquals("1", Dataconfig.isopenguide);
        assertEquals("http://127.0.0.1:18931", WebApi.HOST);

        FyGuideActivity guide = launch();
        assertFalse(guide.isFinishing());
        TextView text = view(guide, "fy_tv_text1");
        Spanned spanned = (Spanned) text.getText();
        // a tap on a link runs the first ClickableSpan at that place (LinkMovementMethod)
        int at = spanned.getSpanStart(spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0]);
        // Gets the spans at the first span's start offset, as a touch there would find them, and
        // runs the first one.
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(text);
        // The agreement link starts FyGameActivity with the agreement url and portrait flag as
        // extras.
        Intent page = nextStarted();
        assertEquals(FyGameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Dataconfig.agreement, page.getStringExtra("url"));
        assertEquals("1", page.getStringExtra("is_portrait"));

        view(guide, "fy_bt_agree").performClick();
        // The stored choice is read back through Utils.getUserGuide, the same accessor the
        // screen's next launch relies on.
        assertEquals("1", Utils.getUserGuide(guide));
        Intent game = nextStarted();
        assertEquals("game.MAIN", game.getAction());
        assertEquals(app().getPackageName(), game.getPackage());
        assertTrue(guide.isFinishing());

        // With "1" stored, the second launch finishes at once and goes straight to the game
        // action.
        FyGuideActivity again = launch();
        assertTrue(again.isFinishing());
        assertEquals("game.MAIN", nextStarted().getAction());
    }

    @Test
    public void disagreeTwiceStoresTheRefusalAndExits() {
        FyGuideActivity guide = launch();
        View content1 = view(guide, "fy_ll_guidecontent1");
        View content2 = view(guide, "fy_ll_guidecontent2");
        View disagree = view(guide, "fy_bt_disagree");

        // The first disagree only swaps the first content for the second content with its tip
        // text.
        disagree.performClick();
        assertEquals(View.GONE, content1.getVisibility());
        assertEquals(View.VISIBLE, content2.getVisibility());
        assertEquals("温馨提示", ((TextView) view(guide, "fy_tv_title")).getText().toString());
        assertTrue(((TextView) view(guide, "fy_tv_tipstext")).getText().toString().contains("尊敬的用户"));

        SecurityManager before = System.getSecurityManager();
        // Turns System.exit into a SecurityException so the test JVM keeps running; the empty
        // checkPermission allows everything else, including putting the old manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            disagree.performClick();
            fail("the second disagree exits");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Puts the previous manager back even if the assertions inside the try fail.
            System.setSecurityManager(before);
        }
        // The refusal is stored as "0" and no game is started.
        assertEquals("0", Utils.getUserGuide(guide));
        assertEquals(null, nextStarted());
    }
}
