package com.mitatro.toutiao.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.mitatro.toutiao.util.CommonUtil;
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
		mContext = context;
		activity = getActivity();
	}

	/**跳转界面*/
	public void startActivity(Activity activity, Class<? extends Activity> activity2) {
		try {
			startActivity(activity, new Intent(activity, activity2));
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	/**
	 * 跳转界面
	 */
	public void startObjectActivity(Activity activity, Class<? extends Activity> activity2,
			HashMap<String, Object> parms) {
		try {
			Intent intent = new Intent(activity, activity2);
			if (parms != null && !parms.isEmpty()) {
				for (String key : parms.keySet()) {
					intent.putExtra(key, parms.get(key).toString());
				}
			}
			startActivity(activity, intent);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	/**跳转界面*/
	public void startActivity(Activity activity, Class<? extends Activity> activity2, HashMap<String, String> parms) {
		try {
			Intent intent = new Intent(activity, activity2);
			if (parms != null && !parms.isEmpty()) {
				for (String key : parms.keySet()) {
					intent.putExtra(key, parms.get(key));
				}
			}
			startActivity(activity, intent);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	// 跳转界面
	private static void startActivity(Activity activity, Intent intent) {
		try {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	/**
	 * 加载动画
	 * @param isShow
	 */
	public void setWaitDialogVisibility(boolean isShow) {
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
