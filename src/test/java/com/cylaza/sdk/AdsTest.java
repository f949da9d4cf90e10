/*
 * Checks the banner, interstitial, native interstitial and reward video paths of SdkClient, plus
 * shut-down, against HostCase's config. In that config the position ids are "banner",
 * "interstitial" and "reward", and one Recorder collects every callback, in order, into heard. Ads
 * are registered with StandIn.setUp before start(), because start() runs the first loads. Swapping
 * an entry later, or setting it to null, changes what the next load finds. Each delay the plug-in
 * keeps (30 s for the banner, 3 s before a reload, 500 ms before a native close) is checked by
 * idling one millisecond short of it and then exactly to it.
 */
package com.cylaza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.StandIn;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/** Banner, interstitials, reward video and shut-down. */
public class AdsTest extends HostCase {
    /**
     * The image is the module's own drawable, given as a file URI string, and serves the native
     * ads below.
     */
    private final MMAdImage image = new MMAdImage(new File("src/main/res/drawable/adlogo.png").toURI().toString());

    /**
     * The game activity's container that the plug-in adds banner views to.
     */
    private FrameLayout banner() {
        return game.findViewById(R.id.view_ad_container);
    }

    /**
     * These ids match the position ids in HostCase's mi config.
     */
    private void setUpAds() {
        StandIn.setUp("banner", new MMBannerAd("banner ad"));
        StandIn.setUp("interstitial", new MMFullScreenInterstitialAd("interstitial ad"));
        StandIn.setUp("reward", new MMRewardVideoAd("reward ad"));
    }

    @Test
    public void bannerShowsAtTheBottomAsWideAsTheShorterSideAndHides() {
        setUpAds();
        start();
        assertTrue(client.isBannerAdLoaded(game));
        client.showBannerAd(game);
        idle(10);
        assertEquals(1, banner().getChildCount());
        // start() loads all three kinds with one shared listener, so "loaded" appears three times,
        // and the show adds "opened".
        assertEquals(Arrays.asList("loaded", "loaded", "loaded", "opened"), heard);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) banner().getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, params.gravity);
        DisplayMetrics screen = game.getResources().getDisplayMetrics();
        // The banner is as wide as the shorter side of the screen, so a 480x800 screen gives a
        // width of 480.
        assertEquals(Math.min(screen.widthPixels, screen.heightPixels), params.width);

        client.hideBannerAd(game);
        idle(10);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        client.showBannerAd(game);
        idle(10);
        assertEquals(View.VISIBLE, banner().getVisibility());
    }

    @Test
    public void bannerGoesOnTopForFalseAndAShowBeforeTheLoadShowsWhenItLoads() throws Exception {
        setUpAds();
        // The edit comes before client.onCreate(app), so it is in place when the plug-in starts.
        // The value "false" is expected to put the banner at the top.
        mi.put("bannerad_position", "false");
        client.onCreate(app);
        game = Robolectric.buildActivity(Activity.class).setup().get();
        client.onCreate(game);
        // The banner is shown before any idle, so no ad has loaded yet. The test expects the
        // pending show to take effect once the load runs within the next 1000 ms.
        client.showBannerAd(game);
        idle(1000);
        assertEquals(1, banner().getChildCount());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
    }

    @Test
    public void bannerShowsAreIgnoredFor30sAfterADismissAndAFailedLoadRetriesIn30s() {
        setUpAds();
        start();
        client.showBannerAd(game);
        idle(10);
        closeControl(banner().getChildAt(0)).performClick();
        assertEquals(0, banner().getChildCount());
        // Earlier callbacks are cleared so that only those after the dismiss are compared.
        heard.clear();
        idle(29000);
        client.showBannerAd(game);
        idle(10);
        // A show 29 s after the dismiss falls inside the 30 s quiet period, so nothing is heard.
        assertEquals(Collections.emptyList(), heard);

        StandIn.setUp("banner", null);
        // The banner id now has no ad, so the load that comes within this second fails.
        idle(1000);
        assertEquals(Arrays.asList("failed"), heard);
        StandIn.setUp("banner", new MMBannerAd("banner ad"));
        idle(29999);
        assertEquals(Arrays.asList("failed"), heard);
        idle(1);
        // The retry comes 30 s after the failure: after 29 999 ms only "failed" has been heard,
        // and 1 ms more adds "loaded".
        assertEquals(Arrays.asList("failed", "loaded"), heard);
    }

    @Test
    public void interstitialShowsInThePortraitScreensOrientationClosesAndLoadsAgain3sLaterButNeverWhilePaying() {
        setUpAds();
        start();
        heard.clear();
        // While App.isPaying is true, a show is dropped and no callback comes.
        App.isPaying = true;
        client.showInterstitialAd(game);
        idle(10);
        assertEquals(Collections.emptyList(), heard);

        App.isPaying = false;
        client.showInterstitialAd(game);
        idle(10);
        // The ad view's text names the orientation that was asked for. ORIENTATION_VERTICAL shows
        // that the portrait screen was read.
        assertEquals("interstitial ad, ORIENTATION_VERTICAL", latestDialogAdText());
        closeControl(latestDialogAd()).performClick();
        assertFalse(client.isInterstitialAdLoaded(game));
        idle(2999);
        // At 2999 ms after the close, the reload has not run, so "loaded" is still missing.
        assertEquals(Arrays.asList("opened", "closed"), heard);
        idle(1);
        assertTrue(client.isInterstitialAdLoaded(game));
    }

    /**
     * native_interstitialad is set before start(), so the first interstitial load fetches the feed
     * ad. The pos id travels in the intent extra, and NativeActivity is built from that intent,
     * because Robolectric records the start but does not launch it.
     */
    private NativeActivity showNative(MMFeedAd ad) throws Exception {
        mi.put("native_interstitialad", "true");
        StandIn.setUp("interstitial", ad);
        start();
        heard.clear();
        client.showInterstitialAd(game);
        idle(10);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals("interstitial", intent.getStringExtra(NativeActivity.BUNDLE_KEY_POS_ID));
        NativeActivity shown = Robolectric.buildActivity(NativeActivity.class, intent).setup().get();
        idle(10);
        return shown;
    }

    private int visibility(NativeActivity shown, int id) {
        return shown.findViewById(id).getVisibility();
    }

    @Test
    public void nativeInterstitialShowsItsLargeImageAdAndTheBackKeyClosesIt() throws Exception {
        NativeActivity shown = showNative(new MMFeedAd("Title", "Description", "Brand", "Get", 1, 1, image,
                Arrays.asList(image)));
        assertEquals("Title", ((TextView) shown.findViewById(R.id.view_title)).getText().toString());
        assertEquals("Description", ((TextView) shown.findViewById(R.id.view_desc)).getText().toString());
        assertEquals("Get", ((TextView) shown.findViewById(R.id.view_ad_cta)).getText().toString());
        assertEquals(R.drawable.adlogo, shadowOf(((ImageView) shown.findViewById(R.id.view_ad_logo)).getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, visibility(shown, R.id.view_large_image));
        assertEquals(View.GONE, visibility(shown, R.id.composImg1));

        shown.findViewById(R.id.view_ad_cta).performClick();
        shown.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back does not finish the activity at once. It is not finishing at 499 ms and is
        // finishing at 500 ms.
        idle(499);
        assertFalse(shown.isFinishing());
        idle(1);
        assertTrue(shown.isFinishing());
        // The expected sequence includes the "opening" and "loaded" callbacks that come around the
        // CTA click and the show.
        assertEquals(Arrays.asList("opened", "loaded", "opening", "closed"), heard);
    }

    @Test
    public void nativeInterstitialShowsThreeImagesOrAVideoWithoutIconByPatternAndItsCloseControlClosesIt() throws Exception {
        NativeActivity shown = showNative(new MMFeedAd("T", "D", "B", "", 3, 2, image, Arrays.asList(image, image, image)));
        assertEquals(View.VISIBLE, visibility(shown, R.id.composImg3));
        assertEquals(View.VISIBLE, visibility(shown, R.id.view_icon));
        assertEquals(View.GONE, visibility(shown, R.id.view_large_image));

        // The ad registered under the same id is replaced, with no image and an empty list.
        // Rebuilding NativeActivity from the old intent makes it load this new ad, which is shown
        // in the video container without icon or compose images.
        StandIn.setUp("interstitial", new MMFeedAd("T", "D", "B", "", 5, 3, null, Collections.emptyList()));
        shown = Robolectric.buildActivity(NativeActivity.class, shown.getIntent()).setup().get();
        idle(10);
        assertEquals(View.VISIBLE, visibility(shown, R.id.view_video_container));
        assertEquals(1, ((FrameLayout) shown.findViewById(R.id.view_video_container)).getChildCount());
        assertEquals(View.GONE, visibility(shown, R.id.composImg1));
        shown.findViewById(R.id.close_layout).performClick();
        idle(500);
        assertTrue(shown.isFinishing());
    }

    @Test
    public void nativeInterstitialWithNoAdFailsAndCloses() throws Exception {
        // With a null ad the load fails, and the activity closes itself after the wait, reporting
        // "failed" and then "closed".
        NativeActivity shown = showNative(null);
        idle(500);
        assertTrue(shown.isFinishing());
        assertEquals(Arrays.asList("failed", "closed"), heard);
    }

    @Test
    public void rewardVideoInThePortraitScreensOrientationRewardsTheListenerAndLoadsAgain3sAfterClose() {
        setUpAds();
        start();
        heard.clear();
        client.showRewardVideoAd(game);
        idle(10);
        assertEquals("reward ad, ORIENTATION_VERTICAL", latestDialogAdText());
        closeControl(latestDialogAd()).performClick();
        // The close control both dismisses the dialog and marks the reward video as not loaded
        // until the reload.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(client.isRewardVideoAdLoaded(game));
        idle(3000);
        // The reward arrives with an empty name and amount 0. "loaded" comes from the reload 3000
        // ms after the close.
        assertEquals(Arrays.asList("opened", "completed", "rewarded '' 0", "closed", "loaded"), heard);
    }

    @Test
    public void emptyPositionIdsLoadNothing() throws Exception {
        setUpAds();
        // Every position id is empty, so start() loads nothing and no callback is heard.
        mi.put("bannerad_posid", "").put("interstitialad_posid", "").put("rewardvideoad_posid", "");
        start();
        assertEquals(Collections.emptyList(), heard);
        assertFalse(client.isBannerAdLoaded(game) || client.isInterstitialAdLoaded(game) || client.isRewardVideoAdLoaded(game));
    }

    @Test
    public void shutDownDestroysTheShownAdsAndDropsPendingRetries() {
        setUpAds();
        // The reward id has no ad, so its load fails and leaves a retry pending for the shut-down
        // to drop.
        StandIn.setUp("reward", null);
        start();
        client.showBannerAd(game);
        client.showInterstitialAd(game);
        idle(10);
        client.onDestroy();
        idle(10);
        assertEquals(0, banner().getChildCount());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        heard.clear();
        // 30 s is long enough for a banner or reward retry to come due. An empty heard list shows
        // that onDestroy removed the pending retries.
        idle(30000);
        assertEquals(Collections.emptyList(), heard);
    }
}
