/*
 * One shared Handler whose posted work runs on the main thread.
 */
package com.seldenix.apps;

import android.os.Handler;
import android.os.Looper;

final class UiThread {
    static final Handler handler = new Handler(Looper.getMainLooper());
}
