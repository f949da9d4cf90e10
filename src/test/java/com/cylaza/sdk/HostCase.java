/*
 * Base class for the plug-in's Robolectric tests. Field initializers give each test a fresh
 * SdkClient, heard list, Recorder and Platform. newHost then clears the plug-in's mutable statics,
 * installs Platform as the Mi SDK's static instance, and loads a config whose mi section has appid
 * "app-1" and position ids "banner", "interstitial" and "reward". A test either calls start() or
 * repeats its steps with changes. mi stays reachable so a test can edit it before the plug-in
 * reads it. Time moves only through idle.
 */
package com.cylaza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** Plays the host: a config, a game activity, and listeners that record what they hear. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostCase {
    /**
     * Callbacks are stored as short words, in arrival order. Tests compare either the whole list
     * or only its last entry.
     */
    protected final List<String> heard = new ArrayList<>();
    protected final Recorder listener = new Recorder();
    protected final SdkClient client = new SdkClient();
    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Platform platform = new Platform();
    protected JSONObject mi;
    /**
     * game stays null until start() runs or a test builds its own activity.
     */
    protected Activity game;

    @Before
    public void newHost() throws Exception {
        // The plug-in and the Mi SDK keep their state in statics, which outlive a test in the sandbox.
        for (Class<?> type : Arrays.asList(App.class, Ads.class, SdkClient.class)) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == boolean.class ? false : null);
                }
            }
        }
        // The Mi SDK's static field named instance is replaced, so plug-in code that reaches the
        // platform through that field gets this test's Platform.
        Field instance = MiCommplatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, platform);
        // The position ids here are the keys that the ad tests register ads under.
        mi = new JSONObject().put("appid", "app-1").put("appkey", "key-1").put("bannerad_posid", "banner")
                .put("interstitialad_posid", "interstitial").put("rewardvideoad_posid", "reward");
        SdkProxy.load(new JSONObject().put("config", new JSONObject().put("ability",
                new JSONObject().put("fee", new JSONObject().put("mi", mi)))));
    }

    /** Starts the plug-in as the host does, with a game activity, and lets the first loads run. */
    protected void start() {
        // The calls follow the host's order. Listeners are registered before onCreate(game), and
        // idle(1000) covers the one-second delay before the ads load.
        client.onCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        client.init(game);
        client.loadBannerAd(game, AdPosition.BOTTOM, listener);
        client.loadInterstitialAd(game, listener);
        client.loadRewardVideoAd(game, listener);
        client.onCreate(game);
        idle(1000);
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due within that time.
     */
    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The close control of a stand-in ad view. */
    protected static View closeControl(View adView) {
        // The ad view's first child holds its text and its second child is the close control.
        return ((ViewGroup) adView).getChildAt(1);
    }

    protected static View latestDialogAd() {
        // The ad view is the first child of the latest dialog's content view.
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The text of the ad dialog on screen, which names the video orientation that was asked for. */
    protected static String latestDialogAdText() {
        return ((TextView) ((ViewGroup) latestDialogAd()).getChildAt(0)).getText().toString();
    }

    /**
     * Each callback appends a fixed word to heard. onAdFailed drops its message, while rewards
     * keep their name and amount, so an empty reward reads "rewarded '' 0".
     */
    protected class Recorder implements OnAdListener, OnPayListener, OnExitListener {
        public void onAdLoaded() { heard.add("loaded"); }
        public void onAdFailed(String message) { heard.add("failed"); }
        public void onAdOpened() { heard.add("opened"); }
        public void onAdOpening() { heard.add("opening"); }
        public void onAdClosed() { heard.add("closed"); }
        public void onAdCompleted() { heard.add("completed"); }
        public void onAdRewarded(String name, int amount) { heard.add("rewarded '" + name + "' " + amount); }
        public void onPaySuccess() { heard.add("paid"); }
        public void onPayFailure(int code, String message) { heard.add("failure " + code + " " + message); }
        public void onPayCanceled() { heard.add("canceled"); }
        public void onExitConfirm() { heard.add("exit"); }
        public void onExitCancel() { heard.add("stay"); }
    }

    /**
     * The Mi SDK stand-in, watched; only here can a payment or an order query come back paid.
     * A null answer leaves it to the stand-in.
     */
    protected static class Platform extends MiCommplatform {
        /**
         * Codes are used up from the front, one per login. Once the list is empty, the base class
         * answers.
         */
        final List<Integer> loginCodes = new ArrayList<>();
        Integer payCode;
        String orderState;
        /**
         * Every login is counted, including those the base class answers.
         */
        int logins;
        MiBuyInfo bought;
        /**
         * Holds what the plug-in had saved to mi_pay at the moment of purchase, which is later
         * cleared.
         */
        Map<String, ?> prefsWhilePaying;
        String queried;

        /**
         * Exposes the reports list inherited from MiCommplatform, where reported orders gather.
         */
        List<MiReportOrder> reports() {
            return reports;
        }

        @Override
        public void miLogin(Activity activity, OnLoginProcessListener listener) {
            logins++;
            if (loginCodes.isEmpty()) {
                super.miLogin(activity, listener);
            } else {
                int code = loginCodes.remove(0);
                // The callback is handed to the inherited answer rather than run here.
                answer(() -> listener.finishLoginProcess(code, null));
            }
        }

        @Override
        public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
            bought = buyInfo;
            // Snapshots mi_pay when miUniPay is called, so a test can see what was saved before
            // the result.
            prefsWhilePaying = activity.getSharedPreferences("mi_pay", Context.MODE_PRIVATE).getAll();
            if (payCode == null) {
                super.miUniPay(activity, buyInfo, listener);
            } else {
                answer(() -> listener.finishPayProcess(payCode));
            }
        }

        @Override
        public void queryOrderStatus(String cpOrderId, QueryOrderCallback callback) {
            // The order id is recorded even when the base class answers.
            queried = cpOrderId;
            if (orderState == null) {
                super.queryOrderStatus(cpOrderId, callback);
            } else {
                answer(() -> callback.queryResult(orderState));
            }
        }
    }
}
