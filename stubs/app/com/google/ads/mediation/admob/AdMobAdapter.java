// Stand-in for Google's AdMob mediation adapter class (play-services-ads is not rebuilt here): only
// its name is used, as the key of an AdRequest's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
