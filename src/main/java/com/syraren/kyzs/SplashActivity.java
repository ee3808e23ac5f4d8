/*
 * Shows the splash screen for three seconds while setting up app-wide state, then opens
 * MainActivity. It loads globals and preferences and, on first run, fills the word database from
 * the bundled "words" dictionary. It restores a saved login into Global and logs in again in the
 * background. When a network is present, it fetches a date and a motto and sends the Wi-Fi address
 * with the version to the use-count url. None of these threads is waited for; the switch to
 * MainActivity runs on its own timer.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.syraren.control.EnglishWordManager;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Member;
import com.syraren.model.WordDAO;
import com.syraren.pub.Global;
import com.syraren.pub.KyzsPref;
import com.syraren.util.NetworkUtility;

import java.net.URLEncoder;
import java.util.ArrayList;

/*
* the splashActivity, (the loading activity for 3s)
 */
public class SplashActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Must come before setContentView, as the title feature request requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_splash);
		// 全局变量初始化
		Global.initGlobal(this);
		KyzsPref.loadPref(this);
		KyzsPref.turnOnOROffLockWords(this, true);
		// 初始化数据库
		final SharedPreferences reference = getSharedPreferences(
				Global.pref_path, Activity.MODE_PRIVATE);
		// -1 marks a database not yet filled; the flag is set to 1 only after initDataBase
		// returns, so a failed fill is tried again on the next launch.
		if (reference == null || reference.getInt("InitDataBase", -1) == -1) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						EnglishWordManager manager = EnglishWordManager
								.getInstance(SplashActivity.this);
						ArrayList<EnglishWordManager.Word> wordList = manager.loadDictionary(
								SplashActivity.this, "words");
						WordDAO dao = new WordDAO(SplashActivity.this);
						dao.initDataBase(wordList);

						SharedPreferences.Editor ed = reference.edit();
						ed.putInt("InitDataBase", 1);
						ed.commit();
					} catch (Exception e) {
					}
				}
			}).start();
		}
		boolean islogined = reference.getBoolean(Global.MEMBER_LOGIN_ISLOGINED,
				false);
		// The saved login flag is copied into Global before any network check, so the app starts
		// logged in even when offline; the saved fields default to empty strings.
		Global.ISLOGINED_STATE = islogined;
		if (islogined == true) {
			final String username = reference.getString(
					Global.MEMBER_LOGIN_USERNAME_REF, "");
			final String password = reference.getString(
					Global.MEMBER_LOGIN_PASSWORD_REF, "");
			String email = reference.getString(Global.MEMBER_LOGIN_EMAIL_REF,
					"");
			String rank = reference.getString(Global.MEMBER_LOGIN_RANK_REF, "");
			String school = reference.getString(Global.MEMBER_LOGIN_SCHOOL_REF,
					"");
			Global.MEMBER_USERNAME = username;
			Global.MEMBER_PASSWORD = password;
			Global.MEMBER_EMAIL = email;
			Global.MEMBER_RANK = rank;
			Global.MEMBER_SCHOOL = school;
			int networkOK = NetworkUtility.checkNetWork(this);
			if (networkOK != NetworkUtility.NET_NULL) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							String login_url = Global.LOGIN_URL + "&username="
									+ URLEncoder.encode(username, "UTF-8")
									+ "&password="
									+ URLEncoder.encode(password, "UTF-8");
							NetWorkLinker linker = new NetWorkLinker(login_url);
							Member mb = linker.login();
							KyzsApplication app = (KyzsApplication) SplashActivity.this
									.getApplication();
							// Whatever login returns is stored on the application, replacing any
							// earlier member.
							app.setMember(mb);
						} catch (Exception e) {
						}
					}
				}).start();
			}
		}
		int networkOK = NetworkUtility.checkNetWork(this);
		if (networkOK != NetworkUtility.NET_NULL) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						NetWorkLinker linker = new NetWorkLinker(
								Global.KY_DATE_URL);
						String ky_date = linker.execute();
						if (!TextUtils.isEmpty(ky_date)) {
							// Each global is changed only when the server returns non-empty text;
							// otherwise the previous value is kept.
							Global.KY_DATE = ky_date.trim();
						}
						// One linker is reused for all three requests by changing its url between
						// them.
						linker.setUrl(Global.STR_URL_KY_MOTTO);
						String ky_motto = linker.executejson("content");
						if (!TextUtils.isEmpty(ky_motto)) {
							Global.KY_MOTTO = ky_motto.trim();
						}

						String ip = getIpAddress();
						if (!TextUtils.isEmpty(ip)) {
							linker.setUrl(Global.URL_USE_COUNT + ip + "&version="
									+ Global.VERSION);
							linker.execute();
						}
					} catch (Exception e) {
					}
				}
			}).start();
		}
		Handler handler = new Handler();
		// Fires after 3000 ms whatever the background threads have done, and finish removes the
		// splash from the back stack.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, MainActivity.class);
				SplashActivity.this.startActivity(intent);
				SplashActivity.this.finish();
			}
		}, 3000);
	}

	private String getIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ipString = intToIp(ipAddress);
		return ipString;
	}

	private String intToIp(int i) {
		// Reads the address low byte first: 0x0100A8C0 gives 192.168.0.1.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}
}
