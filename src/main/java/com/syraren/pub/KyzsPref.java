/*
 * Copies user settings from the default preferences file into static fields, starts or stops
 * LockWordsService from the lock setting, and writes the notification frequency into
 * NotifyService's preferences as a period in ms. The file is named by Global.pref_path, so
 * Global.initGlobal must have run first. loadPref reads all four settings at once. updatePref
 * reloads only the setting whose key changed.
 */
package com.syraren.pub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;

import com.syraren.service.LockWordsService;
import com.syraren.service.NotifyService;

public class KyzsPref
{
	/**
	 * getKeyIdx returns the digit after the underscore, and updatePref switches on it, so a
	 * renamed key must keep its number.
	 */
	private static final String KEY_LOCK = "lock_1";
	private static final String KEY_NOTI = "noti_2";
	private static final String KEY_NOTIFREQ = "notifreq_3";
	private static final String KEY_TESTWORDSNUMBER = "testwordsnumber_4";

	public static boolean lockFlag;
	public static boolean notiFlag;
	public static int notiFreq; // 设置通知的频率
	public static int testWordsNumber; // 设置每次测试的单词个数
	public static void loadPref(Context context)
	{
		SharedPreferences pref = context.getSharedPreferences(Global.pref_path, Context.MODE_PRIVATE);
		if(pref != null)
		{
			lockFlag = pref.getBoolean(KEY_LOCK, false);
			notiFlag = pref.getBoolean(KEY_NOTI, true);
			// The values are stored as strings, so parseInt throws NumberFormatException on
			// non-numeric text. The parsed count is also copied into Global.ENGLISH_WORD_NUM.
			Global.ENGLISH_WORD_NUM = testWordsNumber = Integer.parseInt(pref.getString(KEY_TESTWORDSNUMBER, "5"));
			notiFreq = Integer.parseInt(pref.getString(KEY_NOTIFREQ, "2"));
			saveNotifyPeriod(context);
		}
	}
	
	/**
	 * With read true, it first runs initGlobal so pref_path is set, then rereads lockFlag. With
	 * read false, it acts on the current lockFlag.
	 */
	public static void turnOnOROffLockWords(Context context, boolean read)
	{ //read=true需要从preferences读取数据
		if(read)
		{
			Global.initGlobal(context);
			SharedPreferences pref = context.getSharedPreferences(Global.pref_path, Context.MODE_PRIVATE);
			if(pref != null)
				lockFlag = pref.getBoolean(KEY_LOCK, false);
		}
		Intent lock = new Intent(context, LockWordsService.class);
		if(lockFlag)
		{
			context.startService(lock);
		}
		else
		{
			context.stopService(lock);
		}

	}
	
	public static void updatePref(Context context, Preference pref)
	{
		if(pref != null 
		   && context != null)
		{
			SharedPreferences sp = context.getSharedPreferences(Global.pref_path, Context.MODE_PRIVATE);
			if(sp != null)
			{
				String key = pref.getKey();
				// A null key yields -1, which no case matches, so nothing changes.
				int idx = getKeyIdx(key);
				switch(idx)
				{
				case 1:
					// lockFlag is refreshed here, so passing read false below is enough.
					lockFlag = sp.getBoolean(KEY_LOCK, false);
					turnOnOROffLockWords(context, false);
				    break;
				case 2:
				    notiFlag = sp.getBoolean(KEY_NOTI, true);
					break;
				case 3:
					notiFreq = Integer.parseInt(sp.getString(KEY_NOTIFREQ, "2"));
					saveNotifyPeriod(context);
					break;
				case 4:
					Global.ENGLISH_WORD_NUM = testWordsNumber = Integer.parseInt(sp.getString(KEY_TESTWORDSNUMBER, "20"));
					break;
				}
			}
		}
	}
	
	
	// 通知频率以分钟计, 写到NotifyService读取轮询周期的地方
	private static void saveNotifyPeriod(Context context)
	{
		// An int times a long constant gives a long, so frequency 2 stores 120,000 ms. commit
		// writes synchronously.
		context.getSharedPreferences(NotifyService.KYZX_NOTIFY_REF, Context.MODE_PRIVATE).edit()
				.putLong(NotifyService.KYZX_NOTIFY_TIME, notiFreq * Global.DEFAULT_NOTIFY_PERIOD_TIME).commit();
	}

	// 键名下划线后的数字即为其序号
	private final static short getKeyIdx(String key)
	{
		short idx = -1;
		if(key != null)
		{
			int i = key.indexOf('_');
			// Without an underscore, indexOf returns -1 and substring(0) parses the whole key,
			// which throws NumberFormatException.
			idx = Short.parseShort(key.substring(i + 1));
		}
		return idx;
	}
}
