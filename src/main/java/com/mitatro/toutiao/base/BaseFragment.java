/*
 * Fragment base that stores its context and host activity when attached. It forwards navigation to
 * the static starters of BaseFragmentActivity, so fragments open screens the same way activities
 * do.
 */
package com.mitatro.toutiao.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.mitatro.toutiao.util.MyLoadingDialog;

import java.util.HashMap;

/**
 * Base of the main-screen fragments: keeps the host activity and context, shows the loading
 * dialog and opens other screens the same way BaseFragmentActivity does.
 */
public class BaseFragment extends Fragment {
	public Activity activity;
	public Context mContext;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both fields are set only in onAttach, so they are null until the fragment is attached;
		// code that uses them must run after that.
		mContext = context;
		activity = getActivity();
	}

	/**跳转界面，同 BaseFragmentActivity*/
	public void startActivity(Activity activity, Class<? extends Activity> activityClass) {
		BaseFragmentActivity.startActivity(activity, activityClass);
	}

	public void startObjectActivity(Activity activity, Class<? extends Activity> activityClass,
			HashMap<String, Object> parms) {
		BaseFragmentActivity.startObjectActivity(activity, activityClass, parms);
	}

	public void startActivity(Activity activity, Class<? extends Activity> activityClass, HashMap<String, String> parms) {
		BaseFragmentActivity.startActivity(activity, activityClass, parms);
	}

	/**
	 * 加载动画
	 * @param isShow
	 */
	public void setWaitDialogVisibility(boolean isShow) {
		// Any exception while showing or hiding the dialog is swallowed, so this method never
		// throws.
		try {
			if (isShow) {
				MyLoadingDialog.getInstance(mContext).showDialog();
			} else {
				MyLoadingDialog.getInstance(mContext).hideDialog();
			}
		} catch (Exception e) {
		}
	}
}
