package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class PoliticActivity extends Activity {

	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_politic);
	}
   /**
    * Every button except back opens WordReaderActivity. The listed buttons add their own
    * INTENT_READER value; any other id opens it with no extra.
    */
   public void doClick(View v){
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(this, WordReaderActivity.class);
			switch(v.getId()){
			case R.id.btn_politic_content:
				intent.putExtra("INTENT_READER", 7);
				break;
			case R.id.btn_material:
				intent.putExtra("INTENT_READER", 8);
				break;
			case R.id.btn_experience:
				intent.putExtra("INTENT_READER", 9);
				break;
			}
			startActivity(intent);
		}
   } 
}
