package com.seldenix.apps;

/** Marks the ad queue's classes. */
@interface ClassMarker {
}
