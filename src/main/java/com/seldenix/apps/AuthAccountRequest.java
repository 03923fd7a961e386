/*
 * Holds an account, a session id and a sign-in account for parceling. The public constructor fills
 * in version code 2, and the package-private one is used when reading a parcel.
 */
package com.seldenix.apps;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class AuthAccountRequest extends SafeParcelBase {
    public static final Parcelable.Creator<AuthAccountRequest> CREATOR = new AuthAccountRequestCreator();

    final int versionCode;
    final Account account;
    final int sessionId;
    final GoogleSignInAccount signInAccount;

    AuthAccountRequest(int versionCode, Account account, int sessionId, GoogleSignInAccount signInAccount) {
        this.versionCode = versionCode;
        this.account = account;
        this.sessionId = sessionId;
        this.signInAccount = signInAccount;
    }

    public AuthAccountRequest(Account account, int i, GoogleSignInAccount googleSignInAccount) {
        // The version code 2 set here is what write stores as field 1.
        this(2, account, i, googleSignInAccount);
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        AuthAccountRequestCreator.write(this, parcel, i);
    }
}
