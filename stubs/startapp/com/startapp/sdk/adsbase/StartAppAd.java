// Stand-in for the StartApp ad SDK, which no registry serves: the members the app calls, showing no real ads.
// An ad loads at once (answered on the main thread) and shows as a plain full-screen dialog: tapping its ad area is
// a click, its Close button hides it.
package com.startapp.sdk.adsbase;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public enum AdMode { FULLPAGE, VIDEO }

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    /**
     * Ignores the mode and always calls onReceiveAd on the next main-loop turn, unlike StartApp,
     * which fetches an ad over the network and may call onFailedToReceiveAd.
     */
    public void loadAd(AdMode mode, AdEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onReceiveAd(this));
    }

    public void showAd(AdDisplayListener listener) {
        show(context, this, listener);
    }

    public static void showAd(Context context) {
        show(context, new StartAppAd(context), null);
    }

    /**
     * adNotDisplayed is never called here.
     */
    private static void show(Context context, Ad ad, AdDisplayListener listener) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);

        TextView area = new TextView(context);
        area.setText("Ad");
        area.setTextSize(32);
        area.setGravity(Gravity.CENTER);
        area.setTextColor(Color.WHITE);
        area.setBackgroundColor(Color.rgb(21, 101, 192));
        area.setOnClickListener(v -> {
            if (listener != null) listener.adClicked(ad);
        });
        box.addView(area, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        box.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setOnDismissListener(d -> {
            if (listener != null) listener.adHidden(ad);
        });
        dialog.setContentView(box);
        dialog.show();
        if (listener != null) listener.adDisplayed(ad);
    }
}
