/*
 * Confirms a submitted withdrawal by showing the "money" extra to two decimals and logging two
 * analytics events through MobClickUtil. Both the OK button and the header's left button just
 * close the screen.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;

import java.util.HashMap;
import java.util.Map;

public class WidthDrawOkActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
	private Activity activity;
	private Context context;
	private LinearLayout linAll;
	private HeadView headView;
	private TextView txtMoney;
	private TextView txtOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widthdraw_ok);
		context = this;
		activity = this;

		findViews();
		setLocalData();
	}

	private void setLocalData() {
		try {
			Bundle extras = getIntent().getExtras();
			// If the extras are missing, the exception is swallowed, so the amount keeps its
			// layout default and no events are logged.
			if (!extras.isEmpty()) {
				String money = extras.getString("money");

				String meStr = "￥ " + CommonUtil.formatDoubleAccuracy(money, 2, "0") + "元";
				txtMoney.setText(meStr);

				/** 友盟专用数据统计计算 **/
				Map<String, String> map = new HashMap<String, String>();
				// The amount is parsed with a default of 0. The first event is weighted by that
				// amount, and the second counts the screen opening with weight 1.
				int moneyInt = CommonUtil.getNum(money, 0);
				map.put("widthMoney", moneyInt + "");
				MobClickUtil.onEventCalculate(context, "calculate_widthdraw", map, moneyInt);

				/** 友盟专用数据统计计算 **/
				map = new HashMap<String, String>();
				map.put("widthMoney", moneyInt + "");
				MobClickUtil.onEventCalculate(context, "open_widthdraw_ok", map, 1);
			}
		} catch (Exception ex) {

		}
	}

	public void findViews() {
		linAll = (LinearLayout) findViewById(R.id.linAll);
		headView = (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
		headView.setTitleTxt("提现申请成功");
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);

		txtMoney = (TextView) findViewById(R.id.txtMoney);

		txtOk = (TextView) findViewById(R.id.txtOk);
		txtOk.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txtOk:
			finish();
			break;

		// Both the header's back id and the OK id end the same way, with finish.
		case R.id.imgMenuLeft:
			finish();
			break;

		}
	}

}
