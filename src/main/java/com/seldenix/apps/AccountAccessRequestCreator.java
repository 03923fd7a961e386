/*
 * Converts AccountAccessRequest to and from a Parcel layout of numbered fields. write puts five
 * fields inside an object header, and createFromParcel reads tagged fields until that header's end
 * position, so the fields may come in any order. The ids must match in both methods: 1 version
 * code, 2 binder, 3 account, 4 rememberAllowed, 5 rememberPersisted.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountAccessRequestCreator implements Parcelable.Creator {
    static void write(AccountAccessRequest accountAccessRequest, Parcel parcel, int flags) {
        // The returned start position is passed to finishObjectHeader, which has to run after the
        // last field is written.
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, accountAccessRequest.versionCode);
        SafeParcelWriter.writeIBinder(parcel, 2, accountAccessRequest.binder);
        SafeParcelWriter.writeParcelable(parcel, 3, accountAccessRequest.account, flags);
        SafeParcelWriter.writeBoolean(parcel, 4, accountAccessRequest.rememberAllowed);
        SafeParcelWriter.writeBoolean(parcel, 5, accountAccessRequest.rememberPersisted);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // end is the parcel position where this object's fields stop, and the loop below reads
        // only while the position is before it.
        int end = SafeParcelReader.readObjectHeader(parcel);
        // A field that is not in the parcel keeps its default here: false, null or 0.
        boolean rememberPersisted = false;
        boolean rememberAllowed = false;
        IBinder iBinder = null;
        AccountDescriptor accountDescriptor = null;
        int versionCode = 0;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    iBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    accountDescriptor = SafeParcelReader.readParcelable(parcel, header, AccountDescriptor.CREATOR);
                    break;
                case 4:
                    rememberAllowed = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 5:
                    rememberPersisted = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Ids other than 1 to 5 go to skipUnknownField instead of failing the read, so
                    // the loop moves on to the next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop exits once the position reaches or passes end. A position past end means a
        // field's data ran beyond the object's size, and the read throws ParcelReadException
        // instead of returning a request built from misaligned data.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        return new AccountAccessRequest(versionCode, iBinder, accountDescriptor, rememberAllowed, rememberPersisted);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new AccountAccessRequest[i];
    }
}
