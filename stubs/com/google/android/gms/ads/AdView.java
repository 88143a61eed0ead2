// Stand-in for Google's Mobile Ads SDK: a banner that shows a plain solid strip instead of an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(255, 193, 7));
	}

	/**
	 * Loads nothing, unlike the SDK, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
