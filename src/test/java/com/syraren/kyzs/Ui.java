package com.syraren.kyzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.syraren.control.EnglishWordManager;
import com.syraren.pub.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** What the screen tests do as a user: follow what a screen starts, wait, pull a list. */
final class Ui {
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the button and answers the toast it brings. */
	static String toastAfter(Activity a, int button) throws InterruptedException {
		ShadowToast.reset();
		a.findViewById(button).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets background work and the main looper run until the condition holds, 10 s at most. */
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The dictionary imported into tbl_word as the splash does on first start. */
	static void importDictionary() throws Exception {
		Field instance = EnglishWordManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Global.pref_path, 0);
		long deadline = System.currentTimeMillis() + 20000;
		while (prefs.getInt("InitDataBase", -1) != 1 && System.currentTimeMillis() < deadline) {
			Thread.sleep(50);
		}
	}

	/** A screen's own field, such as the list behind its rows. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	/** A pull released past its threshold, at the top (PULL_FROM_START) or the bottom; it refreshes until the screen ends it. */
	static void pull(PullToRefreshBase<ListView> list, PullToRefreshBase.Mode from) throws Exception {
		Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
		mode.setAccessible(true);
		mode.set(list, from);
		list.setRefreshing(false);
		Ui.<PullToRefreshBase.OnRefreshListener<ListView>>field(list, "mOnRefreshListener").onRefresh(list);
	}

	/** Empties a list's rows and pulls at its bottom: the screen must still end the pull. */
	static void pullEmptied(PullToRefreshBase<ListView> list, ArrayList<?> rows) throws Exception {
		rows.clear();
		pull(list, PullToRefreshBase.Mode.PULL_FROM_END);
		waitUntil(() -> !list.isRefreshing());
		assertFalse(list.isRefreshing());
	}

	/** Shows a page whose first load fails: the screen must show its pager again. */
	static void showFailingPage(Activity screen, int button, int pager) throws InterruptedException {
		screen.findViewById(button).performClick();
		View pages = screen.findViewById(pager);
		waitUntil(() -> pages.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, pages.getVisibility());
	}

	/** Holds back the screens' background loads, as a slow network would, until the latch counts down. */
	static CountDownLatch holdTasks() {
		CountDownLatch go = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				go.await();
			} catch (InterruptedException e) {
			}
		});
		return go;
	}

	/** Cursors that the given class opened and has not closed, since the test began. */
	static int openCursors(Class<?> opener) {
		int open = 0;
		for (Throwable guard : ShadowCloseGuard.getErrors())
			if (guard.getMessage().contains("Cursor") && Arrays.toString(guard.getStackTrace()).contains(opener.getName() + "."))
				open++;
		return open;
	}

	/** The rows of a pull-to-refresh list, without its header. */
	static int rows(PullToRefreshBase<ListView> list) {
		ListView view = list.getRefreshableView();
		return view.getAdapter().getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}
}
