/*
 * Robolectric tests for the English study screens and the word manager behind them. They cover the
 * dictionary import, a full word test in each of its three modes through to the report and the
 * stored counts, the choice and fill-in builders, random id exclusion, date formatting, button
 * text sizing, word lookup, and the reader lists that reopen on the last page.
 */
package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.text;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syraren.control.EnglishWordManager;
import com.syraren.model.EnglishWord;
import com.syraren.model.WordDAO;
import com.syraren.pub.Global;
import com.syraren.util.EnglishUtility;
import com.syraren.util.RandomGenerator;
import com.syraren.view.KyzsButton;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class EnglishTest {

	@Before
	public void importDictionary() throws Exception {
		// Runs before every test, so each one sees the dictionary table whose ids the assertions
		// below rely on.
		Ui.importDictionary();
	}

	@Test
	public void dictionaryHoldsEveryWordOfTheAsset() {
		// The asset fills ids 1 to 3294: abandon is id 1, id 3294 exists and id 3295 returns null,
		// which marks the end.
		WordDAO dao = new WordDAO(RuntimeEnvironment.getApplication());
		assertEquals("abandon", dao.selectWordbyId(1).getEnglish());
		assertEquals("丢下，丢弃，割弃", dao.selectWordbyEnglish("abandon").getChinese());
		assertNotNull(dao.selectWordbyId(3294));
		assertEquals(null, dao.selectWordbyId(3295));
	}

	/** A whole test in each mode: every other answer right, back to a marked choice, the report. */
	@Test
	public void eachWordTestReachesTheReportWithItsWrongWords() throws Exception {
		// Ordered to match a word's rightIndex, so buttons[rightIndex] is always the right answer.
		int[] buttons = { R.id.btn_A, R.id.btn_B, R.id.btn_C, R.id.btn_D };
		// Mode 0 is Chinese to English, mode 1 English to Chinese, mode 2 fill-in; the question
		// check below branches on the same index.
		int[] modes = { R.id.btn_chinese2english, R.id.btn_english2chinese, R.id.btn_wordwrite };
		for (int mode = 0; mode < 3; mode++) {
			EnglishActivity menu = Robolectric.buildActivity(EnglishActivity.class).setup().get();
			menu.findViewById(modes[mode]).performClick();
			EnglishTestActivity test = follow(menu, EnglishTestActivity.class);
			// Waits until the content layout is visible before reading the word list and the first
			// question.
			waitUntil(() -> test.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
			// The test activity leaves its words on the application, in the same order as the
			// questions it shows.
			ArrayList<EnglishWord> words = ((KyzsApplication) test.getApplication()).getWords();
			assertEquals(Global.ENGLISH_WORD_NUM, words.size());
			int wrong = 0;
			for (int i = 0; i < words.size(); i++) {
				EnglishWord word = words.get(i);
				assertEquals(Integer.toString(i + 1), text(test, R.id.txt_cur_index));
				String question = text(test, R.id.txt_test);
				// A fill-in question begins with the English word with its clipped part replaced
				// by two underscores, for example orange with clip an becomes or__ge.
				assertTrue(question, mode == 0 ? question.equals(word.getChinese())
						: mode == 1 ? question.equals(word.getEnglish())
								: question.startsWith(word.getEnglish().replace(word.getClipWord(), "__")));
				// Even positions press the right button and odd ones the next button round, so
				// half the answers, rounded down, are wrong; with rightIndex 3 the wrong pick
				// wraps to button 0.
				int choice = i % 2 == 0 ? word.getRightIndex() : (word.getRightIndex() + 1) % 4;
				if (i % 2 == 1)
					wrong++;
				test.findViewById(buttons[choice]).performClick();
				// After answering question 2, back returns to it with the chosen button still
				// drawn as selected; pressing it again must not add a second wrong entry, since
				// the report count below is just wrong.
				if (i == 1) {
					test.findViewById(R.id.btn_back).performClick();
					assertEquals("2", text(test, R.id.txt_cur_index));
					assertEquals(R.drawable.word_test_select_button_bg,
							shadowOf(test.findViewById(buttons[choice]).getBackground()).getCreatedFromResId());
					test.findViewById(buttons[choice]).performClick();
				}
			}
			ReportActivity report = follow(test, ReportActivity.class);
			ListView list = (ListView) report.findViewById(R.id.lv_wrongWords);
			// One report row per wrong answer; the first is question 2, the first odd position.
			assertEquals(wrong, list.getAdapter().getCount());
			EnglishWord second = words.get(1);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("第2题", ((TextView) row.findViewById(R.id.txt_num)).getText().toString());
			assertEquals(second.getEnglish() + " " + second.getChinese(),
					((TextView) row.findViewById(R.id.txt_word)).getText().toString());
			// The pie data is a JSON array whose element 0 holds the right percentage and element
			// 1 the wrong one; for example 20 words with 10 wrong would give 50 and 50.
			JSONArray pie = new JSONArray(report.getContacts());
			float right = 100f * (words.size() - wrong) / words.size();
			assertEquals(right, Float.parseFloat(pie.getJSONObject(0).getString("value")), 0.01f);
			assertEquals(100 - right, Float.parseFloat(pie.getJSONObject(1).getString("value")), 0.01f);

			// each word's counts are stored
			WordDAO dao = new WordDAO(report);
			// Word 1 was answered right, so its stored right count equals its stored total, and
			// that total must match the in-memory word.
			EnglishWord stored = dao.selectWordbyId(words.get(0).getId());
			assertEquals(words.get(0).getTotalTimes(), stored.getTotalTimes());
			assertTrue(stored.getTotalTimes() >= 1);
			assertEquals(stored.getTotalTimes(), stored.getRightTimes());
			// Question 2 was missed, so its stored right count is one less than its total.
			EnglishWord missed = dao.selectWordbyId(second.getId());
			assertEquals(missed.getTotalTimes() - 1, missed.getRightTimes());

			assertEquals(report.getString(R.string.word_report), text(report, R.id.header_lbl_title));
			report.findViewById(R.id.header_btn_back).performClick();
			// The header back button must finish the report.
			assertTrue(report.isFinishing());
		}
	}

	@Test
	public void rightAnswerIsOneOfTheFourChoices() {
		EnglishWordManager manager = EnglishWordManager.getInstance(RuntimeEnvironment.getApplication());
		// Level 0 must put the English word at rightIndex among four choices, level 1 the Chinese
		// meaning.
		for (int level = 0; level < 2; level++) {
			for (EnglishWord word : manager.createWordsTest(10, level)) {
				assertEquals(4, word.getAnswerWords().size());
				assertEquals(level == 0 ? word.getEnglish() : word.getChinese(),
						word.getAnswerWords().get(word.getRightIndex()));
			}
		}
	}

	@Test
	public void aWordTestAndALookupLeaveNoCursorOpen() {
		EnglishWordManager manager = EnglishWordManager.getInstance(RuntimeEnvironment.getApplication());
		// Builds a test and looks up a word; Ui.openCursors must then count no WordDAO cursor left
		// open.
		manager.createWordsTest(10, 0);
		assertNotNull(manager.getWordByEnglish("abandon"));
		assertEquals(0, Ui.openCursors(WordDAO.class));
	}

	@Test
	public void distractorsWrapIntoStoredIds() {
		EnglishWordManager manager = EnglishWordManager.getInstance(RuntimeEnvironment.getApplication());
		WordDAO dao = new WordDAO(RuntimeEnvironment.getApplication());
		// These arguments must yield the English of ids 2, 3 and 1, in that order, all within the
		// stored 1 to 3294 range.
		ArrayList<String> others = manager.createOtherAnswers(0, 3293, 0);
		assertEquals(dao.selectWordbyId(2).getEnglish(), others.get(0));
		assertEquals(dao.selectWordbyId(3).getEnglish(), others.get(1));
		assertEquals(dao.selectWordbyId(1).getEnglish(), others.get(2));
	}

	@Test
	public void fillInHidesOneLetterOfShortWordsAndTwoOfLongOnes() {
		EnglishWordManager manager = EnglishWordManager.getInstance(RuntimeEnvironment.getApplication());
		// Pairs of word and expected clipped part: in these cases words up to five letters hide
		// one letter and longer ones hide two, for example apple hides p and orange hides an.
		String[][] cases = { { "a", "a" }, { "an", "a" }, { "apple", "p" }, { "orange", "an" } };
		for (String[] c : cases) {
			EnglishWord word = new EnglishWord();
			word.setEnglish(c[0]);
			// Fills clipWord, four answers and rightIndex; the answer at rightIndex must be the
			// clipped part.
			manager.createOtherAnswersForWrite(word);
			assertEquals(c[1], word.getClipWord());
			assertEquals(4, word.getAnswerWords().size());
			assertEquals(c[1], word.getAnswerWords().get(word.getRightIndex()));
		}
	}

	@Test
	public void randomIdsLeaveOutEveryExcludedValue() {
		// With nine of the values 0 to 9 excluded, 9 is the only possible pick; twenty draws keep
		// a lucky pass unlikely.
		int[] taken = { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
		for (int i = 0; i < 20; i++)
			assertEquals(9, new RandomGenerator(10).getRandoms(1, taken)[0]);
	}

	@Test
	public void wordTimesKeepTheAfternoon() {
		// An afternoon hour must print as 14, not 02, so the format needs the 24-hour field, in
		// the form yyyyMMdd HH:mm:ss.
		Calendar afternoon = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 14, 5, 0);
		assertEquals("20261216 14:05:00", EnglishUtility.formatDate(afternoon.getTime()));
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void menuButtonTitlesAreSizedOnceAndStayVisibleWithoutASize() {
		EnglishActivity menu = Robolectric.buildActivity(EnglishActivity.class).setup().get();
		TextView title = (TextView) menu.findViewById(R.id.btn_wordwrite).findViewById(R.id.kyzs_button_title);
		assertEquals(36f, title.getTextSize(), 0.01f); // 18sp at density 2
		// A KyzsButton built with no attributes must keep a plain TextView's default text size.
		TextView plain = (TextView) new KyzsButton(menu, null).findViewById(R.id.kyzs_button_title);
		assertEquals(new TextView(menu).getTextSize(), plain.getTextSize(), 0.01f);
	}

	@Test
	public void lookUpSuggestsWordsAndShowsTheMeaningOrNotFound() throws Exception {
		EnglishActivity menu = Robolectric.buildActivity(EnglishActivity.class).setup().get();
		menu.findViewById(R.id.btn_wordresearch).performClick();
		WordLookUpActivity lookup = follow(menu, WordLookUpActivity.class);
		AutoCompleteTextView field = (AutoCompleteTextView) lookup.findViewById(R.id.actext_lookup);
		field.setText("abandon");
		ListAdapter suggestions = field.getAdapter();
		// Filtering happens asynchronously, so the test waits for the single match before reading
		// it.
		waitUntil(() -> suggestions.getCount() == 1);
		assertEquals(1, suggestions.getCount());
		View row = suggestions.getView(0, null, null);
		assertEquals("abandon", ((TextView) row).getText().toString());
		// The listener reads the word from the view passed in, so any TextView with a word can
		// drive it, as the made-up word below does.
		field.getOnItemClickListener().onItemClick(null, row, 0, 0);
		assertEquals("abandon", text(lookup, R.id.text_word_english));
		assertEquals("丢下，丢弃，割弃", text(lookup, R.id.text_word_mean));

		TextView madeUp = new TextView(lookup);
		madeUp.setText("blorptastic");
		field.getOnItemClickListener().onItemClick(null, madeUp, 0, 0);
		// A word missing from the table shows word_finderror in the meaning field.
		assertEquals(lookup.getString(R.string.word_finderror), text(lookup, R.id.text_word_mean));
	}

	@Test
	public void readingListsOpenWithTheirValuesAndReopenWhereLeft() {
		EnglishActivity menu = Robolectric.buildActivity(EnglishActivity.class).setup().get();
		menu.findViewById(R.id.btn_wordenglish).performClick();
		// The vocabulary button starts the reader with index 0 in INTENT_READER.
		assertEquals(0, shadowOf(menu).getNextStartedActivity().getIntExtra(Global.INTENT_READER, -1));
		EnglishMaterialActivity material = Robolectric.buildActivity(EnglishMaterialActivity.class).setup().get();
		ListView list = (ListView) material.findViewById(R.id.lv_material);
		// List position 2 must start the reader with index 3.
		list.performItemClick(null, 2, 2);
		assertEquals(3, shadowOf(material).getNextStartedActivity().getIntExtra(Global.INTENT_READER, -1));
		PoliticActivity politic = Robolectric.buildActivity(PoliticActivity.class).setup().get();
		politic.findViewById(R.id.btn_experience).performClick();
		assertEquals(9, shadowOf(politic).getNextStartedActivity().getIntExtra(Global.INTENT_READER, -1));
		MathActivity math = Robolectric.buildActivity(MathActivity.class).setup().get();
		math.findViewById(R.id.btn_equation).performClick();
		WordReaderActivity reader = follow(math, WordReaderActivity.class);
		String[] titles = reader.getResources().getStringArray(R.array.titles);
		// The equation button opens reader index 3, whose title is titles[3], with two pages.
		assertEquals(titles[3], text(reader, R.id.txtWordTitle));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) reader.findViewById(R.id.vp_reader);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(1, false);
		// Back after moving to page 1 must store the page, so the next opening of the same entry
		// starts on page 1.
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		math.findViewById(R.id.btn_equation).performClick();
		WordReaderActivity again = follow(math, WordReaderActivity.class);
		assertEquals(1, ((android.support.v4.view.ViewPager) again.findViewById(R.id.vp_reader)).getCurrentItem());
	}
}
