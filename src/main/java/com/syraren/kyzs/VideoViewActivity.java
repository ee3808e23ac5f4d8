/*
 * Plays the video whose path arrives in the intent extra, using the Vitamio VideoView with a media
 * controller.
 */
package com.syraren.kyzs;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.syraren.pub.Global;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/*
* the activity to play the video passed in the intent
 */
public class VideoViewActivity extends Activity {
    private VideoView mVideoView;

    private String path = "";

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // When the Vitamio check fails, the method returns before any layout is set.
        if (!LibsChecker.checkVitamioLibs(this))
            return;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.videoview);
        mVideoView = (VideoView) findViewById(R.id.surface_view);
        path = getIntent().getStringExtra(Global.INTENT_VIDEOS_KEY);
        // A missing or empty path only shows an error toast, and the view is left without a
        // source.
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.load_videos_load_error,
                    Toast.LENGTH_LONG).show();
        } else {
            mVideoView.setVideoPath(path);
            // The controller gives the user play, pause and seek controls over this view.
            mVideoView.setMediaController(new MediaController(this));
            mVideoView.requestFocus();

            mVideoView
                    .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            // Playback speed is fixed at normal once the player is ready.
                            mediaPlayer.setPlaybackSpeed(1.0f);
                        }
                    });
        }
    }
}
