/*
 * Runs a four-choice vocabulary quiz. The test kind is read from the launching intent as an index
 * into TEST_TYPE, and LoadWordTask is started to fetch Global.ENGLISH_WORD_NUM words. Once doWork
 * receives them, it shows the content area and draws the question at mpos. The answer buttons
 * store the chosen index on the current word and advance mpos, while the back button steps mpos
 * down and redraws with the stored choice highlighted. After the last question, every word's right
 * and total counters are bumped, saved through EnglishWordManager, and the report screen replaces
 * this one.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.syraren.control.EnglishWordManager;
import com.syraren.control.LoadWordTask;
import com.syraren.model.EnglishWord;
import com.syraren.pub.Global;

import java.util.ArrayList;

public class EnglishTestActivity extends Activity implements
		LoadWordTask.IAsyncCallBack {

	/**
	 * Words under test; this stays null until doWork gets a non-null result, and each entry also
	 * carries its chosen option and done flag.
	 */
	private ArrayList<EnglishWord> mtests;
	private RadioButton mbtnA;
	private RadioButton mbtnB;
	private RadioButton mbtnC;
	private RadioButton mbtnD;
	private TextView mtxt_cur_index;
	private TextView mtxt_total;
	private TextView mtxt_test_title;
	private TextView mtxt_test;
	private TextView mtxt_totalUsed;
	private TextView mtxt_totalRights;
	/**
	 * This is only a starting value; getTestType overwrites it before anything reads it.
	 */
	private TEST_TYPE curType = TEST_TYPE.CHINESE_ENGLISH;
	/**
	 * Index into mtests of the question on screen; it starts at 0 and is shown to the user as mpos
	 * + 1.
	 */
	private int mpos = 0;

	private enum TEST_TYPE {
		/**
		 * The order of these constants matters, because getTestType maps the intent's int extra by
		 * position and createTests sends curType.ordinal() to the loader, so reordering changes
		 * which test a number selects.
		 */
		CHINESE_ENGLISH, ENGLISH_CHINESE, WORD_WIRTE
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_english_word_test);
		// getTestType has to run first, since findViewAndInit picks the title from curType and
		// createTests sends its ordinal.
		getTestType();
		findViewAndInit();
		createTests();
	}

	private void findViewAndInit() {
		mbtnA = (RadioButton) findViewById(R.id.btn_A);
		mbtnB = (RadioButton) findViewById(R.id.btn_B);
		mbtnC = (RadioButton) findViewById(R.id.btn_C);
		mbtnD = (RadioButton) findViewById(R.id.btn_D);
		mtxt_cur_index = (TextView) findViewById(R.id.txt_cur_index);
		mtxt_total = (TextView) findViewById(R.id.txt_total);
		mtxt_test_title = (TextView) findViewById(R.id.txt_test_title);
		mtxt_test = (TextView) findViewById(R.id.txt_test);
		mtxt_totalUsed = (TextView) findViewById(R.id.txt_totalused);
		mtxt_totalRights = (TextView) findViewById(R.id.txt_totalrights);
		mtxt_cur_index.setText("1");
		// The total appears as a separate "|N" label; for example, with ENGLISH_WORD_NUM of 20 it
		// reads "|20" beside the current index.
		mtxt_total.setText("|" + Global.ENGLISH_WORD_NUM);
		switch (curType) {
		case CHINESE_ENGLISH:
			this.mtxt_test_title.setText(R.string.word_chinese2englishtest);
			break;
		case ENGLISH_CHINESE:
			this.mtxt_test_title.setText(R.string.word_english2chinesetest);
			break;
		case WORD_WIRTE:
			this.mtxt_test_title.setText(R.string.word_writetest);
			break;
		default:
			break;
		}
		// The question area stays hidden until doWork has words, so layoutContent is never reached
		// with an empty list.
		findViewById(R.id.layout_content).setVisibility(View.GONE);
	}

	/**
	 * Handles the back button and the four answer buttons. Back returns before any choice is
	 * recorded, and any other id falls to default and still advances like an answer.
	 */
	public void doClick(View v) {
		EnglishWord word = this.mtests.get(mpos);
		switch (v.getId()) {
		case R.id.btn_back:
			if (mpos > 0) {
				mpos--;
				preLayoutContent();
			}
			return;
		case R.id.btn_A:
			word.setSelectIndex(0);
			break;
		case R.id.btn_B:
			word.setSelectIndex(1);
			break;
		case R.id.btn_C:
			word.setSelectIndex(2);
			break;
		case R.id.btn_D:
			word.setSelectIndex(3);
			break;
		default:
			break;
		}
		// This is the last question once mpos + 1 reaches the word count; for example, with 20
		// words, mpos 19 gives 20 >= 20, so answers are scored and saved instead of advancing.
		if (mpos + 1 >= Global.ENGLISH_WORD_NUM) {
			// 显示做题报告表
			// 更新数达数据库
			EnglishWordManager ewm = EnglishWordManager.getInstance(this);
			EnglishWord w;
			// Every word's total count rises by one, and its right count rises only when isDoRight
			// reports true.
			for (int i = 0; i < mtests.size(); i++) {
				w = mtests.get(i);
				if (w.isDoRight())
				{
					w.setRightTimes(w.getRightTimes() + 1);
				}	
				w.setTotalTimes(w.getTotalTimes() + 1);
			}
			ewm.upDateWords(mtests);
			Intent report = new Intent();
			report.setClass(this, ReportActivity.class);
			startActivity(report);
			// Finishing removes the completed quiz from the back stack, so returning from the
			// report does not reopen it.
			finish();
			return;
		}
		// The word is marked done before advancing so that layoutContent can highlight this choice
		// when back returns to it.
		word.setDone(true);
		mpos++;
		this.layoutContent();
	}
	private void getTestType() {
		Intent intent = this.getIntent();
		int type = intent.getIntExtra(Global.INTENT_NAME_WORD_TEST, 0);
		// values() has three entries, so the extra must be 0, 1 or 2, and any other number makes
		// this lookup throw; a missing extra gives 0, which is CHINESE_ENGLISH.
		curType = TEST_TYPE.values()[type];
	}

	private void createTests() {
		// The result arrives in doWork because this activity is passed as the callback.
		LoadWordTask load = new LoadWordTask(this, Global.ENGLISH_WORD_NUM,
				curType.ordinal(), this);
		load.execute();
	}

	@Override
	public void doWork(Object result) {
		if (result != null) {
			// 选择测试的单词
			mtests = (ArrayList<EnglishWord>) result;
			// 保存到全局
			KyzsApplication application = (KyzsApplication) this.getApplication();
			application.setWords(mtests);
			this.findViewById(R.id.layout_content).setVisibility(View.VISIBLE);
			layoutContent();
		} else {
			Toast.makeText(this, R.string.word_load_error, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * The answer list must hold at least four entries, one per button; the prompt text depends on
	 * curType.
	 */
	private void layoutContent() {
		EnglishWord word = mtests.get(mpos);
		ArrayList<String> answerWords = word.getAnswerWords();
		mbtnA.setText(answerWords.get(0));
		mbtnB.setText(answerWords.get(1));
		mbtnC.setText(answerWords.get(2));
		mbtnD.setText(answerWords.get(3));
		mtxt_cur_index.setText(Integer.toString(mpos + 1));
		mtxt_totalUsed.setText(""+word.getTotalTimes());
		mtxt_totalRights.setText(""+word.getRightTimes());
		if (curType == TEST_TYPE.CHINESE_ENGLISH) 
		{
			this.mtxt_test.setText(word.getChinese());
		} 
		else if (curType == TEST_TYPE.ENGLISH_CHINESE)
		{
			this.mtxt_test.setText(word.getEnglish());
		} 
		else if (curType == TEST_TYPE.WORD_WIRTE) 
		{
			// Every occurrence of the clipped part is blanked; for example, "apple" with clip "pp"
			// shows "a__le" followed by the Chinese meaning.
			String english = word.getEnglish().replace(word.getClipWord(), "__");
			mtxt_test.setText(english + " " + word.getChinese());
		}
		// All four backgrounds are reset first so a highlight from the previous question does not
		// carry over.
		mbtnA.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnB.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnC.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnD.setBackgroundResource(R.drawable.word_test_button_bg);
		// Only words marked done get a highlight, and a select index outside 0 to 3 highlights
		// nothing.
		if (word.isDone()) {
			int index = word.getSelectIndex();
			switch (index) {
			case 0:
				mbtnA.setBackgroundResource(R.drawable.word_test_select_button_bg);
				break;
			case 1:
				mbtnB.setBackgroundResource(R.drawable.word_test_select_button_bg);
				break;
			case 2:
				mbtnC.setBackgroundResource(R.drawable.word_test_select_button_bg);
				break;
			case 3:
				mbtnD.setBackgroundResource(R.drawable.word_test_select_button_bg);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Used after stepping back; it redraws the question, then highlights the stored selectIndex
	 * without checking the done flag.
	 */
	private void preLayoutContent() {
		this.layoutContent();
		EnglishWord word = mtests.get(mpos);
		int index = word.getSelectIndex();
		mbtnA.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnB.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnC.setBackgroundResource(R.drawable.word_test_button_bg);
		mbtnD.setBackgroundResource(R.drawable.word_test_button_bg);
		switch (index) {
		case 0:
			mbtnA.setBackgroundResource(R.drawable.word_test_select_button_bg);
			break;
		case 1:
			mbtnB.setBackgroundResource(R.drawable.word_test_select_button_bg);
			break;
		case 2:
			mbtnC.setBackgroundResource(R.drawable.word_test_select_button_bg);
			break;
		case 3:
			mbtnD.setBackgroundResource(R.drawable.word_test_select_button_bg);
			break;
		default:
			break;
		}
	}
}
