/*
 * A single callback per name and value; Stub leaves onPair to subclasses.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** Receives name/value pairs an ad sends. */
public interface PairListener {
    void onPair(String name, String value) throws RemoteException;

    abstract class Stub implements PairListener {
    }
}
