/*
 * Wraps a single version int for parceling; VersionRequestCreator.write stores it as field 1 of an
 * object header.
 */
package com.seldenix.apps;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public final class VersionRequest extends SafeParcelBase {
    public static final Parcelable.Creator<VersionRequest> CREATOR = new VersionRequestCreator();

    final int version;

    VersionRequest(int version) {
        this.version = version;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        // Only an int is written, so flags are not passed on.
        VersionRequestCreator.write(this, parcel);
    }
}
