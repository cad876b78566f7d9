/*
 * Offers a two-button choice of stream definition for a player. Each button calls setDefinition
 * with 10 or 20, or just hides the popup if the player already reports that value. An XML-inflated
 * instance is its own root and is shown by visibility. A code-built one inflates its layout into
 * itself on setAnchorView and displays it in a PopupWindow centred on the anchor. show displays it
 * and posts a delayed message that hides it. show and hide do nothing visible until setAnchorView
 * has given an anchor.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import io.vov.vitamio.R;

/**
 * 清晰度popup window
 * Works in two modes: inflated from XML (the view is its own root and shows by visibility) or
 * built in code (content goes into a PopupWindow).
 */
public class MediaDefinitionPopup extends FrameLayout {

	private static final String TAG = "MediaDefinitionPopup";
	private MediaController.MediaPlayerControl mPlayer;
	private Context mContext;
	private PopupWindow mWindow;
	private View mRoot;
	private View mAnchor;
	private View biaoqing;
	private View gaoqing;
	private boolean mShowing;
	/**
	 * Set only by the XML constructor; it selects between visibility toggling and the PopupWindow
	 * in show and hide.
	 */
	private boolean mFromXml = false;
	private static final int FADE_OUT = 1;

	public MediaDefinitionPopup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = this;
		mFromXml = true;
		initController(context);
	}

	public MediaDefinitionPopup(Context context) {
		super(context);
		// mFromXml is still false in this constructor and initController always returns true, so
		// the floating window is always created here.
		if (!mFromXml && initController(context)) {
			initFloatingWindow();
		}
	}

	private boolean initController(Context context) {
		mContext = context;
		return true;
	}

	@Override
	public void onFinishInflate() {
		Log.d(TAG, "onFinishInflate");
		// Only the XML constructor sets mRoot before inflation, so a code-built instance wires its
		// buttons later in setAnchorView.
		if (mRoot != null)
			initControllerView(mRoot);
	}

	private void initFloatingWindow() {
		Log.d(TAG, "initFloatingWindow");
		mWindow = new PopupWindow(mContext);
		mWindow.setBackgroundDrawable(null);
	}

	public void setAnchorView(View view) {
		Log.d(TAG, "setAnchorView");
		mAnchor = view;
		if (!mFromXml) {
			// Inflating with this as parent attaches the layout to this view and returns it, so
			// this view becomes the window content.
			mRoot = makeControllerView();
			mWindow.setContentView(mRoot);
			mWindow.setWidth(LayoutParams.WRAP_CONTENT);
			mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		// In XML mode this repeats the wiring done in onFinishInflate, replacing the same
		// listeners.
		initControllerView(mRoot);
	}

	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflate.inflate(R.layout.definitionpopup, this);
	}

	public void setMediaPlayer(MediaController.MediaPlayerControl player) {
		mPlayer = player;
	}

	private void initControllerView(View v) {
		biaoqing = v.findViewById(R.id.biaoqing);
		biaoqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 10: 标清
				if (mPlayer != null && mPlayer.getDefinition() == 10) {
					hide();
					return;
				}
				// With no player set, a click neither switches nor hides; after a switch the popup
				// stays until the timer fires.
				if (mPlayer != null)
					mPlayer.setDefinition(10);
			}
		});
		gaoqing = v.findViewById(R.id.gaoqing);
		gaoqing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 20: 高清
				if (mPlayer != null && mPlayer.getDefinition() == 20) {
					hide();
					return;
				}
				if (mPlayer != null)
					mPlayer.setDefinition(20);
			}
		});
	}

	public boolean isShowing() {
		return mShowing;
	}

	/**
	 * The handler is bound to the looper of the thread that builds the view, so the delayed hide
	 * runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FADE_OUT:
				hide();
				break;
			}
		}
	};

	public void show(View view, int timeout) {
		// It is only shown once the anchor is attached to a window, yet the hide timer below is
		// posted either way.
		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
			if (mFromXml) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.VISIBLE);
				mWindow.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
			}
			mShowing = true;
		}

		// Every call restarts the timer, so repeated calls keep it up until timeout ms after the
		// last.
		mHandler.removeMessages(FADE_OUT);
		// For example show(v, 3000) and another show 2000 ms later hides at 5000 ms.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(FADE_OUT), timeout);
	}

	public void hide() {
		Log.d(TAG, "hide");
		if (mAnchor == null)
			return;

		// mShowing prevents a second dismiss; if the window was already removed, the exception is
		// logged and the flag is still cleared.
		if (mShowing) {
			try {
				if (mFromXml) {
					setVisibility(View.GONE);
				} else {
					mWindow.dismiss();
				}
			} catch (IllegalArgumentException ex) {
				io.vov.vitamio.utils.Log.d("MediaController already removed");
			}
			mShowing = false;
		}
	}

}
