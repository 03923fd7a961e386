/*
 * create uses only the button and icon names. nameType and pkgName are ignored, and no Platform
 * object is ever built here.
 */
package com.seldenix.apps;

/**
 * A share platform. The board's targets are made by {@link #create}.
 */
public class Platform {

	/**
	 * Makes a target with no platform, so the screen's own share branches handle its taps.
	 */
	public static ShareTarget create(String buttonName, String nameType, String iconName, String pkgName) {
		return new ShareTarget(buttonName, iconName, null);
	}
}
