/*
 * The field is not final, so callers may reassign the theme before the dialog is built.
 */
package com.seldenix.apps;

public final class AdPresets
{
	// The theme of the featured-app dialog.
	public static int theme = android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar;
}
