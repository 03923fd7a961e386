/*
 * A single name-based resource lookup in the app's own package, where type is a resource type name
 * such as drawable or string.
 */
package com.seldenix.apps;

import android.content.Context;

/**
 * Looks up resources by name.
 */
public final class ResourceUtil {

	/** The id of the resource of that type and name in the app's package, 0 when there is none. */
	public static int getResourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
