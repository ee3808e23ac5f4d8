/*
 * Math section menu. The back button closes the screen, and every other click opens
 * WordReaderActivity with the INTENT_READER extra chosen by the clicked button.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.syraren.pub.Global;

public class MathActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_math);
	}
	public void doClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(MathActivity.this, WordReaderActivity.class);
			// The extra's value is the only difference between the three buttons.
			switch (v.getId()) {
			case R.id.btn_equation:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_MATH_VALUE_EQUATION);
				break;
			case R.id.btn_material:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_MATH_VALUE_MATERIAL);
				break;
			case R.id.btn_experience:
				intent.putExtra(Global.INTENT_READER, Global.INTENT_MATH_VALUE_EXPERIENCE);
				break;
			// An unknown id still starts the reader, but without the INTENT_READER extra.
			default:
				break;
			}
			startActivity(intent);

		}
	}

}
