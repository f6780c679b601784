package com.jalrivo.free_cprogramming.utilities;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Loads an interstitial for the next screen, which shows it through getAd() once it has loaded.
 */
public class AdManager {
    private static InterstitialAd interstitialAd;
    private final Activity activity;
    private final String adUnitId;

    public AdManager(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void createAd() {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The interstitial if one has loaded, else null.
     */
    public static InterstitialAd getAd() {
        return interstitialAd != null && interstitialAd.isLoaded() ? interstitialAd : null;
    }
}
