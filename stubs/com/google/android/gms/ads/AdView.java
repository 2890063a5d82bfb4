/*
 * Stand-in for Google Mobile Ads' banner view, which no registry here serves. It can be placed in
 * a layout and takes load requests, but never loads or shows an ad: it stays an empty view.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
