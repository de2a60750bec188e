/**
 * Stand-in for AppLovin MAX (not served): an interstitial that never loads; loadAd() reports
 * onAdLoadFailed (no fill) to the listener on the main thread, so the app goes on without an ad.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener != null) {
                listener.onAdLoadFailed(adUnitId, MaxAdView.NO_FILL);
            }
        });
    }

    /** No ad is ever loaded. */
    public boolean isReady() {
        return false;
    }

    /**
     * Shows nothing here; AppLovin's shows the loaded ad.
     */
    public void showAd() {
    }
}
