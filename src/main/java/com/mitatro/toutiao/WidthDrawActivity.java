/*
 * Lets a user withdraw account balance, then forwards them to the withdrawal details page.
 * onCreate resolves the request URLs. Tapping next checks the typed amount against a minimum of 2
 * and the cached balance, then posts a binding check. Replies come back on the handler, tagged
 * with the hashCode of the URL they answer. A binding reply leads to a second request that checks
 * whether the account is tied to the official account; when it is, WidthDrawInfoActivity opens
 * with the amount. A long press on the QR image saves a bundled picture to the gallery.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseAuthorActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * 提现
 *
 */
public class WidthDrawActivity extends BaseAuthorActivity implements View.OnClickListener, OnHeadViewClickListener,OnItemClickListener,View.OnLongClickListener{
	
	private HeadView headView;
	private LinearLayout linAll;
	private TextView txtNext;
	private EditText editMoney;
	private ImageView imgWx;
	
	/**
	 * Filled in onCreate. The handler matches msg.what against each URL's hashCode, so these must
	 * be set before any reply is handled.
	 */
	private String ValidationBinding="",getwxid="",DepositIndex="",checkWechat="",saveUnionid="";
	private Context context;
	private Activity activity;
	private AlertView mAlertTakingMoney;
	/**
	 * Holds the last amount typed at the time next was tapped. It is passed on unchanged as the
	 * "money" extra.
	 */
	private String money="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_widthdraw);
		context=this;
		activity=this;
		ValidationBinding=NetUtil.getUrl(this, R.string.ValidationBinding);
		getwxid=NetUtil.getUrl(context, R.string.getwxid);
		DepositIndex=NetUtil.getUrl(context, R.string.DepositIndex);
		checkWechat=NetUtil.getUrl(context, R.string.checkWechat);
		saveUnionid=NetUtil.getUrl(context, R.string.saveUnionid);
		findViews();
		HashMap<String, String> map = new HashMap<>(); 
        MobClickUtil.onEventCalculate(context,"open_widthdraw",map,1);
	}

	
	private void setLocalData() {
	}


	public void findViews() {
		headView=(HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
		headView.setTitleTxt("提现");
		// A null right image leaves the header with only the back arrow and the title.
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);
		linAll=(LinearLayout) findViewById(R.id.linAll);
		txtNext=(TextView) findViewById(R.id.txtNext);
		txtNext.setOnClickListener(this);
		editMoney=(EditText) findViewById(R.id.editMoney);
		imgWx=(ImageView) findViewById(R.id.imgWx);
		// Only the long press is registered on the QR image; a short tap does nothing.
		imgWx.setOnLongClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		int id=v.getId();
		if (id==R.id.imgMenuLeft) {
			// 菜单栏返回
			callSystemBack();
		}else if (id==R.id.txtNext) {
			// 下一步按钮点击
			money=editMoney.getText().toString().trim();
			// 提现金额不能少于2
			if (CommonUtil.getDoubleNum(money, -1)<2) {
				// An unparsable entry defaults to -1, so text like "abc" is rejected along with
				// "1.9". The field is then cleared.
				CommonUtil.UToastShort(context, "输入提现金额不合法");
				editMoney.setText("");
				return;
			}
			// The balance comes from the cached user info under key "mone" and is treated as 0
			// when missing or unparsable. The amount is compared with its fraction, so "5.5"
			// needs a balance of at least 5.5.
			double perMoney=CommonUtil.getDoubleNum(StaticClass.hashMapUserInfo.get("mone"), 0);
			if (perMoney>=CommonUtil.getDoubleNum(money, 0)) {
				HashMap<String, String> map=new HashMap<>();
				// The user id comes from the same cached user map as the balance.
				map.put("uid", StaticClass.hashMapUserInfo.get("id"));
				// The return skips the insufficient-balance toast. The result arrives later in
				// handleMessage under ValidationBinding.hashCode().
				NetWorkUtil.getInstance().startPostHttpRequest(context, handler, ValidationBinding, map, true);
				return;
			}else{
				CommonUtil.UToastShort(context, "账户余额不足");
			}
		}
	}
	
	/**
	 * 处理提现比例，格式为 "a*b"，返回两者乘积
	 */
	private int getSplitMoeny(String money){
		try {
			// Splits on a literal asterisk, so "5*20" gives 5 × 20 = 100. Input without "*" leaves
			// no second part and throws, which is caught and returns 0. Non-numeric parts parse to
			// 0, which also yields 0.
			String[] birds = money.split("[*]");
			int moneyPerBirds=CommonUtil.getNum(birds[0], 0);
			int perBirds=CommonUtil.getNum(birds[1], 0);
			return moneyPerBirds*perBirds;
		} catch (Exception e) {
			return 0;
		}
	}
	
	protected void checkIfBangWeixin() {
		// 判断用户是否关注且绑定 公众号
		HashMap<String, String> map=new HashMap<>();
		map.put("uid", StaticClass.hashMapUserInfo.get("id"));
		// The reply is routed to the checkWechat.hashCode() branch of the handler.
		NetWorkUtil.getInstance().startPostHttpRequest(context, handler, checkWechat, map, true);
	}



	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 1 and 3 are fixed message ids, checked before the URL-hash branches. Every
			// other value is matched against a request URL's hashCode.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			}else if (msg.what==ValidationBinding.hashCode()) {
				// The wait dialog is hidden first, before the reply is examined.
				setWaitDialogVisibility(false);
				// 判断是否网络请求正确
				String jsonStringUserInfo = "" + msg.obj;
				if (CommonUtil.isEmpty(jsonStringUserInfo)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (CommonUtil.getReturnCode(jsonStringUserInfo).equals("1")) {
					String message=CommonUtil.getReturnMsg(jsonStringUserInfo);
					CommonUtil.UToastShort(context, message);
				}else if (CommonUtil.getReturnCode(jsonStringUserInfo).equals("2")) {
					// Return code "2" shows the wait dialog again and sends no follow-up request.
					setWaitDialogVisibility(true);
				}else{
					// 检查是否绑定微信
					checkIfBangWeixin();
				}
			}else if (msg.what==saveUnionid.hashCode()) {
				// 判断是否网络请求正确
				String jsonStringUserInfo = "" + msg.obj;
				if (CommonUtil.isEmpty(jsonStringUserInfo)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (CommonUtil.getReturnCode(jsonStringUserInfo).equals("1")) {
					String message=CommonUtil.getReturnMsg(jsonStringUserInfo);
					CommonUtil.UToastShort(context, message);
				}else if (CommonUtil.getReturnCode(jsonStringUserInfo).equals("2")) {
					// Unlike the binding branch, code "2" here only shows the server message.
					String message=CommonUtil.getReturnMsg(jsonStringUserInfo);
					CommonUtil.UToastShort(context, message);
				}else{
					// 检查是否绑定微信
					checkIfBangWeixin();
				}
			}else if (msg.what==checkWechat.hashCode()) {
				// 判断是否绑定
				setWaitDialogVisibility(false);
				// 判断是否网络请求正确
				String jsonStringUserInfo = "" + msg.obj;
				if (CommonUtil.isEmpty(jsonStringUserInfo)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else if (CommonUtil.getReturnCode(jsonStringUserInfo).equals("1")) {
					// 网络请求成功但未绑定或其他返回问题
					String message=CommonUtil.getReturnMsg(jsonStringUserInfo);
					// An empty server message is replaced with a fixed prompt, so the user always
					// sees some text.
					if (CommonUtil.isTypeEmpty(message)) message="请先关注公众号'3C电商头条'并绑定";
					CommonUtil.UToastShort(context, message);
				}else {
					// 已绑定，进入提现信息页
					Intent intent = new Intent(context, WidthDrawInfoActivity.class);
					intent.putExtra("money", money);
					startActivity(intent);
					// finish removes this page from the back stack, so Back from the details page
					// does not return here.
					finish();
				}
			}else if (msg.what==3) {
				// Message 3 only shows the wait dialog.
				setWaitDialogVisibility(true);
			}
		};
	};



	@Override
	public void onItemClick(Object o, int position) {
	}
	
	/**
	 * Shows a single confirm button. onItemClick is empty, so tapping it just dismisses the alert.
	 */
	public void alertMessage(String title,String message) {
		// 弹出确认框
		new AlertView(title, message, null, new String[] {
				"确定" }, null, this, AlertView.Style.Alert, this).show();
	}


	@Override
	public boolean onLongClick(View v) {
		// 长按图片二维码图片进行保存
		Bitmap wxBit = CommonUtil.getBitmapFromRes(
				context, R.drawable.wx_com);
		saveImageToGallery(context, wxBit);
		CommonUtil.UToastShort(context, "图片已保存到图库");
		// Returning false leaves the long press unconsumed.
		return false;
	}
	

	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"TouTiao");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		// The name comes from the current time in milliseconds, so each long press writes a new
		// file.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		try {
			FileOutputStream fos = new FileOutputStream(file);
			// The image is written as JPEG at quality 100. Write errors are only printed, and the
			// gallery insert below still runs.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 其次把文件插入到系统图库
		try {
			// Adds the written file to the system image store. It throws FileNotFoundException
			// when the file above was not created.
			MediaStore.Images.Media.insertImage(context.getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		String path = file.getAbsolutePath();
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));
	}
}
