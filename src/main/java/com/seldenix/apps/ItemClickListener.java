/*
 * A single callback for a tap, giving the tapped target and its platform.
 */
package com.seldenix.apps;

/**
 * Told when a target on the share board is tapped.
 */
public interface ItemClickListener {

	void onItemClick(ShareTarget target, Platform platform);
}
