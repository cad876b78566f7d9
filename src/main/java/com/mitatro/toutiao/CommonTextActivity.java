/*
 * Shows a text screen with a title, HTML-rendered body and a relative time. The body comes from
 * intent extras or from two network paths. One path fetches from textUrl on a background thread.
 * The other posts paramData to paramUrl through NetWorkActionUtil. Both replies arrive on the
 * main-thread handler, which replaces the body text. The start overloads differ only in which
 * extras they set, and getIntentParam reads whichever are present, so findViews must run before
 * it.
 */
package com.mitatro.toutiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLoadingDialog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonTextActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener{
	
	private TextView txtContent,txtTime;
	private LinearLayout linAll;
	
	private HeadView headView;
	
	private Context context; 
	
	/**
	 * Opens the screen with an initial body plus a query to paramUrl whose reply later replaces
	 * that body; paramData travels as a Serializable extra.
	 */
	public static void  startCommonTextActivity(Context context ,String title , String content , HashMap<String,String> paramData , String paramUrl){
		Intent intent=new Intent(context, CommonTextActivity.class);
        intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("paramData", paramData);
		intent.putExtra("paramUrl", paramUrl);
        context.startActivity(intent);
	}
		
	/**
	 * Opens the screen with a body and time, then fetches textUrl in the background and swaps the
	 * body once the reply arrives.
	 */
	public static void  startCommonTextActivity(Context context ,String title , String content ,String time , String textUrl){
		Intent intent=new Intent(context, CommonTextActivity.class);
        intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("time", time);
		intent.putExtra("textUrl", textUrl);
        context.startActivity(intent);
	}
	
	public static void  startCommonTextActivity(Context context ,  String textUrl){
		Intent intent=new Intent(context, CommonTextActivity.class);
		intent.putExtra("textUrl", textUrl);
        context.startActivity(intent);
	}
	
	public static void  startCommonTextActivity(Context context ,  String title , String content ,String time){
		Intent intent=new Intent(context, CommonTextActivity.class);
        intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("time", time);
        context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this ;
		setContentView(R.layout.activity_commontext);
		findViews();
		getIntentParam() ;
	}
		
	/**
	 * Each extra is handled on its own, and an absent one blanks its view. An intent with no
	 * extras at all shows a toast and closes the screen before any view is filled.
	 */
	private void getIntentParam() {
		Bundle b = getIntent().getExtras();
		if (b == null || b.isEmpty()) {
			CommonUtil.UToastShort(context, "传递参数错误");
			finish();
			return;
		}
		
		if (b.containsKey("title")) {
			// A title key that is present but maps to null would throw on trim, so callers must
			// pass a non-null title.
			String title = b.getString("title").trim();
			// The text is passed through Html.fromHtml and back to a String, which drops tags and
			// decodes entities, so the head bar shows plain text.
			headView.setTitleTxt(Html.fromHtml(title).toString());
		}else{
			headView.setTitleTxt("");
		}
		
		if (b.containsKey("content")) {
			String content = b.getString("content").trim();
			String html = rep1(content);
			txtContent.setText(Html.fromHtml(html));
		}else {
			txtContent.setText("");
		}
		
		if (b.containsKey("time")) {
			String time = b.getString("time").trim();
			// The current time is formatted as a decimal millisecond string because
			// getDayHourRemainOnly takes both of its times as strings.
			String now = "" + System.currentTimeMillis();
			String timeText = CommonUtil.getDayHourRemainOnly(time, now);
			txtTime.setText(timeText);
			
		}else {
			txtTime.setText("");
		}
		
		
		if(b.containsKey("textUrl")){
			String url = b.getString("textUrl");
			// The text shown above stays on screen until the fetched text arrives through handler
			// under what 2.
			new Thread(new GetWebTextRunnable(url)).start();
		}

		
		// A missing or null map sends the request with the action alone.
		HashMap<String, String> data = new HashMap<String, String>();
		if (b.getSerializable("paramData") != null) {
			data = (HashMap<String, String>) b.getSerializable("paramData");
		}
		
		String url = "";
		if (b.containsKey("paramUrl")) {
			url = b.getString("paramUrl","");
		}
		// An empty or absent paramUrl skips the query, so the screen keeps only the extras' text.
		if(!CommonUtil.isTypeEmpty(url)){
			getQueryData(url , data);
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// 网络连接失败
			if (msg.what == 1) {
				CommonUtil.UToastShort(context,
						"" + msg.obj);
			}
			// 网络连接成功
			else if (msg.what == 2) {
				String data = "" + msg.obj;
				// 网络错误
				if (CommonUtil.isEmpty(data)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				}
				// 连接成功，有数据
				else {
					String code = CommonUtil.getReturnCode(data);
					// 0 表示成功
					if (code.equals("0")) {
						String result = ParseUtil.parseGetWebTextRunnable(data);
						String html = rep1(result);
						txtContent.setText(Html.fromHtml(html));


					}
					// 接口返回错误
					else {
						String tips = CommonUtil.getReturnMsg(data);
						CommonUtil.UToastShort(context, tips);
					}
				}
				// The wait dialog opened by what 3 is closed after every what 2 reply, whether it
				// succeeded or failed.
				setWaitDialogVisibility(false);
			// 请求开始，显示等待框
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);

			// "get_about_txt" 请求的返回
			} else if (msg.what == -824484587) {

				String data = "" + msg.obj;
		
				// The loading dialog is cancelled before the reply is checked, so it closes on
				// every outcome.
				MyLoadingDialog.getInstance(context).cancelDialog();
				// 网络错误
				if (CommonUtil.isEmpty(data)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				}
				// 连接成功，有数据
				else {
					String code = CommonUtil.getReturnCode(data);
					// 0 表示成功
					if (code.equals("0")) {
						String result = ParseUtil.parseGetParseWebTxtRunnable(data);
						String html = rep1(result);
						txtContent.setText(Html.fromHtml(html));
						
						
					}
					// 接口返回错误
					else {
						String tips = CommonUtil.getReturnMsg(data);
						CommonUtil.UToastShort(context, tips);
					}
				}
			}

		}
	};

	

	/**
	 * Runs on its own thread: it asks the handler to show the wait dialog, posts an empty
	 * parameter map to url, then hands the raw reply back as what 2.
	 */
	class GetWebTextRunnable implements Runnable {
		String url = "";

		public GetWebTextRunnable(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			handler.sendEmptyMessage(3);
			HashMap<String, String> data = new HashMap<>();
			String resultStr = NetUtil.getPostWebPageTxt(url, data);
			MyLog.d("DYL", url + "+++" + resultStr);
			Message msg = new Message();
			msg.what = 2;
			msg.obj = resultStr;
			handler.sendMessage(msg);

		}
	}
	
	
	/**
	 * Adds the action key into the caller's map, so the passed map is changed and must be
	 * non-null; the same action value is also passed as the request's tag.
	 */
	public void getQueryData( String URLStr , HashMap<String, String> data ) {
		data.put("action", "get_about_txt");

		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, 
				URLStr, data, true, data.get("action"));
	}
	
	
	/**
	 * Every line break becomes "<br><br>" so Html.fromHtml shows a blank line between paragraphs.
	 * For example, "a\r\nb" becomes "a<br><br>b", because \r\n is tried before \r and counts as
	 * one break. A "\n\r" pair, however, yields two replacements, since the lone \n matches first.
	 */
	private String rep1(String content){
		String dataStr = content;
		Pattern p = Pattern.compile("(\r\n|\r|\n|\n\r)");

		Matcher m = p.matcher(dataStr);

		boolean maStr = m.find();
		if (maStr) {
			dataStr = m.replaceAll("<br><br>");
		}
		return dataStr;
	}
	
	
	private String rep2(String content){
		return content.replaceAll("(\r\n|\r|\n|\n\r)", "<br>");
	}
	
	/**
	 * Binds the views and sets the back arrow on the left of the head bar with no right image;
	 * getIntentParam depends on these fields being set.
	 */
	public void findViews() {
		headView = (HeadView) findViewById(R.id.headView);
		
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
		headView.setRightImg(null);

		headView.setOnHeadViewClickListener(this);
		
		txtContent = (TextView) findViewById(R.id.txtContent);
		
		txtTime = (TextView) findViewById(R.id.txtTime);
		
		linAll = (LinearLayout) findViewById(R.id.linAll);
		
	}

	@Override
	public void onClick(View v) {
		// Only the head bar's left image is handled, and it goes back through callSystemBack.
		switch (v.getId()) {
		case R.id.imgMenuLeft:
			callSystemBack();
			break ;
		}
	}

	

}
