/*
 * Writes GetServiceRequest as five numbered fields and rebuilds it from the tagged fields found
 * before the object's end position. The ids are 1 version, 2 broker binder, 3 scope array, 4
 * calling uid and 5 calling pid, and write and createFromParcel must keep the same numbering.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    static void write(GetServiceRequest getServiceRequest, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, getServiceRequest.version);
        SafeParcelWriter.writeIBinder(parcel, 2, getServiceRequest.serviceBroker);
        // All scopes go in as one array field, which createFromParcel reads back with
        // Scope.CREATOR.
        SafeParcelWriter.writeParcelableArray(parcel, 3, getServiceRequest.scopes, flags);
        // The boxed Integer writers pair with readIntegerObject below, so callingUid and
        // callingPid stay Integer instead of int.
        SafeParcelWriter.writeIntegerObject(parcel, 4, getServiceRequest.callingUid);
        SafeParcelWriter.writeIntegerObject(parcel, 5, getServiceRequest.callingPid);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        IBinder iBinder = null;
        int end = SafeParcelReader.readObjectHeader(parcel);
        // A field that is not present stays null, and version stays 0.
        Integer callingPid = null;
        Scope[] scopes = null;
        int version = 0;
        Integer callingUid = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & header) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    iBinder = SafeParcelReader.readIBinder(parcel, header);
                    break;
                case 3:
                    scopes = SafeParcelReader.readParcelableArray(parcel, header, Scope.CREATOR);
                    break;
                case 4:
                    callingUid = SafeParcelReader.readIntegerObject(parcel, header);
                    break;
                case 5:
                    callingPid = SafeParcelReader.readIntegerObject(parcel, header);
                    break;
                default:
                    // Any other id goes through skipUnknownField, and the loop continues with the
                    // next header.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means the last field overran the object's size, so the read throws
        // ParcelReadException instead of returning a request.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        return new GetServiceRequest(version, iBinder, scopes, callingUid, callingPid);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new GetServiceRequest[i];
    }
}
