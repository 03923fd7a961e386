/*
 * Passes messages to a listener it holds only weakly, so a queued message does not keep the
 * listener alive; once the listener is collected, messages are dropped.
 */
package com.seldenix.apps;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class WeakHandler extends Handler {
    public final WeakReference<MessageListener> listenerRef;

    public interface MessageListener {
        void onMessage(Message message);
    }

    public WeakHandler(MessageListener listener) {
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public final void handleMessage(Message msg) {
        // A single get keeps the listener from being cleared between the null check and the call.
        MessageListener listener = listenerRef.get();
        if (listener != null) {
            listener.onMessage(msg);
        }
    }
}
