/*
 * Builds each dialog directly on a plain activity with the callevo_MyDialog theme and checks it
 * shows its content. Close dismisses the invitation dialog, the simulator and valid dialogs load
 * the URL they are given, the tip shows its title and text, and the update dialog hands each
 * clicked view to its listener.
 */
package com.callevo.view;

import static com.callevo.AppHarness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.callevo.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The dialogs no code opens yet (invitation code, simulator, login page, tip, update) still open. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedDialogsTest {

    @Test
    public void eachDialogOpensWithItsViews() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The theme is looked up by resource name, as the SDK's own screens do, and shared by
        // every dialog below.
        int theme = AppConfig.resourceId(game, "callevo_MyDialog", "style");

        // Built with null as its third argument; its close button still dismisses it.
        FyInvitationCodeDialog invitation = new FyInvitationCodeDialog(game, theme, null);
        invitation.show();
        view(invitation, "fy_iv_dialogclose").performClick();
        assertFalse(invitation.isShowing());

        FyLoginSimulatorDialog simulator = new FyLoginSimulatorDialog(game, theme, "https://tip.example/simulator");
        simulator.show();
        assertEquals("https://tip.example/simulator",
                shadowOf((WebView) view(simulator, "fy_web_dialog_loginsimulator")).getLastLoadedUrl());
        FyLoginValidDialog valid = new FyLoginValidDialog(game, theme, "https://tip.example/valid");
        valid.show();
        assertEquals("https://tip.example/valid",
                shadowOf((WebView) view(valid, "fy_web_dialog_loginvalid")).getLastLoadedUrl());

        FyTipDialog tip = new FyTipDialog(game, "提示", "账号已冻结");
        tip.show();
        assertEquals("提示", ((TextView) view(tip, "fy_tv_title")).getText().toString());
        assertEquals("账号已冻结", ((TextView) view(tip, "fy_tv_text")).getText().toString());

        List<String> clicks = new ArrayList<>();
        // Records the resource entry name of each clicked view's id, so the assertion reads names
        // rather than generated ints.
        UpdataDialog.UpdataListener listener = v -> clicks.add(game.getResources().getResourceEntryName(v.getId()));
        UpdataDialog update = new UpdataDialog(game, theme, "1. 修复问题", false, listener);
        update.show();
        assertEquals("1. 修复问题", ((TextView) view(update, "tv_updata_content")).getText().toString());
        view(update, "button_updata").performClick();
        view(update, "next_button_updata").performClick();
        // Both buttons reach the listener, in the order clicked.
        assertEquals("[button_updata, next_button_updata]", clicks.toString());
    }
}
