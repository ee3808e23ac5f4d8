/*
 * Stand-in for the video library's LibsChecker. The real library checks for its native decoders,
 * which cannot load here; playback goes through android.widget.VideoView, which needs none.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity activity) {
		return true;
	}
}
