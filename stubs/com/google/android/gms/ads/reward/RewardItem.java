// Stand-in for the AdMob SDK's RewardItem: the reward a finished video grants.
package com.google.android.gms.ads.reward;

public class RewardItem {
}
