/*
 * Shows the schools of each region as buttons and opens the chosen school's page in WebReader.
 * findViewAndInit pairs a name array with a url array for each region and hands them to
 * initLayout. initLayout records the name-to-url pairs in map_schools and writes the names onto
 * that region's buttons in order. doClick later looks the pressed button's text up in the same
 * map, so the button labels and the map keys come from the same arrays.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syraren.pub.Global;

import java.util.HashMap;
import java.util.Map;

/*
* lists the schools by region and opens the chosen school's site
 */
public class SchoolActivity extends Activity {
	ListView m_listView;
	/**
	 * Keyed by school name across all regions; a name that appears in two regions keeps the url
	 * from the region filled last.
	 */
	private Map<String, String> map_schools = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_34school);
		findViewAndInit();
	}

	/*
	 * fill each region's button group with the school names and remember
	 * their urls
	 */
	void findViewAndInit() {
		// The regions are filled in a fixed order, and that order decides which url wins for a
		// repeated name.
		Resources res = getResources();
		String[] schools = res.getStringArray(R.array.school34_name);
		String[] school_urls = res.getStringArray(R.array.school34_urls);
		initLayout(R.id.ly_item34, schools, school_urls);
		schools = res.getStringArray(R.array.beijing_schools);
		school_urls = res.getStringArray(R.array.beijing_school_urls);
		initLayout(R.id.ly_itembeijing, schools, school_urls);
		schools = res.getStringArray(R.array.shanghai_schools);
		school_urls = res.getStringArray(R.array.shanghai_school_urls);
		initLayout(R.id.ly_itemshanghai, schools, school_urls);
		schools = res.getStringArray(R.array.huadong_schools);
		school_urls = res.getStringArray(R.array.huadong_school_urls);
		initLayout(R.id.ly_itemhuadong, schools, school_urls);
		schools = res.getStringArray(R.array.huabei_schools);
		school_urls = res.getStringArray(R.array.huabei_school_urls);
		initLayout(R.id.ly_itemhuabei, schools, school_urls);
		schools = res.getStringArray(R.array.dongbei_schools);
		school_urls = res.getStringArray(R.array.dongbei_school_urls);
		initLayout(R.id.ly_itemdongbei, schools, school_urls);
		schools = res.getStringArray(R.array.zhongnan_schools);
		school_urls = res.getStringArray(R.array.zhongnan_school_urls);
		initLayout(R.id.ly_itemzhongnan, schools, school_urls);
		schools = res.getStringArray(R.array.xibei_schools);
		school_urls = res.getStringArray(R.array.xibei_school_urls);
		initLayout(R.id.ly_itemxibei, schools, school_urls);
		schools = res.getStringArray(R.array.xinan_schools);
		school_urls = res.getStringArray(R.array.xinan_school_urls);
		initLayout(R.id.ly_itemxinan, schools, school_urls);
	}

	private void initLayout(int layoutResId, String[] schools,
			String[] school_urls) {
		// A missing array skips the whole region: it gets no map entries and no button labels.
		if (school_urls == null) {
			return;
		}
		if (schools == null) {
			return;
		}
		int namelen = schools.length;
		// Pairs by index, so a region's name and url arrays are expected to line up one to one.
		for (int i = 0; i < namelen; i++) {
			map_schools.put(schools[i], school_urls[i]);
		}
		// The index keeps running across all rows of the region, so the first button of the second
		// row takes the name after the last button of the first row. Only buttons inside a nested
		// LinearLayout are counted.
		int nameIndex = 0;
		LinearLayout linearLayout = (LinearLayout) findViewById(layoutResId); // 取得LinearLayout
		int size = linearLayout.getChildCount(); // 获取它的child数量
		for (int i = 0; i < size; i++) {
			View v = linearLayout.getChildAt(i); // 获取一个child view,有可能是Linear，
													// 也有可能是btn_test
			if (v instanceof LinearLayout) { // 如果是LinearLayout，
												// 循环遍历linearLayout
				LinearLayout sublinearLayout = (LinearLayout) v;
				int subSize = sublinearLayout.getChildCount();
				for (int j = 0; j < subSize; j++) {
					View subView = sublinearLayout.getChildAt(j);
					if (subView instanceof Button) {
						Button button = (Button) subView;
						String text = schools[nameIndex++];
						button.setText(text);// 设置button text--bth_string
					}
				}
			}
		}
	}

	public void doClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
		} else if (view instanceof Button) {
			Button btn = (Button) view;
			// The trimmed text is the lookup key; a button whose text is not in the map does
			// nothing.
			String school_name = btn.getText().toString().trim();
			if (map_schools.containsKey(school_name)) {
				String school_url = map_schools.get(school_name);
				Intent intent = new Intent();
				intent.setClass(this, WebReader.class);
				intent.putExtra(Global.INTENT_KEY_WEBURLS, school_url);
				// The title extra is passed as the int 1 rather than as a string.
				intent.putExtra(Global.INTENT_KEY_WEB_TITLE, 1);
				this.startActivity(intent);
			}
		}
	}

}
