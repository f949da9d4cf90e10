// Part of the stand-in for the Xiaomi ad mediation SDK, which can't be had here: the ads that a load
// answers, set up by position id by the host (the example) or a test, and the plain view and dialog
// that show an ad. Answers come on the main looper.
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public final class StandIn {
    private static final Map<String, Object> ads = new HashMap<>();

    /** The ad that a load for this position id answers; null, or none, answers an error. */
    public static void setUp(String positionId, Object ad) {
        ads.put(positionId, ad);
    }

    public static <T> void load(String positionId, Class<T> type, Consumer<T> loaded, Consumer<MMAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Object ad = ads.get(positionId);
            if (type.isInstance(ad)) {
                loaded.accept(type.cast(ad));
            } else {
                failed.accept(new MMAdError("no ad for position " + positionId));
            }
        });
    }

    /** A plain ad: its text, which a tap clicks, and a close control. */
    public static View adView(Context context, String text, Runnable clicked, Runnable closed) {
        LinearLayout view = new LinearLayout(context);
        TextView ad = new TextView(context);
        ad.setText(text);
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFF1565C0);
        ad.setOnClickListener(v -> clicked.run());
        TextView close = new TextView(context);
        close.setText("Close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0xFFC62828);
        close.setPadding(24, 24, 24, 24);
        close.setOnClickListener(v -> closed.run());
        view.addView(ad, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        view.addView(close);
        return view;
    }

    /** A plain full-screen dialog that shows an ad; its close control dismisses it. */
    public static Dialog showDialog(Activity activity, String text, Runnable clicked, Runnable closed) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(adView(activity, text, clicked, () -> {
            dialog.dismiss();
            closed.run();
        }));
        dialog.show();
        return dialog;
    }
}
