/*
 * Collects what to share through chained setters: text, title, URL, platform, listener and share
 * targets. share() then hands the builder itself, with the current platformListener, to ShareApi.
 * selectListener only records the clicked platform and shares. itemClickListener first swaps in
 * the content and listener that match the platform's position in shareItems. Because the builder
 * itself is passed, whatever state the setters and listeners set before share() is what goes
 * along.
 */
package com.seldenix.apps;

import android.app.Activity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public final class ShareBuilder extends ShareBuilderBase {
	
	public ShareBoard shareBoard;
	
	public ShareContent shareContent = new ShareContent();
	
	/**
	 * url地址
	 */
	private String url = null;
	
	/**
	 * 平台
	 */
	Platform platform = null;
	
	public Activity activity;
	
	public PlatformListener platformListener = null;
	
    /** The target click listener. */
    public ItemClickListener targetClickListener = null;
    
    List<Platform> shareItems = null;
     
    /** The targets. */
    public List<ShareTarget> targets = new ArrayList<ShareTarget>();
	
    List<ShareContent> shareContents = new ArrayList<ShareContent>();
    
    List<PlatformListener> platformListeners = new ArrayList<PlatformListener>();
    
	/**
	 * MaxSize
	 */
	private int maxSize = 80;
	
	public View view = null;

	public ShareBuilder(Activity activity)  {
		super(activity);
		if(activity != null){
			this.activity = activity;
		}

	}

	public final ShareBuilder setText(String text) {
		this.shareContent.text = text;
		return this;
	}
	
	
	public final ShareBuilder addTarget(String buttonName, String nameType, String iconName,
			String pkgName){
		// Each target is built by Platform.create and appended, so call order is the order kept in
		// targets.
		this.targets.add(Platform.create(buttonName, nameType, iconName, pkgName));
		return this;
	}

	@Override
	public final ShareBuilderBase setUrl(String url){
		this.url = url;
		return this;
	}

	@Override 
	public final ShareBuilderBase setPlatformListener(PlatformListener listener){
		this.platformListener = listener;
		 return this;
	}

	@Override 
	public final ShareBuilderBase setPlatform(Platform platform){
		this.platform = platform;
		 return this;
	}

	@Override 
	public final ShareContent getShareContent(){
		return this.shareContent;
	}	
	
	/**
	 * 名称
	 * @param title
	 * @return
	 */
	@Override 
	public final ShareBuilder setTitle(String title){
		this.shareContent.title = title;
		return this;
	}
	
	@Override 
	public final Platform getPlatform(){
		return this.platform;
	}
	
	@Override 
	public final String getUrl(){
		return this.url;
	}

	@Override
	public final void share(){
			ShareApi.getInstance(this.activity).start(this.activity, this, platformListener);
	}
	
	public ItemClickListener selectListener = new ItemClickListener() {
		
		@Override
		public void onItemClick(ShareTarget target, Platform platform) {
			
			// Set Platform
			ShareBuilder.this.platform = platform;

			// start Share Module
			ShareBuilder.this.share();
		}
	};
	
	/**
	 * 平台选择器点击事件
	 */
	public ItemClickListener itemClickListener = new ItemClickListener() {

		@Override
		public void onItemClick(ShareTarget t, Platform platform) {	
			
		// Matches content and listener by the platform's position in shareItems. Past the end, the
		// last entry is used; for example, index 4 with three contents picks the third. An empty
		// list keeps the current value.
		int index = shareItems.indexOf(platform);
		
		int size = ShareBuilder.this.shareContents.size();
		
		if(size != 0){
			if(index < size){
				shareContent = shareContents.get(index);
			}
			else
				shareContent = shareContents.get(size-1);
		}
		
		size = ShareBuilder.this.platformListeners.size();
		
		if(size != 0){
			if(index < size){
				platformListener = platformListeners.get(index);
			}
			else
				platformListener = platformListeners.get(size-1);
		}
			// The platform is set after content and listener, so share() sees all three together.
			ShareBuilder.this.platform = platform;
			ShareBuilder.this.share();
		}
	};

	
}
