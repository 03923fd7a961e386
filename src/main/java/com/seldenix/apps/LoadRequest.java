/*
 * A plain holder. networkExtras maps an adapter class name to its Bundle, which is how
 * RequestUtils reads it.
 */
package com.seldenix.apps;

import android.os.Bundle;

/** One ad load request; networkExtras holds a bundle of extras per mediation adapter. */
public final class LoadRequest {
    final Bundle networkExtras = new Bundle();
}
