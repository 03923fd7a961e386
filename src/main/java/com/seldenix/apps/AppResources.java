package com.seldenix.apps;

import com.brivenia.photo.filter.sticker.R;

public final class AppResources
{
	public static final class StringResources
	{
		public static final int app_name = R.string.app_name;
		public static final int support = R.string.support;
		public static final int give_stars = R.string.give_stars;
		public static final int stars = R.string.stars;
		public static final int thanks = R.string.thanks;
	}

	public static final class DrawableResources
	{
		public static final int appnew = R.drawable.appnew;
		public static final int ad_btn_selector = R.drawable.ad_btn_selector;
	}
}
