/*
 * A single-field edit screen whose title, hint, target url, post key, validation type and success
 * text all come from intent extras. On save, the user's text is posted to that url together with
 * the current user's id. The post runs on a worker thread that reports through the handler:
 * message 3 shows the wait dialog and message 2 carries the server reply. A reply with return code
 * "0" shows the success text and leaves the screen; any other outcome shows a toast and keeps the
 * screen open.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class EditActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
	private HeadView headView = null;
	private Context context;
	private LinearLayout linAll;
	private EditText editText;
	private ImageView imgDel;

	/**
	 * These defaults remain in force whenever the matching extra is absent.
	 */
	private String title = "编辑";
	private String hintTxt = "请输入新内容";
	private String postKey = "key";
	private String url = "";
	private String type = "NONE";
	private String OKStr = "操作成功";
	private String FAILStr = "操作失败";


	/**
	 * Runs on the main thread; message 2 arrives from DoRunnable after the post returns.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String resultStr = msg.obj + "";
				if (CommonUtil.isEmpty(resultStr)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (!CommonUtil.getReturnCode(resultStr).equals("0")) {
						String strMsg = CommonUtil.getReturnMsg(resultStr);
						CommonUtil.UToastShort(context, strMsg);
					} else {
						CommonUtil.UToastShort(context, OKStr);
						callSystemBack();
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		context = this;
		findView();
		// findView must run first so that editText exists. getIntentData must run before
		// setHeadViewImgTxt, because the title and hint that method applies are read from the
		// extras.
		getIntentData();
		setHeadViewImgTxt();
	}

	private void getIntentData() {
		Bundle arg = getIntent().getExtras();
		// Without extras, a toast is shown but the screen still opens with the defaults, including
		// an empty url.
		if (arg == null || arg.isEmpty()) {
			CommonUtil.UToastShort(context, "参数传递错误");
			return;
		}
		if (arg.containsKey("title")) {
			title = arg.getString("title");
		}
		if (arg.containsKey("hintTxt")) {
			hintTxt = arg.getString("hintTxt");
		}
		if (arg.containsKey("url")) {
			url = arg.getString("url");
		}
		if (arg.containsKey("type")) {
			type = arg.getString("type");
		}
		if (arg.containsKey("OKStr")) {
			OKStr = arg.getString("OKStr");
		}
		if (arg.containsKey("FAILStr")) {
			FAILStr = arg.getString("FAILStr");
		}
		if (arg.containsKey("postKey")) {
			postKey = arg.getString("postKey");
		}
	}

	private void setHeadViewImgTxt() {
		Bitmap bitmap = CommonUtil.getBitmapFromRes(context, R.drawable.menu_back);
		headView.setLeftImg(bitmap);
		headView.setTitleTxt(title);
		headView.setRightTxt("保存");
		editText.setHint(hintTxt);
	}

	private void findView() {
		headView = (HeadView) findViewById(R.id.headView);
		headView.setOnHeadViewClickListener(this);
		editText = (EditText) findViewById(R.id.editText);
		imgDel = (ImageView) findViewById(R.id.imgDel);
		imgDel.setOnClickListener(this);
		linAll = (LinearLayout) findViewById(R.id.linAll);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txtMenuRight) {
			//1.非空验证
			String postValue = editText.getText().toString().trim();
			// The trimmed text is checked together with url through CommonUtil.isExitEmpty; when
			// that reports true, a toast is shown and nothing is posted.
			if (CommonUtil.isExitEmpty(postValue, url)) {
				CommonUtil.UToastShort(context, "输入禁止为空");
				return;
			}
			// Only the type "PHONE", compared case-insensitively, adds phone number validation;
			// every other type accepts any text that passed the check above.
			if ("PHONE".equalsIgnoreCase(type) && !CommonUtil.isPhone(postValue)) {
				CommonUtil.UToastShort(context, "手机号码格式不正确");
				return;
			}
			//2.参数组装
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The user id comes from StaticClass.hashMapUserInfo, and the new value is stored
			// under whatever key the postKey extra supplied.
			hashMap.put("id", StaticClass.hashMapUserInfo.get("id"));
			hashMap.put(postKey, postValue);
			// The network call runs off the main thread, and the handler brings its result back to
			// the UI.
			new Thread(new DoRunnable(url, hashMap)).start();
		} else if (id == R.id.imgMenuLeft) {
			callSystemBack();
		} else if (id == R.id.imgDel) {
			editText.setText("");
		}
	}

	class DoRunnable implements Runnable {
		String url;
		HashMap<String, String> paramHashMap;

		public DoRunnable(String url, HashMap<String, String> paramHashMap) {
			this.url = url;
			this.paramHashMap = paramHashMap;
		}

		@Override
		public void run() {
			// Message 3 is sent before the blocking request so the wait dialog appears first.
			// Message 2, carrying the raw reply, always follows, even when that reply is empty.
			handler.sendEmptyMessage(3);
			String resultStr = NetUtil.getPostWebPageTxt(url, paramHashMap);
			MyLog.d("DYL", url + "+++" + resultStr);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = resultStr;
			handler.sendMessage(msg);
		}
	}
}
