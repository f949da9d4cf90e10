// Stand-in for the Xiaomi ad mediation SDK's banner: a plain view in the banner container, which
// a tap clicks and whose close control dismisses it.
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.StandIn;

public class MMBannerAd {
    private final String text;
    ViewGroup container;
    private View view;

    public MMBannerAd(String text) {
        this.text = text;
    }

    public void show(AdBannerActionListener listener) {
        view = StandIn.adView(container.getContext(), text, listener::onAdClicked, () -> {
            destroy();
            listener.onAdDismissed();
        });
        container.addView(view);
        listener.onAdShow();
    }

    public void destroy() {
        if (view != null) {
            container.removeView(view);
            view = null;
        }
    }

    public interface AdBannerActionListener {
        void onAdShow();

        void onAdDismissed();

        void onAdClicked();

        void onAdRenderFail(int errorCode, String errorMsg);
    }
}
