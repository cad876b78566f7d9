package com.mitatro.toutiao.base;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.mitatro.toutiao.util.ActivityStatusUtil;
import com.mitatro.toutiao.util.StaticClass;

public class BaseFrontFragmentActivity extends FragmentActivity {


	@Override
	protected void onStop() {
		super.onStop();
		// The background check only runs once privacy consent is given.
		if (StaticClass.isPrivacyOk) {
			// 判断当前app是否已切换到后台，是则提示
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean isApp =  ActivityStatusUtil.checkActivity(getApplicationContext());
					boolean isHome =  ActivityStatusUtil.isHome(getApplicationContext());
					boolean isReflectScreen = ActivityStatusUtil.isReflectScreen(getApplicationContext());
					if(!isApp && !isHome && !isReflectScreen){
						// Toast needs a Looper on its thread, so it is shown on the main thread and
						// this worker thread ends.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(getApplicationContext(), "电商头条切换到后台", Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}
}
