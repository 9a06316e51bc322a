package com.obmetra.globle.clap2camera;

/**
 * Ad unit ids. These are the ad networks' published test ids, which only ever serve test ads.
 */
public class eu_consent_Helper {

    public static String fb_native_banner_id = "IMG_16_9_APP_INSTALL#YOUR_PLACEMENT_ID";
    public static String admob_interstial_ad_id = "ca-app-pub-3940256099942544/1033173712";
}
