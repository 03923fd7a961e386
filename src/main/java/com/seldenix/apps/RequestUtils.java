/*
 * Helpers over LoadRequest's network extras, which are keyed by adapter class name.
 */
package com.seldenix.apps;

import android.os.Bundle;

final class RequestUtils {
    private static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    /** A copy whose adapter bundles are copies too, so changing them leaves the source untouched. */
    static LoadRequest copy(LoadRequest request) {
        LoadRequest copy = new LoadRequest();
        // putAll shares the nested bundles with the source, so the loop then swaps each one for
        // its own copy, one level deep.
        copy.networkExtras.putAll(request.networkExtras);
        for (String key : request.networkExtras.keySet()) {
            Object value = request.networkExtras.get(key);
            if (value instanceof Bundle) {
                copy.networkExtras.putBundle(key, new Bundle((Bundle) value));
            }
        }
        return copy;
    }

    /** The AdMob adapter's extras, or null when the request has none. */
    static Bundle getAdapterExtras(LoadRequest request) {
        return request.networkExtras.getBundle(ADMOB_ADAPTER);
    }
}
