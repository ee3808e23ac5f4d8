/*
 * Shows a year of weekly study plans as four swipeable pages of week cells, plus a summary of the
 * current week's plan. On creation the dates that already have a plan are loaded from PlanDAO.
 * Then the current week index is found from today's date, the five summary texts are filled, and
 * the four pages are built once and kept in mviews for the adapter. Tapping a week cell opens
 * PlanEditActivity for that week's date. When the editor reports success, the cell's marker,
 * planeddates and, for the current week, the summary are refreshed in place.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.syraren.model.Plan;
import com.syraren.model.PlanDAO;
import com.syraren.pub.Global;
import com.syraren.util.DateUtil;

import java.util.ArrayList;

public class PlanActivity extends Activity {

	private ViewPager mPager;
	/**
	 * The four pre-built pages; the adapter hands out these same instances rather than inflating
	 * new ones.
	 */
	TableLayout[] mviews;
	private RadioButton[] mRbs = new RadioButton[4];
	String[] month_arr, date_arr;
	TextView mcurPlan1, mcurPlan2, mcurPlan3, mcurPlan4, mcurPlan5;
	/**
	 * Week date strings that already have a saved plan; used to show each cell's marker and passed
	 * to the editor as the isplaned flag.
	 */
	ArrayList<String> planeddates;
	PlanDAO planDAO;
	/**
	 * The cell last tapped and, in intentDate, its date; both are kept so onActivityResult can
	 * update that cell after the editor returns.
	 */
	RelativeLayout mcurClickBtn;
	/**
	 * Index into date_arr of the current week, as returned by getNowWeek.
	 */
	int curIndex;
	String intentDate;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan);
		// Must run before findViewAndInit, because initTxt reads planeddates and the summary
		// lookup uses planDAO.
		getPlanedDates();
		findViewAndInit();
	}

	void getPlanedDates() {
		planDAO = new PlanDAO(this);
		planeddates = planDAO.getPlanDates();
	}

	private void findViewAndInit() {
		mcurPlan1 = (TextView) findViewById(R.id.txt_plan1);
		mcurPlan2 = (TextView) findViewById(R.id.txt_plan2);
		mcurPlan3 = (TextView) findViewById(R.id.txt_plan3);
		mcurPlan4 = (TextView) findViewById(R.id.txt_plan4);
		mcurPlan5 = (TextView) findViewById(R.id.txt_plan5);

		mRbs[0] = (RadioButton) findViewById(R.id.rbn_1);
		mRbs[1] = (RadioButton) findViewById(R.id.rbn_2);
		mRbs[2] = (RadioButton) findViewById(R.id.rbn_3);
		mRbs[3] = (RadioButton) findViewById(R.id.rbn_4);
		month_arr = Global.month_arr;
		date_arr = Global.date_arr;
		mPager = (ViewPager) findViewById(R.id.plan_pager);
		// getNowWeek compares today's month and day against the end date of each week in date_arr.
		curIndex = getNowWeek(date_arr, DateUtil.getNow("M.d"));
		// index is one-based: for curIndex 20, index is 21, so date_arr[index - 1] is the current
		// week again. k is then 1, and page 1 greys out cells from 21 % 16 = 5 on, leaving weeks
		// 16 to 20 of that page active.
		int index = curIndex + 1;
		Plan plan = planDAO.getPlanByDate(date_arr[index - 1]);
		if (plan != null) {
			mcurPlan1.setText(plan.getContent1());
			mcurPlan2.setText(plan.getContent2());
			mcurPlan3.setText(plan.getContent3());
			mcurPlan4.setText(plan.getContent4());
			mcurPlan5.setText(plan.getContent5());
		} else {
			// With no plan for the current week only the first summary line gets the hint text;
			// the other four keep whatever the layout gives them.
			mcurPlan1.setText(R.string.str_plan_hint2);
		}

		// each page holds 16 weeks; weeks after the current one are disabled
		int k = index / 16;
		mviews = new TableLayout[4];
		for (int i = 0; i < 4; i++) {
			TableLayout v = (TableLayout) getLayoutInflater().inflate(
					R.layout.pager_plan_item, null);
			mviews[i] = v;
			initTxt(i, v);
			// Pages before k are left fully active; the current page is greyed from the week after
			// the current one, and later pages completely.
			if (k == i)
				setTxt(v, index % 16);
			else if (i > k) {
				setTxt(v, 0);
			}
		}
		mPager.setAdapter(new KyzxPagerAdapter());
		mPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the four radio buttons in step with the page; mRbs has one entry per page,
				// so positions 0 to 3 always index it.
				mRbs[arg0].setChecked(true);

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	/**
	 * Returns the index of the first week whose end date, the part after "~" in an entry like
	 * "M.d~M.d", falls strictly after today. For today 3.5 and entries ending 3.1 and 3.8, that is
	 * 1. The 12.30 and 12.31 check maps the year's last days to the last week, and if no week ends
	 * after today the result is 0. Entries not in that form make split or parseInt throw.
	 */
	public int getNowWeek(String[] time_array, String time) {
		if (time.equals("12.30") || time.endsWith("12.31")) {
			return time_array.length - 1;
		}
		for (int i = 0; i < time_array.length; i++) {
			String date = time_array[i].split("~")[1];
			int tempmonth = Integer.parseInt(date.split("\\.")[0]);
			int tempday = Integer.parseInt(date.split("\\.")[1]);
			int month = Integer.parseInt(time.split("\\.")[0]);
			int day = Integer.parseInt(time.split("\\.")[1]);
			if (tempmonth > month || (tempmonth == month && tempday > day)) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Greys out and disables week cells from position start to the end of a 16-cell page, where
	 * start / 4 is the row and start % 4 the column; only the first row starts at that column. For
	 * start 5 this covers row 1 columns 1 to 3 and all of rows 2 and 3, and start 0 covers the
	 * whole page.
	 */
	private void setTxt(TableLayout v, int start) {
		boolean isfirst = true;

		for (int i = start / 4; i < 4; i++) {
			TableRow row = (TableRow) v.getChildAt(i);
			if (isfirst) {
				for (int j = start % 4; j < 4; j++) {
					RelativeLayout relative = (RelativeLayout) row.getChildAt(j);
					relative.setBackgroundResource(R.drawable.plan_btn_bg2);
					relative.setClickable(false);
				}
				isfirst = false;
			} else {
				for (int j = 0; j < 4; j++) {
					RelativeLayout relative = (RelativeLayout) row.getChildAt(j);
					relative.setBackgroundResource(R.drawable.plan_btn_bg2);
					relative.setClickable(false);
				}
			}
		}

	}

	/**
	 * Fills page i with the labels and dates of weeks i * 16 to i * 16 + 15, showing a cell's
	 * marker image when its date is in planeddates. Page 3 keeps only its first row, so month_arr
	 * and date_arr must hold at least 52 entries (3 * 16 + 4).
	 */
	private void initTxt(int i, TableLayout v) {

		// Rows 2 to 4 start visible here and are hidden below only for the last page.
		v.findViewById(R.id.row_2).setVisibility(View.VISIBLE);
		v.findViewById(R.id.row_3).setVisibility(View.VISIBLE);
		v.findViewById(R.id.row_4).setVisibility(View.VISIBLE);
		
		TextView txt = (TextView) v.findViewById(R.id.txt_plan11);
		txt.setText(month_arr[i * 16 + 0]);
		TextView txt1 = (TextView) v.findViewById(R.id.txt_time11);
		String date = date_arr[i * 16 + 0];
		txt1.setText(date);
		ImageView img = (ImageView) v.findViewById(R.id.img_11);
		if (planeddates.contains(date))
			img.setVisibility(View.VISIBLE);

		txt = (TextView) v.findViewById(R.id.txt_plan12);
		txt.setText(month_arr[i * 16 + 1]);
		txt1 = (TextView) v.findViewById(R.id.txt_time12);
		date = date_arr[i * 16 + 1];
		txt1.setText(date);
		img = (ImageView) v.findViewById(R.id.img_12);
		if (planeddates.contains(date))
			img.setVisibility(View.VISIBLE);

		txt = (TextView) v.findViewById(R.id.txt_plan13);
		txt.setText(month_arr[i * 16 + 2]);
		txt1 = (TextView) v.findViewById(R.id.txt_time13);
		date = date_arr[i * 16 + 2];
		txt1.setText(date);
		img = (ImageView) v.findViewById(R.id.img_13);
		if (planeddates.contains(date))
			img.setVisibility(View.VISIBLE);

		txt = (TextView) v.findViewById(R.id.txt_plan14);
		txt.setText(month_arr[i * 16 + 3]);
		txt1 = (TextView) v.findViewById(R.id.txt_time14);
		date = date_arr[i * 16 + 3];
		txt1.setText(date);
		img = (ImageView) v.findViewById(R.id.img_14);
		if (planeddates.contains(date))
			img.setVisibility(View.VISIBLE);
		
		
		// The last page shows only four weeks; the blocks below fill the remaining rows only for
		// pages 0 to 2.
		if(i==3){
			v.findViewById(R.id.row_2).setVisibility(View.GONE);
			v.findViewById(R.id.row_3).setVisibility(View.GONE);
			v.findViewById(R.id.row_4).setVisibility(View.GONE);
		}

		if (i < 3) {
			txt = (TextView) v.findViewById(R.id.txt_plan21);
			txt.setText(month_arr[i * 16 + 4]);
			txt = (TextView) v.findViewById(R.id.txt_plan22);
			txt.setText(month_arr[i * 16 + 5]);
			txt = (TextView) v.findViewById(R.id.txt_plan23);
			txt.setText(month_arr[i * 16 + 6]);
			txt = (TextView) v.findViewById(R.id.txt_plan24);
			txt.setText(month_arr[i * 16 + 7]);
			txt1 = (TextView) v.findViewById(R.id.txt_time21);
			date = date_arr[i * 16 + 4];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_21);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time22);
			date = date_arr[i * 16 + 5];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_22);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time23);
			date = date_arr[i * 16 + 6];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_23);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time24);
			date = date_arr[i * 16 + 7];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_24);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);

		}
		if (i < 3) {
			txt = (TextView) v.findViewById(R.id.txt_plan31);
			txt.setText(month_arr[i * 16 + 8]);
			txt = (TextView) v.findViewById(R.id.txt_plan32);
			txt.setText(month_arr[i * 16 + 9]);
			txt = (TextView) v.findViewById(R.id.txt_plan33);
			txt.setText(month_arr[i * 16 + 10]);
			txt = (TextView) v.findViewById(R.id.txt_plan34);
			txt.setText(month_arr[i * 16 + 11]);
			txt1 = (TextView) v.findViewById(R.id.txt_time31);
			date = date_arr[i * 16 + 8];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_31);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time32);
			date = date_arr[i * 16 + 9];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_32);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time33);
			date = date_arr[i * 16 + 10];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_33);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time34);
			date = date_arr[i * 16 + 11];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_34);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
		}

		if (i < 3) {
			txt = (TextView) v.findViewById(R.id.txt_plan41);
			txt.setText(month_arr[i * 16 + 12]);
			txt = (TextView) v.findViewById(R.id.txt_plan42);
			txt.setText(month_arr[i * 16 + 13]);
			txt = (TextView) v.findViewById(R.id.txt_plan43);
			txt.setText(month_arr[i * 16 + 14]);
			txt = (TextView) v.findViewById(R.id.txt_plan44);
			txt.setText(month_arr[i * 16 + 15]);
			txt1 = (TextView) v.findViewById(R.id.txt_time41);
			date = date_arr[i * 16 + 12];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_41);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time42);
			date = date_arr[i * 16 + 13];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_42);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time43);
			date = date_arr[i * 16 + 14];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_43);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
			txt1 = (TextView) v.findViewById(R.id.txt_time44);
			date = date_arr[i * 16 + 15];
			txt1.setText(date);
			img = (ImageView) v.findViewById(R.id.img_44);
			if (planeddates.contains(date))
				img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Request code 2 matches startActivityForResult in doClick, and result 2 is what
	 * PlanEditActivity sets after a successful save. The intentDate check skips a result that
	 * arrives with no tapped cell recorded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2 && resultCode == 2 && !TextUtils.isEmpty(intentDate)) {
			// refresh the planed date
			mcurClickBtn.getChildAt(1).setVisibility(View.VISIBLE);
			// planeddates is updated locally rather than reloaded, and the contains check stops a
			// date being listed twice after repeated edits.
			if (!planeddates.contains(intentDate))
				planeddates.add(intentDate);
			// Only the current week's summary is reloaded from the database; edits to other weeks
			// change just their marker.
			if (date_arr[curIndex].equals(intentDate)) {
				Plan plan = planDAO.getPlanByDate(intentDate);
				if (plan != null) {
					mcurPlan1.setText(plan.getContent1());
					mcurPlan2.setText(plan.getContent2());
					mcurPlan3.setText(plan.getContent3());
					mcurPlan4.setText(plan.getContent4());
					mcurPlan5.setText(plan.getContent5());
				}
			}

		}
	}

	/**
	 * Any view other than the back button is treated as a week cell. That is a RelativeLayout
	 * whose first child is a LinearLayout holding the date text as its second child, so a
	 * different layout would fail at these casts.
	 */
	public void doClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			RelativeLayout layout = (RelativeLayout) v;
			// Stored for onActivityResult, which shows this cell's marker after a save.
			mcurClickBtn = layout;
			LinearLayout text = (LinearLayout) layout.getChildAt(0);
			TextView txtView = (TextView) text.getChildAt(1);
			intentDate = txtView.getText().toString().trim();
			Intent intent = new Intent();
			intent.setClass(this, PlanEditActivity.class);
			intent.putExtra("date", intentDate);
			// The flag tells the editor whether to load and update an existing plan or insert a
			// new one.
			intent.putExtra("isplaned", planeddates.contains(intentDate));
			startActivityForResult(intent, 2);
			break;
		}
	}

	/**
	 * Serves the four fixed pages from mviews by position; each page is added on instantiate and
	 * removed on destroy but never rebuilt, so its state survives swiping.
	 */
	class KyzxPagerAdapter extends PagerAdapter {
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mviews[position]);
		}

		@Override
		public int getItemPosition(Object object) {
			int pos = super.getItemPosition(object);

			return pos;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mviews[position];
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getCount() {
			return mviews.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object o) {
			// The object returned by instantiateItem is the page view itself, so identity is the
			// match.
			return v == o;
		}

	}
}
