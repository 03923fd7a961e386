// Stand-in for the Facebook Audience Network SDK's AdError (the SDK is not served here).
package com.facebook.ads;

/** Why an ad did not load. */
public class AdError {
    /** The SDK's code for a request that found no ad. */
    static final int NO_FILL_ERROR_CODE = 1001;

    /**
     * The SDK's getErrorCode and getErrorMessage are absent here; these fields are read directly
     * within the package.
     */
    final int errorCode;
    final String errorMessage;

    AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
