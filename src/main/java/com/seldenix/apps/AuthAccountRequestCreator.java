/*
 * Writes AuthAccountRequest as four numbered fields inside an object header and rebuilds it by
 * reading tagged fields, in any order, until the header's end. Both sides use the same ids: 1
 * version code, 2 account, 3 session id, 4 sign-in account.
 */
package com.seldenix.apps;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AuthAccountRequestCreator implements Parcelable.Creator {
    static void write(AuthAccountRequest authAccountRequest, Parcel parcel, int flags) {
        // start marks the header, so finishObjectHeader can close it after the last field.
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeInt(parcel, 1, authAccountRequest.versionCode);
        SafeParcelWriter.writeParcelable(parcel, 2, authAccountRequest.account, flags);
        SafeParcelWriter.writeInt(parcel, 3, authAccountRequest.sessionId);
        SafeParcelWriter.writeParcelable(parcel, 4, authAccountRequest.signInAccount, flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readObjectHeader(parcel);
        // If a field is missing, sessionId and versionCode stay 0 and both accounts stay null.
        int sessionId = 0;
        Account account = null;
        int versionCode = 0;
        GoogleSignInAccount googleSignInAccount = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & header) {
                case 1:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // The nested account is rebuilt with the platform Account.CREATOR, which
                    // matches the writeParcelable call for field 2.
                    account = SafeParcelReader.readParcelable(parcel, header, Account.CREATOR);
                    break;
                case 3:
                    sessionId = SafeParcelReader.readInt(parcel, header);
                    break;
                case 4:
                    googleSignInAccount = SafeParcelReader.readParcelable(parcel, header, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // A position past end means a field overran the object's size, and that is reported as
        // ParcelReadException.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
        }
        return new AuthAccountRequest(versionCode, account, sessionId, googleSignInAccount);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        return new AuthAccountRequest[i];
    }
}
