package com.millennialmedia.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad network SDK's banner view, which is not available here: a plain view,
 * inflated from layouts, that keeps the request it is given and fetches no ad.
 */
public class MMAdView extends View {
	private MMRequest request;

	public MMAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMMRequest(MMRequest request) {
		this.request = request;
	}

	public void getAd() {
		invalidate();
	}
}
