package com.seldenix.apps;

import com.brivenia.photo.filter.sticker.R;

final class DialogR
{
	static final class attr
	{
		static final int colorControlNormal = android.R.attr.colorControlNormal;
	}

	static final class id
	{
		static final int md_control = R.id.md_control;
		static final int md_title = R.id.md_title;
	}
}
