// Stand-in for the Google Mobile Ads SDK's AdRequest (the SDK is not served here).
package com.google.android.gms.ads;

/** A request for one ad; the callers set nothing on it. */
public final class AdRequest {
    private AdRequest() {
    }

    /**
     * Only build is offered here; the SDK's builder also takes keywords, test devices and the
     * like.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
