/*
 * Drives banner, full-screen interstitial and rewarded video ads for a single activity through the
 * MMAd mediation classes, and is exposed as a lazily created singleton. onCreate must run first.
 * It builds the main-looper Handler that every load, show, hide and destroy posts to, reads the
 * placement IDs from the app config, and schedules the first load of each format one second later.
 * Each format keeps a loaded flag and its current ad object, and the load callbacks set that flag
 * and forward events to an optional OnAdListener stored by the two-argument load overloads. Failed
 * loads retry after 30 seconds, while closed interstitials and reward videos reload after 3
 * seconds.
 */
package com.cylaza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.myapp.sdkproxy.AdPosition;
import com.myapp.sdkproxy.OnAdListener;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.List;

import org.json.JSONObject;

public class Ads {
	private final String TAG = "Ads";
	
	private Activity _activity;
	

	/**
	 * Request code passed to startActivityForResult when the native interstitial path opens
	 * NativeActivity, so the caller can match the returning result.
	 */
	public static final int REQ_CODE_INTERSTITIAL = 3001;
	
	/**
	 * Handler message codes. handleMessage maps each one to its load method, and sending these
	 * codes with a delay is how both the first load and every retry are scheduled.
	 */
	private final int MSG_LOAD_BANNER_AD = 1001;
	private final int MSG_LOAD_INTERSTITIAL_AD = 1002;
	private final int MSG_LOAD_REWARDVIDEO_AD = 1004;
	
	

	/**
	 * True between the interstitial's onAdShown and onAdClosed callbacks. showInterstitialAd
	 * checks it so a second show is not started while one is on screen.
	 */
	private boolean isAdShow = false;
	private boolean isReward;
	private static Ads _this;
	private Handler _handler;
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards. It holds no
	 * activity until onCreate sets _activity.
	 */
	public static Ads GET() {
	    if (_this == null) {
	        _this = new Ads();
	    }
	    return _this;
	}
	
	public void onPause(Activity activity) {

	}

	public void onResume(Activity activity) {

	}

	/**
	 * Loads and retries still queued on _handler are dropped first, so none runs against the
	 * destroyed activity. The destroys are then posted to _handler.
	 */
	public void onDestroy() {
		_handler.removeCallbacksAndMessages(null);
		destroyBannerAd(_activity);
		destroyInterstitialAd(_activity);
		destroyRewardVideoAd(_activity);
	}

	public void init(Activity activity) {

	}

	public void onCreate(final Activity activity) {
		_activity = activity;

		// The handler is bound to the activity's main looper, so queued loads and their view work
		// run on the main thread. Every other method posts to it, so onCreate must run before
		// them.
		_handler = new Handler(activity.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				
				switch (msg.what) {
				case MSG_LOAD_BANNER_AD:{
					loadBannerAd(activity);
				}break;
				case MSG_LOAD_INTERSTITIAL_AD:{
					loadInterstitialAd(activity);
				}break;
				case MSG_LOAD_REWARDVIDEO_AD:{
					loadRewardVideoAd(activity);
				}break;	
				}
			}
		};
		
		try {
			// The "mi" object under this config key supplies the placement IDs. If the JSON cannot
			// be parsed or has no "mi" object, the catch leaves the IDs null, and each load method
			// then returns at its TextUtils.isEmpty check.
			JSONObject data = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			if(data.getJSONObject("mi") != null){
				JSONObject info = data.getJSONObject("mi");
				mInterstitialAd_PosId = info.optString("interstitialad_posid", "");
				mIsNativeInterstitialAd = "true".equals(info.optString("native_interstitialad", ""));
				mRewardVideoAd_PosId = info.optString("rewardvideoad_posid", "");
				mBannerAd_PosId = info.optString("bannerad_posid", "");
				// The string "true" gives 0, and it is also the default when the key is absent;
				// loadBannerAd maps 0 to bottom gravity. Any other value, such as "false", gives 1
				// and puts the banner at the top.
				mBannerAd_Position = "true".equals(info.optString("bannerad_position", "true")) ? 0 : 1;
				mInterstitialAd_Interval = info.optInt("interstitialad_interval", 3);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

		TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);
		
		
		// The three loads go through the handler with a 1000 ms delay rather than running inline,
		// so they start after onCreate has returned.
		_handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 1000);
		_handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 1000);
		_handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 1000);
	}

	//banner begin
	private String mBannerAd_PosId;	
	/**
	 * Set by onBannerAdLoaded and cleared at the start of each load. While it is false, the posted
	 * show runnable returns without doing anything.
	 */
	private boolean mIsBannerAdLoaded;
	private OnAdListener mBannerAdListener;
	private FrameLayout mBannerContainer;
	private boolean mBannerIsShow;
	/**
	 * Records that a show was requested. If the request came before the banner finished loading,
	 * onBannerAdLoaded sees this flag and calls showBannerAd again. hideBannerAd clears it, and so
	 * does a dismissal.
	 */
	private boolean mBannerAdMustShow = false;
	/**
	 * Time in ms of the last banner dismissal. showBannerAd ignores calls made within 30 seconds
	 * of it.
	 */
	private long mBannerAdLastClose = 0;
	private int mBannerAd_Position;
	private MMAdBanner mBannerAd;
	private MMBannerAd mBanner;
	
	
	private AdPosition mBannerAdPosition;
	@SuppressLint("InflateParams")
	public void loadBannerAd(final Activity activity) {
		// With no placement ID configured the banner is never loaded, so isBannerAdLoaded stays
		// false and show calls have no effect.
		if(TextUtils.isEmpty(mBannerAd_PosId)) return;
		
		_handler.post(new Runnable() {
			@Override
			public void run() {
				Log.e(TAG, "loadBannerAd");
				mIsBannerAdLoaded = false;
				mBannerIsShow = false;
				
				// The container is inflated once and reused across reloads. Its layout and view
				// IDs are looked up by name at run time.
				if(mBannerContainer == null){
					View adView = LayoutInflater.from(activity).inflate(activity.getResources().getIdentifier("_activity_banner", "layout", activity.getPackageName()), null);
					
					Point point = new Point();
					activity.getWindowManager().getDefaultDisplay().getSize(point);
					// The banner width is the shorter screen side, so it fits in either
					// orientation. For example, a 1080 x 2340 display gives 1080 px in both
					// portrait and landscape.
					int min = Math.min(point.x, point.y);
					
					FrameLayout.LayoutParams fl_param = new FrameLayout.LayoutParams(min, FrameLayout.LayoutParams.WRAP_CONTENT);
					fl_param.gravity = (mBannerAd_Position == 1 ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
					// addContentView layers the banner over the activity's existing content rather
					// than replacing it.
					activity.addContentView(adView, fl_param);
					
					mBannerContainer = adView.findViewById(activity.getResources().getIdentifier("view_ad_container", "id", activity.getPackageName()));	
				}
				
				// A fresh MMAdBanner is built on every load, and the old banner is destroyed and
				// dropped before the new request.
				mBannerAd = new MMAdBanner(activity.getApplication(), mBannerAd_PosId);
				mBannerAd.onCreate();	
				if(mBanner != null)mBanner.destroy();
				mBanner = null;
				mBannerContainer.removeAllViews();
				MMAdConfig adConfig = new MMAdConfig();
				adConfig.supportDeeplink = true;
				adConfig.imageWidth = 640;
				adConfig.imageHeight = 320;
				adConfig.viewWidth = 360;
				adConfig.viewHeight = 54;
				adConfig.setBannerContainer(mBannerContainer);
				adConfig.setBannerActivity(activity);
				mBannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
					@Override
					public void onBannerAdLoaded(List<MMBannerAd> list) {
						Log.e(TAG, "banner onAdLoad ");
						mIsBannerAdLoaded = true;
						// Only the first ad of the returned list is kept in mBanner.
						if (list != null && list.size() > 0) {
							mBanner = list.get(0);
						}
						
						// Completes a show that showBannerAd could not perform earlier because the
						// banner was still loading.
						if(mBannerAdMustShow)showBannerAd(activity);
						
						if(mBannerAdListener != null)mBannerAdListener.onAdLoaded();
					}
					@Override
					public void onBannerAdLoadError(MMAdError mmAdError) {
						String errorMsg = mmAdError.errorMessage;
						Log.e(TAG, "banner onAdFailed " + errorMsg);
						
						if(mBannerAdListener != null)mBannerAdListener.onAdFailed(errorMsg);
						
						// A failed load is retried 30 seconds later through the handler's
						// MSG_LOAD_BANNER_AD case.
						_handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 30000);
					}
				});
			}
		});
	}
	/**
	 * Stores the position and the listener only and starts no load. Events reach this listener
	 * from whichever load the handler runs next.
	 */
	public void loadBannerAd(final Activity activity, AdPosition adPosition, OnAdListener adListener){
		mBannerAdPosition = adPosition;
		mBannerAdListener = adListener;
		
	}
	public boolean isBannerAdLoaded(Activity activity){
		return mIsBannerAdLoaded;
	}
	
	public void showBannerAd(final Activity activity){
		Log.e(TAG, "showBannerAd ");
		
		// Example: if a banner was dismissed at t = 100000 ms, show calls are ignored until t =
		// 130000. An ignored call also leaves mBannerAdMustShow unchanged.
		if(System.currentTimeMillis()-mBannerAdLastClose<30000)return;
		
		mBannerAdMustShow = true;
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if(!isBannerAdLoaded(activity)){
					return;
				}
				
				// If the banner is already showing, a show only makes the container visible again
				// after hideBannerAd had set it to INVISIBLE.
				if(!mBannerIsShow){
					mBanner.show(new MMBannerAd.AdBannerActionListener() {
						@Override
						public void onAdShow() {
							Log.e(TAG, "banner onAdShow");
							mBannerIsShow = true;
							
							if(mBannerAdListener != null)mBannerAdListener.onAdOpened();
						}
					
						@Override
						public void onAdDismissed() {
							Log.e(TAG, "banner onAdDismissed");
							mBannerIsShow = false;
							// Starts the 30-second show cooldown and drops the pending show
							// request before the fresh banner load is scheduled.
							mBannerAdLastClose = System.currentTimeMillis();
							mBannerAdMustShow = false;
							
							if(mBannerAdListener != null)mBannerAdListener.onAdClosed();
							
							_handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 30000);
						}
					
						@Override
						public void onAdClicked() {
							Log.e(TAG, "banner onAdClicked");
							
							if(mBannerAdListener != null)mBannerAdListener.onAdOpening();
						}
					
						@Override
						public void onAdRenderFail(int errorCode, String errorMsg) {
							Log.e(TAG, "banner onAdRenderFail " + errorCode + " " + errorMsg);
							_handler.sendEmptyMessageDelayed(MSG_LOAD_BANNER_AD, 30000);
						}
					});
				}else{
					if(mBannerContainer != null && mBannerContainer.getVisibility() != View.VISIBLE){
						mBannerContainer.setVisibility(View.VISIBLE);
					}
				}

			}
		});
		
	}
	
	public void hideBannerAd(Activity activity){
		Log.e(TAG, "hideBannerAd ");
		mBannerAdMustShow = false;
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// INVISIBLE keeps the container's layout space. The banner object stays in place,
				// so the next showBannerAd only has to make the container visible again.
				if(mBannerContainer != null)mBannerContainer.setVisibility(View.INVISIBLE);

			}
		});
		
	}
	public void destroyBannerAd(Activity activity){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if(mBanner != null)mBanner.destroy();

			}
		});
	}
	
	//banner end
	
	//interstitial begin
	private String mInterstitialAd_PosId;
	/**
	 * Set when an ad is ready, or in native mode as soon as a load runs. It is cleared on close or
	 * on render failure.
	 */
	private boolean mIsInterstitialAdLoaded;
	/**
	 * Read from the native_interstitialad config string. Only the exact string "true" turns it on.
	 */
	private boolean mIsNativeInterstitialAd;
	private OnAdListener mInterstitialAdListener;
	private int mInterstitialAd_Interval;
	private MMFullScreenInterstitialAd mInterstitialAd;
	private OnAdListener mFullScreenAdListener;
	
	public void loadInterstitialAd(final Activity activity){
		if(TextUtils.isEmpty(mInterstitialAd_PosId)) return;
		
		Log.e(TAG, "loadInterstitialAd");
		_handler.post(new Runnable() {
			@Override
			public void run() {
				mIsInterstitialAdLoaded = false;
				
				// In native mode nothing is fetched here. The ad is marked loaded at once, and
				// showInterstitialAd later opens NativeActivity with the placement ID.
				if(mIsNativeInterstitialAd){
					mIsInterstitialAdLoaded = true;
					return;
				}
				
				MMAdFullScreenInterstitial mmAdFullScreenInterstitial = new MMAdFullScreenInterstitial(activity.getApplication(), mInterstitialAd_PosId);
				mmAdFullScreenInterstitial.onCreate();
				MMAdConfig adConfig = new MMAdConfig();
				adConfig.supportDeeplink = true;
				adConfig.imageHeight = 1920;
				adConfig.imageWidth = 1080;
				adConfig.setInsertActivity(activity);

				Configuration configuration = activity.getResources().getConfiguration();//获取设置的配置信息
				int ori = configuration.orientation; //获取屏幕方向
				// Video orientation follows the screen orientation at load time, so a rotation
				// after loading only takes effect with the next load.
				adConfig.videoOrientation = (ori == Configuration.ORIENTATION_PORTRAIT ? MMAdConfig.Orientation.ORIENTATION_VERTICAL : MMAdConfig.Orientation.ORIENTATION_HORIZONTAL);
				
				//这块回调是load的时候传进去的，showAd不用传
				mmAdFullScreenInterstitial.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
					@Override
					public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
						String errorMsg = mmAdError.toString();
						Log.e(TAG, "interstitial onAdFailed " + errorMsg);
						
						if(mInterstitialAdListener != null)mInterstitialAdListener.onAdFailed(mmAdError.errorMessage);
						
						_handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 30000);
					}
					@Override
					public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd interstitialAd) {
						Log.e(TAG, "interstitial onAdLoaded");
						mIsInterstitialAdLoaded = true;
						
						if(mInterstitialAdListener != null)mInterstitialAdListener.onAdLoaded();

						// The previous interstitial is destroyed before it is replaced, so only
						// one is held at a time.
						if(mInterstitialAd != null)mInterstitialAd.onDestroy();
						mInterstitialAd = interstitialAd;
						mInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
							@Override
							public void onAdShown(MMFullScreenInterstitialAd interstitialAd) {
								//视频出现了
								Log.e(TAG, "interstitial onAdShow");
								isAdShow = true;
								
								if(mInterstitialAdListener != null)mInterstitialAdListener.onAdOpened();
							}
							@Override
							public void onAdClosed(MMFullScreenInterstitialAd interstitialAd) {
								//点击了关闭
								Log.e(TAG, "interstitial onAdClose");
								isAdShow = false;
								
								if(mInterstitialAdListener != null)mInterstitialAdListener.onAdClosed();
								
								mIsInterstitialAdLoaded = false;
								
								// After a normal close the next interstitial is requested after 3
								// seconds, a shorter wait than the 30 seconds used after errors.
								_handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 3000);
							}
							@Override
							public void onAdVideoSkipped(MMFullScreenInterstitialAd interstitialAd) {
					
							}
							@Override
							public void onAdVideoComplete(MMFullScreenInterstitialAd interstitialAd) {
					
							}
							@Override
							public void onAdRenderFail(MMFullScreenInterstitialAd interstitialAd, int errorCode,
									String errorMsg) {
								//这个广告无法展示了
								Log.e(TAG, "interstitial onAdFailed " + errorMsg);
								
								if(mInterstitialAdListener != null)mInterstitialAdListener.onAdFailed(errorMsg);
								
								mIsInterstitialAdLoaded = false;
								
								_handler.sendEmptyMessageDelayed(MSG_LOAD_INTERSTITIAL_AD, 30000);
							}
							@Override
							public void onAdClicked(MMFullScreenInterstitialAd interstitialAd) {
					
							}
						});
					}
				});
				
			}
		});		
	}
	/**
	 * Stores only the listener. The ad itself comes from the handler-driven loadInterstitialAd.
	 */
	public void loadInterstitialAd(final Activity activity, OnAdListener adListener){
		mInterstitialAdListener = adListener;
	}
	
	public OnAdListener getInterstitialAdListener(){
		return mInterstitialAdListener;
	}
	
	public boolean isInterstitialAdLoaded(Activity activity){
		return mIsInterstitialAdLoaded;
	}
	public void showInterstitialAd(final Activity activity){
		if(!isInterstitialAdLoaded(activity))return;
		
		Log.e(TAG, "showInterstitialAd");
		activity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				// Nothing is shown while App.isPaying is true or while another interstitial is on
				// screen. In those cases the call ends silently and the ad stays loaded.
				if(!isPaying()){
					if(!isAdShow) {
						if(mIsNativeInterstitialAd){
							Intent intent = new Intent(activity, NativeActivity.class);
							intent.putExtra(NativeActivity.BUNDLE_KEY_POS_ID, mInterstitialAd_PosId);
							activity.startActivityForResult(intent, REQ_CODE_INTERSTITIAL);
						}else{
							try {
								// An exception from showAd is logged and swallowed, so the loaded
								// flag stays true after a failed show.
								mInterstitialAd.showAd(activity);
							} catch (Exception e2) {
								e2.printStackTrace();
							}
						}
						
					}
				}
			}
		});
	}
	
	public void destroyInterstitialAd(final Activity activity){
		_handler.post(new Runnable() {
			@Override
			public void run() {
				if(mInterstitialAd != null){
					try {
						mInterstitialAd.onDestroy();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//interstitial end
	
	//rewardVideo begin
	private String mRewardVideoAd_PosId;
	private boolean mIsRewardVideoAdLoaded;
	private OnAdListener mRewardVideoAdListener;
	private MMRewardVideoAd mRewardVideoAd;
	
	public void loadRewardVideoAd(final Activity activity){
		if(TextUtils.isEmpty(mRewardVideoAd_PosId)) return;
		
		Log.e(TAG, "loadRewardVideoAd");
		_handler.post(new Runnable() {
			@Override
			public void run() {
				// Cleared before every request, so the reward video counts as unavailable until
				// onRewardVideoAdLoaded fires.
				mIsRewardVideoAdLoaded = false;
				MMAdRewardVideo mmAdRewardVideo = new MMAdRewardVideo(activity.getApplication(), mRewardVideoAd_PosId);
				mmAdRewardVideo.onCreate();
				MMAdConfig adConfig = new MMAdConfig();
				adConfig.imageHeight = 1920;
				adConfig.imageWidth = 1080;
				// The reward amount and name are sent along with the load request for this
				// placement.
				adConfig.rewardCount = 5;
				adConfig.rewardName = "金币";
				adConfig.userId = "test1234";
				adConfig.setRewardVideoActivity(activity);
				Configuration configuration = activity.getResources().getConfiguration();//获取设置的配置信息
				int ori = configuration.orientation; //获取屏幕方向
				adConfig.videoOrientation = (ori == Configuration.ORIENTATION_PORTRAIT ? MMAdConfig.Orientation.ORIENTATION_VERTICAL : MMAdConfig.Orientation.ORIENTATION_HORIZONTAL);
				//这块回调是load的时候传进去的，showAd不用传
				mmAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
					@Override
					public void onRewardVideoAdLoadError(MMAdError mmAdError) {
						String errorMsg = mmAdError.toString();
						Log.e(TAG, "reward onAdFailed " + errorMsg);
						
						if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdFailed(errorMsg);
						
						_handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 30000);
					}
					
					@Override
					public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
						Log.e(TAG, "reward onAdSuccess");
						mIsRewardVideoAdLoaded = true;
						
						if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdLoaded();
						
						mRewardVideoAd = rewardVideoAd;
						mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
							@Override
							public void onAdShown(MMRewardVideoAd rewardVideoAd) {
								Log.e(TAG, "reward onAdShown");
								
								if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdOpened();
								
							}
							@Override
							public void onAdClicked(MMRewardVideoAd rewardVideoAd) {
								Log.e(TAG, "reward onAdClicked");
								
								if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdOpening();
							}
							@Override
							public void onAdVideoComplete(MMRewardVideoAd rewardVideoAd) {
								Log.e(TAG, "reward onAdVideoComplete");
								
								if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdCompleted();
								
							}
							@Override
							public void onAdClosed(MMRewardVideoAd rewardVideoAd) {
								Log.e(TAG, "reward onAdClosed");
								
								if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdClosed();
								
								// Cleared so the video that was just closed is not shown again before
								// the reload replaces it.
								mIsRewardVideoAdLoaded = false;
								
								_handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 3000);
							}
							@Override
							public void onAdVideoSkipped(MMRewardVideoAd rewardVideoAd) {
								
							}
							@Override
							public void onAdReward(MMRewardVideoAd rewardVideoAd, MMAdReward mmAdReward) {
								Log.e(TAG, "reward onReward");
								
								if(mRewardVideoAdListener != null){
									// hasReward is set only when a listener is registered. The
									// listener always receives an empty string and 0 rather than
									// the values in mmAdReward.
									hasReward = true;
									mRewardVideoAdListener.onAdRewarded("", 0);
								}
							}
							@Override
							public void onAdError(MMRewardVideoAd rewardVideoAd, MMAdError err) {
								String errorMsg = err.toString();
								Log.e(TAG, "reward onAdFailed " + errorMsg);
								
								if(mRewardVideoAdListener != null)mRewardVideoAdListener.onAdFailed(errorMsg);
								
								mIsRewardVideoAdLoaded = false;
								
								_handler.sendEmptyMessageDelayed(MSG_LOAD_REWARDVIDEO_AD, 30000);
							}
						});
					}
				});
				
			}
		});	
	}
	/**
	 * Stores only the listener. Loading still happens through the handler's
	 * MSG_LOAD_REWARDVIDEO_AD case.
	 */
	public void loadRewardVideoAd(final Activity activity, OnAdListener adListener){
		mRewardVideoAdListener = adListener;
	}
	
	/**
	 * 广告是否已加载
	 */
	public boolean isRewardVideoAdLoaded(Activity activity){
		return mIsRewardVideoAdLoaded;
	}
	
	/**
	 * 显示广告
	 */
	public void showRewardVideoAd(final Activity activity){
		if(!isRewardVideoAdLoaded(activity))return;
		
		Log.e(TAG, "showRewardVideoAd");
		activity.runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				{
					try {
						// Reset before each show so that hasReward reflects only the reward from
						// this playback.
						hasReward = false;
						mRewardVideoAd.showAd(activity);
					} catch (Exception e) {
						e.printStackTrace();						
					}
					
				}
			}
		});
	}
	
	public void destroyRewardVideoAd(Activity activity){
		
	}
	//rewardVideo end
	private boolean hasReward = false;
	
	/**
	 * Reads App.isPaying on each call. While it is true, showInterstitialAd skips showing.
	 */
	private boolean isPaying(){
		return App.isPaying;
	}

	
}
