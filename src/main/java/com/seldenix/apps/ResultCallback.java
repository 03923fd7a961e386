package com.seldenix.apps;

/**
 * A callback waiting for the result of a request that a share started.
 */
public interface ResultCallback {
}
