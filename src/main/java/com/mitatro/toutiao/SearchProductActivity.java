/*
 * Searches products by keyword and shows the results in a pull-to-refresh list whose rows open
 * InfoActivity. On creation it reads the request URLs, wires the views, and posts a hot-key
 * request whose reply sets the edit box hint and the fallback keyword hotKey. Tapping the search
 * icon, pressing search on the keyboard, or pulling down starts a first-page query on a new
 * TitleRunnable thread, and pulling up asks for the next page. Every reply returns to the
 * main-thread handler, which replaces or extends listHashMap, advances page and ends the refresh
 * animation.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.adapter.BaseMainFragmentAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****
 * 搜索功能
 *
 * 1）关键字不为空搜索，为空不动。
 *
 */
public class SearchProductActivity extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context = null;
	private Activity activity;
	private EditText editSearch;
	private TextView txtCancel;
	private ImageView imgSearch;
	private BaseMainFragmentAdapter adapter;// 自定义适配器
	/**
	 * 2 marks a fresh search whose results replace the list, 1 marks a pull-up whose results are
	 * appended; it is 0 until the first search.
	 */
	private int loadState = 0;
	/**
	 * Page number sent with the next query; it starts at 1, and after each successful reply the
	 * handler sets it one past the page just loaded, so after page 1 succeeds a pull-up asks for
	 * page 2.
	 */
	private int page = 1;
	private PullToRefreshListView listViewSearch;
	/**
	 * Rows shown by adapter; they are changed only in the handler on the main thread, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<HashMap<String, String>> listHashMap = new ArrayList<HashMap<String, String>>();
	private String search = "";
	private String querUrl="";
	private String details="";
	/**
	 * Keyword from the hot-key reply, also shown as the hint, and used as the search term when the
	 * box is blank; it stays empty until that reply arrives.
	 */
	private String hotKey="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		activity = this;
		search = NetUtil.getUrl(this, R.string.search);
		details = NetUtil.getUrl(context, R.string.details);
		// querUrl must be set before initHotKeyDat runs, because that request posts to it.
		querUrl=NetUtil.getUrlJSP(context);
		findViews();
		initHotKeyDat();
	}

	/**
	 * Requests the product hot keyword through NetWorkActionUtil, passing handler so the reply
	 * lands in the branch that sets hotKey and the hint.
	 */
	private void initHotKeyDat(){
		HashMap<String,String>params=new HashMap<>();
		params.put("action", "hot_key_search");
		params.put("key_type", "product");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context,handler,querUrl,params,true,page,params.get("action"));
	}
	private void findViews() {
		listViewSearch = (PullToRefreshListView) findViewById(R.id.listViewSearch);
		listViewSearch.setOnItemClickListener(this);
		adapter = new BaseMainFragmentAdapter(context, listHashMap);
		listViewSearch.setEmptyView(getEmptyView());//设置空界面
		listViewSearch.setAdapter(adapter);
		txtCancel = (TextView)findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(this);
		imgSearch = (ImageView) findViewById(R.id.imgSearch);
		imgSearch.setOnClickListener(this);
		//初始化设置不可点击状态
		imgSearch.setVisibility(View.INVISIBLE);
		editSearch = (EditText)findViewById(R.id.editSearch);
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME_ACTION_UNSPECIFIED has the value 0, the same as IME_NULL sent for the Enter
				// key, so both the keyboard search key and Enter take the same path as tapping the
				// icon; returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
					imgSearch.performClick();
					return true;
				}
				return false;
			}
		});
		editSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

			@Override
			public void afterTextChanged(Editable editable) {
				checkIfSearchEnable();
			}
		});
		initData();
		setEventListener();
	}

	private void checkIfSearchEnable(){
		// The icon is hidden only when both the typed text and the hint are empty; a hint alone is
		// enough, because getSearchWork then falls back to hotKey.
		if(CommonUtil.isEmpty(editSearch.getText().toString())&& CommonUtil.isTypeEmpty(editSearch.getHint().toString())){
			imgSearch.setVisibility(View.INVISIBLE);
		}else{
			imgSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
		// Positions are offset by one from listHashMap: position 0 is ignored and position n opens
		// item n-1, passing only its id to InfoActivity.
		if (position >= 1) {
			String id = listHashMap.get(position - 1).get("id");
			HashMap<String, String> map = new HashMap<>();
			map.put("id", id);
			startActivity(activity, InfoActivity.class, map);
		}
	}

    /**
     * Returns the trimmed typed text, or hotKey when CommonUtil.isTypeEmpty judges that text
     * empty; the result can still be empty if no hot key has arrived, and callers then skip the
     * query.
     */
    private String getSearchWork(){
    	String keyWord=editSearch.getText().toString().trim();
		if(CommonUtil.isTypeEmpty(keyWord)){
			keyWord=hotKey;
		}
		return keyWord;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.txtCancel://取消
			callSystemBack();
			break;
			case R.id.imgSearch://搜索
				// Queues message 3 first, so a refresh animation still running is ended before the
				// new search starts.
				resetRefreachState();
				String keyWord=getSearchWork();
				if(!CommonUtil.isEmpty(keyWord)){
					// A search from the icon always restarts at page 1 and replaces the list.
					loadState = 2;
					page = 1;
					// Fresh maps for each request, so a thread still running from an earlier
					// request keeps its own values.
					HashMap<String, Integer> states = new HashMap<String, Integer>();
					states.put("loadState", loadState);
					states.put("page", page);
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("title", keyWord);
					params.put("page", page + "");
					new Thread(new TitleRunnable(search, states, params)).start();
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 线程体，联网下载数据
	 * 
	 */
	class TitleRunnable implements Runnable {
		/**
		 * Carries loadState and page through the worker thread and back in the message's arg1 and
		 * arg2, so the handler restores the state the request was made with.
		 */
		HashMap<String, Integer> states;
		String url;
		HashMap<String, String> params;

		public TitleRunnable(String url, HashMap<String, Integer> states,
				HashMap<String, String> params) {
			this.url = url;
			this.states = states;
			this.params = params;
		}

		/**
		 * Runs on its own thread so the blocking POST stays off the main thread; the list is never
		 * touched here, only through the message sent to handler.
		 */
		public void run() {
			// 调用post方式获取请求
			String data = NetUtil.getPostWebPageTxt(url, params);
			MyLog.d("DYL", url + "==" + data);
			// 通过消息发送工具发送消息
			Message msg = new Message();
			msg.what = 2;
			msg.obj = data;// 携带的业务数据
			// Unboxing needs both keys present; every caller in this class puts loadState and
			// page.
			msg.arg1 = states.get("loadState");
			msg.arg2 = states.get("page");
			handler.sendMessage(msg);
		}
	}

	private void resetRefreachState(){
		// Goes through the handler instead of calling onRefreshComplete directly, so it runs after
		// the current refresh callback has returned.
		handler.sendEmptyMessage(3);
	}
	private void initData() {
		// BOTH enables pull-down for the first page and pull-up for the next page, handled in
		// setEventListener.
		listViewSearch.setMode(PullToRefreshBase.Mode.BOTH);// 两边都能拉动
		listViewSearch.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	private void setEventListener() {

		listViewSearch
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down repeats the search from page 1; with no keyword it only ends
						// the refresh, so the spinner does not stay on screen.
						String keyWord=getSearchWork();
						if(!CommonUtil.isEmpty(keyWord)){
							loadState = 2;
							page = 1;
							HashMap<String, Integer> states = new HashMap<String, Integer>();
							states.put("loadState", loadState);
							states.put("page", page);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("title", keyWord);
							params.put("page", page + "");
							new Thread(new TitleRunnable(search, states, params)).start();

						}else{
							resetRefreachState();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String keyWord=getSearchWork();
						if(!CommonUtil.isEmpty(keyWord)){
							// Pull-up keeps page as is, because the handler already moved it past
							// the last loaded page; loadState 1 makes the reply append.
							loadState = 1;
							HashMap<String, Integer> states = new HashMap<String, Integer>();
							states.put("loadState", loadState);
							states.put("page", page);
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("title", keyWord);
							params.put("page", page + "");
							new Thread(new TitleRunnable(search, states, params)).start();
						}else{
							resetRefreachState();
						}
					}
				});
	}

    /**接收线程返回的消息，并处理*/
	Handler handler = new Handler() {
		// The handler is created with the activity on the main thread, so every branch runs there
		// and may touch views and listHashMap.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 请求联网失败
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 147958458) {//热门数据
             String dat="" + msg.obj;
				String returncode=CommonUtil.getReturnCode(dat);
				// On return code "0" the parsed keyword becomes both hotKey and the hint, and the
				// icon is rechecked because a hint alone enables search.
				if(returncode.equals("0")){
					hotKey = ParseUtil.parseHotKeyRunnable(dat);
					editSearch.setHint(hotKey);
					checkIfSearchEnable();
				}
				setWaitDialogVisibility(false);
			}else if (msg.what == 2) {// 请求联网数据成功
				String data = "" + msg.obj;
				loadState = msg.arg1;
				// page is taken back from the message rather than the field. For example, a
				// request for page 1 that succeeds leaves page at 2, while a failed one leaves it
				// at 1 for the retry.
				page = msg.arg2;
				if(CommonUtil.isEmpty(data)){
					CommonUtil.UToastShort(context, "网络请求失败");
				}else{
					String returncode=CommonUtil.getReturnCode(data);
					if(returncode.equals("0")){
						// Only loadState 1 keeps the old rows; 2, and the initial 0, clear the
						// list first.
						if (loadState != 1) {// 非上拉刷新
							listHashMap.clear();
						}
						page++;
						listHashMap.addAll(ParseUtil.parseProductRunnable(data));
						adapter.notifyDataSetChanged();

					}else{
						String msgdata=CommonUtil.getReturnMsg(data);
						CommonUtil.UToastShort(context, msgdata);
					}
				}
				// Runs on every outcome, so the wait dialog and the refresh animation end even
				// after a failure.
				setWaitDialogVisibility(false);
				listViewSearch.onRefreshComplete();
			}else if(msg.what==3){//重置刷新
				listViewSearch.onRefreshComplete();
			}else if(msg.what==4){
				setWaitDialogVisibility(false);
				String data = "" + msg.obj;
					if(CommonUtil.isEmpty(data)){
						CommonUtil.UToastShort(context, "网络请求失败");
					}else{
						String returncode=CommonUtil.getReturnCode(data);
						// On code "0" the whole reply text goes to InfoActivity under "data";
						// otherwise the server's message is shown.
						if(returncode.equals("0")){
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("data", data);
							startActivity(activity, InfoActivity.class, map);
						}else{
							String msgdata=CommonUtil.getReturnMsg(data);
							CommonUtil.UToastShort(context, msgdata);
						}
					}
			}
		}
	};

	/* 构建空白界面 */
	private View getEmptyView() {
		// Reuses the layout's view_empty block, sets its image and clears its text; the list shows
		// it while it has no rows.
		LinearLayout layout = (LinearLayout) findViewById(R.id.view_empty);
		ImageView imgEmpty = (ImageView) layout.findViewById(R.id.empty_img);
		imgEmpty.setImageDrawable(ContextCompat.getDrawable(context,
				R.drawable.empty_no_collect));
		TextView txtError = (TextView) layout.findViewById(R.id.empty_txt);
		txtError.setText("");
		return layout;
	}

}
