package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: it sits in the layout and takes the request it is
 * handed; no ad is fetched or shown.
 */
public class PublisherAdView extends View {
    public PublisherAdRequest request;

    public PublisherAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stores it only; the real one fetches an ad.
     */
    public void loadAd(PublisherAdRequest request) {
        this.request = request;
    }
}
