/*
 * Two callbacks for a share: one at its start and one on failure, with the cause.
 */
package com.seldenix.apps;

/**
 * Told when a share to a platform starts and when it fails.
 */
public interface PlatformListener {

	void onStart(Platform platform);

	void onError(Platform platform, Throwable throwable);
}
