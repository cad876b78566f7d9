/*
 * Searches videos by keyword and lists the results in a pull-to-refresh list. The flow matches
 * product search: a hot-key request fills the hint and the fallback keyword, and the search icon,
 * the keyboard action and the pull gestures query by keyword. Every list request, however, goes
 * through NetWorkActionUtil with action video_search instead of a local thread. Pages count from
 * 0, and the handler replaces or appends rows by loadState and advances page after each accepted
 * reply.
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

import com.mitatro.toutiao.adapter.VideoScrollAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/****
 * 搜索视频功能
 *
 * 1）关键字不为空搜索，为空不动。
 *
 */
public class SearchVideoActivity extends BaseFragmentActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener {
	private Context context = null;
	private Activity activity;
	private EditText editSearch;
	private TextView txtCancel;
	private ImageView imgSearch;
	private VideoScrollAdapter adapter;// 自定义适配器
	/**
	 * 2 marks a fresh search that replaces the rows, 1 a pull-up that appends; it is 0 before any
	 * search.
	 */
	private int loadState = 0;
	/**
	 * Zero-based page for the next request; the handler increments it after a successful reply, so
	 * a search sends 0 and the following pull-up sends 1.
	 */
	private int page = 0;
	private PullToRefreshListView listViewSearch;
	/**
	 * Rows with Object values for VideoScrollAdapter, changed only in the handler on the main
	 * thread.
	 */
	private List<HashMap<String,Object>> listHashMap = new ArrayList<>();
	private String querUrl="";
	/**
	 * Keyword from the hot-key reply, shown as the hint and searched when the box is blank; empty
	 * until that reply arrives.
	 */
	private String hotKey="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		context = this;
		activity = this;
		querUrl=NetUtil.getUrlJSP(context);
		findViews();
		initHotKeyDat();
	}

	/**
	 * Requests video hot keys (key_type video), with page still 0; handler receives the reply that
	 * sets hotKey and the hint.
	 */
	private void initHotKeyDat(){
		HashMap<String,String>params=new HashMap<>();
		params.put("action", "hot_key_search");
		params.put("key_type", "video");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context,handler,querUrl,params,true,page,params.get("action"));
	}
	private void findViews() {
		listViewSearch = (PullToRefreshListView) findViewById(R.id.listViewSearch);
		listViewSearch.setOnItemClickListener(this);
		adapter = new VideoScrollAdapter(context, listHashMap);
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
				// Value 0 covers IME_NULL from the Enter key too, so Enter and the keyboard search
				// key both act like tapping the icon.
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
		// Concatenating with "" turns the Editable and the hint into strings; the icon is hidden
		// only when both are empty.
		if(CommonUtil.isEmpty(""+editSearch.getText())&& CommonUtil.isTypeEmpty(""+editSearch.getHint())){
			imgSearch.setVisibility(View.INVISIBLE);
		}else{
			imgSearch.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
	}

    /**
     * Trimmed typed text, or hotKey when that text is judged empty; callers skip the query if this
     * is still empty.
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
				// Ends any running refresh animation before the new search.
				resetRefreachState();
				String keyWord=getSearchWork();
				if(!CommonUtil.isEmpty(keyWord)){
					loadState = 2;
					// Resets to page 0 before getListData, which reads the field when it builds
					// the request.
					page = 0;
					getListData(keyWord);
				}
				break;
			default:
				break;
		}
	}


	private void resetRefreachState(){
		handler.sendEmptyMessage(3);
	}
	private void initData() {
		listViewSearch.setMode(PullToRefreshBase.Mode.BOTH);// 两边都能拉动
		listViewSearch.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	private void setEventListener() {

		listViewSearch
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String keyWord=getSearchWork();
						if(!CommonUtil.isEmpty(keyWord)){
							loadState = 2;
							page = 0;
							// With no keyword only the refresh ends, so the spinner does not stay
							// on screen.
							getListData(keyWord);
						}else{
							resetRefreachState();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String keyWord=getSearchWork();
						if(!CommonUtil.isEmpty(keyWord)){
							// page is left as is, because the handler already moved it one past
							// the last loaded page; loadState 1 makes the reply append.
							loadState = 1;
							getListData(keyWord);
						}else{
							resetRefreachState();
						}
					}
				});
	}
	/**
	 * Builds the request from the current page field, so callers must set page and loadState
	 * before calling; the reply comes to handler.
	 */
	private void getListData(String keyWord){
		HashMap<String,String>params=new HashMap<>();
		params.put("action", "video_search");
		params.put("page", ""+page);
		params.put("keyWord", keyWord);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context,handler,querUrl,params,true,page,params.get("action"));
	}
    /**接收线程返回的消息，并处理*/
	Handler handler = new Handler() {
		// Created with the activity on the main thread, so each branch may touch views and
		// listHashMap.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {// 请求联网失败
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 147958458) {//热门数据
             String dat="" + msg.obj;
				String returncode=CommonUtil.getReturnCode(dat);
				// On code "0" the keyword becomes hotKey and the hint, and the icon is rechecked
				// because a hint alone enables search.
				if(returncode.equals("0")){
					hotKey = ParseUtil.parseHotKeyRunnable(dat);
					editSearch.setHint(hotKey);
					checkIfSearchEnable();

				}
				setWaitDialogVisibility(false);
			}else if (msg.what == -9675284) {// 请求联网数据成功
				String data = "" + msg.obj;

				// Unlike the product screen, page is not restored from the message: the field
				// itself is incremented, and only on code "0"; empty text or another code changes
				// no rows and shows no message.
				if(!CommonUtil.isEmpty(data)){
					String returncode=CommonUtil.getReturnCode(data);
					if(returncode.equals("0")){
						if (loadState != 1) {// 非上拉刷新
							listHashMap.clear();
						}
						page++;
						listHashMap.addAll(ParseUtil.parseListVideoRunnable(data));
						adapter.notifyDataSetChanged();

					}
				}
				// Runs on every outcome, so the dialog and the refresh animation always end.
				setWaitDialogVisibility(false);
				listViewSearch.onRefreshComplete();
			}else if(msg.what==3){//重置刷新
				listViewSearch.onRefreshComplete();
			}
		}
	};

	/* 构建空白界面 */
	private View getEmptyView() {
		// Reuses the layout's view_empty block with its image set and its text cleared; it is
		// shown while the list has no rows.
		LinearLayout layout = (LinearLayout) findViewById(R.id.view_empty);
		ImageView imgEmpty = (ImageView) layout.findViewById(R.id.empty_img);
		imgEmpty.setImageDrawable(ContextCompat.getDrawable(context,
				R.drawable.empty_no_collect));
		TextView txtError = (TextView) layout.findViewById(R.id.empty_txt);
		txtError.setText("");
		return layout;
	}

}
