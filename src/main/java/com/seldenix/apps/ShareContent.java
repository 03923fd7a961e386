/*
 * A plain holder with public fields, each null until it is set.
 */
package com.seldenix.apps;

/**
 * What is shared: a title, a text and its options.
 */
public final class ShareContent {

	public String title;

	public String text;

	public ShareOptions options;
}
