/*
 * Bundles a version, a service broker binder, the requested scopes and an optional calling uid and
 * pid, which GetServiceRequestCreator parcels.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

public final class GetServiceRequest extends SafeParcelBase {
    public static final Parcelable.Creator<GetServiceRequest> CREATOR = new GetServiceRequestCreator();

    /**
     * callingUid and callingPid are Integer objects, so they can hold null, and unlike the other
     * fields they are not final.
     */
    Integer callingUid;

    Integer callingPid;

    final int version;

    final IBinder serviceBroker;

    final Scope[] scopes;

    GetServiceRequest(int version, IBinder iBinder, Scope[] scopes, Integer callingUid, Integer callingPid) {
        this.version = version;
        this.serviceBroker = iBinder;
        this.scopes = scopes;
        this.callingUid = callingUid;
        this.callingPid = callingPid;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        GetServiceRequestCreator.write(this, parcel, flags);
    }
}
