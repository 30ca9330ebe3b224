package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the ad service's request and its builder: a request that carries nothing, since
 * no ad is fetched.
 */
public class PublisherAdRequest {
    public PublisherAdRequest(Builder builder, Object unused) {
    }

    /**
     * Empty here; the real builder has build().
     */
    public static class Builder {
    }
}
