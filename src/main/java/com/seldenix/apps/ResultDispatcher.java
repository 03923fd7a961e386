/*
 * Maps each activity request code to the one callback waiting for that request's result.
 */
package com.seldenix.apps;

import java.util.HashMap;
import java.util.Map;

/**
 * The callbacks waiting for activity results, by request code.
 */
public final class ResultDispatcher {

	public final Map<Integer, ResultCallback> callbacks = new HashMap<Integer, ResultCallback>();
}
