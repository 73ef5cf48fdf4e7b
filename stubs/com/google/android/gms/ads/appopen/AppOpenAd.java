// Stand-in for the AdMob SDK's AppOpenAd: a load always fills half a second later on the main looper;
// show() uses the ad up.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private final String adUnitId;
    private boolean shown;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public abstract static class AppOpenAdLoadCallback {
        public abstract void onAdLoaded(AppOpenAd ad);

        public abstract void onAdFailedToLoad(LoadAdError error);
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        Log.i("AdMob", "app-open ad requested " + adUnitId);
        // Ignores the request and orientation and always calls onAdLoaded 500 ms later, whereas
        // the SDK can call onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).postDelayed(() -> callback.onAdLoaded(new AppOpenAd(adUnitId)), 500);
    }

    public void show(Activity activity) {
        if (shown) return;
        shown = true;
        Log.i("AdMob", "app-open ad shown " + adUnitId);
    }
}
