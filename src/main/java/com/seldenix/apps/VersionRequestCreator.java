/*
 * Writes a VersionRequest as one int field inside an object header and reads it back by scanning
 * tagged fields until the header's end. Ids other than 1 are skipped, and if id 1 is missing the
 * version is 0.
 */
package com.seldenix.apps;

import android.os.Parcel;
import android.os.Parcelable;

public final class VersionRequestCreator implements Parcelable.Creator {
    static void write(VersionRequest versionRequest, Parcel parcel) {
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, versionRequest.version);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readObjectHeader(parcel);
        int version = 0;
        // Each field header is handled in turn, so if field 1 appears twice the later value wins.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & header) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field overran the object's size, and the read throws
        // ParcelReadException.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        return new VersionRequest(version);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new VersionRequest[i];
    }
}
