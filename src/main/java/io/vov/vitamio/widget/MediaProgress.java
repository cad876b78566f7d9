/*
 * Shows a centred overlay while volume, brightness or playback position is being changed, with one
 * of three panels visible at a time. As in the definition popup, an XML-inflated instance is its
 * own root and toggles visibility. A code-built one inflates its layout into itself on
 * setAnchorView and shows it in a PopupWindow. show picks the panel from the type and writes the
 * given text into it. There is no timer, so the caller must call hide when the gesture ends. The
 * panel fields are only looked up in onFinishInflate or setAnchorView, so one of these must run
 * before show.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import io.vov.vitamio.R;

public class MediaProgress extends FrameLayout {

	private static final String TAG = "MediaProgress";
	private Context mContext;
	private PopupWindow mWindow;
	private View mRoot;
	private View mAnchor;
	private View mediaprogress_changeVolume;// 改变音量
	private View mediaprogress_changebrightness;// 修改亮度
	private View mediaprogress_changeprogress;// 修改进度
	private TextView mediaprogress_curvolume;
	private TextView mediaprogress_curbrightness;
	private TextView mediaprogress_curprogress;
	private TextView mediaprogress_durprogress;
	private boolean mShowing;
	/**
	 * Set only by the XML constructor; decides whether show and hide toggle visibility or use the
	 * PopupWindow.
	 */
	private boolean mFromXml = false;
	// show()中type的取值：音量、亮度、进度
	public static final int changeVolume = 0;
	public static final int changeBrightness = 1;
	public static final int changeProgress = 2;

	public MediaProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRoot = this;
		mFromXml = true;
		initController(context);
	}

	public MediaProgress(Context context) {
		super(context);
		// mFromXml is always false here, so the PopupWindow is always created for a code-built
		// instance.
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
		// Only an XML-inflated instance has mRoot set at this point; a code-built one finds its
		// panels in setAnchorView.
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
			// The layout is inflated into this view, and this view becomes the window's content.
			mRoot = makeControllerView();
			mWindow.setContentView(mRoot);
			mWindow.setWidth(LayoutParams.WRAP_CONTENT);
			mWindow.setHeight(LayoutParams.WRAP_CONTENT);
		}
		initControllerView(mRoot);
	}

	protected View makeControllerView() {
		LayoutInflater inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflate.inflate(R.layout.mediaprogress, this);
	}

	private void initControllerView(View v) {
		mediaprogress_changeVolume = v.findViewById(R.id.mediaprogress_changeVolume);
		mediaprogress_changebrightness = v.findViewById(R.id.mediaprogress_changebrightness);
		mediaprogress_changeprogress = v.findViewById(R.id.mediaprogress_changeprogress);
		mediaprogress_curvolume = (TextView) v.findViewById(R.id.mediaprogress_curvolume);
		mediaprogress_curbrightness = (TextView) v.findViewById(R.id.mediaprogress_curbrightness);
		mediaprogress_curprogress = (TextView) v.findViewById(R.id.mediaprogress_curprogress);
		mediaprogress_durprogress = (TextView) v.findViewById(R.id.mediaprogress_durprogress);

	}

	/**
	 * The panel text is updated on every call even while already showing, so repeated calls during
	 * a drag refresh the numbers without reopening the window.
	 */
	public void show(final String percent, final String duration, final int type) {
		Log.d(TAG, "percent=" + percent + ", duration=" + duration);
		// Without an attached anchor nothing is shown, but the panels below are still updated.
		if (!mShowing && mAnchor != null && mAnchor.getWindowToken() != null) {
			if (mFromXml) {
				setVisibility(View.VISIBLE);
			} else {
				setVisibility(View.VISIBLE);
				mWindow.showAtLocation(mAnchor, Gravity.CENTER, 0, 0);
			}
			mShowing = true;
		}
		// A type other than the three constants leaves the panel visibility and texts as they
		// were.
		switch (type) {
		case changeVolume:
			// 修改音量
			mediaprogress_changeVolume.setVisibility(View.VISIBLE);
			mediaprogress_changebrightness.setVisibility(View.GONE);
			mediaprogress_changeprogress.setVisibility(View.GONE);
			mediaprogress_curvolume.setText(percent);
			break;
		case changeBrightness:
			// 修改亮度
			mediaprogress_changeVolume.setVisibility(View.GONE);
			mediaprogress_changebrightness.setVisibility(View.VISIBLE);
			mediaprogress_changeprogress.setVisibility(View.GONE);
			mediaprogress_curbrightness.setText(percent);
			break;
		case changeProgress:
			// 修改进度
			mediaprogress_changeVolume.setVisibility(View.GONE);
			mediaprogress_changebrightness.setVisibility(View.GONE);
			mediaprogress_changeprogress.setVisibility(View.VISIBLE);
			mediaprogress_curprogress.setText(percent);
			// Both strings are displayed as given; only the progress panel shows a duration.
			mediaprogress_durprogress.setText(duration);
			break;
		}

	}

	public void hide() {
		Log.d(TAG, "hide");
		if (mAnchor == null)
			return;

		// The flag prevents a double dismiss; an IllegalArgumentException from dismiss is logged
		// and the flag is still reset.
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
