/*
 * Shows a native ad with Exit and Cancel buttons as an overlay inside a host container. The
 * constructor takes the ad template view out of the container. show() either starts an ad load and
 * returns false, or places the template and a freshly built button row in the container and
 * returns true. loadAd() fills the nativeAd field asynchronously, so the ad only appears on a
 * show() call made after loading has finished. The public ClickBinding fields are optional hooks
 * fired on show, exit, cancel and load failure.
 */
package com.jalbevex.realestatebrokeragecalc;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class NativeAdDialog {

    /**
     * Set true at the end of a successful show() and false in removeAdViews() only when the
     * template view and container both exist.
     */
    public boolean isShowing;
    public CalcUtil.ClickBinding onShownListener;
    public CalcUtil.ClickBinding onExitListener;
    public CalcUtil.ClickBinding onAdFailedListener;
    public CalcUtil.ClickBinding onCancelListener;

    /**
     * The host supplies the template view, the resources and the skipDeviceCheck flag that chooses
     * the ad unit.
     */
    private MainActivity hostActivity;
    private RelativeLayout container;
    /**
     * Null until the loader's callback stores an ad, and show() uses that null to decide whether
     * to load or display.
     */
    private NativeAd nativeAd;
    private TemplateView templateView;
    /**
     * Rebuilt on every show() call and dropped again in removeAdViews().
     */
    private LinearLayout buttonLayout;
    private AppState appState;

    public NativeAdDialog(MainActivity activity, RelativeLayout parentContainer)
            throws Exception {
        hostActivity = activity;
        container = parentContainer;
        appState = AppState.getInstance();

        if (hostActivity != null) {
            // The template is taken out of the container here so that show() can add it back at a
            // fixed position when an ad is ready.
            templateView = hostActivity.findViewById(R.id.my_template);
            if (templateView != null && container != null) {
                container.removeView(templateView);
            }
        }
    }

    /**
     * Detaches the template and the button row and clears isShowing. Nothing happens unless both
     * the template view and the container are present, and any exception is printed rather than
     * thrown.
     */
    public void removeAdViews() {
        try {
            if (templateView != null && container != null) {
                container.removeView(templateView);
                if (buttonLayout != null) {
                    container.removeView(buttonLayout);
                    buttonLayout = null;
                }
                isShowing = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the element at pos. It returns null when the bundle is null or when get throws.
     */
    private Object safeGet(CalcUtil.ArgBundle<Object> wrap, int pos) {
        try {
            if (wrap != null) {
                return wrap.get(pos);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false and only starts a request when no ad is loaded yet, so callers must call again
     * later to show it. When the container is null the ad is bound but no views are added, yet
     * isShowing is still set and onShownListener still fires.
     */
    public boolean show(boolean isEnglish) throws Exception {

        if (nativeAd == null) {
            loadAd();
            return false;
        }

        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
        templateView.setStyles(styles);
        templateView.setMyNativeAd(nativeAd);
        templateView.setVisibility(View.VISIBLE);

        if (container != null) {
            // A new row is created on each call; removeAdViews() is what detaches the previous
            // one.
            buttonLayout = new LinearLayout(appState.context);

            // addView fails when the template already has a parent, for example after a second
            // show() without removeAdViews(). The try keeps that failure from stopping the buttons
            // from being built.
            try {
                container.addView(templateView);
            } catch (Exception t) {
                t.printStackTrace();
            }

            // Positions are percentages of screenHeight. For example, if calculatePercent returns that
            // share, screenHeight 2000 puts the ad at y 400 and the buttons at y 1700.
            templateView.setY(appState.calculatePercent(appState.screenHeight, 20));
            buttonLayout.setY(appState.calculatePercent(appState.screenHeight, 85));

            // Each button is 30% of screenWidth wide and 10% of screenHeight high, so the two together span
            // 60% of the width.
            int btnW = appState.calculatePercent(appState.screenWidth, 30);
            int btnH = appState.calculatePercent(appState.screenHeight, 10);

            // 종료 button
            {
                Button exitBtn = new Button(appState.context);
                exitBtn.setWidth(btnW);
                exitBtn.setHeight(btnH);

                if(isEnglish) exitBtn.setText("Exit");
                else exitBtn.setText("종 료");

                // The holder connects the button's clicks to its binding, and the listener set
                // just below is what runs on a click.
                CalcUtil.ButtonHolder holder =
                        new CalcUtil.ButtonHolder(exitBtn);
                holder.setClickListener();
                holder.binding = new CalcUtil.ClickBinding();
                holder.binding.listener = new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                        try {
                            // The views are removed before the exit hook runs, so the hook sees
                            // isShowing already false.
                            removeAdViews();
                            if (onExitListener != null) {
                                onExitListener.dispatch();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                buttonLayout.addView(exitBtn);
            }

            {
                // Same layout as the exit button, except that the click dispatches
                // onCancelListener instead of onExitListener.
                Button cancelBtn = new Button(appState.context);
                if(isEnglish) cancelBtn.setText("cancel");
                else cancelBtn.setText("취 소");
                cancelBtn.setWidth(btnW);
                cancelBtn.setHeight(btnH);

                CalcUtil.ButtonHolder canceler =
                        new CalcUtil.ButtonHolder(cancelBtn);
                canceler.setClickListener();
                canceler.binding = new CalcUtil.ClickBinding();
                canceler.binding.listener = new CalcUtil.TouchListener() {
                    @Override
                    public void onTouchEvent(CalcUtil.ArgBundle<Object> args) {
                        try {
                            removeAdViews();
                            if (onCancelListener != null) {
                                onCancelListener.dispatch();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                };

                buttonLayout.addView(cancelBtn);
            }

            // The row is added after the template, so it sits above it in the container's drawing
            // order.
            container.addView(buttonLayout);
        }

        isShowing = true;

        if (onShownListener != null) {
            onShownListener.dispatch();
        }

        return true;
    }

    public void loadAd() throws Exception {

        // When skipDeviceCheck is true the unit ID comes from a string resource; otherwise the
        // inline literal is used.
        String admobUnit = hostActivity.skipDeviceCheck ? hostActivity.getResources().getString(R.string.admni) : "ca-app-pub-3940256099942544/2247696110";

        AdLoader adLoader = new AdLoader.Builder(hostActivity, admobUnit)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {

                        try {

                            // The parameter hides the field of the same name, so the outer
                            // instance is named explicitly. Each successful load replaces any
                            // earlier ad.
                            NativeAdDialog.this.nativeAd = nativeAd;

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                })
                .withAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        try {
                            // Failure only fires onAdFailedListener, and nativeAd keeps whatever
                            // value it had before.
                            super.onAdFailedToLoad(loadAdError);
                            if (onAdFailedListener != null) {
                                onAdFailedListener.dispatch();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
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
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();

        AdRequest adRequest = new AdRequest.Builder().build();
        // The request is asynchronous: this method returns before either callback runs.
        adLoader.loadAd(adRequest);
    }
}
