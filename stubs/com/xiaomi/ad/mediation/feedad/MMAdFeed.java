// Stand-in for the Xiaomi ad mediation SDK's feed ad loader: a load answers the feed ad set up for
// its position id (see StandIn).
package com.xiaomi.ad.mediation.feedad;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.StandIn;

import java.util.Collections;
import java.util.List;

public class MMAdFeed {
    private final String positionId;

    public MMAdFeed(Application application, String positionId) {
        this.positionId = positionId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FeedAdListener listener) {
        StandIn.load(positionId, MMFeedAd.class,
                ad -> listener.onFeedAdLoaded(Collections.singletonList(ad)), listener::onFeedAdLoadError);
    }

    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }
}
