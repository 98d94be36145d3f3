// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdSize): the banner size the app uses.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize();
}
