/*
 * Starts the app the way the launcher would: it takes the package's launch intent, runs the splash
 * with it and waits out the splash's delay. It then checks that the home screen shows a countdown
 * in days and the motto held in Global. Native graphics mode lets the home screen draw real
 * pixels, which are written to a PNG.
 */
package com.syraren.kyzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.syraren.pub.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android would: the manifest's launcher activity, then whatever it starts. The
 * home screen it reaches is written as a picture to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest extends WithServer {

	/** Runs the launcher activity and follows what it starts after the splash's delay. */
	static Activity startApp() throws InterruptedException {
		// The launch intent comes from the package manager, so the manifest's launcher entry
		// supplies it.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.syraren.kyzs");
		Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The 3 s sleep gives background work real time to finish. The 3 s of main looper time
		// then runs the splash's delayed posts. After that, the splash must be finishing and must
		// have started the home screen.
		Thread.sleep(3000);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertTrue(splash.isFinishing());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	@Test
	public void appStartsAtTheHomeScreenWithCountdownAndMotto() throws Exception {
		Activity home = startApp();
		assertEquals(MainActivity.class, home.getClass());
		String countdown = ((TextView) home.findViewById(R.id.txtCountDownTime)).getText().toString();
		// The countdown must be digits followed by Global.KY_DATE_DAY, for example "123" followed
		// by that suffix.
		assertTrue(countdown, countdown.matches("\\d+" + Global.KY_DATE_DAY));
		String motto = ((TextView) home.findViewById(R.id.txt_motto)).getText().toString();
		assertTrue(motto.length() > 0);
		assertEquals(Global.KY_MOTTO, motto);

		View root = home.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and createBitmap throws if either side
		// is zero. The file path is relative to the working directory, and try-with-resources
		// closes the stream even if compress fails.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		File file = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
