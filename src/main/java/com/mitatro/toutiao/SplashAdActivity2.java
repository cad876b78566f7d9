/*
 * Welcome screen with the same flow as SplashAdActivity: logs "open_welcome", shows the version
 * and enter label, and routes after 1000 ms or 50 ms after a tap. Message 1 in handler picks
 * GuideActivity when "isFirstInstall" reads "true" (also the default when absent), otherwise
 * MainActivity, then finishes.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;

import java.util.HashMap;

public class SplashAdActivity2 extends BaseFragmentActivity {
	private Context context;

	/**
	 * Milliseconds before the screen routes on by itself.
	 */
	private int maxWaitTime = 1000;
	private TextView txtDirectIn, txtVersion;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		context = this;
		HashMap<String, String> dataMap = new HashMap<String, String>();
		MobClickUtil.onEventCalculate(context, "open_welcome", dataMap, 1);
		findViews();
		txtDirectIn.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(1, maxWaitTime);
	}

	private void findViews() {
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText("版本号:" + CommonUtil.getVersionName(context));
		txtDirectIn = (TextView) findViewById(R.id.txtDirectIn);
		txtDirectIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A short delay still goes through handler, so a tap and the timer share one
				// routing path.
				handler.sendEmptyMessageDelayed(1, 50);
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				handler.removeMessages(2);
				// The timer and a tap both send message 1: the one left pending must not route again.
				handler.removeMessages(1);
				String str = SharedPreferencesUtil.getSharePerence(context,
						"isFirstInstall", "true");
				// A stored value other than "true" sends the user straight to MainActivity.
				if ("true".equals(str)) {
					Intent intent = new Intent(context, GuideActivity.class);
					startActivity(intent);
					finish();
				} else {
					Intent intent = new Intent(context, MainActivity.class);
					startActivity(intent);
					finish();
				}
			} else if (msg.what == 2) {
				// Message 2 just makes the enter label visible.
				txtDirectIn.setVisibility(View.VISIBLE);
			}
		}
	};
}
