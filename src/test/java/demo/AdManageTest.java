/*
 * Robolectric tests that launch MainActivity on a chosen UMENG_CHANNEL and judge AdManage by what
 * the stub SDKs log, by the banner holder's visibility and by the ConchJNI scripts it sends.
 * cleanStart resets the statics, and start sets the channel and launches the activity. Each test
 * then calls AdManage and advances the main looper with pass, because the stub loads fill 500 ms
 * after they are asked for.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdManageTest {
    private MainActivity activity;

    /** AdManage and the Unity Ads stand-in keep their state in statics, which outlive a test. */
    @Before
    public void cleanStart() throws Exception {
        // A null mInstance makes getInstance build a new AdManage. Emptying listeners and ready
        // keeps an earlier test's listener and loaded placements out of this one.
        staticField(AdManage.class, "mInstance").set(null, null);
        ((Collection<?>) staticField(UnityAds.class, "listeners").get(null)).clear();
        ((Collection<?>) staticField(UnityAds.class, "ready").get(null)).clear();
        // These go back to full videos, so one test's skip or FinishState does not carry into the
        // next.
        RewardedVideoAd.skip = false;
        UnityAds.finish = UnityAds.FinishState.COMPLETED;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Starts the app on a channel, as a channel build's manifest sets it, and lets its ads load. */
    private void start(String channel) {
        // This must come before setup(), whose onCreate calls init. The channel picks the
        // platform: en_google gives Admob and cn_7723 gives UnityaAds.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second covers every load begun during init, because the stub loads fill after 500
        // ms.
        pass(1);
    }

    private static void pass(int seconds) {
        // Moves the main looper's clock forward and runs each task that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    private static long count(String tag, String prefix) {
        // Matches on the prefix because the messages end in an ad unit id or a placement.
        return logs(tag).stream().filter(message -> message.startsWith(prefix)).count();
    }

    private ViewGroup banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the banner holder to be the last child of the content frame.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void googleChannelStartsAdmob() {
        start("en_google");
        assertEquals(AdManage.AdsPlatform.Admob, AdManage.adsPlatform);
        assertEquals(1, count("AdMob", "initialize"));
        assertEquals(1, count("AdMob", "rewarded video loaded"));
        assertEquals(1, count("AdMob", "interstitial loaded"));
        // The app-open ad is expected to be requested and shown within the second that start lets
        // pass.
        assertEquals(1, count("AdMob", "app-open ad shown"));
        assertTrue(banner().getChildAt(0) instanceof AdView);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertEquals(1, count("Umeng", "init"));
    }

    @Test
    public void channel7723StartsUnityAds() {
        // These are set before start, so the singleton already exists here and init uses these
        // values, as the log below shows.
        AdManage.getInstance().unityGameID = "1234567";
        AdManage.getInstance().testMode = true;
        start("cn_7723");
        assertEquals(AdManage.AdsPlatform.UnityaAds, AdManage.adsPlatform);
        // This exact list also shows that start loads no placement: a load would log "ready ..."
        // within that second.
        assertEquals(List.of("listener added", "initialize gameId=1234567 testMode=true", "banner load Banner_Android"),
                logs("UnityAds"));
        View bannerView = banner().getChildAt(0);
        assertTrue(bannerView instanceof BannerView);
        // The size is half the screen width by 50 pixels, not scaled by density, because
        // BannerView sets the sizes as raw layout params.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, bannerView.getLayoutParams().width);
        assertEquals(50, bannerView.getLayoutParams().height);
        assertEquals(View.INVISIBLE, banner().getVisibility());
        assertEquals(1, count("Umeng", "init"));
    }

    @Test
    public void bannerShowsAndHidesUnlessSuppressed() {
        start("en_google");
        AdManage.showBannerAd();
        assertEquals(View.VISIBLE, banner().getVisibility());
        AdManage.hideBannerAd();
        assertEquals(View.INVISIBLE, banner().getVisibility());
        // With this flag set, showBannerAd does not reveal the holder.
        AdManage.getInstance().isBannerAndChaPinOK = true;
        AdManage.showBannerAd();
        assertEquals(View.INVISIBLE, banner().getVisibility());
    }

    @Test
    public void admobRewardedVideoReportsHowItWent() {
        start("en_google");
        // The video loaded during start, so it plays in full: the game gets VideoRewardFunc(1) and
        // both flags read true.
        AdManage.showRewardedVideo();
        assertEquals(List.of("VideoRewardFunc(1)"), logs("ConchJNI"));
        assertTrue(AdManage.videoRewardedListener());
        assertTrue(AdManage.videoCloseListener());

        // The show used the ad up, so an immediate retry finds nothing loaded and gives a toast
        // and VideoRewardFunc(0).
        AdManage.showRewardedVideo();
        assertEquals("AD Not Ready", ShadowToast.getTextOfLatestToast());
        assertEquals("VideoRewardFunc(0)", logs("ConchJNI").get(1));

        // The next show works after a second, so a new load was started at some point after the
        // first show.
        pass(1);
        RewardedVideoAd.skip = true;
        AdManage.showRewardedVideo();
        assertEquals(2, count("AdMob", "rewarded video shown"));
        assertEquals("VideoRewardFunc(0)", logs("ConchJNI").get(2));
        // A skipped video gets no onRewarded call, so the reward flag is false while the close
        // flag is still true.
        assertFalse(AdManage.videoRewardedListener());
        assertTrue(AdManage.videoCloseListener());

        // Rewarded, then the viewer clicks the ad, leaves the app, comes back and closes it: one result.
        AdManage.getInstance().onRewarded(null);
        AdManage.getInstance().onRewardedVideoAdLeftApplication();
        AdManage.getInstance().onRewardedVideoAdClosed();
        // The three callbacks together must yield exactly one grant.
        assertEquals(List.of("VideoRewardFunc(1)"), logs("ConchJNI").subList(3, logs("ConchJNI").size()));
    }

    @Test
    public void unityRewardedVideoReportsHowItFinished() {
        start("cn_7723");
        AdManage.showRewardedVideo();
        // With nothing ready yet, the game gets VideoRewardFunc(0). This call must start a load,
        // because the show a second later succeeds.
        assertEquals(List.of("VideoRewardFunc(0)"), logs("ConchJNI"));

        pass(1);
        AdManage.showRewardedVideo();
        assertEquals(1, count("UnityAds", "show Rewarded_Android"));
        assertEquals("VideoRewardFunc(1)", logs("ConchJNI").get(1));
        assertTrue(AdManage.videoRewardedListener());
        // Unlike on the AdMob path, the close flag reads false after a completed Unity video.
        assertFalse(AdManage.videoCloseListener());

        for (UnityAds.FinishState finish : List.of(UnityAds.FinishState.SKIPPED, UnityAds.FinishState.ERROR)) {
            // Waiting a second before each show lets the placement reload. SKIPPED and ERROR both
            // report VideoRewardFunc(0).
            pass(1);
            UnityAds.finish = finish;
            AdManage.showRewardedVideo();
            assertEquals("VideoRewardFunc(0)", logs("ConchJNI").get(logs("ConchJNI").size() - 1));
            assertFalse(AdManage.videoRewardedListener());
        }
        assertEquals(3, count("UnityAds", "show Rewarded_Android"));
    }

    @Test
    public void videoOKGrantsTheRewardWithoutAnAd() {
        start("en_google");
        AdManage.getInstance().isVideoOK = true;
        AdManage.showRewardedVideo();
        assertEquals(List.of("VideoRewardFunc(1)"), logs("ConchJNI"));
        assertEquals(0, count("AdMob", "rewarded video shown"));
    }

    @Test
    public void interstitialWaitsOutItsInterval() {
        start("en_google");
        AdManage.showChaPingAd();
        assertEquals(1, count("AdMob", "interstitial shown"));
        // The interstitial is refused 12 seconds after the first show and allowed at 13, so the
        // minimum gap lies between the two.
        pass(12);
        AdManage.showChaPingAd();
        assertEquals(1, count("AdMob", "interstitial shown"));
        pass(1);
        AdManage.showChaPingAd();
        assertEquals(2, count("AdMob", "interstitial shown"));

        pass(1);
        // The NoTime variant ignores the gap and shows only one second after the last
        // interstitial.
        AdManage.showChaPingAdNoTime();
        assertEquals(3, count("AdMob", "interstitial shown"));

        pass(13);
        // Thirteen seconds clears the gap, so only this flag stops the show.
        AdManage.getInstance().isBannerAndChaPinOK = true;
        AdManage.showChaPingAd();
        assertEquals(3, count("AdMob", "interstitial shown"));
    }

    @Test
    public void unityInterstitialShowsOnceLoaded() {
        start("cn_7723");
        // The first call only starts a load, and just one show follows, after the wait.
        AdManage.showChaPingAd();
        pass(1);
        AdManage.showChaPingAd();
        assertEquals(List.of("show Interstitial_Android COMPLETED"),
                logs("UnityAds").stream().filter(message -> message.startsWith("show")).toList());
    }

    @Test
    public void appOpenAdIsRequestedAndShown() {
        start("en_google");
        pass(1);
        // Expected totals are three requests and two shows: one shown at start and one here.
        AdManage.getInstance().showKaiPingAd();
        assertEquals(3, count("AdMob", "app-open ad requested"));
        assertEquals(2, count("AdMob", "app-open ad shown"));
    }

    @Test
    public void packageNameIsTheApps() {
        start("en_google");
        // Under Robolectric the app's package name is demo.admanage.
        assertEquals("demo.admanage", AdManage.onRewardedVideoCompletedo());
    }
}
