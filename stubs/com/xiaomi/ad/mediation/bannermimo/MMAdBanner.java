// Stand-in for the Xiaomi ad mediation SDK's banner loader: a load answers the banner set up for
// its position id (see StandIn), which shows in the config's banner container.
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    private final String positionId;

    public MMAdBanner(Application application, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        StandIn.load(positionId, MMBannerAd.class, ad -> {
            ad.container = config.getBannerContainer();
            listener.onBannerAdLoaded(Collections.singletonList(ad));
        }, listener::onBannerAdLoadError);
    }

    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> list);

        void onBannerAdLoadError(MMAdError error);
    }
}
