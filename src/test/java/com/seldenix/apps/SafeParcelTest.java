/*
 * Robolectric tests for the parcelable request classes and the reader behind their creators. Each
 * request is written with writeToParcel, read back through its CREATOR and compared field by
 * field. readVersion instead hands VersionRequest's creator bytes built int by int. That lets the
 * tests put an unknown field ahead of a known one, and give sizes that run past a field, the
 * object or the parcel; each such case must end in SafeParcelReader.ParcelReadException. The last
 * test pins down what AccountAccessRequest's equality depends on.
 */
package com.seldenix.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.accounts.Account;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelTest {
    private final Account account = new Account("user@example.com", "com.example");

    /**
     * Each call takes its own pooled Parcel. Writing leaves the position at the end, so it is
     * rewound to 0 before the creator reads.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T result = creator.createFromParcel(parcel);
        // A position equal to the size means the creator consumed every written byte, neither
        // stopping early nor reading on.
        assertEquals("whole parcel read", parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
        return result;
    }

    /** Reads through VersionRequest's creator an object of the given size holding these ints. */
    private static VersionRequest readVersion(int objectSize, int... ints) {
        Parcel parcel = Parcel.obtain();
        // An object header whose high half is all ones, so the creator takes the next int as the
        // object's size in bytes. That size is written as given, even where it disagrees with the
        // ints that follow.
        parcel.writeInt(0xFFFF0000 | 20293);
        parcel.writeInt(objectSize);
        for (int i : ints) {
            parcel.writeInt(i);
        }
        parcel.setDataPosition(0);
        return VersionRequest.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void eachRequestReadsBackWhatWasWritten() {
        assertEquals(7, roundTrip(new VersionRequest(7), VersionRequest.CREATOR).version);

        AuthAccountRequest auth = roundTrip(new AuthAccountRequest(account, 5, null), AuthAccountRequest.CREATOR);
        // The constructor takes no version, yet versionCode reads back as 2, so the class writes a
        // fixed one.
        assertEquals(2, auth.versionCode);
        assertEquals(account, auth.account);
        assertEquals(5, auth.sessionId);
        assertNull(auth.signInAccount);

        IBinder binder = new Binder();
        AccountAccessRequest access = roundTrip(new AccountAccessRequest(3, binder, new AccountDescriptor(account), true, true),
                AccountAccessRequest.CREATOR);
        assertEquals(3, access.versionCode);
        assertEquals(binder, access.binder);
        assertEquals(new AccountDescriptor(account), access.account);
        assertTrue(access.rememberAllowed);
        assertTrue(access.rememberPersisted);

        Scope[] scopes = {new Scope("profile"), new Scope("email")};
        GetServiceRequest service = roundTrip(new GetServiceRequest(4, binder, scopes, null, null), GetServiceRequest.CREATOR);
        assertEquals(4, service.version);
        assertEquals(binder, service.serviceBroker);
        assertArrayEquals(scopes, service.scopes);
        assertNull(service.callingUid);
        assertNull(service.callingPid);
        // A second request flips every nullable field: no binder or scopes, but uid and pid set,
        // so each field is read back both absent and present.
        service = roundTrip(new GetServiceRequest(4, null, null, 1000, 42), GetServiceRequest.CREATOR);
        assertNull(service.serviceBroker);
        assertNull(service.scopes);
        assertEquals(Integer.valueOf(1000), service.callingUid);
        assertEquals(Integer.valueOf(42), service.callingPid);
    }

    @Test
    public void unknownFieldsAreSkippedAndOverreadsRejected() {
        // field 99 (8 bytes) before field 1
        assertEquals(9, readVersion(20, (8 << 16) | 99, 1, 2, (4 << 16) | 1, 9).version);
        // same with the size following the header as an int
        assertEquals(9, readVersion(20, 0xFFFF0000 | 99, 4, 1, (4 << 16) | 1, 9).version);
        // Each row is the object size followed by its body. In the first row the object claims 4
        // bytes, but field 1's header and value need 8, so reading the value would pass the
        // object's end.
        int[][] overreads = {
                {4, (4 << 16) | 1, 9}, // field 1 runs past the object's end
                {12, (4 << 16) | 1, 9}, // the object runs past the parcel's end
                {12, (12 << 16) | 99, 1, 2, 3}, // an unknown field runs past the object's end
                {12, (40 << 16) | 99, 1, 2}, // an unknown field runs past the parcel's end
                {12, (8 << 16) | 1, 9, 9}, // field 1 has the wrong size for an int
        };
        for (int[] overread : overreads) {
            try {
                readVersion(overread[0], Arrays.copyOfRange(overread, 1, overread.length));
                // fail throws AssertionError, which the catch below does not take, so a row that
                // reads through without the exception fails the test.
                fail("read " + Arrays.toString(overread));
            } catch (SafeParcelReader.ParcelReadException expected) {
            }
        }
    }

    @Test
    public void accountAccessRequestsEqualBySameDescriptorAndBinder() {
        IBinder binder = new Binder();
        AccountAccessRequest request = new AccountAccessRequest(1, binder, new AccountDescriptor(account), true, false);
        // The two requests are equal despite another version code and swapped remember flags.
        // Equality rests only on the binder and the descriptor, and it survives a round trip.
        assertEquals(request, new AccountAccessRequest(2, binder, new AccountDescriptor(account), false, true));
        assertEquals(request, roundTrip(request, AccountAccessRequest.CREATOR));
        // Binder keeps Object's equals, so a fresh Binder makes the request differ though all else
        // matches.
        assertFalse(request.equals(new AccountAccessRequest(1, new Binder(), new AccountDescriptor(account), true, false)));
        assertFalse(request.equals(new AccountAccessRequest(1, binder, new AccountDescriptor(new Account("x", "y")), true, false)));
    }
}
