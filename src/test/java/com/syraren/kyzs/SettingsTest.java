/*
 * Drives the settings screen as a user would and checks that each setting takes effect. The
 * words-per-test choice sizes the next word test. Saved preferences apply when the splash runs.
 * Notifications decide whether the home screen starts NotifyService, which posts a notice. Lock
 * words starts and stops LockWordsService, which opens the word test on unlock. settings() reaches
 * the screen through the home screen's button. tap clicks the row whose preference has the given
 * key, and choose then picks a value in that ListPreference's dialog.
 */
package com.syraren.kyzs;

import static com.syraren.kyzs.Ui.field;
import static com.syraren.kyzs.Ui.follow;
import static com.syraren.kyzs.Ui.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.view.View;
import android.widget.ListView;

import com.syraren.pub.Global;
import com.syraren.pub.KyzsPref;
import com.syraren.service.LockWordsService;
import com.syraren.service.NotifyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WithServer {

	/** The settings screen, opened from the home screen's menu. */
	private static KyzsSettings settings() {
		// The settings screen is built from the intent the home screen's button actually started,
		// and follow fails if that intent names any other activity.
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.btn_settings).performClick();
		return follow(home, KyzsSettings.class);
	}

	/** Taps a preference's row on the settings screen. */
	private static void tap(KyzsSettings settings, String key) {
		ListView list = settings.getListView();
		// Every adapter position is scanned, so the test does not depend on row order. If no row
		// has the key, nothing is clicked and nothing fails here. Each item is cast to Preference.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (key.equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				View row = list.getAdapter().getView(i, null, list);
				list.performItemClick(row, i, i);
			}
		}
		// Idling lets work posted by the click, such as showing a preference's dialog, run before
		// the caller looks at it.
		ShadowLooper.idleMainLooper();
	}

	/** Taps a list preference and picks one of its values in the dialog. */
	private static void choose(KyzsSettings settings, String key, String value) {
		tap(settings, key);
		ListPreference pref = (ListPreference) settings.findPreference(key);
		// The dialog exists only once the tap has shown it. findIndexOfValue gives -1 for a value
		// that is not among the entries, and the value assertion below then catches it.
		AlertDialog dialog = (AlertDialog) pref.getDialog();
		int index = pref.findIndexOfValue(value);
		dialog.getListView().performItemClick(dialog.getListView().getChildAt(index), index, index);
		ShadowLooper.idleMainLooper();
		assertEquals(value, pref.getValue());
	}

	@Test
	public void theChosenWordsPerTestSetTheLengthOfTheNextWordTest() throws Exception {
		Ui.importDictionary();
		// Choosing "10" must set KyzsPref.testWordsNumber to 10. The next word test must then load
		// exactly 10 words and show "|10" as its total.
		choose(settings(), "testwordsnumber_4", "10");
		assertEquals(10, KyzsPref.testWordsNumber);
		EnglishTestActivity test = Robolectric.buildActivity(EnglishTestActivity.class).setup().get();
		// The words are filled in after the test screen is set up, so their count is read only
		// once they exist.
		waitUntil(() -> ((KyzsApplication) test.getApplication()).getWords() != null);
		assertEquals(10, ((KyzsApplication) test.getApplication()).getWords().size());
		assertEquals("|10", Ui.text(test, R.id.txt_total));
	}

	@Test
	public void savedSettingsApplyAtStart() {
		Global.initGlobal(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the splash reads these values. They set 30 words,
		// notifications off and lock words on. The splash must start LockWordsService, set
		// ENGLISH_WORD_NUM to 30 and clear notiFlag.
		RuntimeEnvironment.getApplication().getSharedPreferences(Global.pref_path, 0).edit()
				.putString("testwordsnumber_4", "30").putBoolean("noti_2", false).putBoolean("lock_1", true).commit();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockWordsService.class.getName(), lock.getComponent().getClassName());
		assertEquals(30, Global.ENGLISH_WORD_NUM);
		assertEquals(false, KyzsPref.notiFlag);
	}

	@Test
	public void withNotificationsOnTheHomeScreenStartsTheServiceWhichPostsANewNotice() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		KyzsSettings settings = settings();
		choose(settings, "notifreq_3", "10");
		Context app = RuntimeEnvironment.getApplication();
		// Choosing "10" stores the period in milliseconds under NotifyService's preference: 10 ×
		// 60 × 1000 = 600000.
		assertEquals(600000L, app.getSharedPreferences(NotifyService.KYZX_NOTIFY_REF, 0)
				.getLong(NotifyService.KYZX_NOTIFY_TIME, 0));

		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		// The service the new home screen started must be NotifyService, and it is then created
		// and started by hand from that same intent.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(NotifyService.class.getName(), start.getComponent().getClassName());

		NotifyService service = Robolectric.buildService(NotifyService.class, start).create().startCommand(0, 1).get();
		// The service's own mperiodTime, read by reflection, must equal the 600000 ms stored by
		// the setting.
		assertEquals(600000L, (long) Ui.<Long>field(service, "mperiodTime"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits up to 10 s for a notice. Exactly one must be posted, with the expected title, and
		// its content intent must open MainActivity.
		waitUntil(() -> shadowOf(manager).getAllNotifications().size() > 0);
		ArrayList<Notification> posted = new ArrayList<Notification>(shadowOf(manager).getAllNotifications());
		assertEquals(1, posted.size());
		assertEquals("网上报名即将截止", shadowOf(posted.get(0)).getContentTitle().toString());
		Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
		service.onDestroy();
	}

	@Test
	public void withNotificationsOffTheServiceDoesNotStart() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		KyzsSettings settings = settings();
		// The tap toggles the checkbox, and the assertion shows it ends off. Started services are
		// then cleared, so only what the new home screen starts is counted.
		tap(settings, "noti_2");
		assertEquals(false, KyzsPref.notiFlag);
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void withLockWordsOnEachUnlockBringsUpTheWordTest() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		KyzsSettings settings = settings();
		Context app = RuntimeEnvironment.getApplication();
		// Cleared before the tap, so the next started service can only come from turning lock
		// words on.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		tap(settings, "lock_1");
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(LockWordsService.class.getName(), start.getComponent().getClassName());

		LockWordsService service = Robolectric.buildService(LockWordsService.class, start).create().get();
		// An unlock broadcast must start EnglishTestActivity with FLAG_ACTIVITY_NEW_TASK, which
		// Android requires when an activity is started from a context outside an activity.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		Intent test = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(EnglishTestActivity.class.getName(), test.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, test.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService() != null)
			; // the start's own stop, made while the setting was off
		tap(settings, "lock_1");
		// The second tap turns lock words off, and the next stop must name LockWordsService.
		Intent stop = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
		assertEquals(LockWordsService.class.getName(), stop.getComponent().getClassName());
		service.onDestroy();
		// With the service destroyed, a further unlock must start no activity.
		app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
