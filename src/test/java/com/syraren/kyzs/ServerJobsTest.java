package com.syraren.kyzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.syraren.kyzs.network.NetWorkLinker;
import com.syraren.pub.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The jobs the splash and the home screen do with the app server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest extends WithServer {

	private static int useCount() {
		// The reply is trimmed because parseInt throws on surrounding whitespace, such as a
		// trailing newline.
		return Integer.parseInt(new NetWorkLinker("http://127.0.0.1:7575/usecount.php?ip=test").execute().trim());
	}

	@Test
	public void splashTakesExamDateAndMottoFromTheServerAndReportsTheUse() throws Exception {
		int before = useCount();
		Robolectric.buildActivity(SplashActivity.class).setup();
		long deadline = System.currentTimeMillis() + 10000;
		// Polls every 100 ms until the count has risen by three or 10 s have passed, whichever
		// comes first. The assertion below then requires at least four above the starting count.
		while (useCount() < before + 3 && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
		}
		assertEquals("2027-12-25 08:30:00", Global.KY_DATE);
		// The motto itself is the failure message, so a mismatch shows what actually arrived.
		assertTrue(Global.KY_MOTTO, Global.KY_MOTTO.matches("只要功夫深，铁杵磨成针。|今天的努力，是明天的底气。|坚持到底，就是胜利。"));
		assertTrue(useCount() >= before + 4);
	}

	private AlertDialog updateDialogFor(String version) throws Exception {
		String current = Global.VERSION;
		Global.VERSION = version;
		// The finally block restores the real version and re-runs initGlobal even when the wait
		// throws, so later tests start from the same Global state.
		try {
			Global.initGlobal(RuntimeEnvironment.getApplication());
			Robolectric.buildActivity(MainActivity.class).setup();
			// Up to 30 rounds of a 100 ms sleep plus 100 ms of main looper time, about 3 s,
			// stopping at the first alert dialog. If none appears, the method returns null.
			for (int i = 0; i < 30 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
				Thread.sleep(100);
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			return ShadowAlertDialog.getLatestAlertDialog();
		} finally {
			Global.VERSION = current;
			Global.initGlobal(RuntimeEnvironment.getApplication());
		}
	}

	@Test
	public void anOlderClientIsOfferedTheNewPackage() throws Exception {
		// Version "3" counts as older. The dialog's positive button must open the new package with
		// an ACTION_VIEW intent.
		AlertDialog dialog = updateDialogFor("3");
		assertNotNull(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1:7575/files/kyzs-4.apk", open.getDataString());
	}

	@Test
	public void theCurrentClientGetsNoUpdateDialog() throws Exception {
		// With the app's own version, no dialog appears within the wait, so the helper returns
		// null.
		assertNull(updateDialogFor(Global.VERSION));
	}
}
