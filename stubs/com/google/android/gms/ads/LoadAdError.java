// Stand-in for Google Mobile Ads (com.google.android.gms.ads.LoadAdError); the ad stand-in's loads
// always succeed, so none is made.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
