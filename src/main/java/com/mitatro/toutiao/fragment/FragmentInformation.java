/*
 * Shows a pull-to-refresh news list whose first row can be an image carousel, fed by two POST
 * requests to the same URL with different action values. onCreateView resolves the URL, binds the
 * views and adapter, then sends both requests. Pull-down repeats both requests from page 0, while
 * pull-up fetches only the next list page. Replies arrive through handler, which parses them into
 * listPullData and imgScrollList and advances page, then calls isAllComplete so the adapter is
 * refreshed once both flags are set. Tapping an item opens either an ad web page or a detail
 * screen, and logs a click event.
 */
package com.mitatro.toutiao.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.InformationDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.SearchInformationActivity;
import com.mitatro.toutiao.adapter.InformationScrollAdapter;
import com.mitatro.toutiao.base.BaseFragment;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentInformation extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Set in onCreate from the host activity; onResume fills it again if it is still null.
	 */
	private Context context = null; // 上下文
	private PullToRefreshListView listView = null;
	private InformationScrollAdapter adapter;
	/**
	 * Rows behind the adapter, one parsed item per map; after the first page loads, index 0 can
	 * hold a map whose only key, SCROLL, carries imgScrollList.
	 */
	private List<HashMap<String, Object>> listPullData = new ArrayList<HashMap<String, Object>>();
	/**
	 * Next page to request; it is reset to 0 for a fresh load and raised by one on each successful
	 * list reply, so it is 1 after the first reply.
	 */
	private int page = 0;
	private ImageView imgMenuRight;
	/**
	 * Endpoint for both requests; it is filled in onCreateView before any request is sent.
	 */
	private String querUrl = "";
	/** 切换图片列表 */
	private ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<>();
	/** 切换图片列表获取是否完成 */
	private boolean isScrollDataFinish = false;
	/** ListView列表显示数据是否获取完成 */
	private boolean isListDataFinish = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	public void onResume() {
		super.onResume();
		if (context == null) {
			context = getActivity();
		}
	};

	public void onPause() {
		super.onPause();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewMain = inflater.inflate(R.layout.fragment_information, null);
		// The URL must be set before getListData and getLoopViewData run below, since both post to
		// it.
		querUrl = NetUtil.getUrlJSP(context);
		findViews(viewMain);
		// page starts at 0, so the first list reply raises it to 1, which is the value
		// isAllComplete checks before adding the carousel row.
		page = 0;
		getListData();
		getLoopViewData();
		return viewMain;
	}

	private void findViews(View viewMain) {
		initPull2RefreachView(viewMain);
	}

	private void initPull2RefreachView(View viewMain) {
		listView = (PullToRefreshListView) viewMain.findViewById(R.id.listView);
		imgMenuRight = (ImageView) viewMain.findViewById(R.id.imgMenuRight);
		imgMenuRight.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		setAdapter(viewMain);
		initData();
		setEventListener();
	}

	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {// 上下拉刷新数据
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						getNewestData();
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						// Marking the carousel as done lets isAllComplete refresh the list for
						// this page, since a pull-up sends no carousel request.
						isScrollDataFinish = true;// 只修改列表信息数据
						getListData();
					}

				});
	}

	/** 通过网络获取新数据（刷新使用） */
	private void getNewestData() {
		// Resetting page to 0 before both requests makes the list reply start again from the first
		// page.
		page = 0;
		getLoopViewData();
		getListData();
	}

	/**  获取要显示的Listview列表数据 */
	private void getListData() {
		// The list flag is set when the request is sent, not only when the reply arrives, so the
		// check in isAllComplete in practice waits on isScrollDataFinish.
		isListDataFinish = true;
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("action", "list_information");
		hashMap.put("page", page + "");
		hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, hashMap, false, page, hashMap.get("action"));
	}

	/** 获取切换图片的列表数据 */
	private void getLoopViewData() {
		// Clearing this flag holds back isAllComplete until the carousel reply sets it again.
		isScrollDataFinish = false;
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("action", "list_information_looper");
		hashMap.put("userId",StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, hashMap, false, page, hashMap.get("action"));
	}

	private void initData() {
		// BOTH enables pull-down for a refresh and pull-up for the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上拉下拉 都有
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");

	}

	@SuppressWarnings("unchecked")
	protected void isAllComplete() {
		// Example: the first list reply raises page from 0 to 1, so once the carousel flag is also
		// set, the carousel map goes to index 0 and later pages append below it.
		if (isListDataFinish && isScrollDataFinish) {// 得到列表数据后，如果fragment页数是第一页，还要获取切换Image列表数据
			if (page == 1) {
				HashMap<String, Object> objMapScroll = new HashMap<>();
				objMapScroll.put("SCROLL", imgScrollList);
				listPullData.add(0, objMapScroll);
			}
			adapter.notifyDataSetChanged();
		}
	};

	private void setAdapter(View viewMain) {
		adapter = new InformationScrollAdapter(context, listPullData);
		// The empty view is shown while listPullData has no rows.
		listView.setEmptyView(getEmptyView(viewMain));
		listView.setAdapter(adapter);
	}

	/** 设置空数据内容 */
	private View getEmptyView(View viewMain) {
		LinearLayout layoutEmpty = (LinearLayout) viewMain.findViewById(R.id.view_empty);
		ImageView imgEmpty = (ImageView) layoutEmpty.findViewById(R.id.empty_img);
		imgEmpty.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_no_collect));
		TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.empty_txt);
		txtEmpty.setText("资讯数据努力获取中");
		return layoutEmpty;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenuRight:
			startActivity((Activity) context, SearchInformationActivity.class);
			break;
		// Tapping layoutEmpty reloads both feeds from page 0.
		case R.id.layoutEmpty:
			getNewestData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表带有下拉刷新头部，位置需减一
		int getPos = position - 1;
		HashMap<String, Object> mapClick = listPullData.get(getPos);

		// Rows are told apart by their isAd value, compared as text without regard to case. An ad
		// opens its links value in the web screen, flagged as an ad URL, and logs an event keyed
		// by the ad id.
		if ("true".equalsIgnoreCase(mapClick.get("isAd").toString())) {// 点击进入的是广告列表
			HashMap<String, Object> hashMap = new HashMap<>();
			hashMap.put("url", mapClick.get("links").toString());
			hashMap.put("title", "广告");
			hashMap.put("isAdUrl", "true");
			startObjectActivity(activity, CommonWebActivity.class, hashMap);

			Map<String, String> postParams = new HashMap<String, String>();// 信息的广告链接打开次数
			postParams.put("adId", mapClick.get("id") + "");
			MobClickUtil.onEventCalculate(context, "ad_item_information", postParams, 1);
		} else {
			HashMap<String, String> hashMap = new HashMap<String, String>();

			// A normal item logs its id, then passes its fields as strings to the detail screen.
			Map<String, String> postParams = new HashMap<String, String>();// 信息的详情打开次数
			postParams.put("informationId", mapClick.get("id") + "");
			MobClickUtil.onEventCalculate(context, "click_item_information", postParams, 1);

			hashMap.put("id", mapClick.get("id").toString());
			hashMap.put("pName", mapClick.get("pName").toString());
			hashMap.put("pPublicTime", mapClick.get("pPublicTime").toString());
			hashMap.put("pFrom", mapClick.get("pFrom").toString());
			hashMap.put("pContent", mapClick.get("pContent").toString());
			hashMap.put("pRelateType", mapClick.get("pRelateType").toString());
			startActivity(getActivity(), InformationDetailActivity.class, hashMap);
		}
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The handler branches on msg.what, and each reply carries its body text in msg.obj.
			if (msg.what == -557086965) {// 获取列表数据
				String strData = msg.obj.toString();
				MLog.d("DYL", "资讯结果是 " + strData);
				isListDataFinish = true;
				if (!CommonUtil.isEmpty(strData)) {
					// A return code of "0" means success; any other code shows the server's
					// message as a toast and leaves page and the rows unchanged.
					if (CommonUtil.getReturnCode(strData).equals("0")) {
						 // An arg1 of 0 replaces the existing rows instead of appending to them.
						 if (msg.arg1 == 0) {
						 listPullData.clear();
						 }
						page++;
						 listPullData.addAll(ParseUtil.parseListInformationRunnable(strData));
						isAllComplete();
					} else {
						String strMsg = CommonUtil.getReturnMsg(strData);
						CommonUtil.UToastShort(context, strMsg);
					}
				} else {
					CommonUtil.UToastShort(context, "网络请求失败");
				}
				// The refresh indicator is stopped whatever the outcome, so a failed pull does not
				// leave the header spinning.
				listView.onRefreshComplete();
			}else if (msg.what == -1942536699) {// 获取切换图片数据
				String strDatay = msg.obj.toString();
				isScrollDataFinish = true;
				MLog.d("DYL", "资讯页轮播图结果是 " + strDatay);
				if (!CommonUtil.isEmpty(strDatay)) {
					if (CommonUtil.getReturnCode(strDatay).equals("0")) {
						// The carousel list is replaced, not merged; isAllComplete then wraps it
						// into the row at index 0 when page is 1.
						imgScrollList = ParseUtil.parseListInformationLooperRunnable(strDatay);
						isAllComplete();
					} else {
						String strMsg = CommonUtil.getReturnMsg(strDatay);
						CommonUtil.UToastShort(context, strMsg);
					}
				} else {
					CommonUtil.UToastShort(context, "网络请求失败");
				}
			} else if (msg.what == 1) {
				// What 1 shows msg.obj as a short toast, and what 3 passes true to
				// setWaitDialogVisibility.
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		};
	};
}
