/*
 * The constructor keeps nothing from its context, so instances carry no state.
 */
package com.seldenix.apps;

import android.content.Context;

/**
 * Options attached to a share's content.
 */
public final class ShareOptions {

	public ShareOptions(Context context) {
	}
}
