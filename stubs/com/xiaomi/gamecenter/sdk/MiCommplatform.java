// Stand-in for the Mi game center SDK (sign-in and billing), which can't be had here. Login answers
// logged in; there is no billing, so a payment answers unpaid and an order query answers a state
// other than "TRADE_SUCCESS"; the exit dialog is a plain dialog. Answers come on the main looper.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;
import com.xiaomi.gamecenter.sdk.pay.QueryOrderCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MiCommplatform {
    public static final int PAY_UNPAID = -18003;
    public static final int EXIT_CONFIRM = 10001;
    public static final int EXIT_CANCEL = 10002;
    private static MiCommplatform instance = new MiCommplatform();
    protected final List<MiReportOrder> reports = new ArrayList<>();

    public static MiCommplatform getInstance() {
        return instance;
    }

    protected static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        MiAccountInfo account = new MiAccountInfo(UUID.randomUUID().toString());
        answer(() -> listener.finishLoginProcess(0, account));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        answer(() -> listener.finishPayProcess(PAY_UNPAID));
    }

    public void queryOrderStatus(String cpOrderId, QueryOrderCallback callback) {
        answer(() -> callback.queryResult("WAIT_BUYER_PAY"));
    }

    public void miReportOrder(MiReportOrder order) {
        reports.add(order);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setCancelable(false)
                .setPositiveButton("Exit", (dialog, which) -> listener.onExit(EXIT_CONFIRM))
                .setNegativeButton("Cancel", (dialog, which) -> listener.onExit(EXIT_CANCEL))
                .show();
    }
}
