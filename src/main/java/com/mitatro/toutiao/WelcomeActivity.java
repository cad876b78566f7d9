/*
 * Runs the splash screen, then routes the user onward. onCreate stores the privacy flag in
 * StaticClass, logs an open event and queues handler message 1 after maxWaitTime. Tapping "enter
 * now" queues the same message after 50 ms. The handler then picks the guide page, the start-up ad
 * page or the main page, based on stored preferences and that privacy flag.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class WelcomeActivity extends BaseFragmentActivity {

	private TextView txtVersion;// 版本号
	private TextView txtDirectIn;// 立即进入
	/**
	 * Delay in milliseconds before message 1 fires on its own, so the splash lasts at most about
	 * one second.
	 */
	private int maxWaitTime = 1000;// 启动页停留时间
	private Context context;// 上下文
	private Activity activity;
	private RelativeLayout realAll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Must be set before message 1 can arrive, since the handler reads StaticClass.isPrivacyOk
		// when choosing the ad page.
		StaticClass.isPrivacyOk = CommonUtil.getCurrentVerionIsPricacyOk(
				getContext());
		context = this;
		activity = this;
		HashMap<String, String> map = new HashMap<>(); 
        MobClickUtil.onEventCalculate(context,"open_welcome",map,1);
		findViews();
		// The "enter now" button is shown immediately, so a tap can cut the one-second wait to
		// about 50 ms.
		txtDirectIn.setVisibility(View.VISIBLE);
		handler.sendEmptyMessageDelayed(1, maxWaitTime);
	}

	// 各种控件
	private void findViews() {
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		txtVersion.setText("版本号:" + CommonUtil.getVersionName(context));
		txtDirectIn = (TextView) findViewById(R.id.txtDirectIn);
		txtDirectIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessageDelayed(1, 50);
			}
		});
		realAll = (RelativeLayout) findViewById(R.id.realAll);
	}

	// 设置消息接收者
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The timer and a tap both send message 1: the one left pending must not route again.
				handler.removeMessages(1);
				// The default "true" treats a missing "isFirstInstall" key as a first install, so
				// a fresh install always sees the guide.
				if ("true".equals(SharedPreferencesUtil.getSharePerence(
						context, "isFirstInstall", "true"))) {
					// 用户首次进入，先进入导航页面
					startActivity(activity, GuideActivity.class, true);
				} else {
					// 用户非首次进入
					StaticClass.userId = SharedPreferencesUtil.getSharePerence(
							context, "userId", "");
					MLog.d("用户序号 " + StaticClass.userId + "  是否展示广告图 "
							+ CommonUtil.isShowStartAd(context));
					// The ad page needs both conditions. For example, ads enabled but privacy not
					// accepted goes straight to MainActivity.
					if (CommonUtil.isShowStartAd(context)&&StaticClass.isPrivacyOk) {
						// 需要展示广告引导图
						startActivity(activity, StartUpAdActivity.class, true);
						// Zero for both animations, so the switch from the splash happens without
						// a transition.
						overridePendingTransition(0, 0);
					} else {
						startActivity(activity, MainActivity.class, true);
						overridePendingTransition(0, 0);
					}
				}
			} else if (msg.what == 2) {
				// Message 2 only makes the "enter now" button visible; it does not route anywhere.
				txtDirectIn.setVisibility(View.VISIBLE);
			}
		};
	};
}
