// Stand-in for the AdMob SDK's InitializationStatus.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
    @Override
    public String toString() {
        return "InitializationStatus: ready";
    }
}
