/*
 * Holds one drawn stroke. copyPath returns an independent Path copy, or null when path is unset.
 */
package com.seldenix.apps;

import android.graphics.Path;

public final class DrawPath {
	
	/** points */
	public float[] points = new float[10];
	
	public String color;
	
	public boolean isEraser = false;
	
	public Path path = null;
	
	public final Path copyPath() {
		return path == null ? null : new Path(path);
	}
}
