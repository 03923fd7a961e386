package com.seldenix.apps;

/** A reward granted by an ad. */
public final class RewardData {
}
