/*
 * Feeds a list view with forum posts, one row per ForumModel in the caller's list. Each row shows
 * the poster's avatar, name, title, content, relative publish time, and view and reply counts.
 * Rows are read by position from the shared list, and the context must be an Activity because rows
 * are inflated through its layout inflater.
 */
package com.syraren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.syraren.model.ForumModel;
import com.syraren.model.Member;
import com.syraren.util.StringUtil;

import com.syraren.kyzs.R;

import java.util.ArrayList;

/**
 * 精英论坛 适配器
 */
public class ForumAdapter extends BaseAdapter {

	/**
	 * Caller's list, kept by reference rather than copied, so later changes to it show up in
	 * getCount and getView.
	 */
	ArrayList<ForumModel> mList;
	Context mContext;
	ImageLoader mimgLoader;
	ImageLoadingListener mImageLoadingListener;
	DisplayImageOptions mDisplayImageOptions;

	public ForumAdapter(Context context, ArrayList<ForumModel> list,
			ImageLoader imgLoader) {
		this.mList = list;
		this.mContext = context;
		mimgLoader = imgLoader;

		int defaultImageId = R.drawable.photo_no_photo;

		// One option set for every avatar load. The placeholder stands in while loading, for an
		// empty URL and on failure, and results are cached in memory and on disk.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading().build();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not reused.
		View view = ((Activity) this.mContext).getLayoutInflater().inflate(
				R.layout.item_forum, null);

		ForumModel forumModel = mList.get(position);
		Member member = forumModel.getMember();

		// 发布者头像
		ImageView headImage = (ImageView) view.findViewById(R.id.img_head);
		mimgLoader.displayImage(member.getHeadUrl(), headImage,
				mDisplayImageOptions);

		// 发布者姓名
		TextView txtUsername = (TextView) view.findViewById(R.id.txt_username);
		txtUsername.setText(member.getUsername());
		// 发布者标题
		TextView txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setText(forumModel.getTitle());
		// 发布者内容
		TextView txt_content = (TextView) view.findViewById(R.id.txt_content);
		txt_content.setText(forumModel.getContent());
		// 发布时间
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		String time = forumModel.getPublicDate();
		// The stored publish date string is turned into relative time text by
		// StringUtil.getDiffTime.
		txt_time.setText(StringUtil.getDiffTime(time));

		TextView txt_look = (TextView) view.findViewById(R.id.txt_look);
		// Appending an empty string turns the count into text; an int passed straight to setText
		// would be read as a string resource id.
		txt_look.setText(forumModel.getLookCount() + "");

		TextView txt_replay = (TextView) view.findViewById(R.id.txt_replay);
		txt_replay.setText(forumModel.getReplayCount() + "");

		return view;
	}
}
