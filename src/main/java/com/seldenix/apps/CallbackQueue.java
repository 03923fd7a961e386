/*
 * Holds Callbacks appended by loader stubs; flush posts one Runnable per callback to
 * UiThread.handler in list order.
 */
package com.seldenix.apps;

import android.os.Handler;
import android.os.RemoteException;

import java.util.LinkedList;
import java.util.List;

/** Collects listener calls made while loading and replays them later through the shared handler. */
@ClassMarker
final class CallbackQueue {
    interface Callback {
        void invoke(AdListeners listeners) throws RemoteException;
    }

    final List<Callback> pending = new LinkedList<>();

    final void flush(final AdListeners listeners) {
        Handler handler = UiThread.handler;
        for (final Callback callback : this.pending) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    // A RemoteException from one listener is swallowed, so later posted callbacks
                    // still run.
                    try {
                        callback.invoke(listeners);
                    } catch (RemoteException e) {
                    }
                }
            });
        }
        // Clearing right after posting does not cancel them, since each Runnable holds its own
        // callback.
        this.pending.clear();
    }
}
