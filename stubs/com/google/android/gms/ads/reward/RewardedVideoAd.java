// Stand-in for the AdMob SDK's RewardedVideoAd: a load always fills half a second later on the main
// looper; show() plays the video at once and uses it up.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    /** The viewer's choice, which only a test sets: close the video before its end. */
    public static boolean skip = false;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            loaded = true;
            Log.i("AdMob", "rewarded video loaded " + adUnitId);
            listener.onRewardedVideoAdLoaded();
        }, 500);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("AdMob", "rewarded video shown" + (skip ? ", skipped" : ""));
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        if (!skip) {
            listener.onRewardedVideoCompleted();
            listener.onRewarded(new RewardItem());
        }
        listener.onRewardedVideoAdClosed();
    }
}
