/*
 * Drives role upload and payment through the CALLEVO entry points, through the JsInterface calls a
 * pay page makes, and through FyPayActivity, all against a fresh PlatformServer. Timed work such
 * as the heartbeat, the order checks and the result dialog is advanced with pass(ms), and quiet()
 * lets late tasks settle before counts are read. Order checks and journal entries both arrive at
 * ACTION_VERINFOWX, and checks() and journal() tell them apart by infotext. setUp and tearDown
 * reset the static AppConfig, FyPayActivity and Utils state and stop the check and heartbeat
 * runnables, because those outlive a single test.
 */
package com.callevo.common;

import static com.callevo.AppHarness.latestDialog;
import static com.callevo.AppHarness.nextStarted;
import static com.callevo.AppHarness.pass;
import static com.callevo.AppHarness.startServer;
import static com.callevo.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.callevo.activity.FyPayActivity;
import com.callevo.config.AppConfig;
import com.callevo.config.WebApi;
import com.callevo.http.CallBackString;
import com.callevo.http.JSONParse;
import com.callevo.model.PaymentInfo;
import com.callevo.model.RoleExtData;
import com.callevo.sdk.CalleVoRequest;
import com.callevo.stub.PlatformServer;
import com.callevo.utils.CheckThirdPayUtils;
import com.callevo.utils.JsInterface;
import com.callevo.utils.TimeUtils2;
import com.callevo.utils.Utils;
import com.callevo.view.FyLoginRealnameDialog;
import com.callevo.view.FyTouristInstructionsDialog;
import com.callevo.view.ResultDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Role data (CALLEVO.setExtData) and payment (CALLEVO.payment, the pay page, the order checks). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    private PlatformServer server;
    private Activity game;
    private final List<String> calls = new ArrayList<>();
    private final ApiListenerInfo listener = new ApiListenerInfo() {
        @Override
        public void onSuccess(Object o) {
            calls.add("onSuccess " + o);
        }

        @Override
        public void onFail(String msg) {
            calls.add("onFail " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.token = "";
        AppConfig.uid = "";
        AppConfig.billno = "";
        // Reset to true so that each test starts as if no role had been uploaded yet.
        AppConfig.isfirst_setExtData = true;
        FyPayActivity.billno = "";
        Utils.cleanCheckPayData("");
        CheckThirdPayUtils.StopCheckThirdPayRunnable();
        // Cleared so that assertions on GameReportHelper.events see only this test's purchases.
        AppLog.reset();
        GameReportHelper.reset();
    }

    @After
    public void tearDown() {
        TimeUtils2.StopOnLineRunnable();
        CheckThirdPayUtils.StopCheckThirdPayRunnable();
        AppConfig.billno = "";
        AppConfig.auth_swhich = "0";
        Utils.cleanCheckPayData("");
        server.stop();
    }

    /** CALLEVO.initInterface, then an account login through the SDK's own request, as FyLoginActivity sends it. */
    private void signIn(String birthday) {
        // A one-element array lets the anonymous listener set a flag the method can poll, since
        // captured locals must be effectively final.
        final boolean[] inited = {false};
        CALLEVO.initInterface(game, 1001, "key", new InitListener() {
            @Override
            public void Success(String msg) {
                inited[0] = true;
            }

            @Override
            public void fail(String msg) {
            }
        });
        assertTrue(waitFor(() -> inited[0], 10000));
        // The birthday lives on the server's account: with auth_swhich 1, an empty one makes
        // payment ask for the real name, and 20150601 makes it show FyTouristInstructionsDialog,
        // as the tests below expect.
        server.addAccount("pay01", "pw0101").birthday = birthday;
        CalleVoRequest.get().startLogon(game, "user", "pay01", "pw0101", "", "", new CallBackString() {
            @Override
            public void onResponse(String response) {
                try {
                    // Payment, role upload and heartbeat send this uid, and the wait below ends
                    // once it is set; a parse failure is rethrown as an AssertionError.
                    AppConfig.uid = JSONParse.parseRegister(response).getUid();
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
            }
        });
        assertTrue(waitFor(() -> !AppConfig.uid.isEmpty(), 10000));
    }

    private PaymentInfo order(String amount) {
        PaymentInfo info = new PaymentInfo();
        info.setAmount(amount);
        info.setSubject("礼包");
        info.setBillno("game-order-1");
        return info;
    }

    /** CALLEVO.payment after the 1 s repeat guard, up to the pay page it opens */
    private ActivityController<FyPayActivity> pay(String amount) throws Exception {
        // Sleeping just over 1 s clears the guard that drops a payment made within a second of the
        // previous one.
        Thread.sleep(1100);
        CALLEVO.payment(game, order(amount), listener);
        Intent[] page = new Intent[1];
        // The assignment inside the condition keeps the Intent once nextStarted returns one, so
        // that same Intent then builds the page.
        assertTrue(waitFor(() -> (page[0] = nextStarted()) != null, 10000));
        assertEquals(FyPayActivity.class.getName(), page[0].getComponent().getClassName());
        // Building from the captured Intent gives the page the extras payment put there, such as
        // its url.
        return Robolectric.buildActivity(FyPayActivity.class, page[0]).setup();
    }

    private String lastOrder() {
        List<PlatformServer.Order> orders = server.orders();
        // Takes the last entry of the server's order list, which the tests treat as the order the
        // latest pay() placed.
        return orders.get(orders.size() - 1).billno;
    }

    /** order checks of this billno (journal entries carry an infotext and are not counted) */
    private int checks(String billno) {
        return journal(billno, null).size();
    }

    private List<String> journal(String billno, String prefix) {
        List<String> list = new ArrayList<>();
        for (Map<String, String> f : server.requests(WebApi.ACTION_VERINFOWX)) {
            String info = f.get("infotext");
            // A null prefix selects plain checks (no infotext); a non-null prefix selects journal
            // entries whose infotext starts with it, so "" selects every journal entry of the
            // billno.
            if (billno.equals(f.get("order_id")) && (prefix == null ? info == null : info != null && info.startsWith(prefix))) {
                list.add(info);
            }
        }
        return list;
    }

    private void quiet() throws InterruptedException {
        // The real sleep gives background threads time to send what pass released, and pass(50)
        // runs anything they posted back, so later counts are settled.
        Thread.sleep(300);
        pass(50);
    }

    @Test
    public void setExtDataUploadsTheRoleStartsTheHeartbeatOnceAndChecksAPendingOrderFourTimes() throws Exception {
        signIn("");
        String billno = "CV202401010000000001";
        // Status "1" with a billno leaves that order pending in AppConfig.billno, which the role
        // uploads then check.
        new JsInterface(game).JavascriptClosePay("1", billno);
        RoleExtData role = new RoleExtData();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setRoleLevel("10");
        for (int i = 1; i <= 5; i++) {
            CALLEVO.setExtData(game, role);
            // The check after the i-th upload falls due about i*10 s later, so 9800 ms plus quiet
            // stays just before it and the 400 ms below crosses it. For example, round 2 runs 19
            // 800 + 50 ms, then 400 ms.
            pass(i * 10_000 - 200);
            quiet();
            assertEquals(i - 1, checks(billno));
            if (i == 2) {
                // By the second upload exactly one heartbeat has reached the server, so repeated
                // setExtData calls start it only once.
                assertEquals(1, server.requests(WebApi.ACTION_ONLINE).size());
            }
            pass(400);
            // Checks stop at four: the fifth upload adds no check and leaves RoleinfocheckPay_num
            // at 4.
            final int n = Math.min(i, 4);
            assertTrue(waitFor(() -> checks(billno) == n && CALLEVO.RoleinfocheckPay_num == n, 5000));
        }
        assertEquals(4, checks(billno));
        // Every call uploads the role, five in all, even though the checks are capped.
        assertEquals(5, server.requests(WebApi.ACTION_ROLEINFO).size());
        Map<String, String> upload = server.requests(WebApi.ACTION_ROLEINFO).get(0);
        assertEquals("s1 一区 r1 剑客 10 " + AppConfig.uid, upload.get("serverid") + " " + upload.get("servername") + " "
                + upload.get("roleid") + " " + upload.get("rolename") + " " + upload.get("rolelevel") + " " + upload.get("uid"));
        assertEquals(AppConfig.uid, server.requests(WebApi.ACTION_ONLINE).get(0).get("uid"));
    }

    @Test
    public void paymentChecksTheRealNameFirstThenOrdersAndOpensThePayPageOnce() throws Exception {
        // auth_swhich 1 in the init answer turns on the real-name check before an order is placed.
        server.init.put("auth_swhich", "1");
        signIn("");
        Thread.sleep(1100);
        CALLEVO.payment(game, order("6.00"), listener);
        Thread.sleep(100);
        // The second call, 100 ms later, falls inside the repeat guard, so only one CHECKANTI
        // request follows.
        CALLEVO.payment(game, order("6.00"), listener);
        assertTrue(waitFor(() -> latestDialog() instanceof FyLoginRealnameDialog && latestDialog().isShowing(), 10000));
        assertEquals(1, server.requests(WebApi.ACTION_CHECKANTI).size());
        assertTrue(server.requests(WebApi.ACTION_PAY).isEmpty());

        // The server's account gets its birthday first, so the recheck after the real-name close
        // passes and the order goes out.
        server.account("pay01").birthday = "19900101";
        new JsInterface(latestDialog().getContext()).JavascriptCloseRealname2("{\"birthday\":\"19900101\",\"is_play\":\"1\","
                + "\"sinterval\":\"0\",\"einterval\":\"0\",\"onlinetime\":\"0\",\"mode\":\"0\"}");
        Intent[] page = new Intent[1];
        assertTrue(waitFor(() -> (page[0] = nextStarted()) != null, 10000));
        assertEquals(FyPayActivity.class.getName(), page[0].getComponent().getClassName());
        // The first CHECKANTI found no birthday and showed the dialog; the second ran after
        // JavascriptCloseRealname2 and let the order through.
        assertEquals(2, server.requests(WebApi.ACTION_CHECKANTI).size());
        assertEquals(1, server.orders().size());
        PlatformServer.Order o = server.orders().get(0);
        assertEquals("6.00 礼包 " + AppConfig.uid, o.fields.get("amount") + " " + o.fields.get("subject") + " " + o.fields.get("uid"));
        // The page url joins the host, the billno the server returned, the amount as given and the
        // uid.
        assertEquals(WebApi.HOST + "/pay/cashier?billno=" + o.billno + "&amount=6.00&uid=" + AppConfig.uid,
                page[0].getStringExtra("url"));
    }

    @Test
    public void aRefusedPaymentShowsTheTipOrTheServersMessage() throws Exception {
        server.init.put("auth_swhich", "1");
        signIn("20150601");
        Thread.sleep(1100);
        CALLEVO.payment(game, order("100"), listener);
        // The refusal shows the dialog before any order request is sent.
        assertTrue(waitFor(() -> latestDialog() instanceof FyTouristInstructionsDialog && latestDialog().isShowing(), 10000));
        assertTrue(server.requests(WebApi.ACTION_PAY).isEmpty());

        Thread.sleep(1100);
        // Amount "0" gets past the check, but the server refuses the order: its message is
        // toasted, no page opens and the listener is not called.
        CALLEVO.payment(game, order("0"), listener);
        assertTrue(waitFor(() -> "金额不正确".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, server.requests(WebApi.ACTION_PAY).size());
        assertEquals(null, nextStarted());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void thePayPageCancelsOrRecordsTheOrderAndAnUnpaidOneStaysPending() throws Exception {
        signIn("");
        ActivityController<FyPayActivity> page = pay("6.00");
        // Empty status and billno mean a cancel: onFail is called and the page finishes at once.
        new JsInterface(page.get()).JavascriptClosePay("", "");
        pass(100);
        assertEquals("[onFail 取消支付]", calls.toString());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        page = pay("6.00");
        String billno = lastOrder();
        new JsInterface(page.get()).JavascriptClosePay("1", billno);
        assertEquals(billno, AppConfig.billno);
        assertEquals(billno, FyPayActivity.billno);
        assertFalse(page.get().isFinishing());
        // Pausing and resuming a page with a pending order shows ResultDialog. Within the 3.5 s
        // passed below, it closes, finishes the page and reports onSuccess close.
        page.pause().resume();
        Dialog result = latestDialog();
        assertTrue(result instanceof ResultDialog && result.isShowing());
        pass(3500);
        assertEquals("[onFail 取消支付, onSuccess close]", calls.toString());
        assertTrue(page.get().isFinishing());
        assertFalse(result.isShowing());

        page.pause().stop().destroy();
        // After the page is gone, one check runs; 20 s later the unpaid order is still pending,
        // nothing is reported and no journal entry exists.
        assertTrue(waitFor(() -> checks(billno) == 1, 5000));
        pass(20_000);
        quiet();
        assertEquals(billno, AppConfig.billno);
        assertTrue(GameReportHelper.events.isEmpty());
        assertTrue(journal(billno, "").isEmpty());
    }

    @Test
    public void leavingAPaidPageReportsThePurchaseWritesTheJournalAndClearsTheOrder() throws Exception {
        signIn("");
        ActivityController<FyPayActivity> page = pay("12.5");
        String billno = lastOrder();
        // Marked paid before the close, so the check finds it paid; status "2" finishes the page
        // at once.
        server.markPaid(billno);
        new JsInterface(page.get()).JavascriptClosePay("2", billno);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertTrue(waitFor(() -> AppConfig.billno.isEmpty(), 10000));
        // The event lists the subject twice, the amount as given, count 1, the pay-type text, the
        // currency and success, and ends with 12 for amount 12.5.
        assertEquals("[purchase 礼包 礼包 12.5 1 支付宝支付 RMB true 12]", GameReportHelper.events.toString());
        pass(16_500);
        // Two FyPay_ journal entries follow, and the FyPay_1: one records the success.
        assertTrue(waitFor(() -> journal(billno, "FyPay_").size() == 2, 5000));
        assertTrue(journal(billno, "FyPay_1:").get(0).contains("支付成功"));
        boolean paysuc = false;
        for (Map<String, String> f : server.requests(WebApi.ACTION_REPORT)) {
            paysuc |= "paysuc".equals(f.get("event"));
        }
        assertTrue(paysuc);
    }

    @Test
    public void theBillnoPollChecksUntilPaidOrSixTimes() throws Exception {
        signIn("");
        ActivityController<FyPayActivity> page = pay("30");
        String paid = lastOrder();
        // JavaScriptGetBillno starts a poll whose first check comes about 1 s later, then one
        // every 30 s.
        new JsInterface(page.get()).JavaScriptGetBillno(paid);
        pass(1100);
        assertTrue(waitFor(() -> checks(paid) == 1, 5000));
        pass(30_000);
        assertTrue(waitFor(() -> checks(paid) == 2, 5000));
        // Paid after the second check, so the third check reports the purchase and ends the poll;
        // two more minutes add no check.
        server.markPaid(paid, "wechat");
        pass(30_000);
        assertTrue(waitFor(() -> !GameReportHelper.events.isEmpty(), 5000));
        assertEquals("[purchase 礼包 礼包 30 1 微信支付 RMB true 30]", GameReportHelper.events.toString());
        pass(120_000);
        quiet();
        assertEquals(3, checks(paid));
        // The paid order gets two CheckThirdPayUtils_ journal entries.
        assertEquals(2, journal(paid, "CheckThirdPayUtils_").size());

        page = pay("6.00");
        String unpaid = lastOrder();
        new JsInterface(page.get()).JavaScriptGetBillno(unpaid);
        pass(1100);
        // The unpaid order is checked at each 30 s step until the sixth check; the seventh round
        // sees no new one.
        for (int i = 1; i <= 7; i++) {
            final int n = Math.min(i, 6);
            assertTrue(waitFor(() -> checks(unpaid) == n, 5000));
            pass(30_000);
        }
        quiet();
        assertEquals(6, checks(unpaid));
        // Only the first order's purchase was reported.
        assertEquals(1, GameReportHelper.events.size());
    }

    @Test
    public void onResumePollsAPendingOrderThreeTimesAndReportsItOncePaid() throws Exception {
        signIn("");
        ActivityController<FyPayActivity> page = pay("6.00");
        String billno = lastOrder();
        JsInterface js = new JsInterface(page.get());
        js.JavascriptClosePay("1", billno);
        // With an order pending, onResume schedules a check: none after 6050 ms, and one after 600
        // ms more.
        CALLEVO.onResume(game);
        pass(6_000);
        quiet();
        assertEquals(0, checks(billno));
        pass(600);
        assertTrue(waitFor(() -> checks(billno) == 1 && CALLEVO.checkPay_num == 1, 5000));
        // A second onResume during the poll does not reset the count; checks continue every 30 s
        // and stop at three, with checkPay_num at 3.
        CALLEVO.onResume(game);
        for (int i = 2; i <= 4; i++) {
            pass(30_000);
            final int n = Math.min(i, 3);
            assertTrue(waitFor(() -> checks(billno) == n && CALLEVO.checkPay_num == n, 5000));
        }
        pass(120_000);
        quiet();
        assertEquals(3, checks(billno));
        assertEquals(billno, AppConfig.billno);
        assertTrue(GameReportHelper.events.isEmpty());

        // Once paid, closing and resuming again clears the billno within 6.6 s, reports the
        // purchase once and writes two CALLEVO_ journal entries.
        server.markPaid(billno);
        js.JavascriptClosePay("1", billno);
        CALLEVO.onResume(game);
        pass(6_600);
        assertTrue(waitFor(() -> AppConfig.billno.isEmpty(), 5000));
        assertEquals("[purchase 礼包 礼包 6 1 支付宝支付 RMB true 6]", GameReportHelper.events.toString());
        pass(16_500);
        assertTrue(waitFor(() -> journal(billno, "CALLEVO_").size() == 2, 5000));
    }

    @Test
    public void theAmountRuleDropsOnlyTrailingZerosAfterTheDot() {
        // Trailing zeros after the dot are dropped, and the dot too when nothing is left after it
        // (6.00 → 6, 100.0 → 100). Zeros before the dot stay (600), and an empty string gives 0.
        assertEquals("6", Utils.subZeroAndDot("6.00"));
        assertEquals("6.5", Utils.subZeroAndDot("6.50"));
        assertEquals("600", Utils.subZeroAndDot("600"));
        assertEquals("100", Utils.subZeroAndDot("100.0"));
        assertEquals("0", Utils.subZeroAndDot(""));
    }
}
