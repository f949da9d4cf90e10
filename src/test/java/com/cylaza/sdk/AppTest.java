/*
 * Checks plug-in start, Mi login, payment, order check, exit and the progress dialog through
 * SdkClient. Results are read from HostCase's heard list and from Platform, which records the
 * login count, the MiBuyInfo it was given, the mi_pay preferences seen during a payment and the
 * queried order id. Setting platform.loginCodes, payCode or orderState makes Platform answer with
 * those values. Left unset, its base class answers. Pay failure messages are compared as the
 * escaped literals shown.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.ad.mediation.StandIn;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** Start, login, pay, check pay, exit, progress and shut-down. */
public class AppTest extends HostCase {
    /**
     * The preferences file where the plug-in keeps an unfinished order (payId and params) while a
     * payment runs.
     */
    private SharedPreferences miPay() {
        return game.getSharedPreferences("mi_pay", Context.MODE_PRIVATE);
    }

    @Test
    public void pluginStartReadsTheAppIdAndSurvivesAConfigWithoutMi() throws Exception {
        client.onCreate(app);
        assertEquals("app-1", App.APP_ID);
        assertEquals(R.layout.activity_native_interstitial, ResourceUtil.getResourceId("R.layout.activity_native_interstitial"));

        // HostCase clears the statics only before each test, so APP_ID is reset here to show that
        // the second start does not set it.
        App.APP_ID = null;
        // The fee section has no mi entry. The plug-in's start must not throw, and must leave
        // APP_ID null.
        SdkProxy.load(new JSONObject("{\"config\":{\"ability\":{\"fee\":{}}}}"));
        client.onCreate(app);
        assertNull(App.APP_ID);
    }

    @Test
    public void activityStartSetsTheProviderLogsInUntilLoggedInAndLoadsAdsASecondLater() {
        // The first two logins are answered with these codes and the third by the base class. The
        // test expects logging in to repeat until it succeeds, giving 3 logins.
        platform.loginCodes.addAll(Arrays.asList(-102, -12));
        client.onCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        client.init(game);
        client.loadRewardVideoAd(game, listener);
        StandIn.setUp("reward", new MMRewardVideoAd("ad"));
        client.onCreate(game);
        idle(999);
        assertEquals("mi", SdkProxy.getPayProvider(game));
        assertEquals(3, platform.logins);
        assertFalse(client.isRewardVideoAdLoaded(game));
        idle(1);
        assertTrue(client.isRewardVideoAdLoaded(game));

        client.pay(game, "p", new PayOrder("o", 100), listener);
        idle(10);
        // The login count stays at 3, so a pay after login does not log in again.
        assertEquals(3, platform.logins);
    }

    @Test
    public void payGoesToTheMiSdkInYuanKeepingTheOrderWhileItRuns() {
        start();
        client.pay(game, "p-1", new PayOrder("o-1", 600), listener);
        idle(10);
        // The order's 600 fen reach the Mi SDK as 6.
        assertEquals(6, platform.bought.getAmount());
        assertEquals("o-1", platform.bought.getCpOrderId());
        // This is the mi_pay snapshot Platform took during the payment: the pay id plus a JSON of
        // the order id.
        assertEquals("p-1", platform.prefsWhilePaying.get("payId"));
        assertEquals("{\"cpOrderId\":\"o-1\"}", platform.prefsWhilePaying.get("params"));
        // Once the payment has been answered, mi_pay is empty again and App.isPaying is false.
        assertTrue(miPay().getAll().isEmpty());
        assertFalse(App.isPaying);
        assertEquals(Arrays.asList("failure -18003 \u8d2d\u4e70\u5931\u8d25"), heard.subList(heard.size() - 1, heard.size()));
        // A failed payment produces no report order.
        assertTrue(platform.reports().isEmpty());
    }

    @Test
    public void eachPayResultCodeReachesTheListenerAndOnlySuccessIsDelivered() {
        start();
        heard.clear();
        // Each code is answered in turn: 0 gives "paid", -18004 gives "canceled", and -18006 and
        // -18003 give failures with their own messages. Only the 0 order, o0, is reported.
        for (int code : new int[] {0, -18006, -18004, -18003}) {
            platform.payCode = code;
            client.pay(game, "p", new PayOrder("o" + code, 100), listener);
            idle(10);
        }
        assertEquals(Arrays.asList("paid", "failure -18006 \u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d", "canceled",
                "failure -18003 \u8d2d\u4e70\u5931\u8d25"), heard);
        assertEquals(1, platform.reports().size());
        assertEquals("o0", platform.reports().get(0).getCpOrderId());
    }

    @Test
    public void payBeforeLoginLogsInFirstAndAnotherProviderOrAMissingFeeConfigFailsAtOnce() throws Exception {
        client.onCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        client.init(game);
        client.onCreate(game);
        client.pay(game, "p", new PayOrder("o-2", 200), listener);
        // Before login, pay does not buy at once. The buy happens only after idling, by which time
        // 2 logins have been counted.
        assertNull(platform.bought);
        idle(10);
        assertEquals(2, platform.logins);
        assertEquals("o-2", platform.bought.getCpOrderId());

        heard.clear();
        SdkProxy.setAppInfo("provider", "other");
        client.pay(game, "p", new PayOrder("o-3", 200), listener);
        // With a provider other than mi, pay fails at once with code -1, with no idle needed.
        assertEquals(Arrays.asList("failure -1 \u6682\u4e0d\u652f\u6301"), heard);

        heard.clear();
        // This config has no config.ability.fee.mi section, so pay fails at once with a different
        // -1 message.
        SdkProxy.load(new JSONObject().put("provider", "mi"));
        client.pay(game, "p", new PayOrder("o-6", 200), listener);
        assertEquals(Arrays.asList("failure -1 \u652f\u4ed8\u5f02\u5e38"), heard);
    }

    @Test
    public void checkPayWithNoUnfinishedOrderFails() {
        start();
        client.check_pay(game, "p", null, listener);
        assertEquals(Arrays.asList("failure -1 not exist"), heard.subList(heard.size() - 1, heard.size()));
    }

    @Test
    public void checkPayQueriesTheUnfinishedOrderAndPaysItOutOnlyWhenTradedElseFails() {
        start();
        heard.clear();
        // This is an unfinished order as the plug-in would save it. check_pay reads its cpOrderId,
        // so the null order argument does not matter.
        miPay().edit().putString("params", "{\"cpOrderId\":\"o-4\"}").commit();
        client.check_pay(game, "p", null, listener);
        idle(10);
        assertEquals("o-4", platform.queried);
        assertFalse(miPay().contains("params"));
        // The stored order is removed before the answer. An order state other than TRADE_SUCCESS
        // comes back as failure -1 carrying that state.
        assertEquals(Arrays.asList("failure -1 WAIT_BUYER_PAY"), heard);
        heard.clear();

        platform.orderState = "TRADE_SUCCESS";
        miPay().edit().putString("params", "{\"cpOrderId\":\"o-5\"}").commit();
        client.check_pay(game, "p", null, listener);
        idle(10);
        assertEquals(Arrays.asList("paid"), heard);
        // A traded order counts as paid and is reported.
        assertEquals("o-5", platform.reports().get(0).getCpOrderId());
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        start();
        heard.clear();
        for (int button : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            client.onExit(game, listener);
            idle(10);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
            idle(10);
        }
        // The positive button gives "exit" and the negative button gives "stay".
        assertEquals(Arrays.asList("exit", "stay"), heard);
    }

    @Test
    public void progressDialogShowsAndDismisses() {
        start();
        App.showProgress(game);
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        App.dismissProgress();
        assertFalse(dialog.isShowing());
    }
}
