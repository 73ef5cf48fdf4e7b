// Stand-in for the AdMob SDK's LoadAdError: why a load failed (the stand-in's loads always fill).
package com.google.android.gms.ads;

public class LoadAdError {
}
