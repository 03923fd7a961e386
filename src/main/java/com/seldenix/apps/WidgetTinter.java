/*
 * Sets a CompoundButton's button tint via CompoundButtonCompat; the int overload wraps one color
 * in a ColorStateList for all states.
 */
package com.seldenix.apps;

import android.content.res.ColorStateList;
import android.support.v4.widget.CompoundButtonCompat;
import android.widget.CompoundButton;

final class WidgetTinter
{
	static void tint(CompoundButton button, ColorStateList colors)
	{
		CompoundButtonCompat.setButtonTintList(button, colors);
	}

	static void tint(CompoundButton button, int color)
	{
		tint(button, ColorStateList.valueOf(color));
	}
}
