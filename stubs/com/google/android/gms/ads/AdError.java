// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdError): no ad network here, so no
// error ever comes; only the members the app calls are here.
package com.google.android.gms.ads;

public class AdError {
    /**
     * Always empty here; a real error carries a message.
     */
    public String getMessage() {
        return "";
    }
}
