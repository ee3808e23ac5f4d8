package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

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
			// Every button other than back opens WordReaderActivity; "INTENT_READER" picks the
			// content.
			Intent intent = new Intent();
			intent.setClass(MathActivity.this, WordReaderActivity.class);
			switch (v.getId()) {
			case R.id.btn_equation:
				intent.putExtra("INTENT_READER", 4);
				break;
			case R.id.btn_material:
				intent.putExtra("INTENT_READER", 5);
				break;
			case R.id.btn_experience:
				intent.putExtra("INTENT_READER", 6);
				break;
			// An unmatched id still opens the reader, without the extra.
			default:
				break;
			}
			startActivity(intent);

		}
	}

}
