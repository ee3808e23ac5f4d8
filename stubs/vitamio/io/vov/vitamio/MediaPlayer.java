/*
 * Stand-in for the video library's MediaPlayer: wraps the android.media.MediaPlayer that
 * android.widget.VideoView prepared.
 */
package io.vov.vitamio;

public class MediaPlayer {
	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mediaPlayer);
	}

	private final android.media.MediaPlayer mPlayer;

	public MediaPlayer(android.media.MediaPlayer player) {
		mPlayer = player;
	}

	public void setPlaybackSpeed(float speed) {
		mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
	}
}
