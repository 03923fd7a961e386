/*
 * A package-private holder of four fields with no logic; the code that builds a loader fills them
 * in.
 */
package com.seldenix.apps;

import android.content.Context;

/** What a loader is made from. */
final class LoaderEnvironment {
    Context context;
    Object adapterFactory;
    String versionInfo;
    Object dependencies;
}
