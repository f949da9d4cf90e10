// Stand-in for the Xiaomi ad mediation SDK's reward video loader: a load answers the reward video
// set up for its position id (see StandIn), in the config's video orientation.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

public class MMAdRewardVideo {
    private final String positionId;

    public MMAdRewardVideo(Application application, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, RewardVideoAdListener listener) {
        StandIn.load(positionId, MMRewardVideoAd.class, ad -> {
            ad.videoOrientation = config.videoOrientation;
            listener.onRewardVideoAdLoaded(ad);
        }, listener::onRewardVideoAdLoadError);
    }

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }
}
