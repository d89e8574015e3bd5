// Stand-in for Google Mobile Ads' AdSize: no ad service is reached from this build.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize();
}
