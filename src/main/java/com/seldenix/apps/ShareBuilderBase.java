/*
 * Collects the settings for one share through setters that return this, so calls can be chained.
 * share() then passes the builder and its listener to the shared ShareApi instance. The title is
 * stored in the ShareContent created with the builder, and getShareContent returns that same
 * object, so any edit to it changes what is sent.
 */
package com.seldenix.apps;

import android.app.Activity;

/**
 * A share to one platform: its content, the listener told of it and the target it came from.
 * {@link #share()} hands it to {@link ShareApi}.
 */
public class ShareBuilderBase {

	private final Activity activity;

	private Platform platform;

	private PlatformListener listener;

	private ShareContent content = new ShareContent();

	private String url;

	/** The name of the board target the share came from. */
	String target;

	public ShareBuilderBase(Activity activity) {
		this.activity = activity;
	}

	public ShareBuilderBase setTitle(String title) {
		this.content.title = title;
		return this;
	}

	public ShareBuilderBase setUrl(String url) {
		this.url = url;
		return this;
	}

	public ShareBuilderBase setPlatform(Platform platform) {
		this.platform = platform;
		return this;
	}

	public ShareBuilderBase setPlatformListener(PlatformListener listener) {
		this.listener = listener;
		return this;
	}

	public ShareBuilderBase setListener(PlatformListener listener) {
		// Same as setPlatformListener; a later call to either method replaces the listener.
		return setPlatformListener(listener);
	}

	public ShareBuilderBase setTarget(String target) {
		this.target = target;
		return this;
	}

	public ShareContent getShareContent() {
		return this.content;
	}

	public Platform getPlatform() {
		return this.platform;
	}

	public String getUrl() {
		return this.url;
	}

	public void share() {
		ShareApi.getInstance(this.activity).start(this.activity, this, this.listener);
	}
}
