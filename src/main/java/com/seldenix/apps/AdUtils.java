package com.seldenix.apps;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Button;

import com.brivenia.photo.filter.sticker.R;
import com.umeng.onlineconfig.OnlineConfigAgent;

public class AdUtils 
{
	private static final String TAG = AdUtils.class.getName();
	public static String appName = "YOUR-APP-NAME";
	public static String packageName = "YOUR-PACKAGE-NAME";
	
	// get and set pref
	
	public static String getPref(Context context, String name, String defaultValue)
	{
		SharedPreferences prefs = context.getSharedPreferences("__", Context.MODE_PRIVATE);
		if(prefs.contains(name))
		{
			return prefs.getString(name, defaultValue);
		}
		else
			return defaultValue;
	}
	
	public static void initAppInfo(Activity activity)
	{
		appName = activity.getResources().getString(R.string.app_name);
		packageName = activity.getPackageName();
	}
	
	public static void setBooleanPref(Context context, String name, boolean value)
	{
		Editor editor = getPrefsEditor(context);
		editor.putBoolean(name, value);
		editor.commit();
	}

	public static boolean isAdAllowed(Context context)
	{
		SplashAdManager.checkAdEligibility(context);
		return AdUtils.getBooleanPref(context, "savead", true);
		
	
	}
	
	public static boolean isPackageInstalled(Context context, String packageName)
	{
		boolean found = false;
		PackageManager pm = context.getPackageManager();
		try
		{
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			found = true;
		}
		catch(NameNotFoundException e)
		{
			found = false;
		}
		return found;
	}
	
	public static int getIdResource(Context context, String name)
	{
		return context.getResources().getIdentifier(name, "id", context.getPackageName());
	}
	
	public static void openMoreApps(Activity activity)
	{
		String path = OnlineConfigAgent.getInstance().getConfigParams(activity, "moreapp");
		if(path == null || path.equals(""))
			path = "default";
		
		if(path.startsWith("com."))
		{
			if(AdUtils.isPackageInstalled(activity, path))
			{
				openDeveloperPage(activity);
			}
			else
			{
				openMarketPage(activity, path);
			}
		}
		else
		{
			if(path.equals("default"))
			{
				openDeveloperPage(activity);
			}
			else
			{
				try
				{
      		Uri uri = Uri.parse("market://search?q=pub:" + path);
      		Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
      		activity.startActivity(marketIntent);
				}
				catch(ActivityNotFoundException e1)
  			{
					
  			}
  			catch(NullPointerException e1)
  			{
  				
  			}
			}
		}
	}
	
	private static void openDeveloperPage(Context context)
	{
		try
		{
      		Uri uri = Uri.parse("market://search?q=pub:" + AdConfig.developerName);
      		Intent marketIntent = new Intent(Intent.ACTION_VIEW,uri);
      		context.startActivity(marketIntent);
		}
		catch(ActivityNotFoundException e1)
  		{
  			
  		}
  		catch(NullPointerException e1)
  		{
  			
  		}
	}
	
	public static void logEventWithUv(Context context, String category, String label)
	{
		String ver = getPref(context, "uv", "null");
		AnalyticsSession.logEvent(context, category, label + "_" + ver);
	}
	
	public static void logEventWithVersion(Context context, String category, String label)
	{
		
		AnalyticsSession.logEvent(context, category, label + "_" + getPackageInfo(context).versionCode);
	}
	
	public static boolean isNetworkAvailable(Context context)
	{
		if(context != null) 
		{
			ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if(connectivity != null) 
			{
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if(info != null) 
					return info.isAvailable();
			}
		}
		return false;
	}
	
	private static PackageInfo getPackageInfo(Context context)
	{
		PackageInfo pInfo = null;
		try 
		{
		     pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		     
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return pInfo;
	}
	
	private static Editor getPrefsEditor(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("__",  Context.MODE_PRIVATE);
		return prefs.edit();
	}
	
	public static boolean getBooleanPref(Context context, String name, boolean defaultValue)
	{
		SharedPreferences prefs = context.getSharedPreferences("__", Context.MODE_PRIVATE);
		if(prefs.contains(name))
		{
			return prefs.getBoolean(name, defaultValue);
		}
		else
			return defaultValue;
	}
	
	public static void setStringPref(Context context, String name, String value)
	{
		Editor editor = getPrefsEditor(context);
		editor.putString(name, value);
		editor.commit();
	}
	
	public static void rateApp(Context context) 
	{
	    try 
	    {
	    	AdUtils.setBooleanPref(context,  "donotshowag", true);
	    	
	        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
	        		Uri.parse("market://details?id=" + packageName));

	        context.startActivity(marketIntent);
	    } 
	    catch (ActivityNotFoundException e) 
	    {
			
	    } 
	    catch(NullPointerException e)
	    {
	    	
	    }
    }
	
	public static void openMarketPage(Context context, String packageName) 
	{
	    try 
	    {
	        final Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://details?id=" + packageName));
	        context.startActivity(intent);
	    } 
	    catch (ActivityNotFoundException e1) 
	    {
	
	    } 
	    catch(NullPointerException e1)
	    {
	
	    }
    }
	static AlertDialog ratingDialog = null;
	public static boolean showRateDialog(final Activity activity)
	{
		if(activity.isFinishing() || AdUtils.getBooleanPref(activity, "donotshowag", false))
			return false;
		if(!isNetworkAvailable(activity))
			return false;
    	AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	builder.setTitle(R.string.support);
    	builder.setMessage(R.string.give_stars);
    	
    	builder.setPositiveButton(R.string.stars, new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    			ratingDialog.dismiss();
    			AdUtils.setBooleanPref(activity, "donotshowag", true);
    			AdUtils.rateApp(activity);
    		}
    	});
    	builder.setNegativeButton(R.string.thanks,  new DialogInterface.OnClickListener()
    	{
    		@Override
    		public void onClick(DialogInterface dialog, int which)
    		{
    			AdUtils.setBooleanPref(activity, "donotshowag", true);
    			ratingDialog.dismiss();
    		}
    	});
	// Create rating dialog
    	try
		{
    		if(!activity.isFinishing())
    		{
    			ratingDialog = builder.create();
    			ratingDialog.setCanceledOnTouchOutside(false);
    			ratingDialog.show();
    	    	Button cancel = ratingDialog.getButton(Dialog.BUTTON_NEGATIVE);
    	    	cancel.getBackground().setColorFilter(0xFF00FF00, PorterDuff.Mode.MULTIPLY);
    		}
		}
		catch(Exception e)
		{
			
		}
		return true;
	}
}
