/*
 * Tests of the weekly plan grid and its editor, the note list and editor, NoteDAO grouping, and
 * the NotesAdapter countdown heading. The save helper drives an editor that the screen under test
 * started and feeds its result back, which is how plans and notes reach the database here. Global
 * is initialised before each test because week strings, date formats and the exam date come from
 * it.
 */
package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.text;
import static com.syraren.kyzs.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syraren.adapter.NotesAdapter;
import com.syraren.model.Note;
import com.syraren.model.NoteDAO;
import com.syraren.model.NoteDay;
import com.syraren.model.Plan;
import com.syraren.model.PlanDAO;
import com.syraren.pub.Global;
import com.syraren.util.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlanNoteTest {

	@Before
	public void init() {
		Global.initGlobal(RuntimeEnvironment.getApplication());
	}

	/** The cell of week i: page i / 16, row and column from i % 16. */
	private static RelativeLayout cell(PlanActivity plans, int week) {
		// Each page holds 16 weeks in 4 rows of 4. Week 37, for example, is on page 2 (37 / 16),
		// in row 1 (37 % 16 = 5, 5 / 4 = 1) and column 1 (37 % 4). Four pages give 64 cells for
		// the 52 weeks.
		TableLayout page = plans.mviews[week / 16];
		TableRow row = (TableRow) page.getChildAt(week % 16 / 4);
		return (RelativeLayout) row.getChildAt(week % 4);
	}

	/** Runs a started editor, saves it and hands its result back. */
	private static void save(Activity from, Class<? extends Activity> editor, int... fields) {
		// Takes, and so consumes, the next intent the caller started and builds the editor from
		// it. The i-th field in the argument list gets "第(i+1)项", so text follows argument order
		// rather than field id. Passing the editor's result code and intent back runs the caller's
		// result handling.
		Intent start = shadowOf(from).getNextStartedActivity();
		Activity edit = Robolectric.buildActivity(editor, start).setup().get();
		for (int i = 0; i < fields.length; i++)
			type(edit, fields[i], "第" + (i + 1) + "项");
		edit.findViewById(R.id.btn_public).performClick();
		assertTrue(edit.isFinishing());
		shadowOf(from).receiveResult(start, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void planScreenOpensWeeksUpToThisOneAndSavesThisWeeksPlan() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.planNavigation).performClick();
		PlanActivity plans = follow(home, PlanActivity.class);
		int now = plans.getNowWeek(Global.date_arr, DateUtil.getNow("M.d"));
		// With no plan saved, the first plan line shows str_plan_hint2.
		assertEquals(plans.getString(R.string.str_plan_hint2), text(plans, R.id.txt_plan1));
		assertEquals(4, ((ViewPager) plans.findViewById(R.id.plan_pager)).getAdapter().getCount());
		for (int week = 0; week < 52; week++) {
			TextView date = (TextView) ((android.widget.LinearLayout) cell(plans, week).getChildAt(0)).getChildAt(1);
			assertEquals(Global.date_arr[week], date.getText().toString());
			// Only weeks up to and including the current one can be clicked.
			assertEquals("week " + week, week <= now, cell(plans, week).isClickable());
		}

		cell(plans, now).performClick();
		save(plans, PlanEditActivity.class, R.id.txt_1, R.id.txt_2);
		// Child 1 of a cell becomes visible once that week has a saved plan, and the home screen
		// shows the plan on a later start.
		assertEquals(View.VISIBLE, cell(plans, now).getChildAt(1).getVisibility());
		assertEquals("第1项", text(plans, R.id.txt_plan1));
		assertEquals("第2项", text(plans, R.id.txt_plan2));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("第1项", text(again, R.id.txt_plan1));

		// the marked week opens its plan to be changed
		PlanActivity reopened = Robolectric.buildActivity(PlanActivity.class).setup().get();
		assertEquals(View.VISIBLE, cell(reopened, now).getChildAt(1).getVisibility());
		cell(reopened, now).performClick();
		// Peeking leaves the intent in place, so save() below still takes it as the next started
		// activity.
		Intent edit = shadowOf(reopened).peekNextStartedActivity();
		assertTrue(edit.getBooleanExtra("isplaned", false));
		PlanEditActivity editor = Robolectric.buildActivity(PlanEditActivity.class, edit).setup().get();
		assertEquals("第2项", text(editor, R.id.txt_2));
		// Only txt_3 is typed, so it gets "第1项". Content2 keeps the earlier "第2项", and one stored
		// date shows the plan was updated rather than added twice.
		save(reopened, PlanEditActivity.class, R.id.txt_3);
		Plan stored = new PlanDAO(reopened).getPlanByDate(Global.date_arr[now]);
		assertEquals("第1项", stored.getContent3());
		assertEquals("第2项", stored.getContent2());
		assertEquals(1, new PlanDAO(reopened).getPlanDates().size());
	}

	@Test
	public void anEmptyPlanIsRefused() {
		PlanEditActivity edit = Robolectric.buildActivity(PlanEditActivity.class,
				new Intent().putExtra("date", Global.date_arr[0])).setup().get();
		// Content made only of spaces counts as empty, so the plan is refused and the editor stays
		// open.
		type(edit, R.id.txt_3, "   ");
		edit.findViewById(R.id.btn_public).performClick();
		assertEquals(edit.getString(R.string.str_plan_empty_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
	}

	@Test
	public void notesOfOneDayShowUnderOneHeadingNewestFirst() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.noteNavigation).performClick();
		NoteActivity notes = follow(home, NoteActivity.class);
		// Runs the note screen's main-looper work before the edit button is pressed.
		ShadowLooper.idleMainLooper();
		notes.findViewById(R.id.btn_edit).performClick();
		NoteEditActivity edit = Robolectric.buildActivity(NoteEditActivity.class,
				shadowOf(notes).peekNextStartedActivity()).setup().get();
		String today = DateUtil.getNow(Global.DATE_FORMAT1);
		assertEquals(today, text(edit, R.id.txt_time));
		// 151 copies of one character exceed the note length limit, so the editor toasts
		// str_write_mood_toolong and stays open.
		type(edit, R.id.et_content, new String(new char[151]).replace("\0", "字"));
		edit.findViewById(R.id.btn_public).performClick();
		assertEquals(edit.getString(R.string.str_write_mood_toolong), ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// The first save reuses the intent from the earlier edit click. The second needs a new
		// click to start another editor.
		save(notes, NoteEditActivity.class, R.id.et_content);
		notes.findViewById(R.id.btn_edit).performClick();
		save(notes, NoteEditActivity.class, R.id.et_content);
		PullToRefreshListView list = (PullToRefreshListView) notes.findViewById(R.id.pull_refresh_list);
		// Two notes of the same day give 3 rows: one day heading and the two notes.
		assertEquals(3, Ui.rows(list));
		ListAdapter rows = list.getRefreshableView().getAdapter();
		// Row 1 is the day heading, which ends with a space and today's date.
		assertTrue(((TextView) rows.getView(1, null, null)).getText().toString().endsWith(" " + today));
		assertEquals(2, new NoteDAO(notes).getNotes().get(0).getNotes().size());

		// A fresh note screen reads the same rows back from the database.
		NoteActivity reopened = Robolectric.buildActivity(NoteActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(3, Ui.rows((PullToRefreshListView) reopened.findViewById(R.id.pull_refresh_list)));
	}

	@Test
	public void notesAreGroupedByDayNewestFirstWithTheDaysLeftToTheExam() {
		NoteDAO dao = new NoteDAO(RuntimeEnvironment.getApplication());
		String[][] saved = { { "2027-12-20", "2027-12-20 09:00:00", "a" }, { "2027-12-21", "2027-12-21 08:00:00", "b" },
				{ "2027-12-20", "2027-12-20 13:00:00", "c" } };
		for (String[] s : saved) {
			Note note = new Note();
			note.setDay(s[0]);
			note.setTime(s[1]);
			note.setContent(s[2]);
			dao.insertNote(note);
		}
		ArrayList<NoteDay> days = dao.getNotes();
		// Ui.openCursors counts NoteDAO cursors still open after getNotes, and none may remain.
		assertEquals(0, Ui.openCursors(NoteDAO.class));
		assertEquals(2, days.size());
		assertEquals("2027-12-21", days.get(0).getDate());
		// Days run newest first, so 12-21 comes before 12-20. Within 12-20, the 13:00 note c comes
		// before the 09:00 note a.
		assertEquals("c", days.get(1).getNotes().get(0).getContent());
		assertEquals("a", days.get(1).getNotes().get(1).getContent());

		// With the exam on 2027-12-25, the heading for 2027-12-21 counts down 4 days. The 08:30
		// time does not change the count.
		Global.KY_DATE = "2027-12-25 08:30:00";
		NotesAdapter adapter = new NotesAdapter(Robolectric.buildActivity(NoteActivity.class).setup().get(), days, null);
		TextView heading = (TextView) adapter.getView(0, null, null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_kydate_count_down) + "4"
				+ Global.KY_DATE_DAY + " 2027-12-21", heading.getText().toString());
	}
}
