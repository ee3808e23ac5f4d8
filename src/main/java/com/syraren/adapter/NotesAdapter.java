/*
 * Shows notes grouped by day. The NoteDay list is flattened into a second list in which each day
 * gives a NoteTime header followed by that day's notes, and every count, item and view call reads
 * only that flattened list. Header rows show the whole days from that day to Global.KY_DATE.
 */
package com.syraren.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.syraren.model.Note;
import com.syraren.model.NoteDay;
import com.syraren.model.NoteTime;
import com.syraren.pub.Global;

import com.syraren.kyzs.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotesAdapter extends BaseAdapter {

	ArrayList<NoteDay> mList;
	/**
	 * Flattened rows, where NoteTime entries act as day headers; it is rebuilt by parseNoteDays.
	 */
	ArrayList<Note> mList2;
	Context mContext;
	ImageLoader mimgLoader;
	ImageLoadingListener mImageLoadingListener;
	DisplayImageOptions mDisplayImageOptions;

	String STR_COUNTDAY;

	public NotesAdapter(Context context, ArrayList<NoteDay> list,
			ImageLoader imgLoader) {
		this.mList = list;
		this.mContext = context;
		mimgLoader = imgLoader;
		int defaultImageId = R.drawable.ic_default;
		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(defaultImageId)
				.showImageForEmptyUri(defaultImageId)
				.showImageOnFail(defaultImageId).cacheInMemory().cacheOnDisc()
				.resetViewBeforeLoading().build();

		parseNoteDays();

		STR_COUNTDAY = context.getResources().getString(
				R.string.str_kydate_count_down);
	};

	@Override
	public void notifyDataSetChanged() {
		// Rebuilding first keeps counts and rows in step with the current day list, so callers
		// must use this after changing it.
		parseNoteDays();
		super.notifyDataSetChanged();
	}

	// 把每天的笔记展开成列表：日期标题后接当天的笔记
	private void parseNoteDays() {
		// Created once and cleared on each rebuild, so repeated calls never duplicate rows. Two
		// days with 2 and 0 notes give header, note, note, header: 4 rows.
		if (mList2 == null)
			mList2 = new ArrayList<Note>();
		mList2.clear();
		for (int i = 0, size = mList.size(); i < size; i++) {
			NoteDay noteDay = mList.get(i);
			ArrayList<Note> list_note = noteDay.getNotes();
			NoteTime noteTime = new NoteTime();
			noteTime.setDay(noteDay.getDate());
			mList2.add(noteTime);
			mList2.addAll(list_note);
		}
	}

	@Override
	public int getCount() {
		return mList2.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList2.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Note note = mList2.get(position);
		// NoteTime is tested first because a header would also pass the instanceof Note check.
		if (note instanceof NoteTime) {
			convertView = ((Activity) this.mContext).getLayoutInflater()
					.inflate(R.layout.item_note_time, null);
			// 设置日期
			String time = ((NoteTime) note).getDay();
			TextView txt_time = (TextView) convertView
					.findViewById(R.id.txt_time);
			// A fixed time of day is appended so the date fits the parser's date-time pattern.
			txt_time.setText(STR_COUNTDAY
					+ getCountDownDay(time + " 00:00:02") + Global.KY_DATE_DAY
					+ " " + time);
		} else if (note instanceof Note) {
			convertView = ((Activity) this.mContext).getLayoutInflater()
					.inflate(R.layout.item_note, null);
			TextView txt_content = (TextView) convertView
					.findViewById(R.id.txt_content);
			txt_content.setEnabled(false);
			txt_content.setText(note.getContent());
		}
		return convertView;
	}

	// 日期之间的天数
	int getCountDownDay(String date) {
		int ret_quo = 0;
		try {
			SimpleDateFormat dd = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss");
			Date d1 = dd.parse(Global.KY_DATE);
			Date d2 = dd.parse(date);
			// The millisecond gap becomes whole seconds, then days, and the int cast truncates
			// toward zero. A date 3 days 12 hours before KY_DATE gives 3.5, shown as 3; a later
			// date gives a negative count.
			double quo = (d1.getTime() - d2.getTime()) / 1000L / 86400.0;
			ret_quo = (int) quo;
		} catch (ParseException pe) {
		}
		// If either date fails to parse, the result stays 0.
		return ret_quo;
	}
}
