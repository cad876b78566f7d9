/*
 * Shows a pull-to-refresh list of videos, loading one page of rows per POST request and, when
 * enabled, a looping image header. onCreateView resolves the request URL, wires the list and
 * adapter, then requests page 0. Pull-down resets to page 0 and reloads both sources, while
 * pull-up asks for the next page. Responses arrive on the shared handler, which fills listPullData
 * (the same list the adapter holds) and advances page. isAllComplete refreshes the adapter once
 * both finish flags are set, and puts the scroll header in row 0 when page has just become 1.
 */
package com.mitatro.toutiao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.SearchVideoActivity;
import com.mitatro.toutiao.adapter.VideoScrollAdapter;
import com.mitatro.toutiao.base.BaseFragment;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FragmentVideo extends BaseFragment implements View.OnClickListener{

	private Context context = null;
	private PullToRefreshListView listView = null;
	private VideoScrollAdapter adapter;
	/**
	 * Rows shown by the adapter, which is built over this same list, so it is changed in place and
	 * then followed by notifyDataSetChanged.
	 */
	private List<HashMap<String, Object>> listPullData = new ArrayList<>();

	/**
	 * Page number sent with the next list request; reset to 0 on reload and raised by one after
	 * each successful list response.
	 */
	private int page = 0;
	private String querUrl = "";
	private ImageView imgMenuRight;
	// ---------- Scroll ----------
	private ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<>();
	/**
	 * When false, getLoopViewData sends no request and only marks the scroll side finished.
	 */
	private boolean isEnableScrollData = false;
	/**
	 * Both this and isListDataFinish must be true before isAllComplete touches the adapter.
	 */
	private boolean isScrollDataFinish = false;
	private boolean isListDataFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (context == null) {
			context = getActivity();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_video, null);
		// Resolved before the two requests below, which post to this URL.
		querUrl = NetUtil.getUrlJSP(context);
		findViews(view);
		// Starting at 0 means the first successful list response lifts page to 1, which is the
		// value isAllComplete waits for to add the scroll header.
		page = 0;
		getListData();
		getLoopViewData();
		return view;
	}

	private void findViews(View view) {
		initPull2RefreachView(view);
	}

	private void initPull2RefreachView(View view) {
		imgMenuRight = (ImageView)view.findViewById(R.id.imgMenuRight);
		imgMenuRight.setOnClickListener(this);
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		setAdapter(view);
		initData();
		setEventListener();
	}

	private void setEventListener() {

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Back at 0, the next success brings page to 1 again, so the header is put in
				// front of the fresh rows.
				page = 0;
				getLoopViewData();
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Load-more fetches list rows only, so the scroll side is marked done up front;
				// otherwise isAllComplete would wait on a response that is never requested.
				isScrollDataFinish = true;
				getListData();
			}
		});

	}

	private void getListData() {
		isListDataFinish = true;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "list_video");
		map.put("page", "" + page);
		// User id comes from the shared user info map; the reply reaches handler in the list
		// branch.
		map.put("userId", StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, false, page, map.get("action"));
	}

	private void getLoopViewData() {
		// Example: with scroll data off, this sets the flag and returns, so a page-0 list reply
		// alone is enough for isAllComplete to refresh.
		if (!isEnableScrollData) {
			isScrollDataFinish = true;
			return;
		}
		isScrollDataFinish = false;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "list_information_looper");
		map.put("userId", StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, false, page, map.get("action"));
	}

	private void initData() {
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置可以下拉刷新
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}

	/**
	 * 网络请求结束后。调用此方法
	 */
	protected void isAllComplete() {
		// Example: the first list reply moves page from 0 to 1, so a map holding imgScrollList
		// under SCROLL goes to index 0; a later reply that moves page to 2 skips the insert.
		if (isListDataFinish && isScrollDataFinish) {
			if (page == 1) {
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("SCROLL", imgScrollList);
				listPullData.add(0, item);
			}
			adapter.notifyDataSetChanged();
		}
	}

	private void setAdapter(View view) {

		adapter = new VideoScrollAdapter(context, listPullData);
		// Shown by the list view whenever the adapter has no rows.
		listView.setEmptyView(getEmptyView(view));
		listView.setAdapter(adapter);
	}

	private View getEmptyView(View view) {
		LinearLayout emptyView = (LinearLayout) view.findViewById(R.id.view_empty);
		ImageView emptyImg = (ImageView) emptyView.findViewById(R.id.empty_img);
		emptyImg.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_no_collect));
		TextView emptyTxt = (TextView) emptyView.findViewById(R.id.empty_txt);
		emptyTxt.setText("视频数据努力获取中");
		return emptyView;
	}

	/**
	 * 网络请求操作通用Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {// 显示提示信息
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 3) {// 显示等待框
				setWaitDialogVisibility(true);
			} else if (msg.what == 710130074) {// 列表信息响应处理
				String strResponse = msg.obj.toString();
				{
					isListDataFinish = true;
					// An empty reply or a non-zero return code leaves the rows and page unchanged.
					if (!CommonUtil.isEmpty(strResponse)) {
						if (CommonUtil.getReturnCode(strResponse).equals("0")) {
							// arg1 of 0 clears the old rows first, so a reload replaces them
							// instead of appending.
							if (msg.arg1 == 0) {
								listPullData.clear();
							}
							page++;
							listPullData.addAll(ParseUtil.parseListVideoRunnable(strResponse));
							isAllComplete();
						}
					}

					// Runs for every list reply, success or not, so the pull indicator is always
					// stopped.
					listView.onRefreshComplete();
				}
			} else if (msg.what == -1942536699) {// 循环滚动响应处理
				String strResponse = msg.obj.toString();
				isScrollDataFinish = true;
				MLog.d("DYL", "资讯页轮播图结果是 " + strResponse);
				if (CommonUtil.isEmpty(strResponse)) {
					// 显示网络请求失败
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (!CommonUtil.getReturnCode(strResponse).equals("0")) {
						String msgTemp = CommonUtil.getReturnMsg(strResponse);
						CommonUtil.UToastShort(context, msgTemp);
					} else {
						// Only stored here; it reaches the list when isAllComplete wraps it into
						// the header row.
						imgScrollList = ParseUtil.parseListInformationLooperRunnable(strResponse);
						isAllComplete();
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// The search screen is started from the context cast to an Activity.
		if (v.getId() == R.id.imgMenuRight){
			startActivity((Activity) context, SearchVideoActivity.class);
		}
	}
}
