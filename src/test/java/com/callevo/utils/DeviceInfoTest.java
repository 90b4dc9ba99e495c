/*
 * Checks the device identity that the SDK's init request sends to the PlatformServer stub: udid,
 * screen, IMEI, Android ID, serial, model, OS version, OAID, user agent and a simulator flag.
 * setUp clears the SDK's static caches by reflection so that each test starts as a new process
 * would. The test first seeds fake device values, then runs the guide page twice to show that the
 * OAID is fetched only once and afterwards restored from storage. It then compares the init
 * requests captured by the server. init() waits until the listener's Success count rises and
 * returns the captured request with the matching index.
 */
package com.callevo.utils;

import static com.callevo.AppHarness.app;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.callevo.activity.FyGuideActivity;
import com.callevo.common.CALLEVO;
import com.callevo.common.FyApplication;
import com.callevo.common.InitListener;
import com.callevo.config.WebApi;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;

/** The device identity the init request carries. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    private PlatformServer server;
    private int inits;

    @Before
    public void setUp() throws Exception {
        // A local server that records the SDK's requests; tearDown stops it.
        server = startServer();
        // the SDK keeps the device profile of the first context for the process: start as a new process does
        forget(CalleVoRequest.class, "instance");
        forget(DeviceIdUtil.class, "deviceInfo");
        forget(DeviceIdUtil.class, "deviceId");
        // The in-memory OAID and the helper's call log are cleared so that lookups can be counted
        // from zero.
        FyApplication.oaid = null;
        MdidSdkHelper.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Works only on static fields, since the target object passed to set is null; setAccessible
     * allows private fields.
     */
    private static void forget(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * With again false it registers this listener through initInterface; with again true it reruns
     * CALLEVO.init(), which still reports to the listener registered earlier, so inits still
     * rises. The first call reads request 0 and the second reads request 1, which assumes exactly
     * one init request per call.
     */
    private Map<String, String> init(Activity game, boolean again) {
        InitListener listener = new InitListener() {
            @Override
            public void Success(String msg) {
                inits++;
            }

            @Override
            public void fail(String msg) {
            }
        };
        int before = inits;
        if (again) {
            CALLEVO.init();
        } else {
            CALLEVO.initInterface(game, 1001, "key", listener);
        }
        // Waits up to 10 s, since init completes asynchronously.
        assertTrue(waitFor(() -> inits == before + 1, 10000));
        return server.requests(WebApi.ACTION_INIT).get(before);
    }

    @Test
    public void theInitRequestCarriesTheDeviceIdentityWithTheOaidKeptFromTheGuide() {
        // Fixed Android ID, IMEI and serial values, which the later assertion expects to find
        // unchanged in the request.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2a9c0b7d1e4a36");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app().getSystemService(TelephonyManager.class)).setImei("861234567890123");
        ShadowBuild.setSerial("SN0042");

        // With the guide saved as "1", the guide page starts the OAID lookup and the result is
        // stored, which Utils.getOaid reads.
        Utils.saveUserGuide(app(), "1");
        Robolectric.buildActivity(FyGuideActivity.class).setup();
        assertTrue(waitFor(() -> !TextUtils.isEmpty(Utils.getOaid(app())), 5000));
        String oaid = Utils.getOaid(app());
        assertEquals(oaid, FyApplication.getOaid());
        // The first helper call records " true" followed by the OAID it returned.
        assertTrue(MdidSdkHelper.calls.get(0).endsWith(" true " + oaid));
        // Only the in-memory value is dropped; the second guide run restores it from storage, and
        // the helper log stays at one call.
        FyApplication.oaid = null;
        Robolectric.buildActivity(FyGuideActivity.class).setup();
        assertTrue(waitFor(() -> oaid.equals(FyApplication.getOaid()), 5000));
        assertEquals(1, MdidSdkHelper.calls.size());

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, String> f = init(game, false);
        String udid = f.get("udid");
        // The udid must be a canonical UUID string: parsing it and printing it again gives back
        // the same text.
        assertEquals(udid, UUID.fromString(udid).toString());
        assertEquals(DeviceIdUtil.getDeviceId(app()), udid);
        DisplayMetrics dm = new DisplayMetrics();
        app().getSystemService(WindowManager.class).getDefaultDisplay().getRealMetrics(dm);
        // The screen field is the real display width and height joined by "*", for example
        // "1080*1920".
        assertEquals(dm.widthPixels + "*" + dm.heightPixels, f.get("screen"));
        assertEquals("861234567890123 5f2a9c0b7d1e4a36 SN0042 " + Build.MODEL + " " + Build.VERSION.RELEASE + " " + oaid + " false",
                f.get("imei") + " " + f.get("android_id") + " " + f.get("serial") + " " + f.get("model") + " "
                        + f.get("sysversion") + " " + f.get("oaid") + " " + f.get("simulator"));
        assertEquals(WebSettings.getDefaultUserAgent(game), f.get("ua"));
        assertTrue(f.get("ua").length() > 0);

        // A generic emulator fingerprint turns the next init's simulator field from "false" to
        // "true".
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertEquals("true", init(game, true).get("simulator"));
    }
}
