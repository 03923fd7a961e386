/*
 * Gives subclasses a describeContents of 0, so no file descriptors are flagged, unless a subclass
 * overrides it.
 */
package com.seldenix.apps;

import android.os.Parcelable;

/**
 * Base of the parcelables written in the field-header format of SafeParcelWriter.
 */
public abstract class SafeParcelBase implements Parcelable {

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }
}
