/*
 * Carries a binder, an account descriptor and two remember flags through a Parcel. Writing goes
 * through AccountAccessRequestCreator.write, and the CREATOR field rebuilds instances.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class AccountAccessRequest extends SafeParcelBase {
    /**
     * Android finds this static field by name to rebuild instances from a Parcel, so it must stay
     * public and be named CREATOR.
     */
    public static final Parcelable.Creator<AccountAccessRequest> CREATOR = new AccountAccessRequestCreator();

    final int versionCode;

    public IBinder binder;

    public AccountDescriptor account;

    public boolean rememberAllowed;

    public boolean rememberPersisted;

    AccountAccessRequest(int versionCode, IBinder iBinder, AccountDescriptor accountDescriptor, boolean rememberAllowed, boolean rememberPersisted) {
        this.versionCode = versionCode;
        this.binder = iBinder;
        this.account = accountDescriptor;
        this.rememberAllowed = rememberAllowed;
        this.rememberPersisted = rememberPersisted;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof AccountAccessRequest)) {
            return false;
        }
        AccountAccessRequest accountAccessRequest = (AccountAccessRequest) other;
        // Two requests are equal when their accounts match and the values fromBinder builds from
        // each binder are equal; the version code and both remember flags are ignored, and
        // this.account must be non-null here.
        return this.account.equals(accountAccessRequest.account) && BinderUtils.BinderHelper.fromBinder(this.binder).equals(BinderUtils.BinderHelper.fromBinder(accountAccessRequest.binder));
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int flags) {
        AccountAccessRequestCreator.write(this, parcel, flags);
    }
}
