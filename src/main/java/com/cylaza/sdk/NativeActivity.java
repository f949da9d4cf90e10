/*
 * Full-screen activity that loads one native feed ad for the position id passed in its intent. It
 * renders the ad into a layout whose resources are looked up by name through ResourceUtil.
 * onCreate binds the views and calls requestAd. A successful load keeps the first ad, logs its
 * fields and registers it with the views, choosing an image, video or three-image layout by
 * pattern type. Load and render errors, the close button, the back key and coming back after a
 * click all go through closeAd, which finishes the activity after a delay and reports onAdClosed
 * to the listener obtained from Ads. onDestroy releases the ad.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.OnAdListener;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class NativeActivity extends Activity {
    private static final String TAG = "NativeActivity";
    public static final String BUNDLE_KEY_POS_ID = "pos_id";
    public static final String BUNDLE_KEY_CACHED = "cached";

    private MMAdFeed mmAdFeed;
    private LinearLayout loading;
    private RelativeLayout close;

    private LinearLayout nativeAdContainer;
    private TextView mCTAView;
    private ViewGroup mAdViewContainer;
    private ViewGroup mAdContent;
    private ViewGroup mDownloadLayout;
    private View mView;

    private String curNativeAdId;
    private MMFeedAd mAd;
    private OnAdListener _listener;
    /**
     * Set when the ad reports a click; onResume then closes the activity once the user returns.
     */
    private boolean isAdClicked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResourceId("R.layout.activity_native_interstitial"));
        // This listener comes from the Ads singleton's interstitial flow and may be null, so every
        // callback checks it first.
        _listener = Ads.GET().getInterstitialAdListener();
        // The ad position id is read from the extra stored under BUNDLE_KEY_POS_ID.
        curNativeAdId = getIntent().getExtras().getString(BUNDLE_KEY_POS_ID);
        nativeAdContainer = findViewById(ResourceUtil.getResourceId("R.id.native_interstitial_ad_container"));
        loading = findViewById(ResourceUtil.getResourceId("R.id.ll_loading"));
        close = findViewById(ResourceUtil.getResourceId("R.id.close_layout"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "FeedAd onLoaded");
                closeAd();
            }
        });

        // 自定义下载类广告浮层区域
        mDownloadLayout = findViewById(ResourceUtil.getResourceId("R.id.view_ad_download_layout"));
        // The download overlay is hidden at start, and nothing in this class shows it again.
        mDownloadLayout.setVisibility(View.GONE);
        mAdContent = findViewById(ResourceUtil.getResourceId("R.id.view_ad_view"));
        mCTAView = findViewById(ResourceUtil.getResourceId("R.id.view_ad_cta"));
        mAdViewContainer = findViewById(ResourceUtil.getResourceId("R.id.view_ad_container"));
        requestAd();
    }

    /**
     * Builds a new MMAdFeed on the application context and asks for one ad with 240x240 images.
     * Keeping the feed in a field lets onResume tell that a request has been made.
     */
    public void requestAd() {
        mmAdFeed = new MMAdFeed(this.getApplication(), curNativeAdId);
        mmAdFeed.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageWidth = 240;
        adConfig.imageHeight = 240;
        adConfig.adCount = 1;
        adConfig.setFeedActivity(this);

        // 请求广告
        mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                Log.e(TAG, "FeedAd onLoaded");
                // A null or empty list counts as a failure: the listener gets
                // "MMAdError.LOAD_NO_AD" and the activity closes.
                if (ads == null || ads.size() == 0) {
                    Log.e(TAG, "FeedAd onLoadError: MMAdError.LOAD_NO_AD");
                    if (_listener != null) {
                        _listener.onAdFailed("MMAdError.LOAD_NO_AD");
                    }
                    closeAd();
                    return;
                }
                // Only the first ad is used. It is kept in mAd so onDestroy can release it.
                mAd = ads.get(0);
                onAdLoaded(ads.get(0));
                // onAdLoaded is reported only after the views have been filled and registered.
                if (_listener != null) {
                    _listener.onAdLoaded();
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                Log.e(TAG, "FeedAd onLoadError: " + error.toString());
                if (_listener != null) {
                    _listener.onAdFailed(error.toString());
                }
                closeAd();
            }
        });
    }

    private void onAdLoaded(MMFeedAd ad) {
        // The loading indicator is hidden before the ad views are filled.
        loading.setVisibility(View.GONE);
        updateContent(ad);
        renderAd(ad);
    }

    /**
     * Gathers the ad's fields only to write them to the debug log; no view changes here.
     */
    private void updateContent(MMFeedAd ad) {
        String title = ad.getTitle();
        String desc = ad.getDescription();
        //广告主图URL
        String imgUrl = getImageUrl(ad);
        String brandName = ad.getBrand();
        String butDesc = ad.getCTAText();
        String iconUrl = ad.getIcon() != null ? ad.getIcon().getUrl() : null;
        // Pattern type plus a trailing space; the log appends the label from getAdStyleName after
        // it.
        String adStyle = ad.getPatternType() + " ";
        Log.d(TAG, "\u5e7f\u544a\u6807\u9898:" + title + "\n\u5e7f\u544a\u63cf\u8ff0:" + desc
                + "\n\u5e7f\u544a\u4e3b\u56fe:" + imgUrl
                + "\u5e7f\u544a\u6807\u8bc6:" + brandName + "\n"
                + "\u64cd\u4f5c\u6309\u94ae\u6587\u6848:" + butDesc + "\n"
                + "\u5e7f\u544a\u56fe\u6807:" + iconUrl
                + "\n\u5e7f\u544a\u7c7b\u522b:" + adStyle + getAdStyleName(ad.getPatternType())
                + "\n\u5e7f\u544a\u7c7b\u578b:" + getInteractType(ad.getInteractionType())
                + "\n");
    }

    /**
     * Appends each image URL followed by a newline: two images give "u1\nu2\n", and an ad without
     * images gives an empty string.
     */
    private String getImageUrl(MMFeedAd ad) {
        StringBuilder sb = new StringBuilder();
        for (MMAdImage image : ad.getImageList()) {
            sb.append(image.getUrl() + "\n");
        }
        return sb.toString();
    }

    /**
     * Registers mAdContent in the view list and mCTAView in the click list, with 0x0 layout
     * params. It then fills the title, description, logo, CTA and media views. The interaction
     * callbacks map shown to onAdOpened, clicked to onAdOpening plus the click flag, and error to
     * onAdFailed plus closeAd.
     */
    private void renderAd(final MMFeedAd ad) {
        // 注册整个模块容器
        List<View> views = new ArrayList<View>();
        views.add(mAdContent);
        // 仅注册操作按钮容器，也可以添加多个注册view
        List<View> clickViews = new ArrayList<View>();
        clickViews.add(mCTAView);
        FrameLayout.LayoutParams adParams = new FrameLayout.LayoutParams(0, 0);
        ad.registerView(this, mAdViewContainer, mAdContent, views, clickViews, adParams,
                new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd ad) {
                        Log.e(TAG, "FeedAd onAdShown");
                        if (_listener != null) {
                            _listener.onAdOpened();
                        }
                    }

                    @Override
                    public void onAdClicked(MMFeedAd ad) {
                        Log.e(TAG, "FeedAd onAdClicked");
                        if (_listener != null) {
                            // A click does not close the activity here; the close waits until
                            // onResume sees isAdClicked.
                            _listener.onAdOpening();
                        }
                        isAdClicked = true;
                    }

                    @Override
                    public void onAdError(MMFeedAd ad, MMAdError error) {
                        Log.e(TAG, "FeedAd onAdError: " + error.toString());
                        if (_listener != null) {
                            _listener.onAdFailed(error.toString());
                        }
                        closeAd();
                    }
                },
                null);

        TextView titleView = findViewById(ResourceUtil.getResourceId("R.id.view_title"));
        titleView.setText(ad.getTitle());
        // The title is hidden when it is empty or identical to the description, so the same text
        // never appears twice.
        if (TextUtils.isEmpty(ad.getTitle())||ad.getTitle().equals(ad.getDescription())) {
            titleView.setVisibility(View.GONE);
        }
        TextView descView = findViewById(ResourceUtil.getResourceId("R.id.view_desc"));
        descView.setText(ad.getDescription());
        if (TextUtils.isEmpty(ad.getDescription())) {
            descView.setVisibility(View.GONE);
        }
        ImageView adMark = findViewById(ResourceUtil.getResourceId("R.id.view_ad_logo"));
        // Falls back to the bundled adlogo drawable when the ad has no logo bitmap.
        if (ad.getAdLogo() != null) {
            adMark.setImageBitmap(ad.getAdLogo());
        } else {
            adMark.setImageResource(ResourceUtil.getResourceId("R.drawable.adlogo"));
        }
        // Keeps the layout's own CTA text when the ad provides none.
        if (!TextUtils.isEmpty(ad.getCTAText())) {
            mCTAView.setText(ad.getCTAText());
        }
        ImageView imageView = findViewById(ResourceUtil.getResourceId("R.id.view_icon"));
        ImageView adImgView = findViewById(ResourceUtil.getResourceId("R.id.view_large_image"));
        FrameLayout adVideo = findViewById(ResourceUtil.getResourceId("R.id.view_video_container"));
        // Pattern 1 shows the large image, but only when the image list is non-empty. Pattern 2
        // leaves the layout unchanged. Pattern 5 puts the SDK's video view, full size, into the
        // video container. Patterns 3 and 4 show the icon plus up to three group images. Any other
        // value changes nothing.
        switch (ad.getPatternType()) {
            case 1:
                if (ad.getImageList().size() > 0) {
                    Glide.with(this).load(ad.getImageList().get(0).getUrl()).into(adImgView);
                    adImgView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    adVideo.setVisibility(View.GONE);
                    setCompsImgVisibility(View.GONE);
                }
                break;
            case 2:
                break;
            case 5:
                adVideo.setVisibility(View.VISIBLE);
                adImgView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                setCompsImgVisibility(View.GONE);
                adVideo.addView(ad.getVideoView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                break;
            case 3:
            case 4:
                //图片平铺类
                imageView.setVisibility(View.VISIBLE);
                adVideo.setVisibility(View.GONE);
                adImgView.setVisibility(View.GONE);
                if (ad.getIcon() != null) {
                    Glide.with(this).load(ad.getIcon().getUrl()).into(imageView);
                }
                // 默认图片组样式为3图
                int size = ad.getImageList().size();
                // A slot is filled only when the list has that index and the entry is non-null.
                // With size 2, composImg1 and composImg2 are loaded, and all three views are still
                // made visible.
                if (size > 0) {
                    if (ad.getImageList().get(0) != null) {
                        Glide.with(this).load(ad.getImageList().get(0).getUrl()).into((ImageView) findViewById(R.id.composImg1));
                    }
                    if (size > 1 && ad.getImageList().get(1) != null) {
                        Glide.with(this).load(ad.getImageList().get(1).getUrl()).into((ImageView) findViewById(R.id.composImg2));
                    }
                    if (size > 2 && ad.getImageList().get(2) != null) {
                        Glide.with(this).load(ad.getImageList().get(2).getUrl()).into((ImageView) findViewById(R.id.composImg3));
                    }
                    setCompsImgVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows or hides the three group image views together.
     */
    private void setCompsImgVisibility(int visibility) {
        findViewById(ResourceUtil.getResourceId("R.id.composImg1")).setVisibility(visibility);
        findViewById(ResourceUtil.getResourceId("R.id.composImg2")).setVisibility(visibility);
        findViewById(ResourceUtil.getResourceId("R.id.composImg3")).setVisibility(visibility);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back starts closeAd, and the key event is still passed on to super.onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAd();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-null mmAdFeed means requestAd has run. Together with a recorded click, returning
        // to this activity closes it.
        if (mmAdFeed != null && isAdClicked) {
            closeAd();
        }
    }

    private void closeAd() {
        // new Handler() uses the calling thread's looper, so closeAd must run on a thread with a
        // looper. finish and onAdClosed run 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                if (_listener != null) {
                    _listener.onAdClosed();
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mAd stays null when no ad loaded, so destroy runs only for a loaded ad.
        if (mAd != null) {
            mAd.destroy();
        }
    }

    /**
     * Maps pattern type to the label used in the debug log: 1, 2, and 3 or 4 each have a label,
     * and any other value gets a fallback label.
     */
    private String getAdStyleName(int style) {
        switch (style) {
            case 1:
                return "\u5927\u56fe";
            case 2:
                return "\u5c0f\u56fe";
            case 3:
            case 4:
                return "\u7ec4\u56fe";
            default:
                return "\u672a\u77e5";
        }
    }

    /**
     * Maps interaction type 1 to 4 to download, webpage, deeplink and makecall, and any other
     * value to "unknown"; the result is used only for logging.
     */
    private String getInteractType(int type) {
        String interactType;
        switch (type) {
            case 1:
                interactType = "download";
                break;
            case 2:
                interactType = "webpage";
                break;
            case 3:
                interactType = "deeplink";
                break;
            case 4:
                interactType = "makecall";
                break;
            default:
                interactType = "unknown";
        }
        return interactType;
    }
}
