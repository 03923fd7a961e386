/*
 * A single callback for app events; Stub leaves onAppEvent to subclasses.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** Receives the app events an ad sends. */
public interface AppEventCallback {
    void onAppEvent(AppEventData appEvent) throws RemoteException;

    abstract class Stub implements AppEventCallback {
    }
}
