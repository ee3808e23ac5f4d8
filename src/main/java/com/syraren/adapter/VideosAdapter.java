/*
 * Builds each video row from a Model. It inflates the layout named by mLayoutId, loads the
 * thumbnail through the shared ImageLoader, fills the title, description and time, and tints even
 * rows. A subclass changes only the layout id and then adds its own fields after calling getView.
 */
package com.syraren.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.kyzs.R;
import com.syraren.model.Model;

import java.util.ArrayList;

/**
 * 视频列表适配器: a news row from item_video, with title, description, time and thumbnail.
 */
public class VideosAdapter extends NewsAdapter {

	/**
	 * Package-visible so DownLoadAdapter can replace it in its constructor; a replacement layout
	 * must carry the same view ids.
	 */
	int mLayoutId = R.layout.item_video;

	public VideosAdapter(Context context, ArrayList<Model> list, ImageLoader imgLoader) {
		super(context, list, imgLoader);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The recycled view is ignored and a fresh row is inflated on each call; the cast requires
		// mContext to be an Activity.
		view = ((Activity) mContext).getLayoutInflater().inflate(mLayoutId, null);
		Model mode = mList.get(position);

		ImageView itemImg = (ImageView) view.findViewById(R.id.itemImg);
		// A null or empty thumbnail URL leaves the layout's own image in place.
		if (!TextUtils.isEmpty(mode.getThumbUrl())) {
			mimgLoader.displayImage(mode.getThumbUrl(), itemImg, mDisplayImageOptions, null);
		}
		((TextView) view.findViewById(R.id.itemTxtTitle)).setText(mode.getTitle());
		((TextView) view.findViewById(R.id.itemTxtDesc)).setText(mode.getDescription());
		((TextView) view.findViewById(R.id.itemTxtTime)).setText(mode.getTime());
		// Only positions 0, 2, 4 and so on get listColor; odd rows keep the layout background, and
		// since rows are never reused no stale tint carries over.
		if (position % 2 == 0) {
			view.setBackgroundResource(R.color.listColor);
		}
		return view;
	}
}
