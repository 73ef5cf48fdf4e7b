/*
 * Picks an ad network from the UMENG_CHANNEL manifest meta-data, sets it up, and offers calls to
 * show or hide a banner, an interstitial, a rewarded video and an app-open ad. One lazily created
 * instance holds the shared state: the ad objects, the reward and close flags, and the
 * interstitial cooldown. Most work that touches views or ads is posted to the MainActivity's UI
 * thread. Reward results from both networks end in RewardCallback, which passes "1" or "0" into
 * the Laya script runtime. init must run before any load, show or hide call, because it sets
 * mainActive, adsPlatform and the ad objects.
 */
package demo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import layaair.game.browser.ConchJNI;

/**
 * Also acts as the AdMob rewarded-video listener, which init registers. Its callbacks set
 * isVideoRewarded and isVideoClose and report the result when the ad is closed.
 */
public class AdManage implements RewardedVideoAdListener {
    /**
     * Set only in init, from the channel name. Every load and show method branches on it. If the
     * channel matches neither case in init, it keeps whatever value it already had.
     */
    public static AdsPlatform adsPlatform;
    private static AdManage mInstance;
    /**
     * Assigned in init. The static helpers and every posted Runnable use it for runOnUiThread, the
     * Handler-free SDK calls and the Toast.
     */
    private static MainActivity mainActive;
    // Admob
    private static final String APP_KAIPING_ID = "YOUR_APP_OPEN_AD_UNIT_ID";
    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    private static final String APP_CHAPING_ID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    private static final String AD_BANNER_UNIT_ID = "YOUR_BANNER_AD_UNIT_ID";
    private static final String AD_VIDEO_ID = "YOUR_REWARDED_VIDEO_AD_UNIT_ID";
    private RewardedVideoAd rewardedVideoAd;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private LinearLayout bannerLayout;
    /**
     * When true, showRewardedVideo shows no ad and reports "1" at once.
     */
    public Boolean isVideoOK = false;
    /**
     * When true, showBannerAd and showChaPingAd return without doing anything. hideBannerAd
     * ignores it.
     */
    public Boolean isBannerAndChaPinOK = false;
    /**
     * Cleared at the start of each showRewardedVideo. It is set by onRewarded for AdMob, or by a
     * COMPLETED finish for Unity Ads, and onRewardedVideoAdClosed reads it to choose "1" or "0".
     */
    private boolean isVideoRewarded = false;
    /**
     * Cleared at each showRewardedVideo and set when the AdMob video closes. The outside reads it
     * through videoCloseListener.
     */
    private boolean isVideoClose = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Filled by loadCallback when an app-open load succeeds. showKaiPingAd shows it only when it
     * is not null.
     */
    public AppOpenAd appOpenAd = null;
    public String unityGameID = "";
    public Boolean testMode = false;
    public String u3d_rewardedVideoid = "Rewarded_Android";
    public String u3d_Interstitialid = "Interstitial_Android";
    public String u3d_Bannerid = "Banner_Android";
    public BannerView topBanner;
    public BannerView bottomBanner;
    /**
     * Cooldown in seconds between interstitials. showChaPingAd multiplies it by 1000, so 13 gives
     * a 13000 ms delay.
     */
    public int ChaPinJianGeTime = 13;
    /**
     * True while the cooldown runs. It is set only when an interstitial is actually shown and
     * cleared by the delayed Runnable.
     */
    public Boolean checkTimeOutChaPing = false;
    /**
     * Fixed to Laya, so only the Laya branch of RewardCallback ever runs.
     */
    public static final EngineType engineType = EngineType.Laya;

    public enum EngineType {
        Cocos,
        Laya,
        Egret
    }

    public enum AdsPlatform {
        Admob,
        UnityaAds
    }

    /**
     * Of its callbacks, only the finish event does any work. Ready, start and error events are
     * ignored.
     */
    private class UnityAdsListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            // Finishes of other placements, such as the interstitial, fall outside this check and
            // report nothing.
            if (placementId.equals(u3d_rewardedVideoid)) {
                Log.i("---------", "onUnityAdsFinish: rewardedVideo 激励回调");
                // Asks for the next rewarded video before reporting this result, so a new one is
                // loading while the game handles the reward.
                AdManage.getInstance().loadRewardedVideoAd();
                // COMPLETED reports "1". SKIPPED and ERROR both report "0". Any other state
                // reports nothing.
                if (finishState == UnityAds.FinishState.COMPLETED) {
                    AdManage.getInstance().isVideoRewarded = true;
                    mainActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdManage.getInstance().RewardCallback("1");
                        }
                    });
                } else if (finishState == UnityAds.FinishState.SKIPPED) {
                    mainActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdManage.getInstance().RewardCallback("0");
                        }
                    });
                } else if (finishState == UnityAds.FinishState.ERROR) {
                    mainActive.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AdManage.getInstance().RewardCallback("0");
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static AdManage getInstance() {
        if (mInstance == null) {
            mInstance = new AdManage();
        }
        return mInstance;
    }

    /**
     * Casts the context to MainActivity, then chooses the platform and starts its SDK and
     * preloads. After that it builds the hidden banner and finally starts the Umeng analytics. The
     * banner step must come after the platform is chosen, because loadBannerAd switches on
     * adsPlatform.
     */
    public void init(Context ctx) {
        mainActive = (MainActivity) ctx;
        setExternalInterface();
        ApplicationInfo appInfo = null;
        try {
            appInfo = mainActive.getPackageManager().getApplicationInfo(mainActive.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The meta-data key UMENG_CHANNEL selects the network: "cn_7723" maps to Unity Ads and
        // "en_google" maps to AdMob.
        String channelName = appInfo.metaData.getString("UMENG_CHANNEL");
        Log.i("渠道", channelName);
        switch (channelName) {
            case "cn_7723":
                adsPlatform = AdsPlatform.UnityaAds;
                break;
            case "en_google":
                adsPlatform = AdsPlatform.Admob;
                break;
        }
        switch (adsPlatform) {
            case Admob:
                MobileAds.initialize(mainActive, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        Log.v("ads---", initializationStatus.toString());
                    }
                });
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(ctx);
                // Registers this instance, so onRewarded and onRewardedVideoAdClosed receive the
                // AdMob video events.
                rewardedVideoAd.setRewardedVideoAdListener(this);
                loadRewardedVideoAd();
                mInterstitialAd = new InterstitialAd(mainActive);
                mInterstitialAd.setAdUnitId(APP_CHAPING_ID);
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
                // 开屏广告加载
                loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        AdManage.getInstance().appOpenAd = ad;
                        Log.v("AppOpenManager", "load kaiping success");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError auError) {
                        Log.v("AppOpenManager", "load kaiping fail");
                        Log.v("AppOpenManager", auError.toString());
                    }
                };
                AdRequest request = new AdRequest.Builder().build();
                AppOpenAd.load(mainActive, APP_KAIPING_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                // After 1000 ms, showKaiPingAd shows the app-open ad only if the load above has
                // finished by then. The no-argument Handler posts to the looper of the thread that
                // called init.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdManage.getInstance().showKaiPingAd();
                    }
                }, 1000);
                break;
            case UnityaAds:
                // The finish listener is added before initialize, so it is already in place for
                // rewarded-video results.
                UnityAds.addListener(new UnityAdsListener());
                UnityAds.initialize(mainActive, unityGameID, testMode);
                break;
        }
        // 横幅广告加载
        loadBannerAd();
        // Starts Umeng analytics with logging on and no push secret, for both platforms.
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(mainActive, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setScenarioType(mainActive, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }

    /**
     * Builds a vertical LinearLayout that spans the full width at the top and lays it over the
     * activity content. It stays INVISIBLE, so the banner loads out of sight. showBannerAd and
     * hideBannerAd only change its visibility and never reload it.
     */
    public void loadBannerAd() {
        bannerLayout = new LinearLayout(mainActive);
        bannerLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        switch (adsPlatform) {
            case Admob:
                mAdView = new AdView(mainActive);
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(AD_BANNER_UNIT_ID);
                AdRequest.Builder builder = new AdRequest.Builder();
                // Requests from this device id are served as test ads.
                builder.addTestDevice("YOUR_TEST_DEVICE_ID");
                bannerLayout.addView(mAdView);
                mAdView.loadAd(builder.build());
                linearParams.gravity = Gravity.TOP;
                mainActive.addContentView(bannerLayout, linearParams);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;

            case UnityaAds:
                Display display = mainActive.getWindowManager().getDefaultDisplay();
                Point inSize = new Point();
                display.getSize(inSize);
                // The banner width is half of the display width from getSize, with a height of 50.
                // For example, a width of 1080 gives a 540 by 50 banner.
                bottomBanner = new BannerView(mainActive, u3d_Bannerid, new UnityBannerSize(inSize.x / 2, 50));
                bottomBanner.load();
                bannerLayout.addView(bottomBanner);
                linearParams.gravity = Gravity.TOP;
                mainActive.addContentView(bannerLayout, linearParams);
                bannerLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Posts the visibility change to the UI thread, where view changes must happen.
     */
    public static void showBannerAd() {
        Log.i("-------", "showBannerAd: 显示横幅" + AdManage.getInstance().isBannerAndChaPinOK);
        if (AdManage.getInstance().isBannerAndChaPinOK) return;
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManage.getInstance().bannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Has no isBannerAndChaPinOK check, so it hides the banner whatever that flag holds.
     */
    public static void hideBannerAd() {
        Log.i("-------", "showBannerAd: 隐藏横幅");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManage.getInstance().bannerLayout.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Requests a video only when none is loaded or ready. Repeated calls, after a show, a close or
     * a Unity finish, therefore do not stack requests.
     */
    public void loadRewardedVideoAd() {
        Log.i("--------", "loadRewardedVideoAd 预加载视频广告");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsPlatform) {
                    case Admob:
                        if (!rewardedVideoAd.isLoaded()) {
                            rewardedVideoAd.loadAd(AD_VIDEO_ID,
                                    new AdRequest.Builder().build());
                        }
                        break;
                    case UnityaAds:
                        if (!UnityAds.isReady(u3d_rewardedVideoid)) {
                            UnityAds.load(u3d_rewardedVideoid);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Clears both result flags before showing, so an earlier video's result is not read as this
     * one's. If no ad is ready, it reports "0" at once, and AdMob also shows a short Toast.
     * Otherwise the result comes later from onRewardedVideoAdClosed or onUnityAdsFinish.
     */
    public static void showRewardedVideo() {
        if (AdManage.getInstance().isVideoOK) {
            AdManage.getInstance().RewardCallback("1");
            return;
        }
        AdManage.getInstance().isVideoRewarded = false;
        AdManage.getInstance().isVideoClose = false;
        Log.i("---------", "showRewardedVideo:显示视频广告 ");
        switch (adsPlatform) {
            case Admob:
                mainActive.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AdManage.getInstance().rewardedVideoAd.isLoaded()) {
                            AdManage.getInstance().rewardedVideoAd.show();
                        } else {
                            Toast.makeText(mainActive, "AD Not Ready", Toast.LENGTH_SHORT).show();
                            AdManage.getInstance().RewardCallback("0");
                        }
                    }
                });
                break;
            case UnityaAds:
                mainActive.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (UnityAds.isReady(AdManage.getInstance().u3d_rewardedVideoid)) {
                            UnityAds.show(mainActive, AdManage.getInstance().u3d_rewardedVideoid);
                        } else {
                            AdManage.getInstance().RewardCallback("0");
                        }
                    }
                });
                break;
        }
        // Queued on the UI thread after the show step. Its own readiness check decides whether a
        // new request is sent.
        AdManage.getInstance().loadRewardedVideoAd();
    }

    /**
     * Unlike the rewarded preload, this requests an interstitial every time, with no check for one
     * already loaded.
     */
    public void loadChaPingAd() {
        Log.i("--------", "loadRewardedVideoAd 预加载插屏广告");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsPlatform) {
                    case Admob:
                        AdManage.getInstance().mInterstitialAd.loadAd(new AdRequest.Builder().build());
                        break;
                    case UnityaAds:
                        UnityAds.load(AdManage.getInstance().u3d_Interstitialid);
                        break;
                }
            }
        });
    }

    /**
     * Returns early if the flag blocks ads or the cooldown is running. When an ad is ready, it
     * shows it and starts the cooldown: with ChaPinJianGeTime at 13, the flag clears after 13000
     * ms. If no ad is ready, nothing is shown and no cooldown starts. Both cases still queue a new
     * load.
     */
    public static void showChaPingAd() {
        if (AdManage.getInstance().isBannerAndChaPinOK) return;
        if (AdManage.getInstance().checkTimeOutChaPing == true) {
            Log.i("间隔时间没到", "checkTimeOutChaPing:插屏 ");
            return;
        }
        Log.i("----------", "showChaPingAd:显示插屏 ");
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsPlatform) {
                    case Admob:
                        if (AdManage.getInstance().mInterstitialAd.isLoaded()) {
                            AdManage.getInstance().mInterstitialAd.show();
                            AdManage.getInstance().checkTimeOutChaPing = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdManage.getInstance().checkTimeOutChaPing = false;
                                }
                            }, AdManage.getInstance().ChaPinJianGeTime * 1000);
                        }
                        break;
                    case UnityaAds:
                        if (UnityAds.isReady(AdManage.getInstance().u3d_Interstitialid)) {
                            UnityAds.show(mainActive, AdManage.getInstance().u3d_Interstitialid);
                            AdManage.getInstance().checkTimeOutChaPing = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdManage.getInstance().checkTimeOutChaPing = false;
                                }
                            }, AdManage.getInstance().ChaPinJianGeTime * 1000);
                        }

                        break;
                }
            }
        });
        AdManage.getInstance().loadChaPingAd();
    }

    /**
     * Clears the cooldown so the interstitial can show at once. A timer from an earlier show still
     * fires later and only sets the flag to false again.
     */
    public static void showChaPingAdNoTime() {
        AdManage.getInstance().checkTimeOutChaPing = false;
        showChaPingAd();
    }

    /**
     * Starts a new app-open load and then shows whatever appOpenAd already holds. The load
     * finishes asynchronously, so this call shows the ad from an earlier load. Unity Ads has no
     * branch here, so nothing happens on that platform.
     */
    public void showKaiPingAd() {
        mainActive.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (adsPlatform) {
                    case Admob:
                        // 开屏广告加载
                        AdRequest request = new AdRequest.Builder().build();
                        AppOpenAd.load(mainActive, APP_KAIPING_ID, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
                        if (AdManage.getInstance().appOpenAd != null) {
                            AdManage.getInstance().appOpenAd.show(mainActive);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Leaving the app reports nothing: the ad stays open, and its close reports the result.
     */
    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    /**
     * Marks the video as closed. It reports "1" if onRewarded set the flag during this showing and
     * "0" otherwise, then preloads the next video.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        AdManage.getInstance().isVideoClose = true;
        if (AdManage.getInstance().isVideoRewarded) {
            mainActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManage.getInstance().RewardCallback("1");
                }
            });
        } else {
            mainActive.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AdManage.getInstance().RewardCallback("0");
                }
            });
        }
        loadRewardedVideoAd();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        AdManage.getInstance().isVideoRewarded = true;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onRewardedVideoAdLoaded() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
    }

    @Override
    public void onRewardedVideoStarted() {
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Returns the activity's package name. It reports nothing about the video's state.
     */
    public static String onRewardedVideoCompletedo() {
        return mainActive.getPackageName();
    }

    /**
     * Lets outside code poll whether the current rewarded video has earned its reward.
     */
    public static boolean videoRewardedListener() {
        return AdManage.getInstance().isVideoRewarded;
    }

    /**
     * Lets outside code poll whether the current AdMob rewarded video has closed.
     */
    public static boolean videoCloseListener() {
        return AdManage.getInstance().isVideoClose;
    }

    /**
     * The result is pasted into the script text unquoted, so "1" becomes the call
     * VideoRewardFunc(1). Only Laya forwards anything, and engineType is fixed to Laya where it
     * is declared.
     */
    public void RewardCallback(String result) {
        Log.i("--------", "视频播放回调RewardCallback: " + result);
        switch (engineType) {
            case Laya:
                ConchJNI.RunJS("VideoRewardFunc(" + result + ")");
                break;
            case Cocos:
                break;
            case Egret:
                break;
        }
    }

    /**
     * Called first in init. It has no body, so it does nothing.
     */
    public static void setExternalInterface() {
    }
}
