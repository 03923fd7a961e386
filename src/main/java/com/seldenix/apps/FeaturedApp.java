package com.seldenix.apps;

import android.graphics.Bitmap;

public class FeaturedApp
{
	
	private static final String TAG = FeaturedApp.class.getName();
	

	public String title;
	public String intro;
	
	public String packageName;
	public String positiveText;
	public String negativeText;
	public Bitmap icon = null;

	
	public FeaturedApp(String intro, String title, String pkg, Bitmap icon, String yes, String no)
	{
		this.title = title;
		this.intro = intro;
		this.packageName = pkg;
		this.positiveText = yes;
		this.negativeText = no;
		this.icon = icon;
	}
}
