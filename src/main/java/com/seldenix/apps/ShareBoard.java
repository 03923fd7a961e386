/*
 * Builds a single row of share targets from a layout and sizes the grid so every item fits. When
 * there is room, it spreads the items across the screen. The adapter it creates calls
 * itemClickListener on each click, and reads the listener at click time, so it can be set after
 * construction. The context must be an Activity, because the screen width is read from its window
 * manager.
 */
package com.seldenix.apps;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brivenia.photo.filter.sticker.R;

import java.util.ArrayList;
import java.util.List;

public final class ShareBoard {
	
	private Context context = null;
	
	private GridView gridView = null;
	
	private List<ShareTarget> targets = new ArrayList<ShareTarget>();
	
	private ShareBoardAdapter adapter;
	
	public RelativeLayout view;
	
	/** Selection Listener */
	public ItemClickListener itemClickListener;
	
	/** Constructor */
	public ShareBoard(Context context, List<ShareTarget> targets) {
		super();
		this.context = context;
		this.targets = targets;
		
		// Create Adapter
		this.adapter = new ShareBoardAdapter(this.context, this.targets, this);
		
		//Total share market count
		int size = targets.size();
		
		// Set Content
		view = (RelativeLayout) ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.share_board, null);
		gridView = (GridView) view.findViewById(R.id.gvShareBoard);
		
		int totalWidth;
		double spacing = 0;
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Minimum width is each item's width plus the small spacing, multiplied by the number
			// of targets.
			totalWidth = size
					* (context
							.getResources()
							.getDimensionPixelSize(R.dimen.share_shareborad_item_width)
							+ context
									.getResources()
									.getDimensionPixelSize(
											R.dimen.share_shareborad_item_horizontal_spacing_small));			
			
		int item =context.getResources()
		.getDimensionPixelSize(R.dimen.share_shareborad_item_width);

			// Set Horizontal Spacing
			gridView.setHorizontalSpacing(context.getResources().getDimensionPixelSize(R.dimen.share_shareborad_item_horizontal_spacing_small));
			gridView.setStretchMode(GridView.NO_STRETCH);		
			
			// On a wider screen, the grid spans the screen minus the left margin and the leftover
			// is split evenly as spacing. For example, a 1080 px screen with a 40 px margin and
			// five 100 px items gives (1040 - 500) / 5 = 108.
			if(metrics.widthPixels > totalWidth)
			{							
				gridView.setStretchMode(GridView.NO_STRETCH);
				totalWidth = metrics.widthPixels
						- context
								.getResources()
								.getDimensionPixelSize(
										R.dimen.share_shareborad_margin_left);
				spacing = (totalWidth - item * size)/size;				
				gridView.setHorizontalSpacing((int)spacing);
			}

			// Set Layout Params
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(totalWidth,-1);			
				
			gridView.setLayoutParams(params);
			
			// Set Column Width
			gridView.setColumnWidth(item);

			// Set Adapter
			gridView.setAdapter(this.adapter);
	}
}
