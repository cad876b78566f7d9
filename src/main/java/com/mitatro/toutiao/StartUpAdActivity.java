/*
 * Shows a startup ad taken from the first entry of the cached "splashAd" preference list, with a
 * countdown ring, skip and close controls, and a click-through to a web page. onCreate parses the
 * cache, reads the display length from ad_during, fills the views, starts the ProgressRunable
 * thread and reports the impression through insert_splash_ad. The thread advances the ring once a
 * second while isGoOnCountDown is set, and it opens MainActivity at the end unless skip has been
 * cleared by the skip button or onDestroy. The impression reply clears the cached ad list.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.TasksCompletedView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;

import io.vov.vitamio.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class StartUpAdActivity extends BaseFragmentActivity {

	private Context context;
	private ImageView ivAd;
	private ImageView ivClose;
	private TasksCompletedView mTasksView;
	private LinearLayout lvSkip;
	private int mCurrentProgress;
	private int mTotalProgress;
	/**
	 * Seconds the ad stays up, replaced from the ad's ad_during value in onCreate.
	 */
	private int displaySecond = 10;
	/**
	 * Written on the UI thread and read by the countdown thread; while true, the thread keeps
	 * counting and opens MainActivity when it finishes.
	 */
	private volatile boolean skip = true;
	private LinearLayout linBotSpan;
	private ImageView ivSpan;
	private TextView tvSpan;
	private TextView tvInfo;
	private LinearLayout rlAd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_startupadpage);
		context = this;
		querUrl = NetUtil.getUrlJSP(this);
		userId = SharedPreferencesUtil.getSharePerence(context, "userId", "");
		String splashAd = SharedPreferencesUtil.getSharePerence(context,
				"splashAd", "[]");
		Log.e("DDDD", "开屏： " + splashAd);
		ArrayList<HashMap<String, String>> listMap = ParseUtil
				.parseListSplashAd(splashAd);
		// The cached list must hold at least one entry, since get(0) throws on an empty list.
		dataMap = listMap.get(0);
		String ad_during = dataMap.get("ad_during");
		// 广告显示时间
		displaySecond = CommonUtil.getNum(ad_during, 3);

		Log.e("开屏广告" + dataMap.toString());

		// The views must be bound before initVariable and initSpan use them, and dataMap must
		// already hold the chosen ad.
		initUI();
		initVariable();

		initSpan();

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close runs the skip handler, so both controls leave the screen the same way.
				lvSkip.callOnClick();
			}
		});

		rlAd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Click-through is ignored until the privacy flag is set.
				if (!StaticClass.isPrivacyOk) {
					MLog.d("隐私权限没给，无法点击跳转广告");
					return;
				}
				String url = dataMap.get("ad_url");
				if (!CommonUtil.isTypeEmpty(url)) {
					Intent intent = new Intent(context, CommonWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", "");
					// NEW_TASK with CLEAR_TASK starts the web page in a fresh task, removing this
					// screen and anything else in the old task.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TASK);
					context.startActivity(intent);
				}
			}
		});

		lvSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared before MainActivity starts so the countdown thread exits without opening
				// it a second time.
				skip = false;
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		});
		new Thread(new ProgressRunable()).start();
		insert_splash_ad();
	}

	private void initSpan() {
		int screenHeight = CommonUtil.getScreenHeight(context);
		int screenWidth = CommonUtil.getScreenWidth(context);

		// 显示图片
		String imgUrl = dataMap.get("ad_img");
		Log.d("显示图片为 ", imgUrl);
		setNetImage(imgUrl, ivAd);

		String spanTxt = dataMap.get("spanTxt");
		String spanColor = dataMap.get("spanColor");
		String spanImg = dataMap.get("spanImg");
		String spanInfo = dataMap.get("spanInfo");

		if (!CommonUtil.isTypeEmpty(spanInfo)) {
			tvInfo.setText(spanInfo);
			tvInfo.setVisibility(View.VISIBLE);
		} else {
			tvInfo.setVisibility(View.GONE);
		}

		if (!CommonUtil.isTypeEmpty(spanTxt)) {
			tvSpan.setText(spanTxt);
		}
		if (!CommonUtil.isTypeEmpty(spanColor)) {
			// Adds a missing '#', so "FF0000" becomes "#FF0000"; Color.parseColor throws
			// IllegalArgumentException for text it cannot read.
			if (!spanColor.startsWith("#")) {
				spanColor = "#" + spanColor;
			}
			int intColor = Color.parseColor(spanColor);
			linBotSpan.setBackgroundColor(intColor);
		}
		if (!CommonUtil.isTypeEmpty(spanImg)) {
			setNetImage(spanImg, ivSpan);
		}
	}

	/**
	 * The chosen ad entry, read by initSpan, the click listener and insert_splash_ad.
	 */
	private HashMap<String, String> dataMap = new HashMap<String, String>();
	private String querUrl = "";
	private String userId = "";

	private void insert_splash_ad() {
		// This local map shadows the field, so the ad id is read through this.dataMap.
		HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("action", "insert_splash_ad");
		dataMap.put("ad_id", this.dataMap.get("id"));
		dataMap.put("user_type", "android");
		dataMap.put("userId", userId);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler,
				querUrl, dataMap, false, dataMap.get("action"));
	}

	private void initVariable() {
		// With displaySecond 3, the ring total is 4; the thread sets progress 1 to 4 and then
		// reaches 5, which ends the loop after about five one-second sleeps.
		mTasksView.setTotalProgress(displaySecond + 1);
		mTotalProgress = displaySecond;
		mCurrentProgress = 0;
	}

	private boolean isGoOnCountDown = true;
	private boolean isDebuMode = false;

	@Override
	public void onResume() {
		super.onResume();
		isGoOnCountDown = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// While paused, the thread keeps sleeping but stops advancing, so time spent in the
		// background does not count.
		isGoOnCountDown = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the countdown thread stop without opening MainActivity after this screen is gone.
		skip = false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// response to the insert_splash_ad request
			case 1205486325: {
				try {
					String jsonStr = msg.obj.toString();
					String code = CommonUtil.getReturnCode(jsonStr);
					if (code.equals("0")) {
						// 已阅提交成功
						MyLog.d("广告已阅成功");
					} else {
						MyLog.d("广告已阅失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after the try block, so the cache is cleared whatever the reply code is and
				// even if reading the reply throws.
				updateLocalShowData();
				break;
			}
			}
		};
	};

	private void updateLocalShowData() {
		// Replaces the cached ad list with an empty string.
		SharedPreferencesUtil.saveSharePerence(context, "splashAd", "");
	}

	class ProgressRunable implements Runnable {
		@Override
		public void run() {
			// This ends once mCurrentProgress passes mTotalProgress + 1, or once the screen is
			// skipped or gone.
			while (skip && mCurrentProgress <= mTotalProgress + 1) {
				try {
					// Each pass sleeps one second whether or not it counted, so a pause stretches
					// the countdown instead of skipping it.
					if (isGoOnCountDown) {
						mCurrentProgress++;
						if (mCurrentProgress <= mTotalProgress + 1) {
							mTasksView.setProgress(mCurrentProgress);
						}
					}
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Still set only if neither the skip button nor onDestroy cleared it during the
			// countdown.
			if (skip) {
				Intent intent = new Intent(context, MainActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	private void initUI() {
		ivAd = (ImageView) findViewById(R.id.ivAd);
		rlAd = (LinearLayout) findViewById(R.id.rlAd);
		mTasksView = (TasksCompletedView) findViewById(R.id.mTasksView);
		lvSkip = (LinearLayout) findViewById(R.id.lvSkip);
		linBotSpan = (LinearLayout) findViewById(R.id.linBotSpan);
		ivSpan = (ImageView) findViewById(R.id.ivSpan);
		tvSpan = (TextView) findViewById(R.id.tvSpan);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		ivClose = (ImageView) findViewById(R.id.ivClose);
	}
}
