/*
 * Throws IllegalArgumentException with "null reference" when given null.
 */
package com.seldenix.apps;

public final class Preconditions {

    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException("null reference");
        }
    }
}
