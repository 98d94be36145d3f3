// Stand-in for Google's native ad templates (com.google.android.ads.nativetemplates.TemplateView),
// a view in activity_main (id my_template): keeps the style and the ad it is given, draws nothing.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class TemplateView extends FrameLayout {
    private NativeTemplateStyle styles;
    private NativeAd nativeAd;

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        this.styles = styles;
    }

    public void setMyNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
