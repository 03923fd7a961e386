package com.seldenix.apps;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.brivenia.photo.filter.sticker.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturedAppsLoader
{
	private static FeaturedAppsLoader instance = null;
	
	public static FeaturedAppsLoader getInstance()
	{
		if(instance == null)
			instance = new FeaturedAppsLoader();
		return instance;
	}

	private static final String TAG = FeaturedAppsLoader.class.getName();

	public static ArrayList<FeaturedApp> featuredApps = new ArrayList<FeaturedApp>();

	public static boolean showWhenNone = false;
	
	public static boolean loaded = false;
	

	
	public static void loadFeaturedApps(Activity activity, String ffinfo, Handler handler)
	{
		if(!AdUtils.isNetworkAvailable(activity))
			return;
		featuredApps.clear();

		if(ffinfo != null && !ffinfo.equals("") && !ffinfo.equals(";") && !ffinfo.equals("\ufffd\ufffd"))
		{
			ArrayList<FeaturedApp> results = new ArrayList<FeaturedApp>();
			
			JSONObject mainObject;
			try
			{
				mainObject = new JSONObject(ffinfo);
				
				if(mainObject.getInt("showwhennone") == 1)
					showWhenNone  =true;
				else
					showWhenNone = false;
				
				for(int i = 0; i < 10; i++) 
				{
					if(mainObject.has("app" + i))
					{
						JSONObject obj = (JSONObject) mainObject.get("app" + i);
						
						String title = (String) obj.get("title");
						String intro = (String) obj.get("intro");
						String pkg = (String) obj.get("pkg");
						String positiveText = (String) obj.get("yes");
						String negativeText = (String) obj.get("no");
						

						if(!AdUtils.isPackageInstalled(activity, pkg)) 
						{
							boolean included = false;
							
							for(FeaturedApp ff : results)
								if(ff.packageName.equals(pkg))
									included = true;
							if(!included) 
							{
								Bitmap icon = null;
								for(String str : AdConfig.packageNames)
								{
									if(str.equals(pkg))
									{
										String resourceName = str.replace(".",  "_");
										int resId = activity.getResources().getIdentifier(resourceName,"drawable",activity.getPackageName());
										if(resId != 0)
											icon = BitmapFactory.decodeResource(activity.getResources(), resId);
									}
								}
								if(icon == null)
									icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.appnew);
								
								FeaturedApp fapp = new FeaturedApp(intro, title, pkg, icon, positiveText, negativeText);
								results.add(fapp);
							}
						}
	
					}
				}
				
			} catch (JSONException e) 
			{
			
			}

			featuredApps.addAll(results);
		}
		
		loaded = true;
		handler.sendEmptyMessage(103);

	}
	
	public static void reset()
	{
		loaded = false;
		featuredApps.clear();
		instance = null;
	}
}
