/*
 * Runs the plug-in once from start to shut-down under Robolectric and prints each step header and
 * every listener callback, so the whole flow can be read from the console. It reads
 * example/config.json and passes it to SdkProxy.load. It then registers an ad under each of the
 * three position ids found at config.ability.fee.mi and drives one SdkClient through the same
 * calls a host makes. Work that the plug-in posts to the main looper runs only inside idle, so
 * each call is followed by an idle long enough for its delayed steps to finish. Nothing is
 * asserted.
 */
package com.cylaza.sdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylaza.sdk.App;
import com.cylaza.sdk.NativeActivity;
import com.cylaza.sdk.SdkClient;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StandIn;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/**
 * Plays the SDK proxy host under Robolectric: loads the plug-in as the host does, with the host's
 * config from example/config.json and the ads that the stand-ins in stubs/ answer, and prints what
 * the game's listeners hear. Run it with: mvn -B -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Implements all three listener interfaces, so one class serves the ads, pay and exit calls.
     * Each callback prints the name given at construction, followed by the callback's name and
     * arguments.
     */
    static class Printer implements OnAdListener, OnPayListener, OnExitListener {
        private final String name;

        Printer(String name) {
            this.name = name;
        }

        /**
         * The two-space indent places callback lines under the "==" header that step prints.
         */
        private void hear(String what) {
            System.out.println("  " + name + " hears " + what);
        }

        public void onAdLoaded() { hear("onAdLoaded"); }
        public void onAdFailed(String message) { hear("onAdFailed " + message); }
        public void onAdOpened() { hear("onAdOpened"); }
        public void onAdOpening() { hear("onAdOpening"); }
        public void onAdClosed() { hear("onAdClosed"); }
        public void onAdCompleted() { hear("onAdCompleted"); }
        public void onAdRewarded(String name, int amount) { hear("onAdRewarded '" + name + "' " + amount); }
        public void onPaySuccess() { hear("onPaySuccess"); }
        public void onPayFailure(int code, String message) { hear("onPayFailure " + code + " " + message); }
        public void onPayCanceled() { hear("onPayCanceled"); }
        public void onExitConfirm() { hear("onExitConfirm"); }
        public void onExitCancel() { hear("onExitCancel"); }
    }

    private static void step(String what) {
        System.out.println("== " + what);
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due within that time.
     * Tasks the plug-in posts with a delay wait until an idle reaches them.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The user taps the close control of the ad dialog on screen. */
    private static void closeAdDialog() {
        // The dialog's content view holds the ad view as its first child, and the ad view's second
        // child is the close control. HostCase.closeControl assumes the same layout.
        ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        idle(100);
    }

    @Test
    public void run() throws Exception {
        // The path is relative, so the example must run from the project root. The whole file is
        // decoded as UTF-8.
        JSONObject info = new JSONObject(new String(Files.readAllBytes(new File("example/config.json").toPath()), "UTF-8"));
        // getJSONObject throws if any key on the config.ability.fee.mi path is missing. The
        // example later edits this same object.
        JSONObject mi = info.getJSONObject("config").getJSONObject("ability").getJSONObject("fee").getJSONObject("mi");
        // The config is loaded before plug-in start because SdkClient.onCreate(app) is where
        // App.APP_ID gets its value, as AppTest checks.
        SdkProxy.load(info);
        // The image goes into the feed ad of the native interstitial step, as both the icon and
        // the single list image.
        MMAdImage image = new MMAdImage(new File("example/ad.png").toURI().toString());
        // Each ad is registered under the position id that the config names for its kind, so the
        // plug-in's load for that id finds it.
        StandIn.setUp(mi.getString("bannerad_posid"), new MMBannerAd("Banner ad"));
        StandIn.setUp(mi.getString("interstitialad_posid"), new MMFullScreenInterstitialAd("Interstitial ad"));
        StandIn.setUp(mi.getString("rewardvideoad_posid"), new MMRewardVideoAd("Reward video ad"));

        step("plug-in start");
        Application app = RuntimeEnvironment.getApplication();
        SdkClient client = new SdkClient();
        // attachBaseContext is called before onCreate(app), which is the order an Application goes
        // through.
        client.attachBaseContext(app, app.getBaseContext());
        client.onCreate(app);
        System.out.println("  App.APP_ID = " + App.APP_ID);

        step("activity start");
        // setup() takes the activity through create, start and resume, so it has a window that
        // views can be added to.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The listeners are registered before onCreate(game). The ads load one second after
        // onCreate(game), as AppTest times it, and idle(1500) covers that delay.
        client.init(game);
        client.loadBannerAd(game, AdPosition.BOTTOM, new Printer("banner"));
        client.loadInterstitialAd(game, new Printer("interstitial"));
        client.loadRewardVideoAd(game, new Printer("reward video"));
        client.onCreate(game);
        idle(1500);
        System.out.println("  pay provider = " + SdkProxy.getPayProvider(game));

        step("banner ad");
        System.out.println("  isBannerAdLoaded = " + client.isBannerAdLoaded(game));
        client.showBannerAd(game);
        idle(100);
        // The banner container's id is looked up by name in the app's package at run time.
        ViewGroup banner = game.findViewById(app.getResources().getIdentifier("view_ad_container", "id", app.getPackageName()));
        // Visibility prints as Android's int value: 0 for VISIBLE and 4 for INVISIBLE. After the
        // hide, AdsTest expects INVISIBLE, so 4 is printed.
        System.out.println("  banner views shown: " + banner.getChildCount() + ", visibility " + banner.getVisibility());
        client.hideBannerAd(game);
        idle(100);
        System.out.println("  after hide, visibility " + banner.getVisibility());

        step("full-screen interstitial");
        System.out.println("  isInterstitialAdLoaded = " + client.isInterstitialAdLoaded(game));
        client.showInterstitialAd(game);
        idle(100);
        closeAdDialog();
        // The interstitial loads again 3 s after it closes, so the extra 3500 ms lets the
        // interstitial printer print onAdLoaded before the next step starts.
        idle(3500);

        step("reward video");
        System.out.println("  isRewardVideoAdLoaded = " + client.isRewardVideoAdLoaded(game));
        client.showRewardVideoAd(game);
        idle(100);
        closeAdDialog();
        idle(3500);

        step("native interstitial (native_interstitialad set to \"true\")");
        // The value is the string "true", matching what AdsTest writes. The edit is made on the
        // same object that was read from the loaded config.
        mi.put("native_interstitialad", "true");
        StandIn.setUp(mi.getString("interstitialad_posid"), new MMFeedAd("Native ad", "A feed ad shown as an interstitial",
                "Example brand", "Open", 1, 2, image, Arrays.asList(image)));
        // A second onCreate(game) starts another round of loads, now against the feed ad, and
        // idle(1500) lets them run.
        client.onCreate(game);
        idle(1500);
        client.showInterstitialAd(game);
        idle(100);
        // A native interstitial starts an activity instead of opening a dialog. Robolectric
        // records the intent but does not launch it, so NativeActivity is built here from that
        // intent.
        Intent started = shadowOf(game).getNextStartedActivity();
        NativeActivity ad = Robolectric.buildActivity(NativeActivity.class, started).setup().get();
        idle(500);
        int titleId = app.getResources().getIdentifier("view_title", "id", app.getPackageName());
        System.out.println("  NativeActivity shows title '" + ((TextView) ad.findViewById(titleId)).getText() + "'");
        // AdsTest shows that the back key finishes NativeActivity 500 ms later, so after idle(600)
        // this prints true.
        ad.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(600);
        System.out.println("  NativeActivity finishing = " + ad.isFinishing());

        step("pay 600 fen (the billing stand-in answers unpaid)");
        // The amount is in fen. AppTest shows the plug-in passes 600 to the Mi SDK as 6 (yuan),
        // and with no pay code set the answer is failure -18003.
        client.pay(game, "1", new PayOrder("example-order-1", 600), new Printer("pay"));
        idle(100);

        step("check pay");
        // The order is null. After the failed pay nothing is left in mi_pay, so AppTest's case
        // applies and the check pay printer hears onPayFailure -1 not exist.
        client.check_pay(game, "1", null, new Printer("check pay"));
        idle(100);

        step("exit (the user taps Exit)");
        client.onExit(game, new Printer("exit"));
        idle(100);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);

        step("progress dialog");
        // The progress calls are static and take no listener, so only the dialog's showing state
        // is printed.
        App.showProgress(game);
        System.out.println("  showing = " + ShadowDialog.getLatestDialog().isShowing());
        App.dismissProgress();
        System.out.println("  after dismiss, showing = " + ShadowDialog.getLatestDialog().isShowing());

        step("shut-down");
        client.onDestroy();
        idle(100);
        // After onDestroy, AdsTest expects the banner container to be empty, so this prints 0.
        System.out.println("  banner views left: " + banner.getChildCount());
    }
}
