/*
 * Maps each alignment to a Gravity value. START and END follow the layout direction, so
 * right-to-left layouts swap sides.
 */
package com.seldenix.apps;

import android.view.Gravity;

public enum ListItemAlignment
{
	START(Gravity.START),
	END(Gravity.END);

	private final int gravity;

	ListItemAlignment(int gravity)
	{
		this.gravity = gravity;
	}

	public int getGravity()
	{
		return gravity;
	}
}
