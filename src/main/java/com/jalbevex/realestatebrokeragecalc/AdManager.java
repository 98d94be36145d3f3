/*
 * Wraps Google Mobile Ads for the main activity: it places a banner AdView in a given
 * RelativeLayout and loads and shows interstitial ads. The constructor fixes once whether live
 * ad-unit ids from resources or the sample ids are used, and in sample mode it registers a test
 * device globally. Banner calls expect createBanner to have run first and otherwise do nothing. A
 * show request with no interstitial cached sets showWhenLoaded and starts a load, and the load
 * callback shows the ad when it arrives. After an interstitial is shown the next one is preloaded;
 * every public method catches and prints its own exceptions.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.content.Context;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Arrays;
import java.util.List;

public class AdManager {
    private Context context;
    private RelativeLayout container;
    /**
     * Registered as a test device only when sample ad units are in use.
     */
    private final String testDeviceId = "2945B64E05755334F17D6DE121A15659";
    private AdView bannerView;
    private InterstitialAd interstitialAd;
    private MainActivity activity;
    public boolean loaded;
    public boolean showPending;
    /**
     * Set by hideBanner and showBanner and read through isBannerHidden; removeBanner leaves it
     * unchanged.
     */
    private boolean bannerHidden;
    public boolean adsEnabled;
    public CalcUtil.ClickBinding bannerListener;
    public CalcUtil.ClickBinding interstitialListener;
    public CalcUtil.ClickBinding rewardListener;
    /**
     * Records a show request made while no interstitial was cached; the next successful load
     * consumes it, and showing an ad clears it.
     */
    private boolean showWhenLoaded;
    private boolean useLiveAdUnits;

    public AdManager(MainActivity mainActivity, RelativeLayout container, boolean useTestAds) {
        try {
            activity = mainActivity;
            this.context = mainActivity;
            this.container = container;
            // useLiveAdUnits is the inverse of useTestAds.
            useLiveAdUnits = !useTestAds;
            // 테스트 디바이스 ID 등록
            if (!useLiveAdUnits) {
                List<String> testDeviceIds = Arrays.asList(testDeviceId);
                RequestConfiguration configuration = new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
                // This configuration is global to the Mobile Ads SDK and covers requests built
                // later, so it has to be set before createBanner or loadInterstitial build their
                // requests.
                MobileAds.setRequestConfiguration(configuration);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pauseBanner, resumeBanner and destroyBanner pass activity lifecycle events to the banner and
     * do nothing until createBanner has set bannerView.
     */
    public void pauseBanner() {
        try {
            if (bannerView != null) {
                bannerView.pause();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resumeBanner() {
        try {
            if (bannerView != null) {
                bannerView.resume();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void destroyBanner() {
        try {
            if (bannerView != null) {
                bannerView.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each call builds a new AdView and replaces the bannerView reference; y is the banner's
     * vertical position inside the container, in pixels.
     */
    public void createBanner(float y) {
        try {
            bannerView = new AdView(context);
            bannerView.setAdSize(AdSize.BANNER);
            if (useLiveAdUnits) {
                // The resource id is used when useLiveAdUnits is true; the sample id is used otherwise.
                bannerView.setAdUnitId(context.getResources().getString(R.string.admbi));
            } else {
                bannerView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");  //admob sample id
            }
            bannerView.setY(y);
            // Every override only calls super, so banner events change no state here.
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }
            });
            AdRequest adRequest = new AdRequest.Builder().build();
            // Nested so that a failure while starting the load still lets the view be added to the
            // container below.
            try {
                bannerView.loadAd(adRequest);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The view is attached before the ad has loaded; the AdView shows the ad once the
            // asynchronous load completes.
            container.addView(bannerView);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean isBannerHidden() {
        return this.bannerHidden;
    }

    /**
     * Detaches the view but keeps bannerView, so showBanner can attach the same banner again.
     */
    public void hideBanner() {
        try {
            if (container != null) {
                if (bannerView != null) {
                    container.removeView(bannerView);
                    bannerHidden = true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showBanner() {
        try {
            if (container != null) {
                if (bannerView != null) {
                    container.addView(bannerView);
                    bannerHidden = false;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Detaches the banner and clears its child views, but keeps the bannerView reference and does
     * not change bannerHidden.
     */
    public void removeBanner() {
        try {
            if (bannerView != null) {
                if (container != null) {
                    container.removeView(bannerView);
                    bannerView.removeAllViews();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loading is asynchronous, and the result arrives only through the callback below; it picks
     * the live or sample unit id the same way the banner does.
     */
    public void loadInterstitial() {
        try {
            String adUnitId;
            if (useLiveAdUnits) {
                // Same choice as the banner: useLiveAdUnits picks the resource id.
                adUnitId = context.getResources().getString(R.string.admfi);
            } else {
                adUnitId = "ca-app-pub-3940256099942544/1033173712";//admob sample id
            }
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(context, adUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    try {
                        // Caches the ad and attaches its full-screen callback before any show, so
                        // the reset-and-preload step runs for every shown ad.
                        AdManager.this.interstitialAd = interstitialAd;
                        if (AdManager.this.interstitialAd != null) {
                            AdManager.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                    // Only a message is shown here; the cached ad is not cleared.
                                    AppState.getInstance().showMessage("The ad failed to show");
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // An interstitial can be shown only once, so the cache is
                                    // dropped and the next ad is preloaded; a later
                                    // showInterstitial can then show at once.
                                    AdManager.this.interstitialAd = null;
                                    AdManager.this.showWhenLoaded = false;
                                    AdManager.this.loadInterstitial();
                                }

                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    super.onAdDismissedFullScreenContent();
                                }

                                @Override
                                public void onAdImpression() {
                                    super.onAdImpression();
                                }
                            });
                            // A show was requested before this load finished, so the ad is shown
                            // now and the flag is cleared to prevent a second show.
                            if (AdManager.this.showWhenLoaded) {
                                AdManager.this.showWhenLoaded = false;
                                AdManager.this.interstitialAd.show(AdManager.this.activity);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    // showWhenLoaded is not cleared here, so a pending show request still fires on
                    // the next successful load.
                    AppState.getInstance().showMessage(loadAdError.getMessage());
                    AdManager.this.interstitialAd = null;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread because show needs the main thread. For example, with no ad cached it
     * sets showWhenLoaded to true and calls loadInterstitial; onAdLoaded then shows the ad and
     * resets the flag.
     */
    public void showInterstitial() {
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (AdManager.this.interstitialAd != null) {
                        AdManager.this.interstitialAd.show(AdManager.this.activity);
                    } else {
                        AdManager.this.showWhenLoaded = true;
                        AdManager.this.loadInterstitial();
                    }
                }
            });
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }
}
