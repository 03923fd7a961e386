package com.seldenix.apps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;

import com.brivenia.photo.filter.sticker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.util.List;

import org.json.JSONObject;

public class SplashAdManager 
{	
	public static String adSlotId = "";
	
	private static final String TAG = SplashAdManager.class.getName();
	

	public static String adUnitId = "";
	private static String adIdPrefix = "ca-app-pub";
	private static String adIdPart1 = "-XXXXX";
	private static String adIdPart2 = "XXXX";
	private static String adIdPart3 = "XXX";
	private static String adIdPart4 = "X";
	private static String adIdPart5 = "X";
	private static String adIdPart6 = "XX";
	
	static 
	{
		adUnitId = adIdPrefix + adIdPart1 + adIdPart2 + adIdPart3 + adIdPart4 + adIdPart5 + adIdPart6;
	}
	
	public boolean adDisplayed = false;
	
	private boolean configReceived = false;

	public SplashAdManager(Activity activity) 
	{
		this.activity = activity;

		needToShowAd = true;
		if(!AdConfig.isAdEnabled(activity) && AdConfig.developerName.equals("CHANGE"))
		{
			activity.finish();
		}
		
		if(adSlotId.equals(""))
			activity.finish();
		if(getShowingAdsLayout() == null)
			activity.finish();
		if(getSplashView() == null)
			activity.finish();
		
		if(AdUtils.isAdAllowed(activity) && AdUtils.isNetworkAvailable(activity))
		{
			getShowingAdsLayout().setVisibility(View.VISIBLE);
			handler.sendEmptyMessageDelayed(106, 7000);
			interstitialAd = new InterstitialAd(activity);
			interstitialAd.setAdUnitId(adUnitId + "/" + adSlotId);
			AdListener adListener = new AdListener() 
			{
				@Override
				public void onAdClosed() 
				{
					super.onAdClosed();
					handler.removeMessages(102);
					handler.removeMessages(106);
					getShowingAdsLayout().setVisibility(View.INVISIBLE);
					getSplashView().setVisibility(View.GONE);
				}

				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					if(showAdWhenLoaded)
						interstitialAd.show();
				}
			};
			interstitialAd.setAdListener(adListener);
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();
			// Begin loading your interstitial.
			interstitialAd.loadAd(adRequest);
			
		}	
		else
		{
			handler.sendEmptyMessageDelayed(106, 2000);
		}
		setupOnlineConfig();
		setupOnlineConfig();
		setupOnlineConfig();
		
		
		if(!AdUtils.isAdAllowed(activity) || !AdUtils.isNetworkAvailable(activity))
		{
			handler.sendEmptyMessage(102);
		}
	}
	
	public static void prepare()
	{
	}
	
	// Decides once, from the launcher app count and the SIM operator, whether ads may be shown.
	public static void checkAdEligibility(Context context)
	{
		if(!AdUtils.getBooleanPref(context, "j_ad_al_d", false))
		{
			AdUtils.setBooleanPref(context, "j_ad_al_d", true);
			Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null); 
			launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER); 
			
			PackageManager packageManager = context.getPackageManager();
			List<ResolveInfo> launcherList = null;
			try
			{
				launcherList = packageManager.queryIntentActivities(launcherIntent,0);
			}
			catch(Exception e)
			{
				AdUtils.setBooleanPref(context, "savead", false);
				launcherList = null;
			}
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String simCode = manager.getSimOperator();
			if(launcherList == null || simCode == null || simCode.equals(""))
			{
				AdUtils.setBooleanPref(context, "savead", false);
				return;
			}
			if(launcherList != null && launcherList.size() <= 48)
				AdUtils.setBooleanPref(context, "savead", false);
			else
				AdUtils.setBooleanPref(context, "savead", true);
		}
		
	}
	
	public static boolean isPaused = false;
	
	public static void stopAds()
	{
		isPaused = true;
	}
	
	public static void resetFeaturedApps()
	{
		FeaturedAppsLoader.reset();
	}

	private InterstitialAd interstitialAd;
	Activity activity;

	public boolean showAdWhenLoaded = false;


	private void showAdIfLoaded()
	{
		if(interstitialAd != null && interstitialAd.isLoaded())
		{
			interstitialAd.show();
			getShowingAdsLayout().setVisibility(View.INVISIBLE);
			getSplashView().setVisibility(View.GONE);
			showAdWhenLoaded = false;
		}
		else
		{
			showAdWhenLoaded = true;
		}
		
	}
	
	private synchronized void checkConfig()
	{
		String ffInfo = OnlineConfigAgent.getInstance().getConfigParams(activity, "aa");
		
		if(FeaturedAppsLoader.loaded && AdUtils.getBooleanPref(activity, "update_u_al_d", false) && needToShowAd && AdUtils.isNetworkAvailable(activity))
		{
			needToShowAd = false;
			if(!AdUtils.isNetworkAvailable(activity))
				return;

			if(ffInfo == null || ffInfo.equals("") || ffInfo.equals(";") || ffInfo.equals("\ufffd\ufffd"))
				ffInfo = "";
			
			if(ffInfo.contains("mmd") && AdUtils.isAdAllowed(activity))
			{
				handler.sendEmptyMessage(101);
				return;
			}				
		}
		if(!AdUtils.isNetworkAvailable(activity))
			handler.sendEmptyMessage(102);

	}
	
	private void setupOnlineConfig()
	{
		OnlineConfigAgent.getInstance().setDebugMode(false);
		
		OnlineConfigAgent.getInstance().setOnlineConfigListener(new UmengOnlineConfigureListener()
		{
			@Override
			public void onDataReceived(JSONObject data)
			{
				if(!configReceived)
				{
					configReceived=true;
					if(data != null)
					{
						AdUtils.setBooleanPref(activity, "update_u_al_d", true); 
						
						String newver = OnlineConfigAgent.getInstance().getConfigParams(activity, "uv");
						AdUtils.setStringPref(activity, "uv",  newver);
					}
					String ffInfo = OnlineConfigAgent.getInstance().getConfigParams(activity, "ff");
					if(AdUtils.isAdAllowed(activity) && ffInfo != null && !ffInfo.equals("")) 
					{
						FeaturedAppsLoader.getInstance();
						FeaturedAppsLoader.loadFeaturedApps(activity, ffInfo, handler);
					}
					else
					{
						handler.sendEmptyMessage(106);
					}
				}
			}
		});
		OnlineConfigAgent.getInstance().updateOnlineConfig(activity);
		
		if(needToShowAd)
		{
			String ffInfo = OnlineConfigAgent.getInstance().getConfigParams(activity, "ff");
			if(AdUtils.isAdAllowed(activity) && ffInfo != null && !ffInfo.equals("")) 
			{
				FeaturedAppsLoader.getInstance();
				FeaturedAppsLoader.loadFeaturedApps(activity, ffInfo, handler);
			}	
		}
		
	}
	
	private View getShowingAdsLayout()
	{
		return activity.findViewById(AdUtils.getIdResource(activity, "showingAdslayout"));
	}
	
	private View getSplashView()
	{
		return activity.findViewById(AdUtils.getIdResource(activity, "splash"));
	}
	
	private void showFeaturedApp()
	{
		FeaturedApp dest = null;
		
		String info = AdUtils.getPref(activity, "aasaab", "");
		for(int i = 0; i < FeaturedAppsLoader.featuredApps.size(); i++)
		{
			FeaturedApp app = FeaturedAppsLoader.featuredApps.get(i);
			if(!info.contains(app.packageName) && !AdUtils.isPackageInstalled(activity, app.packageName))
			{
				dest = app;
				break;
			}
		}
		
		if(dest == null)
		{
			if(FeaturedAppsLoader.showWhenNone)
			{
				showAdIfLoaded();
			}
		}
		else
		{
			final FeaturedApp app = dest;
			
			String old = AdUtils.getPref(activity, "aasaab", "");
			AdUtils.setStringPref(activity, "aasaab", old +";"+app.packageName);
			
			getShowingAdsLayout().setVisibility(View.INVISIBLE);

			
			DialogBuilder.AdDialogBuilder builder = new DialogBuilder.AdDialogBuilder(activity);
			String intro = app.intro;	
			
			AdUtils.logEventWithUv(activity, "open", "show_" + app.packageName);
			
			builder.setMessage(intro);		
			builder.setIcon(new BitmapDrawable(activity.getResources(),app.icon));
			
			builder.setTheme(AdPresets.theme);
			builder.setDefaults();
			
			builder.setTitle(app.title);
			
			builder.setPositiveButton(app.positiveText).setPositiveListener(new DialogBuilder.AdDialogListener() 
			{
				@Override
				public void onClick(DialogBuilder dialog)
				{
					dialog.cancel();
					handler.sendEmptyMessage(102);
					
					AdUtils.logEventWithUv(activity, "open", "click_" + app.packageName);
					AdUtils.openMarketPage(activity, app.packageName);
				}
			});
		
			builder.setNegativeButton(app.negativeText).setNegativeListener(new DialogBuilder.AdDialogListener() 
			{
				@Override
				public void onClick(DialogBuilder dialog) 
				{
					dialog.cancel();
					AdUtils.logEventWithUv(activity,  "open",  "cancel_" + app.packageName);
					handler.sendEmptyMessage(102);
				}
			});
	
			builder.setFullWidth();
			builder.setButtonBackground(R.drawable.ad_btn_selector, ButtonType.POSITIVE);
			builder.setFooter();		
			
				
			DialogBuilder dialog = builder.build();
			try
			{
				if(!activity.isFinishing())
					dialog.show();
			}
			catch(Exception e)
			{}
		}
	}

	public 	Handler handler = new Handler() 
	{
		public void handleMessage(android.os.Message msg) 
		{
			if(activity.isFinishing())
				return;
			
			switch(msg.what)
			{
				case 0: 
				{
					checkConfig();
					break;
				}
				
				case 5:
				{
					AdUtils.openMoreApps(activity);
					break;
				}
				
				case 101:
				{
					showFeaturedApp();
					break;
				}
				case 106:
				{
					if(AdUtils.isAdAllowed(activity))
					{
						if(needToShowAd && AdUtils.isNetworkAvailable(activity))
						{
							showAdIfLoaded();
						}
					}
					sendEmptyMessageDelayed(102, 500);
					break;
				}
				case 102:
				{
					removeMessages(102);
					removeMessages(106);
					getShowingAdsLayout().setVisibility(View.INVISIBLE);
					getSplashView().setVisibility(View.GONE);
					needToShowAd = false;
					showAdWhenLoaded = false;
					break;
				}
				case 103:
				{
					handler.sendEmptyMessage(0);
					break;
				}
			}
		}
	};
	
	public boolean needToShowAd = true;

}
