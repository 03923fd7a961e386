/*
 * A single callback with no arguments; Stub leaves onMetadataChanged to subclasses.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** Told when an ad's metadata changes. */
public interface MetadataChangeListener {
    void onMetadataChanged() throws RemoteException;

    abstract class Stub implements MetadataChangeListener {
    }
}
