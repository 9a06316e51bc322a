// Stand-in for Facebook Audience Network's NativeBannerAd (the ad SDK is not rebuilt here). It
// answers no fill (onError) unless a test has called fill(...) with the texts an ad would bring.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAd extends NativeAdBase {

    private static String[] fillTexts;

    private final String placementId;
    private NativeAdListener listener;
    private String[] texts;
    private final List<View> registered = new ArrayList<>();
    private View.OnTouchListener touchListener;

    /** Test switch: later loads fill with these texts; a null title switches fill off again. */
    public static void fill(String title, String socialContext, String sponsored, String callToAction) {
        fillTexts = title == null ? null : new String[] {title, socialContext, sponsored, callToAction};
    }

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /** Answers later on the main thread, as the network would. */
    public void loadAd(MediaCacheFlag flag) {
        final String[] answer = placementId == null || placementId.isEmpty() ? null : fillTexts;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (answer == null) {
                    listener.onError(NativeBannerAd.this, AdError.NO_FILL);
                } else {
                    texts = answer;
                    listener.onMediaDownloaded(NativeBannerAd.this);
                    listener.onAdLoaded(NativeBannerAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return texts == null ? null : texts[0];
    }

    public String getAdSocialContext() {
        return texts == null ? null : texts[1];
    }

    public String getSponsoredTranslation() {
        return texts == null ? null : texts[2];
    }

    public String getAdCallToAction() {
        return texts == null ? null : texts[3];
    }

    public boolean hasCallToAction() {
        return getAdCallToAction() != null && !getAdCallToAction().isEmpty();
    }

    /** The clickable views report a click to the listener; every registered view gets the touch listener. */
    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        registered.add(adView);
        registered.add(iconView);
        for (View view : clickableViews) {
            registered.add(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClicked(NativeBannerAd.this);
                    }
                }
            });
        }
        setOnTouchListener(touchListener);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View view : registered) {
            view.setOnTouchListener(touchListener);
        }
    }

    public void unregisterView() {
        for (View view : registered) {
            view.setOnClickListener(null);
            view.setOnTouchListener(null);
        }
        registered.clear();
    }
}
