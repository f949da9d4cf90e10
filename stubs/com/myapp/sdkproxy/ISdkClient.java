// Stand-in for the SDK proxy host's plug-in type: the host loads an ISdkClient and calls it.
package com.myapp.sdkproxy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class ISdkClient {
    public void onCreate(Application application) {
    }

    public void attachBaseContext(Application app, Context base) {
    }

    public abstract void init(Activity activity);

    public abstract void onCreate(Activity activity);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onDestroy();

    public abstract void onExit(Activity activity, OnExitListener listener);

    public abstract void pay(Activity activity, String id, PayOrder order, OnPayListener listener);

    public abstract void check_pay(Activity activity, String id, PayOrder order, OnPayListener listener);

    public abstract void loadBannerAd(Activity activity, AdPosition pos, OnAdListener listener);

    public abstract boolean isBannerAdLoaded(Activity activity);

    public abstract void showBannerAd(Activity activity);

    public abstract void hideBannerAd(Activity activity);

    public abstract void destroyBannerAd(Activity activity);

    public abstract void loadInterstitialAd(Activity activity, OnAdListener listener);

    public abstract boolean isInterstitialAdLoaded(Activity activity);

    public abstract void showInterstitialAd(Activity activity);

    public abstract void destroyInterstitialAd(Activity activity);

    public abstract void loadRewardVideoAd(Activity activity, OnAdListener listener);

    public abstract boolean isRewardVideoAdLoaded(Activity activity);

    public abstract void showRewardVideoAd(Activity activity);

    public abstract void destroyRewardVideoAd(Activity activity);
}
