/*
 * Shows news items in a list view, one row per Model, with an optional thumbnail, title,
 * description and time string. Even-numbered rows get a different background, striping the list.
 */
package com.syraren.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.syraren.model.Model;

import com.syraren.kyzs.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {
	
	ArrayList<Model> mList;
	Context mContext;
	ImageLoader mimgLoader;
	ImageLoadingListener mImageLoadingListener;
	DisplayImageOptions mDisplayImageOptions;
	
	public NewsAdapter(Context context, ArrayList<Model> list,ImageLoader imgLoader){
		this.mList = list;
		this.mContext = context;
		mimgLoader = imgLoader;
		
		// News rows use their own placeholder for loading, empty URLs and failures, with memory
		// and disk caching.
		int defaultImageId = R.drawable.ic_news_default;
		
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.showStubImage(defaultImageId)
		.showImageForEmptyUri(defaultImageId)
		.showImageOnFail(defaultImageId)
		.cacheInMemory()
		.cacheOnDisc()
		.resetViewBeforeLoading()
		.build();
		
		
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Each call inflates a new row, so a hidden thumbnail or stripe from one row never carries
		// over to another.
		view = ((Activity)mContext).getLayoutInflater().inflate(R.layout.item_news, null);
		Model mode = mList.get(position);
		
		ImageView itemImg = (ImageView) view.findViewById(R.id.itemImg);
		// A null or empty thumbnail URL hides the image view with GONE, freeing its space for the
		// text. Otherwise the URL is loaded and also written to the error log.
		if(TextUtils.isEmpty(mode.getThumbUrl())) {
			itemImg.setVisibility(View.GONE);
		}else {
			mimgLoader.displayImage(mode.getThumbUrl(), itemImg, mDisplayImageOptions,null);
			Log.e("NewsAdapter", mode.getThumbUrl());
		}
		
		TextView itemTxtTitle =(TextView) view.findViewById(R.id.itemTxtTitle);
		itemTxtTitle.setText(mode.getTitle());
		
		TextView itemTxtDes = (TextView) view.findViewById(R.id.itemTxtDes);
		itemTxtDes.setText(mode.getDescription());
		
		TextView itemTxtTime = (TextView) view.findViewById(R.id.itemTxtTime);
		itemTxtTime.setText(mode.getTime());

		// Positions 0, 2, 4 and so on get the listColor background; odd rows keep the layout
		// default.
		if(position %2 ==0){
			view.setBackgroundResource(R.color.listColor);
		}
		return view;
	}
	

}
