/*
 * Home screen that shows three randomly chosen pictures in a pager, a countdown to a configured
 * date, the current week's study plan and a slide-out menu whose buttons open other screens. A
 * Timer posts message 100 to the main-thread handler every 4 seconds to advance the pager, and a
 * background update check posts message 106 to the same handler. The page index mpos is shared by
 * the page listener, the radio buttons, the handler and the adapter. Leaving the screen takes two
 * back presses within 2 seconds.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Plan;
import com.syraren.model.PlanDAO;
import com.syraren.pub.Global;
import com.syraren.util.DateUtil;
import com.syraren.util.RandomGenerator;
import com.syraren.view.SlideHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
	/**
	 * The three pager pages; index i matches radio button mRbs[i].
	 */
	private ImageView mViews[] = new ImageView[3];
	private RadioButton mRbs[] = new RadioButton[3];
	private TextView mtxtMotto, mtxtLogin;
	/**
	 * Current page index, kept in 0..2 by every writer except getItemPosition.
	 */
	int mpos = 0;
	private ViewPager mViewPager;
	private SlideHolder mSlideHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// Views must exist before the timer starts, because the handler calls mViewPager on the
		// first tick, 2 seconds later.
		findViewAndInit();
		calKaoyanCountDownDay();
		// The timer thread cannot touch views, so the task only posts message 100. The first tick
		// comes after 2 s, then one every 4 s.
		timer.schedule(task, 2000, 4000);
		checkUpdate();
		initService();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further tick messages once the activity is gone.
		timer.cancel();
	}

	private void findViewAndInit() {
		// Any exception here silently skips the rest of setup, including initPlan.
		try {
			int picarr[] = { R.drawable.ic_encourage_pic1,
					R.drawable.ic_encourage_pic2, R.drawable.ic_encourage_pic3,
					R.drawable.ic_encourage_pic4, R.drawable.ic_encourage_pic5,
					R.drawable.ic_encourage_pic6, R.drawable.ic_encourage_pic7 };
			// Its results index picarr directly, so they must be in 0..6. Unless exactly three
			// indices come back, the first three pictures are used.
			int randarr[] = RandomGenerator.getRandomArray(7, 3);
			int r1 = R.drawable.ic_encourage_pic1;
			int r2 = R.drawable.ic_encourage_pic2;
			int r3 = R.drawable.ic_encourage_pic3;
			if (randarr != null && randarr.length == 3) {
				r1 = picarr[randarr[0]];
				r2 = picarr[randarr[1]];
				r3 = picarr[randarr[2]];
			}
			mViews[0] = new ImageView(this);
			mViews[0].setImageResource(r1);
			mViews[0].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			mViews[0].setScaleType(ScaleType.FIT_XY);

			mViews[1] = new ImageView(this);
			mViews[1].setImageResource(r2);
			mViews[1].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			mViews[1].setScaleType(ScaleType.FIT_XY);

			mViews[2] = new ImageView(this);
			mViews[2].setImageResource(r3);
			mViews[2].setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT));
			mViews[2].setScaleType(ScaleType.FIT_XY);

			mtxtMotto = (TextView) findViewById(R.id.txt_motto);
			mtxtMotto.setText(Global.KY_MOTTO);
			mRbs[0] = (RadioButton) findViewById(R.id.rbn_1);
			mRbs[1] = (RadioButton) findViewById(R.id.rbn_2);
			mRbs[2] = (RadioButton) findViewById(R.id.rbn_3);

			mtxtLogin = (TextView) findViewById(R.id.txt_login);

			mSlideHolder = (SlideHolder) findViewById(R.id.slideholder);
			// Swiping cannot open the menu; only the toggle calls in doClick, onCreateOptionsMenu
			// and onKeyDown move it.
			mSlideHolder.setEnabled(false);
			mSlideHolder.setDispatchTouchWhenOpened(false);

			mViewPager = (ViewPager) findViewById(R.id.img_pager);
			mViewPager.setAdapter(new KyzsPagerAdapter());
			mViewPager.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					mpos = position;
					// Keeps the radio indicator in step with both swipes and setCurrentItem calls.
					mRbs[mpos].setChecked(true);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			if (Global.ISLOGINED_STATE) {
				mtxtLogin.setText(Global.MEMBER_USERNAME);
			}

			initPlan();
		} catch (Exception e) {
		}
	}

	void initPlan() {
		// The week ranges are loaded once and cached globally, so later calls skip the resource
		// read.
		if (Global.date_arr == null) {
			Global.date_arr = this.getResources().getStringArray(
					R.array.plan_time);
		}

		String time = DateUtil.getNow("M.d");
		int curIndex = getNowWeek(Global.date_arr, time);
		// Adding one here and subtracting one below cancels out, so the lookup uses the range at
		// curIndex itself.
		int index = curIndex + 1;

		PlanDAO planDAO = new PlanDAO(this);
		// Plans are keyed by the range string. When none is stored, the five plan fields keep
		// their layout text.
		Plan plan = planDAO.getPlanByDate(Global.date_arr[index - 1]);
		if (plan != null) {
			((TextView) findViewById(R.id.txt_plan1)).setText(plan
					.getContent1());
			((TextView) findViewById(R.id.txt_plan2)).setText(plan
					.getContent2());
			((TextView) findViewById(R.id.txt_plan3)).setText(plan
					.getContent3());
			((TextView) findViewById(R.id.txt_plan4)).setText(plan
					.getContent4());
			((TextView) findViewById(R.id.txt_plan5)).setText(plan
					.getContent5());
		}
	}

	/**
	 * Each entry has the form "start~end" with dates as "M.d". Returns the first entry whose end
	 * date is later than today. For ranges "9.1~9.7" and "9.8~9.14" with today "9.7", entry 0
	 * fails because 9.7 is not after 9.7, so the result is 1. Month and day are compared within
	 * one year. When nothing matches, the result is 0.
	 */
	int getNowWeek(String[] time_array, String time) {
		int i;
		// The last two days of the year go straight to the final range.
		if (time.equals("12.30") || time.endsWith("12.31")) {
			return time_array.length - 1;
		}

		for (i = 0; i < time_array.length; i++) {
			String date = time_array[i].split("~")[1];
			int tempmonth = Integer.parseInt(date.split("\\.")[0]);
			int tempday = Integer.parseInt(date.split("\\.")[1]);
			int month = Integer.parseInt(time.split("\\.")[0]);
			int day = Integer.parseInt(time.split("\\.")[1]);
			if ((tempmonth > month)
					|| (tempmonth == month && tempday > day)) {
				return i;
			}
		}
		return 0;
	}

	public void doClick(View v) {
		switch (v.getId()) {
		// Logged-in users go to MemberActivity, everyone else to LoginActivity.
		case R.id.btn_login:
			Intent intent = new Intent();
			if (Global.ISLOGINED_STATE) {
				intent.setClass(this, MemberActivity.class);
			} else {
				intent.setClass(this, LoginActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.btn_navigation:
			mSlideHolder.toggle(true);
			break;
		case R.id.btn_home:
			mSlideHolder.toggle(true);
			break;
		case R.id.btn_settings:
			Intent settingsIntent = new Intent();
			settingsIntent.setClass(this, KyzsSettings.class);
			startActivity(settingsIntent);
			break;
		case R.id.rbn_1:
			// Radio clicks jump to the page without animation and record it in mpos, so the next
			// timer tick continues from there.
			mpos = 0;
			mViewPager.setCurrentItem(mpos, false);
			break;
		case R.id.rbn_2:
			mpos = 1;
			mViewPager.setCurrentItem(mpos, false);
			break;
		case R.id.rbn_3:
			mpos = 2;
			mViewPager.setCurrentItem(mpos, false);
			break;
		case R.id.englishNavigation:
			Intent englishIntent = new Intent();
			englishIntent.setClass(this, EnglishActivity.class);
			startActivity(englishIntent);
			break;
		case R.id.mathNavigation:
			Intent mathIntent = new Intent();
			mathIntent.setClass(this, MathActivity.class);
			startActivity(mathIntent);
			break;
		case R.id.zzNavigation:
			Intent politicIntent = new Intent();
			politicIntent.setClass(this, PoliticActivity.class);
			startActivity(politicIntent);
			break;
		case R.id.newsNavigation:
			Intent news2 = new Intent();
			news2.setClass(this, NewsActivity2.class);
			startActivity(news2);
			break;
		case R.id.videoNavigation:
			Intent videoIntent = new Intent();
			videoIntent.setClass(this, VideosActivity.class);
			startActivity(videoIntent);
			break;
		case R.id.downloadNavigation:
			Intent downloadIntent = new Intent();
			downloadIntent.setClass(this, DownloadActivity.class);
			startActivity(downloadIntent);
			break;
		case R.id.planNavigation:
			Intent planIntent = new Intent();
			planIntent.setClass(this, PlanActivity.class);
			startActivity(planIntent);
			break;
		case R.id.noteNavigation:
			Intent noteIntent = new Intent();
			noteIntent.setClass(this, NoteActivity.class);
			startActivity(noteIntent);
			break;
		case R.id.forumNavigation:
			Intent forIntent = new Intent();
			forIntent.setClass(this, ForumActivity.class);
			startActivity(forIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the three prebuilt ImageViews instead of creating pages. Each is added to the pager
	 * when instantiated and removed when destroyed, so the same views are reused.
	 */
	private class KyzsPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mViews[position]);
		}

		@Override
		public int getCount() {
			return mViews.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			View view = mViews[position];
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public int getItemPosition(Object object) {
			int pos = super.getItemPosition(object);
			mpos = pos;
			return pos;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the global login state each time the screen comes back to the foreground.
		if (!Global.ISLOGINED_STATE) {
			mtxtLogin.setText(R.string.menu_login);
		} else {
			mtxtLogin.setText(Global.MEMBER_USERNAME);
		}
	}

	private void calKaoyanCountDownDay() {
		TextView view = (TextView) findViewById(R.id.txtCountDownTime);
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date_end = df.parse(Global.KY_DATE);
			Calendar calendar = Calendar.getInstance();
			Date date_begin = calendar.getTime();
			// Integer division by 1000 turns milliseconds into whole seconds, and dividing by
			// 86400.0 gives fractional days. The int cast truncates toward zero, so 1.9 days shows
			// 1 and a past date shows a negative number. A parse failure leaves the text
			// unchanged.
			double day = (date_end.getTime() - date_begin.getTime()) / 1000
					/ 86400.0;
			view.setText(Integer.toString((int) day) + Global.KY_DATE_DAY);
		} catch (ParseException e) {
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The menu key opens or closes the slide menu. Returning false means no options menu is
		// shown.
		mSlideHolder.toggle(true);
		return false;
	}

	/**
	 * Volatile because the helper thread clears it while the UI thread reads it.
	 */
	volatile boolean isBacking = false;
	int mbackclickCount = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first event of a held back key is handled. An open
		// menu is closed instead of counting as a press.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mSlideHolder.isOpened()) {
				mSlideHolder.toggle(true);
				return true;
			} else {
				// Double-back to exit: the first press shows a toast and opens a 2-second window,
				// which a helper thread closes; a second press while isBacking is true finishes
				// the activity.
				if (!isBacking) {
					Toast.makeText(this, R.string.str_back, Toast.LENGTH_SHORT)
							.show();
					isBacking = true;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(2000);
							} catch (InterruptedException e) {
							}
							isBacking = false;
						}
					}).start();

				} else {
					isBacking = false;
					finish();
				}

			}

		}
		return false;
	}

	/**
	 * Created on the main thread, so its messages are handled there and may touch views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				// Cycles through pages, for example 2 goes to 3 % 3 = 0.
				mpos++;
				mpos %= 3;
				mViewPager.setCurrentItem(mpos, false);
				break;

			case 106:
				// msg.obj holds the response text from checkUpdate. Confirming opens it with
				// ACTION_VIEW, and cancel just closes the dialog.
				final String url = (String) msg.obj;
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(R.string.str_updatetitle)
						.setMessage(R.string.str_updatemsg)
						.setNegativeButton(R.string.str_cancle, null)
						.setPositiveButton(R.string.str_confirm,
								new OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0,
											int arg1) {
										Uri uri = Uri.parse(url);
										Intent intent = new Intent(
												Intent.ACTION_VIEW, uri);
										startActivity(intent);
									}
								}).show();
				break;
			}
		};
	};
	Timer timer = new Timer();
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			handler.sendEmptyMessage(100);
		}
	};

	void checkUpdate() {
		// The network call runs off the main thread, and its result reaches the UI only through
		// the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				NetWorkLinker mLinker = new NetWorkLinker(
						Global.URL_CHECK_UPDATE);
				String versionCode = mLinker.execute();
				if (!TextUtils.isEmpty(versionCode)) {
					versionCode = versionCode.trim();
					// After trimming, an empty response or "no" means no dialog. Any other text is
					// sent on as the link to open.
					if (!versionCode.equals("no")) {
						Message msg = new Message();
						msg.obj = versionCode;
						msg.what = 106;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	}

	void initService() {
		// Broadcasts the "com.kyzx.notify" action to whatever receivers are registered for it.
		Intent i = new Intent("com.kyzx.notify");
		sendBroadcast(i);
	}

}
