/*
 * AdDialogBuilder gathers the icon, texts, listeners and look through chained setters, and build
 * passes it to the DialogBuilder constructor, which reads everything once into the dialog_ad
 * layout. Changing the builder after build does not change a dialog already made. Any view whose
 * text is null is hidden. Each button hands the dialog to its listener, and the dialog never
 * dismisses itself on a click.
 */
package com.seldenix.apps;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.photo.filter.sticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog with an icon, a title, a message and a positive and a negative button, made by
 * {@link AdDialogBuilder}.
 */
public class DialogBuilder extends Dialog
{
	public final AdDialogBuilder params;
	int listType;
	final List<Integer> selectedIndices = new ArrayList<Integer>();

	DialogBuilder(AdDialogBuilder builder)
	{
		// A theme left at 0 makes Dialog fall back to the context's default dialog theme.
		super(builder.context, builder.theme);
		params = builder;
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ad);

		ImageView icon = (ImageView) findViewById(R.id.dialog_icon);
		icon.setImageDrawable(builder.icon);
		// GONE rather than INVISIBLE, so a missing icon takes no space.
		icon.setVisibility(builder.icon == null ? View.GONE : View.VISIBLE);
		showText((TextView) findViewById(R.id.dialog_title), builder.title);
		showText((TextView) findViewById(R.id.dialog_message), builder.message);
		findViewById(R.id.dialog_footer).setVisibility(builder.footer ? View.VISIBLE : View.GONE);

		Button positive = (Button) findViewById(R.id.dialog_positive);
		showText(positive, builder.positiveText);
		// A value of 0 keeps the layout's own background.
		if(builder.positiveBackground != 0)
			positive.setBackgroundResource(builder.positiveBackground);
		setListener(positive, builder.positiveListener);
		Button negative = (Button) findViewById(R.id.dialog_negative);
		showText(negative, builder.negativeText);
		setListener(negative, builder.negativeListener);

		// Set after the content view; the window then spans the full width and wraps its content's
		// height.
		if(builder.fullWidth)
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	private void showText(TextView view, CharSequence text)
	{
		view.setText(text);
		// A null text hides the view, while an empty one keeps it shown.
		view.setVisibility(text == null ? View.GONE : View.VISIBLE);
		// A textColor of 0 leaves the view's colour alone, and buttons always keep their own
		// colour.
		if(params.textColor != 0 && !(view instanceof Button))
			view.setTextColor(params.textColor);
	}

	private void setListener(Button button, final AdDialogListener listener)
	{
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// With a null listener the button does nothing and the dialog stays open.
				if(listener != null)
					listener.onClick(DialogBuilder.this);
			}
		});
	}

	public AdDialogBuilder getContextHolder()
	{
		return params;
	}

	public int getThemeConfig()
	{
		return params.theme;
	}

	static void applyTextStyle(TextView view, int style)
	{
		// Keeps the view's current typeface family and changes only its style, for example
		// Typeface.BOLD.
		view.setTypeface(view.getTypeface(), style);
	}

	public interface AdDialogListener
	{
		void onClick(DialogBuilder dialog);
	}

	public static final class ListType
	{
		public static final int SINGLE = 1;
		public static final int MULTI = 2;
	}

	public static class AdDialogBuilder
	{
		final Context context;
		/**
		 * Stays 0 until setTheme is called; the constructor and setDefaults both read it.
		 */
		int theme;
		Drawable icon;
		CharSequence title;
		CharSequence message;
		CharSequence positiveText;
		CharSequence negativeText;
		AdDialogListener positiveListener;
		AdDialogListener negativeListener;
		int positiveBackground;
		boolean fullWidth;
		boolean footer;

		// What a list in the dialog shows (read by OptionListAdapter).
		ListItemAlignment alignment = ListItemAlignment.START;
		List<CharSequence> items;
		Integer[] disabledItems;
		int[] itemIds;
		int checkedIndex = -1;
		ColorStateList tintList;
		int tintColor;
		int textColor;
		int textStyle = Typeface.NORMAL;
		View.OnLongClickListener itemLongClickListener;

		public AdDialogBuilder(Context context)
		{
			this.context = context;
		}

		public Context getContext()
		{
			return context;
		}

		public AdDialogBuilder setTheme(int theme)
		{
			this.theme = theme;
			return this;
		}

		// Takes the text and control colours from the theme.
		public AdDialogBuilder setDefaults()
		{
			// Resolves against the theme set so far, so call setTheme first; a later setTheme
			// leaves the resolved colours as they were.
			Context themed = new ContextThemeWrapper(context, theme);
			textColor = ThemeUtil.resolveColor(themed, android.R.attr.textColorPrimary, 0);
			tintColor = ThemeUtil.resolveAccentColor(themed);
			return this;
		}

		public AdDialogBuilder setIcon(Drawable icon)
		{
			this.icon = icon;
			return this;
		}

		public AdDialogBuilder setTitle(CharSequence title)
		{
			this.title = title;
			return this;
		}

		public AdDialogBuilder setMessage(CharSequence message)
		{
			this.message = message;
			return this;
		}

		public AdDialogBuilder setPositiveButton(CharSequence text)
		{
			positiveText = text;
			return this;
		}

		public AdDialogBuilder setPositiveListener(AdDialogListener listener)
		{
			positiveListener = listener;
			return this;
		}

		public AdDialogBuilder setNegativeButton(CharSequence text)
		{
			negativeText = text;
			return this;
		}

		public AdDialogBuilder setNegativeListener(AdDialogListener listener)
		{
			negativeListener = listener;
			return this;
		}

		public AdDialogBuilder setFullWidth()
		{
			fullWidth = true;
			return this;
		}

		public AdDialogBuilder setButtonBackground(int drawableRes, ButtonType which)
		{
			// Only the positive button takes a background; the negative button keeps the layout's.
			if(which == ButtonType.POSITIVE)
				positiveBackground = drawableRes;
			return this;
		}

		// Draws a divider between the message and the buttons.
		public AdDialogBuilder setFooter()
		{
			footer = true;
			return this;
		}

		public DialogBuilder build()
		{
			return new DialogBuilder(this);
		}
	}
}
