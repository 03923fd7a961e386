package com.seldenix.apps;

/** An error reported by an ad. */
public final class EventError {
}
