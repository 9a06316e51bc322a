// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not rebuilt here). A load
// answers no fill unless a test has called fill(true); a filled ad, once shown, is closed by the
// user at once (onAdClosed) and is used up.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private static boolean fill;

    private String adUnitId;
    private AdListener listener;
    private boolean loaded;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Test switch: later loads fill (true) or answer no fill (false, the default). */
    public static void fill(boolean on) {
        fill = on;
    }

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /** The answer comes later on the main thread, so a listener set after this call still hears it. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        }
        final boolean filled = fill;
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
