/*
 * Renders a download row by reusing VideosAdapter's row building with its own layout swapped in,
 * then writing the item's file size into the extra itemTxtSize field.
 */
package com.syraren.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syraren.kyzs.R;
import com.syraren.model.Model;

import java.util.ArrayList;

/**
 * 下载列表适配器: a video row with the file size added.
 */
public class DownLoadAdapter extends VideosAdapter {

	public DownLoadAdapter(Context context, ArrayList<Model> list, ImageLoader imgLoader) {
		super(context, list, imgLoader);
		// Set after super() so the parent's getView inflates item_download; that layout must hold
		// every id the parent fills as well as itemTxtSize.
		mLayoutId = R.layout.item_download;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// The parent always inflates a new row, so the size lookup below finds the download
		// layout's field.
		view = super.getView(position, view, parent);
		((TextView) view.findViewById(R.id.itemTxtSize)).setText(mList.get(position).getFileSize());
		return view;
	}
}
