/*
 * Logs a member in with a nickname and password, then opens the next screen. findViewAndInit fills
 * in the last saved username and reads which caller started the login. doClick checks the input,
 * builds the login URL and runs NetWorkLinker.login in a background task. On success it stores the
 * member, saves the credentials and sets the Global login flags, and the caller key picks the next
 * activity.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Member;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginActivity extends Activity {
    private EditText musername;
    private EditText mpwd;
    RelativeLayout mlayout;
    
    ProgressBar pbBar ;
    
    /**
     * Is -1 when the starting intent has no key; it picks the screen shown after a successful
     * login.
     */
    private int Intent_key = -1;
    @Override
    public void onCreate(Bundle saveinstacestate){
    	super.onCreate(saveinstacestate);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.activity_login);
    	findViewAndInit();
    }
    
    private void findViewAndInit(){
    	musername = (EditText)findViewById(R.id.txt_nick);
    	mpwd = (EditText)findViewById(R.id.txt_password);
    	mlayout = (RelativeLayout)findViewById(R.id.layout_login);
    	pbBar = (ProgressBar)findViewById(R.id.pb_login);
        // Only warns here; doClick checks the network again before sending anything.
        if(NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL){
			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_SHORT).show();
		}
    	SharedPreferences pref = getSharedPreferences(Global.pref_path, Context.MODE_PRIVATE);
    	String username = pref.getString(Global.MEMBER_LOGIN_USERNAME_REF, "");
    	if(!TextUtils.isEmpty(username)){
    		musername.setText(username);
    	}
    	Intent_key = getIntent().getIntExtra(Global.LOGIN_INTENT_KEY, -1);
    }
    
    /**
     * 处理登录、注册和返回按钮点击
     */
    public void doClick(View v){
    	if(v.getId() == R.id.btn_login){
    		final String username = musername.getText().toString().trim();
    		final String pwd = mpwd.getText().toString().trim();
    		if(TextUtils.isEmpty(username) || TextUtils.isEmpty(pwd)){
    			Toast.makeText(this, R.string.str_empty_msg, Toast.LENGTH_SHORT).show();
    		}else{
    			// Checks the untrimmed text, so surrounding spaces count: "abcdefghij " has 11
    			// characters and is rejected.
    			if(musername.getText().length() > 10){
        			Toast.makeText(this, R.string.str_nick_msg, Toast.LENGTH_SHORT).show();
        			return;
        		}
        		// The trimmed password must be 5 to 10 characters; "abcd" is rejected.
        		if(pwd.length() > 10 || pwd.length() < 5){
        			Toast.makeText(this, R.string.str_password_msg, Toast.LENGTH_SHORT).show();
        			return;
        		}
        		if(NetworkUtility.checkNetWork(this) == NetworkUtility.NET_NULL){
        			Toast.makeText(this, R.string.network_error_msg, Toast.LENGTH_LONG).show();
        			return;
        		}
        		final String url = Global.LOGIN_URL + "&username=" + encodeParam(username) + "&password=" + encodeParam(pwd);
        		// The form is hidden and the spinner shown until onPostExecute swaps them back.
        		mlayout.setVisibility(View.GONE);
        		pbBar.setVisibility(View.VISIBLE);
        		new AsyncTask<Void,Void, Member>(){

					@Override
					protected void onPostExecute(Member result) {
						super.onPostExecute(result);
						mlayout.setVisibility(View.VISIBLE);
						pbBar.setVisibility(View.GONE);
						// A null member means the login did not succeed.
						if(result == null)
						{
							Toast.makeText(LoginActivity.this, R.string.str_login_error_msg, Toast.LENGTH_SHORT).show();
						}else{
							((KyzsApplication)getApplication()).setMember(result);
		        			SharedPreferences pref  = getSharedPreferences(Global.pref_path, Context.MODE_PRIVATE);
		        			Editor edit = pref.edit();
		        			edit.putString(Global.MEMBER_LOGIN_USERNAME_REF, username);
		        			// Saves the username, the password and the logged-in flag, and sets
		        			// Global.ISLOGINED_STATE, which ForumReplayActivity checks before
		        			// posting.
		        			edit.putString(Global.MEMBER_LOGIN_PASSWORD_REF, pwd);
		        			edit.putBoolean(Global.MEMBER_LOGIN_ISLOGINED, true);
		        			edit.commit();
		        			Global.ISLOGINED_STATE = true;
		        			Global.MEMBER_USERNAME = username;
		        			Intent intent = new Intent();
		        			// With no key, MemberActivity opens; with the public-forum key,
		        			// ForumEditActivity opens.
		        			if(Intent_key == -1){
						        intent.setClass(LoginActivity.this, MemberActivity.class);
		        			}else if(Intent_key == Global.LOGIN_INTENT_KEY_PUBLIC_FORUM){
		        				intent.setClass(LoginActivity.this, ForumEditActivity.class);
		        			}
					        startActivity(intent);
		        			finish();
						}
					}
        			
        			@Override
					protected Member doInBackground(Void... params) {
        				NetWorkLinker linker = new NetWorkLinker(url);
						return linker.login();
					}
        			
        		}.execute();
    		}
    	}else if(v.getId() == R.id.btn_register){   //注册操作
    		Intent register = new Intent();
    		register.setClass(this, RegisterActivity.class);
    		startActivity(register);
    	}else if(v.getId() == R.id.btn_back){   //后退
    		finish();
    	}
    }

    /**
     * Java always supports UTF-8, so the checked exception is wrapped in an unchecked one.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(value, "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }
}
