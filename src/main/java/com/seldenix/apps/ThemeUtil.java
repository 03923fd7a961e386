/*
 * Reads colors and drawables from theme attributes and recycles each TypedArray in finally, even
 * when reading throws.
 */
package com.seldenix.apps;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

final class ThemeUtil
{
	static int resolveColor(Context context, int attr, int fallback)
	{
		TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
		try
		{
			// Returns the fallback when the theme leaves the attribute unset; resolveAccentColor
			// passes 0.
			return a.getColor(0, fallback);
		}
		finally
		{
			a.recycle();
		}
	}

	static int resolveAccentColor(Context context)
	{
		return resolveColor(context, android.R.attr.colorAccent, 0);
	}

	// Gives a list row the touch feedback of the dialog's theme.
	static void applyTheme(View view, int theme)
	{
		// Resolves the attribute from the given style resource rather than from the view's own
		// theme.
		TypedArray a = view.getContext().obtainStyledAttributes(theme, new int[]{android.R.attr.selectableItemBackground});
		try
		{
			view.setBackground(a.getDrawable(0));
		}
		finally
		{
			a.recycle();
		}
	}
}
