/*
 * Stand-in for the Google Mobile Ads banner, an ad service that is not rebuilt here: it asks
 * nobody for ads and shows a plain grey placeholder, as large as its layout makes it.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest adRequest) {
    }
}
