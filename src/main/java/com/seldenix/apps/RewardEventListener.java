/*
 * Declares one callback, onReward, whose callers must handle RemoteException as with any binder
 * call.
 */
package com.seldenix.apps;

import android.os.RemoteException;

/** Receives the rewards an ad grants. */
public interface RewardEventListener {
    void onReward(RewardData reward) throws RemoteException;

    abstract class Stub implements RewardEventListener {
    }
}
