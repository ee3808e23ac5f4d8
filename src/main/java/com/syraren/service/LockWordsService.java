/*
 * Keeps a receiver for the system's user-present broadcast alive from service creation to
 * destruction, and starts the word test each time the user unlocks the device.
 */
package com.syraren.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.syraren.kyzs.EnglishTestActivity;

/**
 * 锁屏背单词: while it runs, each unlock of the screen brings up the word test.
 */
public class LockWordsService extends Service {

	private BroadcastReceiver mUnlockReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Intent test = new Intent(context, EnglishTestActivity.class);
			// Required because the start comes from a receiver context that has no activity task
			// of its own.
			test.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(test);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns no interface; the service only runs by being started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(mUnlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(mUnlockReceiver);
		super.onDestroy();
	}
}
