/*
 * Menu screen for English study. onCreate makes the six menu button backgrounds partly
 * transparent, and doClick opens a screen chosen by the clicked view's id. The three test buttons
 * open EnglishTestActivity with modes 0, 1 and 2 under INTENT_NAME_WORD_TEST. The others open the
 * word lookup, the reader in word mode, or the material list.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syraren.pub.Global;

public class EnglishActivity extends Activity {
	@Override
	public void onCreate(Bundle insBundle) {
		super.onCreate(insBundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_english);
		// Alpha 175 of 255 leaves each background about 69% opaque.
		findViewById(R.id.btn_chinese2english).getBackground().setAlpha(175);
		findViewById(R.id.btn_english2chinese).getBackground().setAlpha(175);
		findViewById(R.id.btn_wordwrite).getBackground().setAlpha(175);
		findViewById(R.id.btn_wordresearch).getBackground().setAlpha(175);
		findViewById(R.id.btn_wordenglish).getBackground().setAlpha(175);
		findViewById(R.id.btn_wordmaterial).getBackground().setAlpha(175);
	}
	
	/**
	 * An id with no case does nothing.
	 */
	public void doClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_chinese2english:			
			intent = new Intent();
			intent.setClass(EnglishActivity.this, EnglishTestActivity.class);
			intent.putExtra(Global.INTENT_NAME_WORD_TEST, 0);
			startActivity(intent);
			break;
		case R.id.btn_english2chinese:
			intent = new Intent();
			intent.setClass(EnglishActivity.this, EnglishTestActivity.class);
			intent.putExtra(Global.INTENT_NAME_WORD_TEST, 1);
			startActivity(intent);
			break;
		case R.id.btn_wordwrite:
			intent = new Intent();
			intent.setClass(EnglishActivity.this, EnglishTestActivity.class);
			intent.putExtra(Global.INTENT_NAME_WORD_TEST, 2);
			startActivity(intent);
			break;
		case R.id.btn_wordresearch:
			intent = new Intent();
			intent.setClass(EnglishActivity.this, WordLookUpActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_wordenglish:
			intent = new Intent();
			intent.setClass(EnglishActivity.this, WordReaderActivity.class);
			intent.putExtra(Global.INTENT_READER, Global.INTENT_VALUE_WORD_READER);
			startActivity(intent);
			break;
		case R.id.btn_wordmaterial:
			intent = new Intent();
			intent.setClass(EnglishActivity.this, EnglishMaterialActivity.class);
			startActivity(intent);
			// Finishing here takes this menu off the back stack, so leaving the material list does
			// not return to it.
			finish();
			break;
		}
	}
}
