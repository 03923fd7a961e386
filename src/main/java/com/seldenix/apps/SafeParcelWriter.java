/*
 * Fields of known size carry their size in the header. Objects, binders and arrays get a
 * placeholder size that finishObjectHeader patches once the body is written, so each begin needs a
 * matching finish, and nested ones must close innermost first. Ids must fit in 16 bits, because
 * they are ORed into the header next to the size bits.
 */
package com.seldenix.apps;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes fields as an int header (low 16 bits the id, high 16 bits the size, 0xFFFF when the size
 * follows as an int) and the body. A null value writes no field, so the reader keeps its default.
 */
public final class SafeParcelWriter {

    private SafeParcelWriter() {
    }

    /**
     * Writes a header whose size is filled in by finishObjectHeader; returns where the body starts.
     */
    public static int beginObjectHeader(Parcel parcel, int id) {
        // 0xFFFF in the high half tells the reader that the size follows as an int; the 0 written
        // next is that placeholder.
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        // Steps back over the placeholder and writes the real size. For example, start 8 and end
        // 20 writes 12 at position 4, and the parcel then returns to position 20.
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        parcel.writeInt((4 << 16) | id);
        parcel.writeInt(value);
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        writeInt(parcel, id, value ? 1 : 0);
    }

    public static void writeIntegerObject(Parcel parcel, int id, Integer value) {
        // A null Integer writes nothing, so it is never unboxed.
        if (value != null) {
            writeInt(parcel, id, value);
        }
    }

    public static void writeIBinder(Parcel parcel, int id, IBinder binder) {
        if (binder != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeStrongBinder(binder);
            finishObjectHeader(parcel, start);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags) {
        if (value != null) {
            int start = beginObjectHeader(parcel, id);
            value.writeToParcel(parcel, flags);
            finishObjectHeader(parcel, start);
        }
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] values, int flags) {
        if (values != null) {
            int start = beginObjectHeader(parcel, id);
            parcel.writeTypedArray(values, flags);
            finishObjectHeader(parcel, start);
        }
    }
}
