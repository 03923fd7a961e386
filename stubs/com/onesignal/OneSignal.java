// Stand-in for the OneSignal push SDK (not served here): it starts no push service.
package com.onesignal;

import android.content.Context;
import android.util.Log;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Only logs; OneSignal's init would start its push service.
         */
        public void init() {
            Log.i("OneSignal", "stand-in started for " + context.getPackageName() + " (no push)");
        }
    }
}
