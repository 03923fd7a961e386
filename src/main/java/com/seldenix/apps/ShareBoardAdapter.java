/*
 * Supplies one clickable icon view per share target and forwards each click, with the target and
 * its platform, to the owning ShareBoard's listener. The icon is resolved through ResourceUtil
 * from the drawable type and the target's icon name.
 */
package com.seldenix.apps;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brivenia.photo.filter.sticker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ShareBoardAdapter
 */
public final class ShareBoardAdapter extends BaseAdapter {
	
	private Context context;
	private ShareBoard shareBoard;
	
	private Typeface typeface;
	
	private List<ShareTarget> shareTargets = new ArrayList<ShareTarget>();
	
	public ShareBoardAdapter(Context context, List<ShareTarget> targets, ShareBoard shareBoard) {
		super();
		this.shareTargets = targets;
		this.context = context;
		this.shareBoard = shareBoard;
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "coves_bold_0.otf");
	}
	
	@Override
	public final int getCount() {
		// A null target list counts as empty.
		return (shareTargets == null) ? 0 : shareTargets.size();
	}

	@Override
	public final Object getItem(int location) {
		return (shareTargets == null) ? null : shareTargets.get(location);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		
		final ShareTarget target = shareTargets.get(position);
		// A new item view is inflated on every call, and the view passed in is not reused.
		view = View.inflate(context, R.layout.share_board_item, null);
		
		ImageView imageView = (ImageView) view.findViewById(R.id.ivUmeng);
		
		String iconName = target.iconName;
		
		imageView.setImageResource(ResourceUtil.getResourceId(context, "drawable", iconName));
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Platform platform = target.platform;	
				
				// The listener is read at click time, so clicks made before one is set do nothing.
				if (target != null && shareBoard.itemClickListener != null)
					shareBoard.itemClickListener.onItemClick(target, platform);
			}
		});
		
		return view;
	}


}
