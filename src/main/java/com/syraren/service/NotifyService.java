/*
 * Polls a server in the background and shows a status-bar notification for the newest item it
 * returns. onStartCommand reads the poll period from preferences and starts a NotifyTask unless
 * one is already running. On each Timer tick, the task checks the network, takes the larger of the
 * stored id and the in-memory mnotifyId, and requests Global.NOTIFY_URL with that id. It then
 * hands the first result to mHandler as message 101. The handler saves the item's id in the same
 * preferences file and pops the notification.
 */
package com.syraren.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.syraren.kyzs.MainActivity;
import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.model.Model;
import com.syraren.pub.Global;
import com.syraren.util.NetworkUtility;

import com.syraren.kyzs.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyService extends Service {
	// 20分钟
	private static long DEFAULT_NOTIFY_PERIOD_TIME = 1200000;
	/**
	 * Refreshed from preferences on every start command, but only read when a new Timer is
	 * scheduled, so a running task keeps its old period.
	 */
	private long mperiodTime = DEFAULT_NOTIFY_PERIOD_TIME;

	/**
	 * Preferences file shared by the id written here and the period read under KYZX_NOTIFY_TIME.
	 */
	public final static String KYZX_NOTIFY_REF = "Kyzx_Notify_ref";
	private final static String KYZX_NOTIFY_ID = "Kyzx_Notify_id";
	public final static String KYZX_NOTIFY_TIME = "Kyzx_Notify_time";
	/**
	 * Static, so it is shared by the Timer thread and the main-thread handler and outlives one
	 * service instance within the process.
	 */
	private static int mnotifyId;

	NotifyTask mtask;

	/**
	 * 弹出通知，点击打开主界面.
	 * 
	 * @param title 通知标题.
	 * @param content 通知内容.
	 */
	private final void popNotification(String title, String content) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification(R.drawable.ic_notify,
				title, System.currentTimeMillis());
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent notificationIntent = new Intent(this, MainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent and only
		// refreshes its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(this,
				R.string.app_name, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		notification.setLatestEventInfo(this, title, content,
				contentIntent);
		// A constant notify id makes each new item replace the previous notification rather than
		// stack.
		notificationManager.notify(R.string.app_name, notification);
	}

	/**
	 * Built without a Looper argument, so it binds to the thread that creates the service and
	 * popNotification runs there, not on the Timer thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 101:
				try {
					if (msg.obj != null) {
						Model model = (Model) msg.obj;
						// A non-numeric id throws, the empty catch swallows it, and no
						// notification is shown.
						int notifyId = Integer.parseInt(model.getId());
						// The fetched item's own id becomes the next request id; e.g. an item with
						// id 57 makes the next tick ask for &id=57.
						mnotifyId = notifyId;
						SharedPreferences ref = getSharedPreferences(
								KYZX_NOTIFY_REF, MODE_PRIVATE);
						if (ref != null) {
							SharedPreferences.Editor editor = ref.edit();
							editor.putInt(KYZX_NOTIFY_ID, notifyId);
							// Committed before the notification so the next tick reads the new id.
							editor.commit();
							popNotification(model.getTitle(),model.getDescription());
						}
					}
				} catch (Exception e) {
				}
				break;
			}
		};
	};
	
	@Override
	public void onCreate(){
		super.onCreate();
		// Started without the splash before it, the service loads the addresses itself.
		if (Global.NOTIFY_URL == null)
			Global.initGlobal(this);
	}

	@Override
	public void onDestroy() {
		if (mtask != null) {
			// Cancels the Timer so no tick runs after the service is gone.
			mtask.stop();
			mtask = null;
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			SharedPreferences ref = getSharedPreferences(KYZX_NOTIFY_REF, MODE_PRIVATE);
			mperiodTime = ref.getLong(KYZX_NOTIFY_TIME,
					DEFAULT_NOTIFY_PERIOD_TIME);
			// Repeated starts do not stack extra timers.
			if (mtask == null || !mtask.isStarted()) {
				mtask = new NotifyTask();
				mtask.start();
			}
		} catch (Exception e) {
		}
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class NotifyTask {
		boolean isStrat;

		class NotifyTimerTask extends TimerTask {
			@Override
			public void run() {
				try {
					// With no network the tick is skipped; the next try comes one period later.
					if (NetworkUtility.checkNetWork(NotifyService.this) == NetworkUtility.NET_NULL ) {
						return;
					}
					int notifyId=0;
					SharedPreferences ref = getSharedPreferences(KYZX_NOTIFY_REF, MODE_PRIVATE);
					if(ref!=null){
						notifyId = ref.getInt(KYZX_NOTIFY_ID, 0);
					}
					//当前最新resoursId
					if(notifyId>mnotifyId){
						mnotifyId = notifyId;
					}else{
						notifyId = mnotifyId;
					}
					mnotifyId = notifyId;
					// Appends the id as an extra query parameter.
					String loadUrl = Global.NOTIFY_URL+"&id="+mnotifyId;
					// This blocking request runs on the Timer's background thread.
					ArrayList<Model> res = new NetWorkLinker(loadUrl).execute(Global.NET_WORK_LINKER_NOTIFY);
					if (res != null && res.size() > 0) {
						Message msg = new Message();
						msg.what = 101;
						// Only the first returned model is used.
						msg.obj = res.get(0);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
				}
			}
		}

		private Timer mTimer;

		public boolean isStarted() {
			return isStrat;
		};

		public void start() {
			if (!isStrat) {
				mTimer = new Timer();
				// First run after 2 s, then at fixed delay every mperiodTime ms.
				mTimer.schedule(new NotifyTimerTask(), 2 * 1000,
						mperiodTime);
				isStrat = true;
			}
		}

		public void stop() {
			if (isStrat) {
				isStrat = false;
				// Discards pending ticks; a run already in progress still finishes.
				mTimer.cancel();
				mTimer = null;
			}
		}
	}
}
