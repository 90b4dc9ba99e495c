/*
 * Exercises TimeUtils2's play-time rules through AppConfig: the allowed hours sinterval to
 * einterval, the daily limit limitonlinetime, the BIRTHDAY that lifts the limits at 18, and the
 * counter reset on a new day. TimeUtils2.time holds minutes played and rises by one per simulated
 * minute passed with pass(60000). When a rule is broken, a FyTouristInstructionsDialog opens at
 * AUTHTIP_URL with txtType and onlinetime appended. Closing that dialog with "1" ends in the exit
 * listener and one logout request. setUp and tearDown stop the timer and reset these statics,
 * because they persist between tests.
 */
package com.callevo.utils;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.closeFloat;
import static com.callevo.AppHarness.init;
import static com.callevo.AppHarness.js;
import static com.callevo.AppHarness.login;
import static com.callevo.AppHarness.page;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.showing;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.url;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.callevo.common.CALLEVO;
import com.callevo.common.ExitListener;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.model.RoleExtData;
import com.callevo.stub.PlatformServer;
import com.callevo.view.FyTouristInstructionsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The play-time rules of TimeUtils2 (allowed hours, daily limit, adults, a new day). */
@RunWith(RobolectricTestRunner.class)
public class TimeUtils2Test {

    private PlatformServer server;
    private Activity game;
    private final List<String> exits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        TimeUtils2.StopOnLineRunnable();
        // The minute counter is static and would otherwise carry over from the previous test.
        TimeUtils2.time = 0;
        AppConfig.ISACCOUNT = false;
        AppConfig.isShow = false;
        AppConfig.BIRTHDAY = "";
        AppConfig.AUTHTIP_URL = "";
        // Records each exit message, and each failure with a "fail " prefix, so a test can compare
        // the whole list.
        CALLEVO.mExitListener = new ExitListener() {
            @Override
            public void ExitSuccess(String msg) {
                exits.add(msg);
            }

            @Override
            public void fail(String msg) {
                exits.add("fail " + msg);
            }
        };
    }

    @After
    public void tearDown() {
        TimeUtils2.StopOnLineRunnable();
        closeFloat();
        server.stop();
    }

    /** yyyyMMdd of today moved by the given years and days */
    private static String day(int years, int days) {
        // For example, day(-18, 1) gives tomorrow's date 18 years ago, meaning someone who turns
        // 18 tomorrow; day(-18, 0) means someone who turns 18 today.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, years);
        c.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    private static String hm(int minuteOfDay) {
        // Adding 1440 before the modulo wraps negative minutes round: hm(-2) gives 1438, which is
        // "23:58", and hm(1441) gives "00:01".
        int m = (minuteOfDay + 1440) % 1440;
        return String.format("%02d:%02d", m / 60, m % 60);
    }

    @Test
    public void anAccountPastItsDailyTimeGetsTheTipAndClosingItExits() throws Exception {
        server.addAccount("kid", "pw");
        // The login answer's onlinetime of "2" is the limit that the second simulated minute
        // reaches.
        server.login.put("onlinetime", "2");
        init(game);
        login(game, "kid", "pw");
        // AUTHTIP_URL is filled by the login answer; the dialog url is built from it later.
        assertTrue(waitFor(() -> !AppConfig.AUTHTIP_URL.isEmpty(), 5000));
        CALLEVO.setExtData(game, new RoleExtData());
        // setExtData starts the timing, which is confirmed once an online request reaches the
        // server.
        assertTrue(waitFor(() -> !server.requests(WebApi.ACTION_ONLINE).isEmpty(), 5000));

        // After one minute the counter reads 1 and no tip shows; after the second minute "2" is
        // saved and the txtType 3 tip opens.
        pass(60000);
        assertEquals(1, TimeUtils2.time);
        assertNull(showing(FyTouristInstructionsDialog.class));
        pass(60000);
        assertEquals("2", new Seference(app()).getPreferenceData(Seference.ACCOUNT_FILE_NAME, Seference.ONLINETIME_1));
        FyTouristInstructionsDialog tip = showing(FyTouristInstructionsDialog.class);
        assertEquals(AppConfig.AUTHTIP_URL + "&txtType=3&onlinetime=2", url(page(tip)));
        assertTrue(AppConfig.AUTHTIP_URL.contains("ftype=21"));

        // Closing with "1" hides the tip, calls the exit listener with "exit" and sends exactly
        // one logout request.
        js(page(tip)).JavascriptCloseTouristInstructions("1");
        assertFalse(tip.isShowing());
        assertTrue(waitFor(() -> !exits.isEmpty(), 5000));
        assertEquals("[exit]", exits.toString());
        assertEquals(1, server.requests(WebApi.ACTION_LOGINOUT).size());
    }

    @Test
    public void hoursAcrossMidnightTheDailyLimitAndAdults() {
        new Callevo_DialogUtils(game);
        AppConfig.AUTHTIP_URL = "https://sdk.platform.example/tip?a=1";
        AppConfig.is_play = "1";
        // With a limit of "0", the first tip's url ends in onlinetime=0.
        AppConfig.limitonlinetime = "0";
        Calendar now = Calendar.getInstance();
        // The current minute of the day, for example 600 at 10:00.
        int m = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // allowed hours that run past midnight (start later than end): one holding now, one not
        String[] in = m >= 720 ? new String[]{hm(m - 2), "00:01"} : new String[]{"23:00", hm(m + 2)};
        String[] out = {hm(m + 2), hm(m - 2)};
        assertTrue(TimeUtils2.atTheCurrentTime(in[0], in[1]));
        assertFalse(TimeUtils2.atTheCurrentTime(out[0], out[1]));

        // outside the hours: the tip (txtType 2)
        AppConfig.sinterval = out[0];
        AppConfig.einterval = out[1];
        // Outside the hours, StartTiming shows the txtType 2 tip at once, without waiting a
        // minute.
        TimeUtils2.StartTiming();
        assertTrue(url(page(showing(FyTouristInstructionsDialog.class))).endsWith("&txtType=2&onlinetime=0"));
        Callevo_DialogUtils.closeTouristInstructions();

        // inside them the minute counts, until the daily limit is reached (txtType 3)
        AppConfig.sinterval = in[0];
        AppConfig.einterval = in[1];
        AppConfig.limitonlinetime = "1";
        TimeUtils2.StartTiming();
        // Inside the hours nothing shows until the single allowed minute has passed.
        assertNull(showing(FyTouristInstructionsDialog.class));
        pass(60000);
        assertEquals(1, TimeUtils2.time);
        assertTrue(url(page(showing(FyTouristInstructionsDialog.class))).endsWith("&txtType=3&onlinetime=1"));
        Callevo_DialogUtils.closeTouristInstructions();

        // a minor until the 18th birthday; from that day on the limits are gone
        AppConfig.BIRTHDAY = day(-18, 1);
        // One day short of 18, the account is still limited; time is already 1, which meets the
        // limit, so the tip shows again.
        TimeUtils2.StartTiming();
        assertTrue(url(page(showing(FyTouristInstructionsDialog.class))).endsWith("&txtType=3&onlinetime=1"));
        Callevo_DialogUtils.closeTouristInstructions();
        // Turning 18 today lifts every limit: even outside the hours the minute counts up to 2
        // with no tip and no exit.
        AppConfig.BIRTHDAY = day(-18, 0);
        AppConfig.sinterval = out[0];
        AppConfig.einterval = out[1];
        TimeUtils2.StartTiming();
        pass(60000);
        assertNull(showing(FyTouristInstructionsDialog.class));
        assertEquals(2, TimeUtils2.time);
        assertTrue(exits.isEmpty());
    }

    @Test
    public void aNewDayResetsTheTimeOfARealNamedAccountOnly() throws Exception {
        // Yesterday as epoch seconds, 86400 seconds before now.
        String yesterday = String.valueOf(System.currentTimeMillis() / 1000 - 86400);
        Seference saved = new Seference(app());
        server.addAccount("guest", "pw");
        server.addAccount("kid", "pw").birthday = day(-10, 0);
        init(game);

        // both played 100 minutes yesterday; the saved account logs itself in
        saved.saveAccount("guest", "pw", "10001", yesterday, "100");
        login(game, null, null);
        assertEquals(100, TimeUtils2.time);
        saved.saveAccount("kid", "pw", "10002", yesterday, "100");
        login(game, null, null);
        assertEquals(day(-10, 0), AppConfig.BIRTHDAY);
        assertEquals(0, TimeUtils2.time);

        // timing that began yesterday starts the real-named account from 0 today
        AppConfig.loginMap.put("time", yesterday);
        TimeUtils2.time = 100;
        TimeUtils2.StartTiming();
        assertEquals(0, TimeUtils2.time);
        assertEquals("0", saved.getPreferenceData(Seference.ACCOUNT_FILE_NAME, Seference.ONLINETIME_1));
    }
}
