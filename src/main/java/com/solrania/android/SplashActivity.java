/*
 * Plays a splash video sized to the screen and then opens MainActivity. onCreate locks the current
 * orientation, creates the player and registers for surface events. Once a valid surface exists,
 * surfaceCreated attaches the player and playVideo loads the raw video for that orientation on a
 * background thread. When preparation finishes, onPrepared resizes the view and starts playback,
 * and completion leads on to MainActivity.
 */
package com.solrania.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;

public class SplashActivity extends Activity implements SurfaceHolder.Callback {

	// Video
	private MediaPlayer player;
	private SurfaceHolder holder;
	private SurfaceView mVideoView;
	public static boolean error = false;
	int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Crashlytics.start(this);
		orientation = getResources().getConfiguration().orientation;

		// Locking to the orientation found at start keeps the screen matching the portrait or
		// landscape video that playVideo picks later.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setContentView(R.layout.splash_layout);
		mVideoView = (SurfaceView) findViewById(R.id.tvText);

		player = new MediaPlayer();
		holder = mVideoView.getHolder();
		holder.addCallback(this); // this class
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// The switch to MainActivity waits 50 ms after playback ends, then finishes the
				// splash so that back does not return to it.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent splash = new Intent(SplashActivity.this, MainActivity.class);
						startActivity(splash);
						finish();
					}
				}, 50);
			}
		});

		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				final int videoWidth = player.getVideoWidth();
				final int videoHeight = player.getVideoHeight();
				// Width over height: a 1280x720 video gives about 1.78.
				final float videoProportion = (float) videoWidth / (float) videoHeight;
				final int screenWidth = getResources().getDisplayMetrics().widthPixels;
				final int screenHeight = getResources().getDisplayMetrics().heightPixels;
				final ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();

				// Portrait fills the screen width and derives the height, so width 1080 with a
				// 720x1280 video (0.5625) gives height 1920; landscape fills the height and
				// derives the width, so height 1080 with a 1280x720 video gives width 1920.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					lp.width = screenWidth;
					lp.height = (int) ((float) screenWidth / videoProportion);
				} else {
					lp.width = (int) (screenHeight * videoProportion);
					lp.height = screenHeight;
				}
				mVideoView.setLayoutParams(lp);

				if (!player.isPlaying()) {
					player.start();
				}

			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	private void playVideo() {
		// Loading runs off the main thread because prepare blocks until the media is ready.
		new Thread(new Runnable() {
			@Override
			public void run() {
				AssetFileDescriptor afd;

				// Picks the video for the orientation recorded in onCreate.
				if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					afd = getResources().openRawResourceFd(R.raw.splash_horizontal);
				} else {
					afd = getResources().openRawResourceFd(R.raw.splash_vertical);
				}

				try {
					// Reset returns the player to idle so that a data source can be set, even if
					// playVideo runs again.
					player.reset();
					player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
					player.prepare();
					afd.close();
				} catch (Exception e) {
					e.printStackTrace();
					// No video to play: the splash ends as it does when the video completes.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startActivity(new Intent(SplashActivity.this, MainActivity.class));
							finish();
						}
					});
				}
			}
		}).start();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Surface surface = holder.getSurface();
		// Playback is tried only once a valid surface exists to draw on.
		if (surface != null && surface.isValid()) {
			player.setDisplay(holder);
			playVideo();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public void onStart() {
		super.onStart();
		getWindow().setWindowAnimations(R.style.dialog_animation_fade);
	}

	@Override
	protected void onDestroy() {
		// Stops a video still playing when the activity goes away.
		if (player != null) {
			if (player.isPlaying()) {
				player.stop();
			}
		}
		// Gives orientation back to the user's setting after the lock taken in onCreate.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
		super.onDestroy();
	}
}
