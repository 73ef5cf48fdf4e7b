// Stand-in for the Unity Ads SDK (the real SDK of this API is not served here): load(placement) makes it
// ready half a second later on the main looper; show uses it up and reports start, then finish, to the
// listeners.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UnityAds {
    /** How the viewer ends a video, which only a test sets. */
    public static FinishState finish = FinishState.COMPLETED;

    private static final List<IUnityAdsListener> listeners = new ArrayList<>();
    private static final Set<String> ready = new HashSet<>();

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public enum FinishState {
        ERROR,
        SKIPPED,
        COMPLETED
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
        Log.i("UnityAds", "listener added");
    }

    public static void initialize(Context context, String gameId, boolean testMode) {
        Log.i("UnityAds", "initialize gameId=" + gameId + " testMode=" + testMode);
    }

    public static void load(String placementId) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            ready.add(placementId);
            Log.i("UnityAds", "ready " + placementId);
            for (IUnityAdsListener listener : listeners) listener.onUnityAdsReady(placementId);
        }, 500);
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void show(Activity activity, String placementId) {
        if (!ready.remove(placementId)) return;
        Log.i("UnityAds", "show " + placementId + " " + finish);
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsStart(placementId);
        for (IUnityAdsListener listener : listeners) listener.onUnityAdsFinish(placementId, finish);
    }
}
