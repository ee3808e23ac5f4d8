/*
 * Registers an account by checking four form fields locally and then sending them as URL-encoded
 * query parameters to Global.REGISTER_URL. The network call runs on an AsyncTask background
 * thread. Its reply is handled on the main thread in onPostExecute, where one of three fixed
 * keywords selects a message, and a success closes the screen.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.pub.Global;
import com.syraren.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends Activity {

	/**
	 * Reply keywords from the server, compared after trimming.
	 */
	private static final String EXISTS = "exists";
	private static final String FAILURE = "failure";
	private static final String SUCCESS = "success";
	private EditText mnick,memail,mschool,mpwd;
	@Override
	public void onCreate(Bundle saveinstacestate) {
		super.onCreate(saveinstacestate);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		findViewAndInit();
	}
	private void findViewAndInit(){
		mnick = (EditText) findViewById(R.id.txt_nick);
		memail= (EditText) findViewById(R.id.txt_email);
		mschool=(EditText) findViewById(R.id.txt_school);
		mpwd=(EditText) findViewById(R.id.txt_password);
	}
	// escapes a value for use as a query parameter
	private static String encode(String value){
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this fallback to the raw
			// value is not reached in practice.
			return value;
		}
	}
	public void doClick(View v){
		switch(v.getId()){
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_register:
			String nick=mnick.getText().toString().trim();
			String email=memail.getText().toString().trim();
			String school=mschool.getText().toString().trim();
			String pwd=mpwd.getText().toString().trim();
			// Checks run in this order and stop at the first failure, so only one message shows
			// per tap. All fields must be present, the nickname at most 10 characters, the school
			// at most 20, the password 6 to 10, and the email well formed and at most 20.
			if(TextUtils.isEmpty(nick)||TextUtils.isEmpty(email)||
					TextUtils.isEmpty(school)||TextUtils.isEmpty(pwd)){
				Toast.makeText(this, R.string.str_empty_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			if(nick.length()>10){
				Toast.makeText(this, R.string.str_nick_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			if(school.length() > 20){
				Toast.makeText(this, R.string.str_school_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			// Both bounds are inclusive: a 6 or 10 character password passes.
			if(pwd.length()> 10 || pwd.length()<6){
				Toast.makeText(this, R.string.str_password_msg, Toast.LENGTH_SHORT).show();
				return;
			}
			if(!StringUtil.isEmail(email) || email.length()>20){
				Toast.makeText(this, R.string.str_email_msg, Toast.LENGTH_SHORT).show();
				return;
			}
		 // Each parameter is appended with "&", so REGISTER_URL must already carry its query part.
		 // Encoding keeps spaces, "&" or "=" in user input from breaking the query.
		 String url=Global.REGISTER_URL+"&nickname="+encode(nick)
				       +"&password="+encode(pwd)
				       +"&email="+encode(email)
				       +"&school="+encode(school);
		 new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// NetWorkLinker runs here because Android rejects network access on the main
				// thread.
				NetWorkLinker linker=new NetWorkLinker(url);
				return linker.execute();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				String s=result.trim();
				if(s.equals(SUCCESS)){
					Toast.makeText(RegisterActivity.this, R.string.str_success_msg, Toast.LENGTH_LONG).show();
					RegisterActivity.this.finish();
				}else if(s.equals(FAILURE)){
					Toast.makeText(RegisterActivity.this, R.string.str_failure_msg, Toast.LENGTH_SHORT).show();
				}else if(s.equals(EXISTS)){
					Toast.makeText(RegisterActivity.this, R.string.str_nick_exists_msg, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(RegisterActivity.this, s, Toast.LENGTH_SHORT).show();
				}
				
			}
			 
		}.execute();
			break;
		}
	}
  
}
