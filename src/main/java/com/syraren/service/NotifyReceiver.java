package com.syraren.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syraren.pub.KyzsPref;

/**
 * Receives the home screen's com.kyzx.notify broadcast and starts NotifyService while
 * notifications are on.
 */
public class NotifyReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if (KyzsPref.notiFlag) {
			context.startService(new Intent(context, NotifyService.class));
		}
	}
}
