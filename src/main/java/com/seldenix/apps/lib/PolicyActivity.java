/*
 * Only inflates activity_policy as its content; the class adds no behaviour beyond that layout.
 */
package com.seldenix.apps.lib;

import android.app.Activity;
import android.os.Bundle;

import com.brivenia.photo.filter.sticker.R;

/**
 * Shows the privacy policy.
 */
public class PolicyActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_policy);
	}
}
