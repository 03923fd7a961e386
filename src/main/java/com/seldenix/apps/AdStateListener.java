/*
 * Like AdEventListener but without start and error calls; onAdClosed alone cannot throw
 * RemoteException. Stub supplies no bodies.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** A loader's ad state events. */
public interface AdStateListener {
    void onAdOpened() throws RemoteException;

    void onAdLoaded() throws RemoteException;

    void onAdFailedToLoad(int errorCode) throws RemoteException;

    void onAdLeftApplication() throws RemoteException;

    void onAdClosed();

    abstract class Stub implements AdStateListener {
    }
}
