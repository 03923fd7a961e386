/*
 * Callers read each field header themselves with parcel.readInt and pass it in. The methods here
 * work out the body's length from that header, read the body and return. readObjectHeader checks
 * the object id in the low 16 bits and returns the position where the object's fields end.
 * skipUnknownField lets a caller pass over any field id it does not handle.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads what SafeParcelWriter wrote. Each call takes the field header already read and leaves the
 * parcel at the field's end; a field or object running past the parcel's data is rejected.
 */
public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    public static class ParcelReadException extends RuntimeException {
        public ParcelReadException(String message, Parcel parcel) {
            super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
        }
    }

    /**
     * Reads the object header (id 20293) and returns the position where the object ends.
     */
    public static int readObjectHeader(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != 20293) {
            throw new ParcelReadException("Expected object header. Got 0x" + Integer.toHexString(header), parcel);
        }
        return fieldEnd(parcel, header);
    }

    /**
     * Reads the field's size and returns where its body ends, checked against the parcel's data.
     */
    private static int fieldEnd(Parcel parcel, int header) {
        // A high half of 0xFFFF means the size follows as its own int, which is
        // beginObjectHeader's form; otherwise the high half is the size itself, e.g. writeInt's
        // header (4 << 16) | id gives 4.
        int size = (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
        int end = parcel.dataPosition() + size;
        // The size counts from the position after the header and any size int, so an 8-byte field
        // starting at position 16 needs a dataSize of at least 24.
        if (size < 0 || end > parcel.dataSize()) {
            throw new ParcelReadException("Size read is invalid start=" + parcel.dataPosition() + " end=" + end, parcel);
        }
        return end;
    }

    public static int readInt(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        // An int field must be exactly 4 bytes; a field of any other size under this id throws
        // rather than being misread.
        if (end - parcel.dataPosition() != 4) {
            throw new ParcelReadException("Expected size 4 got " + (end - parcel.dataPosition()), parcel);
        }
        return parcel.readInt();
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        // Any non-zero int reads as true, which matches the 1 and 0 that writeBoolean writes.
        return readInt(parcel, header) != 0;
    }

    public static Integer readIntegerObject(Parcel parcel, int header) {
        return readInt(parcel, header);
    }

    public static IBinder readIBinder(Parcel parcel, int header) {
        int end = fieldEnd(parcel, header);
        IBinder binder = parcel.readStrongBinder();
        // Moves to the end recorded in the header rather than relying on readStrongBinder to have
        // consumed exactly the body.
        parcel.setDataPosition(end);
        return binder;
    }

    public static <T extends Parcelable> T readParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = fieldEnd(parcel, header);
        T value = creator.createFromParcel(parcel);
        parcel.setDataPosition(end);
        return value;
    }

    public static <T> T[] readParcelableArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = fieldEnd(parcel, header);
        T[] values = parcel.createTypedArray(creator);
        parcel.setDataPosition(end);
        return values;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel, header));
    }
}
