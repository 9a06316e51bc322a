// Stand-in for Facebook Audience Network's NativeAdBase (the ad SDK is not rebuilt here).
package com.facebook.ads;

public abstract class NativeAdBase implements Ad {

    public enum MediaCacheFlag {
        ALL
    }
}
