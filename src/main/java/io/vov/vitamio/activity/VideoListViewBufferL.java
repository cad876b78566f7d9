/*
 * Plays the video named in the launching intent (an SD url, an optional HD url and a title) in a
 * VideoView with a media controller and a progress overlay. While it plays, a spinner with the
 * download rate and the buffered percentage shows during buffering. onCreate reads the extras,
 * wires the view and registers this activity as info and buffering listener. onInfo pauses on
 * buffering start and restarts on buffering end, and onBufferingUpdate fills the percentage label.
 * When playback completes, the view is stopped and the activity finishes.
 */
package io.vov.vitamio.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.R;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaProgress;
import io.vov.vitamio.widget.VideoView;

/**
 * 对listview测试倍速,带清晰度切换的demo
 */
public class VideoListViewBufferL extends Activity implements io.vov.vitamio.MediaPlayer.OnInfoListener,
		MediaPlayer.OnBufferingUpdateListener {
	private VideoView mVideoView;
	private TextView downloadRateView;
	private TextView loadRateView;
	private String path;
	private String HDpath;
	private String title;
	private ProgressBar pb;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.videobuffer);
		path = getIntent().getStringExtra("videourl");
		HDpath = getIntent().getStringExtra("videohdurl");
		title = getIntent().getStringExtra("videoTitle");
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		// A missing or empty url stops setup; the view is then left with no source and no listeners.
		if (path == null || "".equals(path)) {
			Toast.makeText(VideoListViewBufferL.this, "没有可播放的视频", Toast.LENGTH_LONG).show();
			return;
		}
		mVideoView.setVideoSDURI(Uri.parse(path));
		// Only a null HD url is skipped; an empty string is still parsed and set.
		if (HDpath != null) {
			mVideoView.setVideoHDURI(Uri.parse(HDpath));
		}
		mVideoView.setTitle(title);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.setMediaProgress(new MediaProgress(this));
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(io.vov.vitamio.MediaPlayer player) {
				mVideoView.stopPlayback();
				VideoListViewBufferL.this.finish();
			}
		});
		mVideoView.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(io.vov.vitamio.MediaPlayer player) {
			}
		});

	}

	@Override
	public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
		switch (what) {
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// The overlay only appears when buffering interrupts actual playback, so buffering
			// before the first frame shows no spinner.
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				pb.setVisibility(View.VISIBLE);
				// Both labels are cleared first so stale numbers from the last buffering round are
				// not shown before new updates arrive.
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Playback is restarted on every buffering end, whether or not the matching start
			// paused it.
			mVideoView.start();
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// The rate arrives in extra, so a value of 128 shows as "128kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		// Every info code, handled or not, is reported as consumed.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// The percentage is shown as given, so 45 becomes "45%".
		loadRateView.setText(percent + "%");
	}

}
