/*
 * Lists the entries of the english_material string array and opens WordReaderActivity for the
 * first three rows, each with its own reader value under INTENT_READER. findViewAndInit wraps each
 * string in a one-key map so SimpleAdapter can bind it to text_material, and the click listener
 * picks the reader by row position.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.syraren.pub.Global;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnglishMaterialActivity extends Activity{
	/**
	 * Row positions matched in the click listener; rows past LINE have no case and do nothing when
	 * clicked.
	 */
	private static final int LITTLE_COMPOSTION = 0;
	private static final int BIG_COMPOSTION = 1;
	private static final int LINE = 2;
	ListView m_listView;
	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_english_material);
		
		findViewAndInit();
	}
	
	private void findViewAndInit(){
		m_listView = (ListView)findViewById(R.id.lv_material);
		m_listView.setOnItemClickListener(itemClickListener);
		
		// Each map holds one Text entry, and the key must match the from-array given to
		// SimpleAdapter below, or the row shows no text.
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		String[] values = getResources().getStringArray(R.array.english_material);
		for(int i = 0; i < values.length; i++) {
			Map<String, Object> d1 = new HashMap<String, Object>();
			d1.put("Text", values[i]);
			data.add(d1);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, data , 
				R.layout.english_material_item, 
				new String[]{"Text"}, 
				new int[]{R.id.text_material});
		m_listView.setAdapter(simpleAdapter);
	}
	
	/**
	 * As a field initializer this runs when the activity is constructed, before onCreate, so the
	 * listener exists when findViewAndInit attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent little_compostion;
			Intent big_compostion;
			Intent line;
			switch (position) {
			case LITTLE_COMPOSTION:
				little_compostion = new Intent();
				little_compostion.putExtra(Global.INTENT_READER, Global.INTENT_VALUE_LITTLE_COMPOSITION_READER);
				little_compostion.setClass(EnglishMaterialActivity.this, WordReaderActivity.class);
				startActivity(little_compostion);
				break;
			case BIG_COMPOSTION:
				big_compostion = new Intent();
				big_compostion.putExtra(Global.INTENT_READER, Global.INTENT_VALUE_BIG_COMPOSITION_READER);
				big_compostion.setClass(EnglishMaterialActivity.this, WordReaderActivity.class);
				startActivity(big_compostion);
				break;
			case LINE:
				line = new Intent();
				line.putExtra(Global.INTENT_READER, Global.INTENT_VALUE_LINE_READER);
				line.setClass(EnglishMaterialActivity.this, WordReaderActivity.class);
				startActivity(line);
				break;
			}
		}
	};
}
