/*
 * Keeps one process-wide instance, created by the first getInstance call. start builds a
 * plain-text ACTION_SEND intent from a ShareBuilderBase and opens the system chooser for it under
 * request code 33300. The listener hears onStart before the intent is sent and onError if no
 * activity can handle it; nothing else is reported here.
 */
package com.seldenix.apps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Starts shares to a platform and keeps the callbacks waiting for their results.
 */
public final class ShareApi {

	private static final int SHARE_REQUEST_CODE = 33300;

	private static ShareApi instance;

	/** The callbacks waiting for activity results. */
	public ResultDispatcher registry = new ResultDispatcher();

	private ShareApi() {
	}

	/**
	 * Synchronized so that two threads cannot create two instances; the context is not used.
	 */
	public static synchronized ShareApi getInstance(Context context) {
		if (instance == null) {
			instance = new ShareApi();
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/**
	 * Sends the builder's text (or its url) with its title through the system chooser, telling the
	 * listener when it starts and when no app can take it.
	 */
	public void start(Activity activity, ShareBuilderBase builder, PlatformListener listener) {
		Platform platform = builder.getPlatform();
		if (listener != null) {
			listener.onStart(platform);
		}
		ShareContent content = builder.getShareContent();
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, content.title);
		// The url is sent only when the content has no text.
		send.putExtra(Intent.EXTRA_TEXT, content.text != null ? content.text : builder.getUrl());
		try {
			activity.startActivityForResult(Intent.createChooser(send, builder.target), SHARE_REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onError(platform, e);
			}
		}
	}
}
