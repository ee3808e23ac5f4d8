/*
 * Edits the plan for one week date handed over in the intent, along with a flag saying whether
 * that date already has a plan. When the flag is set, the five fields are filled from PlanDAO. On
 * publish the trimmed fields become a new Plan stamped with the current time, which is inserted or
 * updated according to the same flag. A successful save sets result code 2, which PlanActivity
 * waits for, and closes; a failed save shows a message and stays open.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.syraren.model.Plan;
import com.syraren.model.PlanDAO;
import com.syraren.util.DateUtil;

public class PlanEditActivity extends Activity{
	EditText txt_plan1,txt_plan2,txt_plan3,txt_plan4,txt_plan5; 
	String date;
	boolean isplaned;
	PlanDAO planDAO=null;
	@Override
	public void onCreate(Bundle instance) {
		super.onCreate(instance);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_plan_edit);
		findViewAndInit();	
	}
	void findViewAndInit(){
		txt_plan1 = (EditText) findViewById(R.id.txt_1);
		txt_plan2 = (EditText) findViewById(R.id.txt_2);
		txt_plan3 = (EditText) findViewById(R.id.txt_3);
		txt_plan4 = (EditText) findViewById(R.id.txt_4);
		txt_plan5 = (EditText) findViewById(R.id.txt_5);
		date = getIntent().getStringExtra("date");
		isplaned = getIntent().getBooleanExtra("isplaned", false);
		planDAO=new PlanDAO(this);
		if(isplaned){
			Plan plan = planDAO.getPlanByDate(date);
			txt_plan1.setText(plan.getContent1());
			txt_plan2.setText(plan.getContent2());
			txt_plan3.setText(plan.getContent3());
			txt_plan4.setText(plan.getContent4());
			txt_plan5.setText(plan.getContent5());
			
		}
	}
	
	public void doClick(View v){
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_public: {
			String txt1 = txt_plan1.getText().toString().trim();
			String txt2 = txt_plan2.getText().toString().trim();
			String txt3 = txt_plan3.getText().toString().trim();
			String txt4 = txt_plan4.getText().toString().trim();
			String txt5 = txt_plan5.getText().toString().trim();
			// A plan needs at least one non-empty line; fields holding only whitespace count as
			// empty after trim.
			if (TextUtils.isEmpty(txt1) && TextUtils.isEmpty(txt2)
					&& TextUtils.isEmpty(txt3) && TextUtils.isEmpty(txt4)
					&& TextUtils.isEmpty(txt5)) {
				Toast.makeText(this, R.string.str_plan_empty_msg, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			Plan plan=new Plan();
			plan.setDate(date);
			plan.setContent1(txt1);
			plan.setContent2(txt2);
			plan.setContent3(txt3);
			plan.setContent4(txt4);
			plan.setContent5(txt5);
			plan.setPubTime(DateUtil.getNow("yyyy-MM-dd HH:mm:ss"));
			// The choice between insert and update rests only on the caller's flag, not on a fresh
			// database check.
			if (!isplaned) {
				boolean isDone = planDAO.insertPlan(plan);
				if (isDone) {
					setResult(2);
					finish();
				} else {
					Toast.makeText(this, R.string.str_plan_save_msg, Toast.LENGTH_SHORT).show();
				}
			}else{
				boolean isDone = planDAO.updatePlan(plan);
				if (isDone) {
					setResult(2);
					finish();
				} else {
					Toast.makeText(this, R.string.str_plan_save_msg, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		}
	}
}
