/*
 * Lists the words the user got wrong in the test kept by KyzsApplication and shows a right/wrong
 * pie chart in a WebView. onCreate reads the word list once, counts the correct answers, loads
 * report.html and fills the list of failed words. The page's script then calls getContacts through
 * the JavaScript interface, which turns the stored count into JSON slices.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syraren.model.EnglishWord;
import com.syraren.pub.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* When user finish testing words, the ReportActivity will run 
* display the failed words
* draw the Pie diagram
 */
public class ReportActivity extends Activity {
	private final static String TAG = "ReportActivity";
	private ListView m_listView;
	private WebView m_wvReport;
	private ArrayList<EnglishWord> m_words;
	/**
	 * Set in onCreate after m_words is assigned, because getRightCount walks that list;
	 * getContacts relies on it.
	 */
	int m_rightCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report);
		KyzsApplication app = (KyzsApplication) getApplication();
		m_words = app.getWords();
		m_rightCount = getRightCount();
		m_listView = (ListView) findViewById(R.id.lv_wrongWords);
		m_wvReport = (WebView) findViewById(R.id.wv_report);
		WebSettings webSettings = m_wvReport.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Exposes this activity to report.html under the name ReportActivity, so the page's script
		// can call the public getContacts.
		m_wvReport.addJavascriptInterface(this, "ReportActivity");
		m_wvReport.setInitialScale(getScale());
		m_wvReport.loadUrl("file:///android_asset/report.html");
		int wordsNum = m_words.size();
		ArrayList<Map<String, String>> values = new ArrayList<Map<String, String>>();
		for (int i = 0; i < wordsNum; i++) {
			EnglishWord word = m_words.get(i);
			if (!word.isDoRight()) {
				Map<String, String> value = new HashMap<String, String>();
				// The number shown is the word's 1-based place in the whole test, not its place in
				// this list, so a wrong word at index 2 is labelled word_num_1 + "3" + word_num_2.
				value.put(
						"Num",
						getResources().getString(R.string.word_num_1) + (i + 1)
								+ getResources().getString(R.string.word_num_2));
				value.put("text", word.getEnglish() + " " + word.getChinese());
				values.add(value);
			}
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, values,
				R.layout.item_report, new String[] { "Num", "text" },
				new int[] { R.id.txt_num, R.id.txt_word });
		m_listView.setAdapter(simpleAdapter);
	}

	private int getScale() {
		// Scales a page laid out for a 400-pixel width to the screen: with a width of 800 the
		// scale is 2.0, and setInitialScale gets 200 percent.
		float scale = Global.SCREEN_WIDHT / 400f;
		return (int) (scale * 100);
	}

	private int getRightCount() {
		int count = 0;
		int wordsNum = m_words.size();
		for (int i = 0; i < wordsNum; i++) {
			if (m_words.get(i).isDoRight()) {
				count++;
			}
		}
		return count;
	}

	final String[] colors = { "#3883bd", "#3F5C71" };

	public String getContacts() {
		List<Contact> contacts = new ArrayList<Contact>();
		int size = m_words.size();
		// With 1 right out of 4, percent is 25.0 and the slices get "25.0" and "75.0"; with no
		// words, 0/0 gives NaN for both.
		float percent = (float) m_rightCount / (float) size;
		percent = percent * 100;
		Contact right = new Contact();
		right.name = getResources().getString(R.string.word_right);
		right.value = Float.toString(percent);
		right.color = colors[0];

		Contact wrong = new Contact();
		wrong.name = getResources().getString(R.string.word_wrong);
		wrong.value = Float.toString(100 - percent);
		wrong.color = colors[1];

		contacts.add(right);
		contacts.add(wrong);
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray();
			for (Contact contact : contacts) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("name", contact.name);
				jsonObject.put("value", contact.value);
				jsonObject.put("color", contact.color);
				jsonArray.put(jsonObject);
			}
			return jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only when building the JSON throws, so the page then receives null.
		return null;
	}

	public static class Contact {
		public String name;
		public String value;
		public String color;
	}
}
