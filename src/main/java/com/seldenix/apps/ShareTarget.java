/*
 * Immutable entry that only this package can create, since the constructor is package-private; the
 * fields are final and public for reading.
 */
package com.seldenix.apps;

/**
 * One entry of the share board: its name, the drawable shown for it and the platform it shares
 * to (null when the screen handles the share itself).
 */
public final class ShareTarget {

	public final String name;

	public final String iconName;

	public final Platform platform;

	ShareTarget(String name, String iconName, Platform platform) {
		this.name = name;
		this.iconName = iconName;
		this.platform = platform;
	}
}
