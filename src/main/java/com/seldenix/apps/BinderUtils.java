/*
 * Holds only BinderHelper, a key that wraps a binder so it can be used in maps and sets by
 * identity. The outer class cannot be instantiated.
 */
package com.seldenix.apps;

import android.os.IBinder;

public final class BinderUtils {

    private BinderUtils() {
    }

    /**
     * Compares binders by identity: two helpers are equal when they hold the same binder (or none).
     */
    public static final class BinderHelper {
        private final IBinder binder;

        private BinderHelper(IBinder binder) {
            this.binder = binder;
        }

        public static BinderHelper fromBinder(IBinder binder) {
            return new BinderHelper(binder);
        }

        @Override
        public boolean equals(Object other) {
            // Uses == rather than equals, so only the very same binder object matches.
            return other instanceof BinderHelper && ((BinderHelper) other).binder == binder;
        }

        @Override
        public int hashCode() {
            // identityHashCode agrees with the == comparison and gives 0 for a null binder.
            return System.identityHashCode(binder);
        }
    }
}
