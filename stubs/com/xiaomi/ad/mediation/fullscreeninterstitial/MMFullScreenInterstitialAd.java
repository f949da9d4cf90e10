// Stand-in for the Xiaomi ad mediation SDK's interstitial: a plain full-screen dialog naming its
// video orientation, which a tap clicks and whose close control closes it.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.app.Dialog;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.StandIn;

/**
 * showAd opens the dialog and reports the ad shown at once. This stub never makes the video, skip
 * or render-fail callbacks.
 */
public class MMFullScreenInterstitialAd {
    private final String text;
    MMAdConfig.Orientation videoOrientation;
    private FullScreenInterstitialAdInteractionListener listener;
    private Dialog dialog;

    public MMFullScreenInterstitialAd(String text) {
        this.text = text;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        dialog = StandIn.showDialog(activity, text + ", " + videoOrientation, () -> listener.onAdClicked(this), () -> listener.onAdClosed(this));
        listener.onAdShown(this);
    }

    public void onDestroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg);

        void onAdClicked(MMFullScreenInterstitialAd ad);
    }
}
