// Stand-in for the Xiaomi ad mediation SDK's feed ad: what the app renders (texts, pattern, icon and
// image urls, no logo bitmap, a plain video view); a tap on a registered click view clicks it.
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.List;

/**
 * Hands back the ad content fixed at construction. In this stub, destroy does nothing, and
 * registerView sets each click view to report a click, then reports the ad shown at once, ignoring
 * its containers, other views, layout params and video listener.
 */
public class MMFeedAd {
    private final String title;
    private final String description;
    private final String brand;
    private final String ctaText;
    private final int patternType;
    private final int interactionType;
    private final MMAdImage icon;
    private final List<MMAdImage> images;

    public MMFeedAd(String title, String description, String brand, String ctaText, int patternType,
                    int interactionType, MMAdImage icon, List<MMAdImage> images) {
        this.title = title;
        this.description = description;
        this.brand = brand;
        this.ctaText = ctaText;
        this.patternType = patternType;
        this.interactionType = interactionType;
        this.icon = icon;
        this.images = images;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBrand() {
        return brand;
    }

    public String getCTAText() {
        return ctaText;
    }

    public int getPatternType() {
        return patternType;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public MMAdImage getIcon() {
        return icon;
    }

    public List<MMAdImage> getImageList() {
        return images;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getVideoView(Context context) {
        TextView video = new TextView(context);
        video.setText("Video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        return video;
    }

    public void registerView(Context context, ViewGroup adContainer, ViewGroup customContainer,
                             List<View> views, List<View> clickViews, FrameLayout.LayoutParams params,
                             FeedAdInteractionListener listener, Object videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
        }
        listener.onAdShown(this);
    }

    public void destroy() {
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }
}
