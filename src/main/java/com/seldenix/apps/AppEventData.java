package com.seldenix.apps;

/** An app event sent by an ad. */
public final class AppEventData {
}
