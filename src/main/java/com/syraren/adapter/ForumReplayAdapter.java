/*
 * Lists a forum thread in a list view. In type 0, row 0 is the original post given through
 * setModel, and the remaining rows are replies from the list, each labelled with its floor number.
 * In type 1, only replies are shown, with no floor labels. getCount, getItem and getView all apply
 * the same position shift, so the type and model should be set before the list asks for rows.
 */
package com.syraren.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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

public class ForumReplayAdapter extends BaseAdapter {

	ArrayList<ForumModel> mList;
	Context mContext;
	ImageLoader mimgLoader;
	ImageLoadingListener mImageLoadingListener;
	DisplayImageOptions mDisplayImageOptions;
	// 发布
	private ForumModel model;
	// 楼主
	private String PUBLICER;
	/**
	 * Suffix placed after a reply's floor number, read once from resources.
	 */
	private String FLOOR;
	//区别是否显示楼主
	//0.显示楼主和回复 1.仅显示回复
	private int type =0;

	public ForumReplayAdapter(Context context, ArrayList<ForumModel> list,
			ImageLoader imgLoader) {
		this.mList = list;
		this.mContext = context;
		mimgLoader = imgLoader;

		int defaultImageId = R.drawable.photo_no_photo;

		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading().build();

		PUBLICER = context.getResources().getString(R.string.str_publicer);
		FLOOR = context.getResources().getString(R.string.str_lou);

	}

	public ForumModel getModel() {
		return model;
	}

	public void setModel(ForumModel model) {
		this.model = model;
	}

	@Override
	public int getCount() {
		// Type 0 reserves one extra row for the original post, so 3 replies give a count of 4.
		return type==0? mList.size()+1 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Mirrors getCount: type 1 maps positions straight to the list; otherwise position 0 is
		// the post and position n is reply n-1.
		return type==1 ? mList.get(position) 
				: position>0 ? mList.get(position-1) : model;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = ((Activity) this.mContext).getLayoutInflater().inflate(
				R.layout.item_forum_replay, null);

		ForumModel model =null  ;
		if(type == 0){
			// Later positions shift back by one, so position 3 reads the reply at index 2.
			model = position==0? this.model : this.mList.get(position-1);
		}else if(type ==1){
			model = this.mList.get(position);
		}
		Member member = model.getMember();
		ImageView img_head = (ImageView) view.findViewById(R.id.img_head);
		mimgLoader.displayImage(member.getHeadUrl(), img_head,
				mDisplayImageOptions, null);

		TextView txtUsername = (TextView) view.findViewById(R.id.txt_username);
		txtUsername.setText(member.getUsername());

		TextView txt_floor_num =(TextView) view.findViewById(R.id.txt_floor_num);
		if(type ==0){
		if(position ==0){
			// The original post is labelled with PUBLICER in blue; each row is freshly inflated,
			// so no colour carries over to replies.
			txt_floor_num.setText(PUBLICER);
			txt_floor_num.setTextColor(Color.BLUE);
		}else {
			// The floor equals the position because the post takes row 0, so the first reply, at
			// position 1, reads 1 followed by FLOOR.
			txt_floor_num.setText(position + FLOOR);
		}
		}
		
		TextView txt_content = (TextView)view.findViewById(R.id.txt_content);
		txt_content.setText(model.getContent());
		
		TextView txt_school = (TextView) view.findViewById(R.id.txt_school);
		txt_school.setText(member.getSchool());
		
		TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
		txt_time.setText(StringUtil.getDiffTime(model.getPublicDate()));
		
		return view;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
