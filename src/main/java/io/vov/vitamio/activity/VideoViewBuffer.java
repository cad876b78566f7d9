/*
 * Plays the SD or HD url and title passed in the intent in a VideoView, with a buffering overlay,
 * a close button and live-stream handling. onCreate sets the static thumbnail cache path, reads
 * the extras, wires the controller and registers this activity for info, buffering and close
 * events. If the url starts with rtmp or rtsp, the controller's bottom bar is hidden. Back and
 * close both release the view and finish. Completion only stops playback, because the finish flag
 * is a constant false.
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
import io.vov.vitamio.provider.MiniThumbFile;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.MediaProgress;
import io.vov.vitamio.widget.VideoView;

/**
 * 对VideoView测试倍速,带清晰度切换的demo
 */
public class VideoViewBuffer extends Activity implements

io.vov.vitamio.MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaController.InterfaceOnCloseClick {
	private VideoView mVideoView;
	private TextView downloadRateView;
	private TextView loadRateView;
	private String path;
	private String HDpath;
	
	private String title;
	private ProgressBar pb;
	/**
	 * With this constant false, the completion listener stops playback but leaves the activity
	 * open on the last screen.
	 */
	private static final boolean isFinishAfterPlayOver = false;
	private View probarbackground;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Vitamio.isInitialized(getApplicationContext());
		setContentView(R.layout.videobuffer);
		// ---- 初始化image cache
		MiniThumbFile.CacheRootPath = this.getCacheDir().getAbsolutePath();
		path = getIntent().getStringExtra("videourl");
		HDpath = getIntent().getStringExtra("videohdurl");
		title = getIntent().getStringExtra("videoTitle");
		probarbackground = findViewById(R.id.probarbackground);
		mVideoView = (VideoView) findViewById(R.id.buffer);
		pb = (ProgressBar) findViewById(R.id.probar);
		downloadRateView = (TextView) findViewById(R.id.download_rate);
		loadRateView = (TextView) findViewById(R.id.load_rate);
		// A missing or empty url stops setup; the view then has no source, controller or listeners.
		if (path == null || "".equals(path)) {
			Toast.makeText(VideoViewBuffer.this, "没有可播放的视频", Toast.LENGTH_LONG).show();
			return;
		}
		mVideoView.setSpeedBtn(false);
		mVideoView.setVideoSDURI(Uri.parse(path));
		if (HDpath != null) {
			mVideoView.setVideoHDURI(Uri.parse(HDpath));
		}
		mVideoView.setTitle(title);
		MediaController mediaController = new MediaController(this);
		mVideoView.setMediaController(mediaController);
		// The controller's close button is routed to onCloseClick, the same path as the back key.
		mediaController.setInterfaceOnCloseClick(this);
		mVideoView.setMediaProgress(new MediaProgress(this));
		mVideoView.requestFocus();
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnBufferingUpdateListener(this);
		mediaController.setGlobalBottonViewHide(getIsLiveShow(path));

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(io.vov.vitamio.MediaPlayer player) {
				mVideoView.stopPlayback();
				if (VideoViewBuffer.isFinishAfterPlayOver) {
					VideoViewBuffer.this.finish();
				}
			}
		});
		mVideoView.setOnPreparedListener(new io.vov.vitamio.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(io.vov.vitamio.MediaPlayer player) {
			}
		});

	}

	// 根据地址判断是否为直播流
	private boolean getIsLiveShow(String url) {
		if (url.startsWith("rtmp") || url.startsWith("rtsp")) {
			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Back does not call the superclass, so the view is always released before the activity
		// finishes.
		onCloseClick();
	}

	@Override
	public void onCloseClick() {
		// Any exception from release is swallowed and finish still runs in finally, including
		// after an early return from onCreate that left the view unconfigured.
		try {
			mVideoView.release();
		} catch (Exception e) {
		} finally {
			finish();
		}
	}

	@Override
	public boolean onInfo(io.vov.vitamio.MediaPlayer mp, int what, int extra) {
		switch (what) {
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
				// The extra background view is shown and hidden together with the spinner and
				// labels.
				probarbackground.setVisibility(View.VISIBLE);
				pb.setVisibility(View.VISIBLE);
				downloadRateView.setText("");
				loadRateView.setText("");
				downloadRateView.setVisibility(View.VISIBLE);
				loadRateView.setVisibility(View.VISIBLE);
			}
			break;
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// Playback restarts on every buffering end, even if the start event did not pause it.
			mVideoView.start();
			probarbackground.setVisibility(View.GONE);
			pb.setVisibility(View.GONE);
			downloadRateView.setVisibility(View.GONE);
			loadRateView.setVisibility(View.GONE);
			break;
		case io.vov.vitamio.MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// For example extra 256 shows "256kb/s  ".
			downloadRateView.setText(extra + "kb/s" + "  ");
			break;
		}
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// A percent of 80 displays as "80%".
		loadRateView.setText(percent + "%");
	}

}
