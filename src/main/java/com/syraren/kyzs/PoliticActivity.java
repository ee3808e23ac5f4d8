/*
 * Menu screen that opens WordReaderActivity with a reader extra chosen by the tapped button, or
 * closes on the back button. Each listed button id maps to one Global value; an id not listed
 * still starts the reader, but without that extra.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syraren.pub.Global;

public class PoliticActivity extends Activity {

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_politic);
	}
   public void doClick(View v){
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, WordReaderActivity.class);
			switch(v.getId()){
			case R.id.btn_politic_content:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_POLITIC_VALUE_CONTENT);
				break;
			case R.id.btn_material:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_POLITIC_VALUE_MATERIAL);
				break;
			case R.id.btn_experience:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_POLITIC_VALUE_EXPERIENCE);
				break;
			}
			startActivity(intent);
		}
   } 
}
