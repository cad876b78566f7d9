/*
 * Shows how a requested withdrawal splits into an 80% payout and a 20% fee, using the "money"
 * extra, and on confirm posts a "weixin_transfer" request through NetWorkActionUtil. Replies come
 * back to one Handler that picks a branch by msg.what. The value 1 shows a toast and 3 shows the
 * wait dialog. The hash of the DoWithdrawal URL handles a withdrawal reply that updates the cached
 * balance and opens WidthDrawOkActivity. The hash of "weixin_transfer" handles the transfer reply.
 * onCreate must resolve both URLs before the confirm button is tapped, because onClick posts to
 * querUrl.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class WidthDrawInfoActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
	private Activity activity;
	private Context context;
	private LinearLayout linAll;
	private HeadView headView;
	private TextView txtMoney;
	private TextView txtOk;
	private TextView txtTotalFee;
	private TextView txtTotalMoney;
	/** 提现金额，单位为元 **/
	private String money = "0";
	/**
	 * Only its hashCode is used, as the msg.what value the handler matches for a withdrawal reply.
	 */
	private String DoWithdrawal = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widthdraw_info);
		context = this;
		activity = this;

		DoWithdrawal = NetUtil.getUrl(this, R.string.DoWithdrawal);
		querUrl = NetUtil.getUrlJSP(context);

		// findViews must run first, because setLocalData writes into the text views that findViews
		// looks up.
		findViews();
		setLocalData();
	}

	private void setLocalData() {
		try {
			Bundle extras = getIntent().getExtras();
			// With no extras this throws and the empty catch swallows it, so money stays "0" and
			// the confirm button only shows the illegal-amount toast.
			if (!extras.isEmpty()) {
				money = extras.getString("money");

				String meStr = "￥ " + CommonUtil.formatDoubleAccuracy(money, 2, "0") + "元";
				txtTotalMoney.setText(meStr);

				// For money "12.5" the payout line is about 12.5 × 0.8 = 10.0 and the fee line
				// about 12.5 × 0.2 = 2.5, each formatted to two decimals.
				txtMoney.setText("￥ " + getMoneyPercent(money, 0.8f, 2) + "元");
				txtTotalFee.setText("￥ " + getMoneyPercent(money, 0.2f, 2) + "元");

			}
		} catch (Exception ex) {

		}
	}

	/**
	 * 返回百分比的数值 返回字符串类型的数值（保留两位小数）
	 * 
	 * @param percent
	 *            0~1的百分比
	 */
	private String getMoneyPercent(String sMoney, float percent, int decimals) {
		// Unparsable text yields -1. Non-positive values skip the scaling and are formatted as
		// they are, so bad input shows -1 rather than a share of it.
		double me = CommonUtil.getDoubleNum(sMoney, -1);
		if (me > 0) {
			me = me * percent;
		}
		return CommonUtil.formatDoubleAccuracy2(me, 2, "0");

	}

	public void findViews() {
		linAll = (LinearLayout) findViewById(R.id.linAll);
		headView = (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
		headView.setTitleTxt("提现详情");
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);

		txtMoney = (TextView) findViewById(R.id.txtMoney);

		txtOk = (TextView) findViewById(R.id.txtOk);
		txtOk.setOnClickListener(this);

		txtTotalFee = (TextView) findViewById(R.id.txtTotalFee);

		txtTotalMoney = (TextView) findViewById(R.id.txtTotalMoney);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txtOk:
			// The amount must parse to a positive number; otherwise nothing is sent.
			if (CommonUtil.getDoubleNum(money, -1) > 0) {
				// The full requested amount, not the 80% payout, is sent in hundredths rounded to
				// the nearest one: "12.5" becomes "1250".
				String moneyToFee = Math.round(CommonUtil.getDoubleNum(money, 0) * 100) + "";

				HashMap<String, String> hashMap = new HashMap<String, String>();
				hashMap.put("action", "weixin_transfer");
				// The user id comes from the shared static user-info map filled elsewhere in the
				// app.
				hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
				hashMap.put("amount", "" + moneyToFee);

				// The action name is also passed as the last argument, and the handler branch
				// below compares msg.what with the hash of that same string.
				NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, true, hashMap.get("action"));

			} else {
				CommonUtil.UToastShort(context, "提现金额非法");
			}
			break;

		case R.id.imgMenuLeft:
			callSystemBack();
			break;

		}
	}

	/**
	 * Set in onCreate and used as the post target in onClick.
	 */
	private String querUrl = "";

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");

			} else if (msg.what == DoWithdrawal.hashCode()) {
				setWaitDialogVisibility(false);
				String result = msg.obj + "";
				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (CommonUtil.getReturnCode(result).equals("1")) {
						// 1代表请求失败
						String msgStr = CommonUtil.getReturnMsg(result);
						CommonUtil.UToastShort(context, msgStr);

					} else if (CommonUtil.getReturnCode(result).equals("0")) {
						// 0代表请求成功
						String balance = StaticClass.hashMapUserInfo.get("mone");
						// For example, a cached "mone" of "30" and money "10" leave "20" in the
						// map.
						StaticClass.hashMapUserInfo.put("mone", (CommonUtil.getNum(balance, 0) - CommonUtil.getNum(money, 0)) + "");

						Intent intent = new Intent(context, WidthDrawOkActivity.class);
						// The success screen receives the 80% payout, not the full request, and
						// this screen finishes so Back does not return to it.
						intent.putExtra("money", getMoneyPercent(money, 0.8f, 2));
						startActivity(intent);
						finish();
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);

			} else if (msg.what == "weixin_transfer".hashCode()) {
				String result = msg.obj.toString();
				MLog.d("DYL", "转账结果  " + result);

				setWaitDialogVisibility(false);

				if (CommonUtil.isEmpty(result)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					// On "0" the server message is toasted and the screen closes. Any other code
					// toasts the message and leaves the screen open.
					if (CommonUtil.getReturnCode(result).equals("0")) {
						// 0代表请求成功
						String msgStr = CommonUtil.getReturnMsg(result);
						CommonUtil.UToastShort(context, msgStr);

						finish();

					} else {
						String msgStr = CommonUtil.getReturnMsg(result);
						CommonUtil.UToastShort(context, msgStr);
					}
				}
			}

		};

	};

}
