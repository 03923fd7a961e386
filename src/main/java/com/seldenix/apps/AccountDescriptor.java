/*
 * Carries one Account through a Parcel in a field-tagged layout. The reader takes the object's end
 * position from its header, then reads tagged fields until that end. A tag whose low 16 bits are 1
 * holds the Account, and any other field is skipped, so extra fields from a writer are tolerated.
 * writeToParcel writes the same layout with the account as field 1, and equality and hash go by
 * the account alone.
 */
package com.seldenix.apps;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Names the account an AccountAccessRequest is about; written as field 1 in the field-header format.
 */
public final class AccountDescriptor extends SafeParcelBase {
    public static final Parcelable.Creator<AccountDescriptor> CREATOR = new Parcelable.Creator<AccountDescriptor>() {
        @Override // android.os.Parcelable.Creator
        public AccountDescriptor createFromParcel(Parcel parcel) {
            int end = SafeParcelReader.readObjectHeader(parcel);
            // Stays null when the parcel has no field 1.
            Account account = null;
            while (parcel.dataPosition() < end) {
                int header = parcel.readInt();
                if ((65535 & header) == 1) {
                    account = SafeParcelReader.readParcelable(parcel, header, Account.CREATOR);
                } else {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
            // Ending past the declared end means the field lengths did not match, and the object
            // is rejected.
            if (parcel.dataPosition() != end) {
                throw new SafeParcelReader.ParcelReadException("Overread allowed size end=" + end, parcel);
            }
            return new AccountDescriptor(account);
        }

        @Override // android.os.Parcelable.Creator
        public AccountDescriptor[] newArray(int i) {
            return new AccountDescriptor[i];
        }
    };

    final Account account;

    AccountDescriptor(Account account) {
        this.account = account;
    }

    @Override
    public boolean equals(Object other) {
        // Objects.equals makes two descriptors with null accounts equal.
        return other instanceof AccountDescriptor && Objects.equals(account, ((AccountDescriptor) other).account);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(account);
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // start marks where the object began, and finishObjectHeader is given it to close the
        // object.
        int start = SafeParcelWriter.beginObjectHeader(parcel, 20293);
        SafeParcelWriter.writeParcelable(parcel, 1, account, flags);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
