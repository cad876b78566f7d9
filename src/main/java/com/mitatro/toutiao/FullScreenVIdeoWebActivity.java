/*
 * Hosts an X5WebView inside a black FrameLayout that fills a full-screen window. When the page
 * enters player mode, onShowCustomView stacks the player view over the web view in that frame and
 * keeps it with its callback; hideCustomView removes it and tells the engine. Back first leaves
 * player mode, then steps back through page history, and only then closes the screen. The web view
 * follows the activity lifecycle through onResume, onPause and destroy.
 */
package com.mitatro.toutiao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.x5util.X5WebView;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Plays a web video page over the whole screen. Extras: "url" (the page) and "title" (the video
 * name). When the page puts its player in full-screen mode, the player view covers the page until
 * it leaves that mode or Back is pressed.
 */
public class FullScreenVIdeoWebActivity extends BaseFragmentActivity {
	private FrameLayout frameAll;
	private X5WebView mWebView;
	/**
	 * customView is non-null exactly while a player view is on screen; onKeyDown uses it to decide
	 * what Back does.
	 */
	private View customView;
	private IX5WebChromeClient.CustomViewCallback customViewCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides the status bar for this window; it is set before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		String url = getIntent().getStringExtra("url");
		setTitle(getIntent().getStringExtra("title"));

		frameAll = new FrameLayout(this);
		frameAll.setBackgroundColor(Color.BLACK);
		// The attribute set is null because the view is created in code, not inflated.
		mWebView = new X5WebView(this, null);
		frameAll.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		setContentView(frameAll);

		// Links of the page open in this view.
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
				customView = view;
				customViewCallback = callback;
				// Added after the web view, so it draws on top and covers the page.
				frameAll.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT));
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}
		});
		// Without a url extra the page stays blank.
		if (url != null) {
			mWebView.loadUrl(url);
		}
	}

	private void hideCustomView() {
		if (customView != null) {
			frameAll.removeView(customView);
			// Cleared before the callback runs, so a second hide request finds nothing and does
			// nothing.
			customView = null;
			if (customViewCallback != null) {
				customViewCallback.onCustomViewHidden();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (customView != null) {
				hideCustomView();
				return true;
			}
			// Reached only when no player view is shown: Back walks the page history before
			// leaving the screen.
			if (mWebView.canGoBack()) {
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onPause() {
		// The web view is paused before the superclass, the reverse of onResume, which resumes it
		// after.
		mWebView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the engine's resources; the view must not be used after this.
		mWebView.destroy();
		super.onDestroy();
	}
}
