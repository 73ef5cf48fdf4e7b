// Stand-in for the Unity Ads SDK's BannerView: a real view of the given size that logs its load.
package com.unity3d.services.banners;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    private final String placementId;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    public void load() {
        Log.i("UnityAds", "banner load " + placementId);
    }
}
