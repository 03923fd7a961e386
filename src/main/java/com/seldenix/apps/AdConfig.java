package com.seldenix.apps;

import android.content.Context;

import com.umeng.onlineconfig.OnlineConfigAgent;

public final class AdConfig
{
	public static boolean isAdEnabled(Context context)
	{
		String res = OnlineConfigAgent.getInstance().getConfigParams(context, "dd");
		if(res != null && !res.equals("") && res.equals("true"))
				return true;
		return false;
	}
	
	public static String developerName = "Example Studio";
	public static final String[] packageNames = new String[]
	{
		"com.brivenia.face.video", "com.brivenia.face.video",
		"com.brivenia.face.video", "com.brivenia.face.video" ,
		"com.brivenia.face.video",
		"com.brivenia.photo.filter.sticker"
	};
}
