package com.seldenix.apps;

public final class Constants
{
	public static final String TAG = Constants.class.getName();
}
