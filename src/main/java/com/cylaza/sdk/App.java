/*
 * Wraps the MiCommplatform game-center SDK in static entry points for login, payment, order
 * recovery and exit confirmation. onCreate stores the activity and starts a login. When already
 * logged in, pay pays at once; otherwise it parks id, order and listener in static fields and logs
 * in with goPay set, so the login callback resumes that payment. Each payment writes its id and
 * order parameters to the "mi_pay" shared preferences before the SDK call and removes them in the
 * pay callback, which lets check_pay later query an order whose callback never ran. All state is
 * static, so a later parked payment overwrites an earlier one.
 */
package com.cylaza.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.util.Log;

import com.myapp.sdkproxy.OnExitListener;
import com.myapp.sdkproxy.OnPayListener;
import com.myapp.sdkproxy.PayOrder;
import com.myapp.sdkproxy.SdkProxy;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import org.json.JSONObject;

public class App {
	/**
	 * Filled in by SdkClient.onCreate(Application) from the "appid" entry of the fee config.
	 */
	public static String APP_ID;
	private static String TAG = "App";
	/**
	 * True from startPay until afterPay, that is while an SDK payment is outstanding.
	 */
	public static boolean isPaying;
	private static Handler _handler;
	private static Activity _activity;
	private static String _id;
	private static PayOrder _order;
	private static OnPayListener _listener;
	/**
	 * Set only by a login callback that reports code 0, and never reset in this class.
	 */
	private static boolean isLogined;
	private static boolean running;


	/**
	 * Only tags the app info with provider "mi"; any exception from SdkProxy is printed and
	 * swallowed.
	 */
	public static void init(final Activity activity) {
		try {
			SdkProxy.setAppInfo("provider", "mi");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void onCreate(Activity activity) {
		_activity = activity;
		_handler = new Handler(_activity.getMainLooper());
		// Silent startup login: goPay is false, so no parked payment is resumed.
		login(_activity, false);
	}

	/**
	 * Code 0 marks the user as logged in and, with goPay set, resumes the payment parked in _id,
	 * _order and _listener. Codes -12 and -102 report a failure to the parked listener, but only
	 * when goPay is set. Code -18006 and all other codes do nothing. While isLogined is still
	 * false, another login starts with goPay false, so that retry never resumes the parked
	 * payment.
	 */
	private static void login(final Activity activity, final boolean goPay) {
		MiCommplatform.getInstance().miLogin(activity,
				new OnLoginProcessListener() {
					@Override
					public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
						switch (code) {
							case 0:
								accountInfo.getSessionId();
								isLogined = true;
								if (goPay) {
									startMiPay(activity, _id, _order, _listener);
								}
								break;
							case -18006:
								break;
							case -12:
								if (goPay && _listener != null) {
									_listener.onPayFailure(-1, "\u53d6\u6d88\u767b\u5f55");
								}
								break;
							case -102:
								if (goPay && _listener != null) {
									_listener.onPayFailure(-1, "\u767b\u5f55\u5931\u8d25");
								}
								break;
							default:
								break;
						}
						// keep retrying until the user is logged in
						if (!isLogined) {
							login(activity, false);
						}
					}
				});
	}

	public static void onDestroy() {
		App.onDestroy(_activity);
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onResume(Activity activity) {

	}

	public static void onPause(Activity activity) {
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * The SDK exit dialog is started on the UI thread. Result 10001 calls onExitConfirm and every
	 * other code calls onExitCancel.
	 */
	public static void onExit(final Activity activity, final OnExitListener listener) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
					@Override
					public void onExit(int errorCode) {
						Log.e("errorCode===", "" + errorCode);
						switch (errorCode) {
							case 10001:
								listener.onExitConfirm();
								break;
							default:
								listener.onExitCancel();
								break;
						}
					}
				});
			}
		});
	}

	private static ProgressDialog dialog;

	/**
	 * Dismisses any dialog that is already showing before it creates a new non-cancellable one, so
	 * the field holds only the latest dialog.
	 */
	public static void showProgress(Activity activity) {
		dismissProgress();
		dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage("");
		dialog.show();
	}

	public static void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * When running is set, the method returns without calling the listener. beforePay stores the
	 * id before the provider check. Any exception, including malformed fee-config JSON, reaches
	 * the listener as a failure.
	 */
	public static void pay(final Activity activity, final String id, final PayOrder order,
						   final OnPayListener listener) {
		if (running) {
			return;
		}
		try {
			beforePay(activity, id);
			String provider = SdkProxy.getPayProvider(activity);
			JSONObject feeObj = new JSONObject(SdkProxy.getAppInfo(".", "config.ability.fee"));
			if ("mi".equals(provider)) {
				if (isLogined) {
					startMiPay(activity, id, order, listener);
				} else {
					_id = id;
					_order = order;
					_listener = listener;
					login(activity, true);
				}
			} else {
				listener.onPayFailure(-1, "\u6682\u4e0d\u652f\u6301");
			}
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPayFailure(-1, "\u652f\u4ed8\u5f02\u5e38");
		}
	}

	private static void startMiPay(final Activity activity, String id, final PayOrder order,
								   final OnPayListener listener) {
		try {
			// Integer division: an amount of 1250 becomes 12, and the remainder is dropped.
			int price = order.getAmount() / 100;
			MiBuyInfo miBuyInfo = new MiBuyInfo();
			miBuyInfo.setCpOrderId(order.getId());
			// The order id is sent both as the CP order id and as the user info.
			miBuyInfo.setCpUserInfo(order.getId());
			miBuyInfo.setAmount(price);
			JSONObject paramsObj = new JSONObject();
			paramsObj.put("cpOrderId", order.getId());
			// cpOrderId is saved and isPaying is set before the SDK is launched, so check_pay can
			// query this order if the pay callback never arrives.
			startPay(activity, paramsObj);

			MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
				@Override
				public void finishPayProcess(int code) {
					// The saved payment state is cleared first, for every result code.
					App.afterPay(activity);
					switch (code) {
						case 0:
							listener.onPaySuccess();
							// On success, the order is also reported back to the SDK as delivered.
							deliverPay(order.getId());
							break;
						case -18006:
							listener.onPayFailure(code, "\u64cd\u4f5c\u6b63\u5728\u8fdb\u884c\u4e2d");
							break;
						case -18004:
							listener.onPayCanceled();
							break;
						default:
							listener.onPayFailure(code, "\u8d2d\u4e70\u5931\u8d25");
							break;
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			listener.onPayFailure(-1, "\u652f\u4ed8\u5f02\u5e38");
		}
	}

	private static void beforePay(final Activity activity, String payId) {
		SharedPreferences sp = activity.getSharedPreferences("mi_pay",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("payId", payId);
		// commit writes synchronously, so the id is stored before the pay flow continues.
		editor.commit();
	}

	private static void startPay(final Activity activity, JSONObject params) {
		SharedPreferences sp = activity.getSharedPreferences("mi_pay",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("params", params.toString());
		editor.commit();
		isPaying = true;
	}

	private static void afterPay(final Activity activity) {
		SharedPreferences sp = activity.getSharedPreferences("mi_pay",
				Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.remove("payId");
		editor.remove("params");
		editor.commit();
		isPaying = false;
	}

	/**
	 * Reports the order to the SDK as delivered, with a fixed success message.
	 */
	private static void deliverPay(String cpOrderId) {
		MiReportOrder miReportOrder = new MiReportOrder();
		miReportOrder.setCpOrderId(cpOrderId);//传入订单号
		miReportOrder.setDelivery(true);//布尔，表示游戏CP是否发送成功
		miReportOrder.setErrMsg("\u53d1\u8d27\u6210\u529f");
		MiCommplatform.getInstance().miReportOrder(miReportOrder);
	}

	/**
	 * Recovers a payment from the "params" entry that startPay wrote; payId and order are not
	 * read. Only a query result clears the saved state, so after onError it stays in place and a
	 * later call can query again.
	 */
	public static void check_pay(final Activity activity, String payId, final PayOrder order, final OnPayListener listener) {
		SharedPreferences sp = activity.getSharedPreferences("mi_pay",
				Context.MODE_PRIVATE);
		if (sp.contains("params")) {
			try {
				JSONObject params = new JSONObject(sp.getString("params", "{}"));
				// A saved object without cpOrderId passes an empty string to the query.
				final String lastOrderId = params.optString("cpOrderId", "");
				MiCommplatform.getInstance().queryOrderStatus(lastOrderId, new QueryOrderCallback() {
					@Override
					public void onError(int i) {
						listener.onPayFailure(i, "query error");
					}

					@Override
					public void queryResult(String result) {
						afterPay(activity);
						if (result.equals("TRADE_SUCCESS")) {
							listener.onPaySuccess();
							deliverPay(lastOrderId);
						} else {
							listener.onPayFailure(-1, result);
						}
					}
				});
			} catch (Exception e) {
				listener.onPayFailure(-1, "params error");
			}
		} else {
			listener.onPayFailure(-1, "not exist");
		}
	}
}
