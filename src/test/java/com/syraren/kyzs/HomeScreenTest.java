/*
 * Robolectric tests of the home screen, MainActivity. They cover the week lookup, the slide menu,
 * leaving with the back key, the picture timer after destruction, this week's plan lines, and how
 * the radio buttons and the picture pager stay in step. Every test calls Global.initGlobal with
 * the test application before building the activity. The activity reads Global values such as
 * date_arr while it is created, so the order matters.
 */
package com.syraren.kyzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syraren.model.Plan;
import com.syraren.model.PlanDAO;
import com.syraren.pub.Global;
import com.syraren.util.DateUtil;
import com.syraren.view.SlideHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

	/**
	 * Initialises Global first, then runs create, start and resume through setup(). Building the
	 * activity before initGlobal would leave it reading uninitialised globals.
	 */
	private MainActivity home() {
		Global.initGlobal(RuntimeEnvironment.getApplication());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void nowWeekIsTheFirstWeekEndingAfterToday() {
		MainActivity home = home();
		// Global.date_arr holds one "M.d~M.d" string per week of the year. getNowWeek maps an
		// "M.d" date to an index into it.
		String[] weeks = Global.date_arr;
		assertEquals(52, weeks.length);
		assertEquals("1.1~1.7", weeks[home.getNowWeek(weeks, "1.1")]);
		assertEquals("3.5~3.11", weeks[home.getNowWeek(weeks, "3.5")]);
		// a week's last day already counts toward the next week
		assertEquals("3.12~3.18", weeks[home.getNowWeek(weeks, "3.11")]);
		// Dates after the start of the last week, such as 12.30 and 12.31, both give index 51. The
		// lookup stops at the last entry instead of running past the 52-element array.
		assertEquals(51, home.getNowWeek(weeks, "12.30"));
		assertEquals(51, home.getNowWeek(weeks, "12.31"));
	}

	@Test
	public void slideMenuOpensAndCloses() {
		MainActivity home = home();
		SlideHolder holder = (SlideHolder) home.findViewById(R.id.slideholder);
		assertFalse(holder.isOpened());
		// The navigation button opens the slide holder and the home button closes it.
		home.findViewById(R.id.btn_navigation).performClick();
		assertTrue(holder.isOpened());
		home.findViewById(R.id.btn_home).performClick();
		assertFalse(holder.isOpened());
		home.findViewById(R.id.btn_navigation).performClick();
		// onKeyDown is called directly. With the menu open, back only closes the menu, which is
		// why the activity is not finishing afterwards.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(holder.isOpened());
		assertFalse(home.isFinishing());
	}

	@Test
	public void backTwiceLeavesTheHomeScreen() {
		MainActivity home = home();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The same DOWN event is sent twice. The first press only shows the str_back toast; the
		// second finishes the activity.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(home.getString(R.string.str_back), ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void thePicturesStopTurningOnceTheScreenIsGone() throws Exception {
		// Uses the controller rather than home(), so the lifecycle can be driven on to destroy.
		Global.initGlobal(RuntimeEnvironment.getApplication());
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		home.pause().stop().destroy();
		// The 2.5 s sleep gives any delayed message queued before destroy time to come due.
		// Afterwards no message with what 100 may still be waiting on the activity's handler.
		Thread.sleep(2500);
		assertFalse(home.get().handler.hasMessages(100));
	}

	@Test
	public void thisWeeksPlanShowsInTheFiveLines() {
		Global.initGlobal(RuntimeEnvironment.getApplication());
		// Works out the current week exactly as the home screen does, using today's "M.d" date.
		// The bare MainActivity is only used to call getNowWeek.
		String week = Global.date_arr[new MainActivity().getNowWeek(Global.date_arr, DateUtil.getNow("M.d"))];
		Plan plan = new Plan();
		plan.setDate(week);
		plan.setContent1("背单词");
		plan.setContent2("数学真题");
		plan.setContent3("");
		plan.setContent4("政治选择");
		plan.setContent5("作文");
		// The plan is stored before home() builds the activity, so the screen reads it while being
		// created. content3 is empty and its line is not checked.
		new PlanDAO(RuntimeEnvironment.getApplication()).insertPlan(plan);
		MainActivity home = home();
		assertEquals("背单词", ((TextView) home.findViewById(R.id.txt_plan1)).getText().toString());
		assertEquals("数学真题", ((TextView) home.findViewById(R.id.txt_plan2)).getText().toString());
		assertEquals("政治选择", ((TextView) home.findViewById(R.id.txt_plan4)).getText().toString());
		assertEquals("作文", ((TextView) home.findViewById(R.id.txt_plan5)).getText().toString());
	}

	@Test
	public void radioButtonsAndPagerFollowEachOther() {
		MainActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.img_pager);
		// Radio button n and page n-1 follow each other in both directions. Clicking rbn_3 selects
		// page 2, and moving the pager to page 1 without animation checks rbn_2.
		home.findViewById(R.id.rbn_3).performClick();
		assertEquals(2, pager.getCurrentItem());
		pager.setCurrentItem(1, false);
		assertTrue(((RadioButton) home.findViewById(R.id.rbn_2)).isChecked());
	}
}
