/*
 * Adapter that implements the proxy's ISdkClient. It delegates account, payment and exit calls to
 * App's static methods, and every ad call to the Ads singleton. The application-level onCreate
 * reads the fee config once and passes the app id on to App.APP_ID. The activity-level init and
 * onCreate hand the activity to App first and then to Ads.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cylaza.sdk.utils.ResourceUtil;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.ISdkClient;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;

import org.json.JSONObject;

public class SdkClient extends ISdkClient {
    /**
     * Application captured in onCreate(Application); null until then.
     */
    public static Application _app;
    private static String APP_ID;
    private static String APP_KEY;
    public static boolean miSplashEnd;

    @Override
    public void onCreate(android.app.Application application) {
        super.onCreate(application);
        _app = application;
        // ResourceUtil gets the application context here, before any activity resolves layouts or
        // ids by name through it.
        ResourceUtil.setContext(application);
        Log.e("Sdk", "onCreate");
        try {
            // Expects the fee config to hold an object "mi" with "appid" and "appkey"; missing
            // keys become empty strings. If "mi" is absent, optJSONObject returns null and the
            // next line throws. The exception is printed, and APP_ID and App.APP_ID stay unset.
            JSONObject feeObj = new JSONObject(SdkProxy.getAppInfo(".",
                    "config.ability.fee"));
            JSONObject miObj = feeObj.optJSONObject("mi");
            APP_ID = miObj.optString("appid", "");
            APP_KEY = miObj.optString("appkey", "");
            App.APP_ID = APP_ID;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Application app, Context base) {
        super.attachBaseContext(app, base);
    }

    @Override
    public void init(Activity activity) {
        App.init(activity);
        Ads.GET().init(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // App.onCreate stores the activity that App.onDestroy later uses and starts the silent
        // login.
        App.onCreate(activity);
        Ads.GET().onCreate(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        App.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        App.onDestroy();
        Ads.GET().onDestroy();
    }

    @Override
    public void onExit(Activity activity, OnExitListener listener) {
        App.onExit(activity, listener);
    }

    @Override
    public void pay(Activity activity, String id, PayOrder order,
                    OnPayListener listener) {
        // App.pay may defer the payment until a login finishes, so the listener can be called
        // later from an SDK callback.
        App.pay(activity, id, order, listener);
    }

    @Override
    public void check_pay(Activity activity, String id, PayOrder order,
                          OnPayListener listener) {
        // App.check_pay looks up the order saved in the "mi_pay" preferences by the last payment.
        App.check_pay(activity, id, order, listener);
    }

    @Override
    public void loadBannerAd(Activity activity, AdPosition pos, OnAdListener listener) {
        // Every ad call, from here to the end of the class, is forwarded unchanged to Ads.GET().
        Ads.GET().loadBannerAd(activity, pos, listener);
    }

    @Override
    public boolean isBannerAdLoaded(Activity activity) {
        return Ads.GET().isBannerAdLoaded(activity);
    }

    @Override
    public void showBannerAd(Activity activity) {
        Ads.GET().showBannerAd(activity);
    }

    @Override
    public void hideBannerAd(Activity activity) {
        Ads.GET().hideBannerAd(activity);
    }

    @Override
    public void destroyBannerAd(Activity activity) {
        Ads.GET().destroyBannerAd(activity);
    }

    @Override
    public void loadInterstitialAd(Activity activity, OnAdListener listener) {
        Ads.GET().loadInterstitialAd(activity, listener);
    }

    @Override
    public boolean isInterstitialAdLoaded(Activity activity) {
        return Ads.GET().isInterstitialAdLoaded(activity);
    }

    @Override
    public void showInterstitialAd(Activity activity) {
        Ads.GET().showInterstitialAd(activity);
    }

    @Override
    public void destroyInterstitialAd(Activity activity) {
        Ads.GET().destroyInterstitialAd(activity);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, OnAdListener listener) {
        Ads.GET().loadRewardVideoAd(activity, listener);
    }

    @Override
    public boolean isRewardVideoAdLoaded(Activity activity) {
        return Ads.GET().isRewardVideoAdLoaded(activity);
    }

    @Override
    public void showRewardVideoAd(Activity activity) {
        Ads.GET().showRewardVideoAd(activity);
    }

    @Override
    public void destroyRewardVideoAd(Activity activity) {
        Ads.GET().destroyRewardVideoAd(activity);
    }
}
