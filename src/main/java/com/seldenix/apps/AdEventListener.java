/*
 * Callbacks for an ad's life from start to close, plus errors, each allowed to throw
 * RemoteException. Stub implements none of them, so a subclass must supply every method.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** A loader's ad events, including its start and its errors. */
public interface AdEventListener {
    void onAdClosed() throws RemoteException;

    void onAdOpened() throws RemoteException;

    void onAdLoaded() throws RemoteException;

    void onAdFailedToLoad(int errorCode) throws RemoteException;

    void onAdLeftApplication() throws RemoteException;

    void onAdStarted() throws RemoteException;

    void onError(EventError error) throws RemoteException;

    abstract class Stub implements AdEventListener {
    }
}
