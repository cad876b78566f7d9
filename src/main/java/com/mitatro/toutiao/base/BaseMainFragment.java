/*
 * Shows a pull-to-refresh product list for one category id, with a carousel row and a title row
 * put in front of the first page. Loading starts from setMainFragmentData or a pull gesture and
 * goes through getListData, which on page 0 requests both carousel and list data and on later
 * pages only the list. Both replies come back through the handler, and each sets its own done
 * flag. isAllComplete merges the data into listHashMap, advances page and refreshes the adapter
 * once both flags are true. Item clicks open a web page for ad rows or a detail screen for
 * products, and log a click event.
 */
package com.mitatro.toutiao.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.adapter.ProductAdapter;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.MyLog;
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

public class BaseMainFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private LinearLayout linAll;
	private PullToRefreshListView listView;
	private Context context;
	private Activity activity;
	private View view = null;

	private TextView txtHint;

	private ProductAdapter adapter;
	/**
	 * Carousel entries parsed from the carousel reply. They are cleared on every page-0 request,
	 * and isAllComplete wraps them into one "SCROLL" row.
	 */
	private ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows shown by the adapter and read by onItemClick. onCreate replaces this list with the
	 * "listHashMap" argument, which may leave it null; setMainFragmentData checks for that.
	 */
	private List<HashMap<String, Object>> listHashMap = new ArrayList<>();

	/**
	 * Category id, sent as "tid" and "pRelateType" and copied into clicked items as "catId".
	 */
	private String id = "-1";

	/**
	 * Next page to request; 0 means a fresh load that also fetches the carousel. isAllComplete
	 * increments it after each merge.
	 */
	private int page = 0;
	private String querUrl = "";

	private static String pageSize = "10";
	/**
	 * Both flags are cleared when their request is sent and set when the reply arrives.
	 * isAllComplete merges nothing until both are true.
	 */
	private boolean isScrollDataFinish = false;
	private boolean isListDataFinish = false;
	private String details = "";

	/**
	 * Receives network replies as messages on the looper of the thread that creates the fragment.
	 * what 1 shows obj as a toast, and what 7 shows the wait dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 847806095) {
				// 产品列表数据返回
				String result = msg.obj.toString();
				// Marked done only for a reply with code "0", so a failed list reply leaves the
				// rows and the page as they were when the carousel reply comes.
				if (!CommonUtil.isEmpty(result)) {
					String code = CommonUtil.getReturnCode(result);
					if (code.equals("0")) {
						isListDataFinish = true;
						// An arg1 of 0 replaces the rows; any other value appends the parsed page
						// to the existing rows.
						if (msg.arg1 == 0) {
							listHashMap.clear();
						}
						listHashMap.addAll(ParseUtil
								.parseJSPProductRunnable(result));
						isAllComplete();
					}
				}
				// Runs whether or not the reply succeeded, so the pull indicator stops even on an
				// empty or failed reply.
				if (listView != null)
					listView.onRefreshComplete();
			} else if(msg.what == 7){
				setWaitDialogVisibility(true);
			}
			else if (msg.what == 593755490) {
				// 轮播图数据返回
				String result = msg.obj.toString();
				// Set before the reply is checked. A failed carousel reply therefore still lets
				// the list merge, with the carousel list left empty from the clear in getListData.
				isScrollDataFinish = true;
				MLog.d("DYL","资讯页轮播图结果是 "+ result);
				if (!CommonUtil.isEmpty(result)) {
					String code = CommonUtil.getReturnCode(result);
					if (!code.equals("0")) {
						String erorrMsg = CommonUtil.getReturnMsg(result);
					} else {
						imgScrollList = ParseUtil
								.parseListInformationLooperRunnable(result);
					}
				}
				isAllComplete();
			}
		};
	};

	/**
	 * Packs the id as a string and the initial rows into the arguments, which onCreate reads back.
	 */
	public static BaseMainFragment newInstance(String tid,
			ArrayList<HashMap<String, Object>> listHashMap) {
		BaseMainFragment f = new BaseMainFragment();
		Bundle args = new Bundle();
		args.putString("id", "" + tid);
		args.putSerializable("listHashMap", listHashMap);
		f.setArguments(args);
		return f;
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing "listHashMap" key leaves the field null, and setMainFragmentData then
			// returns without loading.
			listHashMap = (ArrayList) bundle.getSerializable("listHashMap");
			id = bundle.getString("id", "-1");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getContext();
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		view = inflater.inflate(R.layout.fragment_mainfragment, container,
				false);
		// Both the carousel and the list requests post to this URL.
		querUrl = NetUtil.getUrlJSP(context);
		details = NetUtil.getUrl(context, R.string.details);
		findViews();
		return view;
	}

	/**
	 * Inflates the layout if needed, then wires the list, adapter, pull mode and refresh listener
	 * in that order. Any exception is only logged and can leave later fields null, which is why
	 * setMainFragmentData and isAllComplete check for null views.
	 */
	private void findViews() {
		try {
			if (null == view) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mainfragment, (ViewGroup) getView(), false);
			}
			linAll=(LinearLayout) view.findViewById(R.id.linBaseMainAll);
			txtHint = (TextView) view.findViewById(R.id.txtHint);
			listView = (PullToRefreshListView) view.findViewById(R.id.listView);
			listView.setOnItemClickListener(this);
			setAdapter();
			initData();
			setEventListener();
		} catch (Exception e) {
			MyLog.d("DYL", "界面显示错误" + e.getLocalizedMessage() + "=" + e.getMessage());
		}
	}

	private void setAdapter(){
		adapter = new ProductAdapter(context, listHashMap);
		View emptyView = getEmptyView();
		if (emptyView != null)
			listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
	}
	private void initData() {
		// BOTH enables pull-down, which reloads page 0, and pull-up, which loads the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}


	/**
	 * An empty row list always triggers a page-0 load. A non-empty list reloads only when isOld is
	 * true. For example, rows passed in through the arguments with isOld false are kept as they
	 * are, and no request is sent.
	 */
	public void setMainFragmentData(String tid, boolean isOld) {
		if(listHashMap == null){
			return;
		}
		id = tid;
		if (listHashMap.size() <= 0) {
			page = 0;
			getListData();
		} else {
			// Rebuilds the views if findViews failed earlier or has not run yet.
			if(adapter==null||listView==null){
				findViews();
			}
			if (isOld) {
				listView.scrollTo(0, 0);
				page = 0;
				getListData();// 重新获取数据
			}
		}

	}

	private void setEventListener() {
		// 下拉，上拉，加载监听
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				page = 0;// 从第一页开始刷新
				getListData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Uses the current page as is, because isAllComplete already incremented it after
				// the previous merge.
				getListData();
			}
		});

	}

	public void changeBgColor() {
		linAll.setBackgroundResource(R.color.day_white);
	}


	/**
	 * On page 0 this clears the carousel and requests it again. On later pages the carousel flag
	 * keeps the value set by the last carousel reply, so the list reply alone can trigger the
	 * merge.
	 */
	private void getListData() {
		if (imgScrollList==null) {
			return;
		}
		if (page == 0) {
			imgScrollList.clear();
			getLoopViewData();
		}else{
			isListDataFinish=true;
		}
		getProductListData();
	}

	/**
	 * Clears the carousel flag, then posts the looper action with the user id and category id. The
	 * action name is also passed as the last argument.
	 */
	private void getLoopViewData() {
		isScrollDataFinish = false;
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "list_product_looper");// 轮播图数据获取加载
		mapParams.put("userId",  StaticClass.hashMapUserInfo.get("id"));
		mapParams.put("pRelateType", ""+ id);
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, mapParams, false,page,mapParams.get("action"));
	}

	private void getProductListData() {
		// Clearing the flag first keeps isAllComplete from merging before this request's reply
		// arrives.
		isListDataFinish = false;// 产品列表数据获取标识
		HashMap<String, String> mapParams = new HashMap<String, String>();
		mapParams.put("action", "list_product_items");
		mapParams.put("page", "" + page);
		mapParams.put("tid", "" + id);
		mapParams.put("enableRank", "true");// 求默认显示排行榜图标
		mapParams.put("userId",  StaticClass.hashMapUserInfo.get("id"));// 无论登录与否都需加上userid
		NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(),
				handler, querUrl, mapParams, false,page,mapParams.get("action"));

	}

	/**
	 * On page 0 this inserts the carousel row at index 0. It then adds a "NormalTitle" row before
	 * the first row that has none of the "SCROLL", "rankList" or "newStyleList" keys. For example,
	 * [rankList, A, B] becomes [SCROLL, rankList, NormalTitle, A, B]. If no such row exists, no
	 * title row is added.
	 */
	protected void isAllComplete() {
		try {
			if (listView == null) {
				try {
					listView = (PullToRefreshListView) view
							.findViewById(R.id.listView);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}
			// 轮播图数据放在页面第一个范围内
			if (isListDataFinish && isScrollDataFinish) {
				if (page == 0) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("SCROLL", imgScrollList);
					listHashMap.add(0, map);
					// 在第一个普通条目前添加标题
					for (int i = 0; i < listHashMap.size(); i++) {
						HashMap<String, Object> itemMap = listHashMap.get(i);
						if (!itemMap.containsKey("SCROLL")
								&& !itemMap.containsKey("rankList")
								&& !itemMap.containsKey("newStyleList")) {
							HashMap<String, Object> rankMap = new HashMap<>();
							rankMap.put("NormalTitle", "true");
							listHashMap.add(i, rankMap);
							break;
						}
					}
				}

				// Advances once per completed merge, so the next pull-up asks for the following
				// page.
				page++;
				if (adapter == null) {
					setAdapter();

				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the layout's placeholder with its image and text set. Any failure returns null, and
	 * setAdapter then leaves the list without an empty view.
	 */
	private View getEmptyView() {
		try {
			LinearLayout view_empty = (LinearLayout) view
					.findViewById(R.id.view_empty);
			ImageView empty_img = (ImageView) view_empty
					.findViewById(R.id.empty_img);
			Drawable draw= ContextCompat.getDrawable(context, R.drawable.empty_no_collect);
			empty_img.setImageDrawable(draw);
			TextView empty_txt = (TextView) view_empty
					.findViewById(R.id.empty_txt);
			empty_txt.setText("首页数据努力获取中");
			return view_empty;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		// Setting the context at attach makes it available before onCreateView runs; onResume also
		// fills it if it is still null.
		this.context = activity;
		super.onAttach(activity);
	}

	private Activity getMyActivity() {
		if (activity == null) {
			activity = getActivity();
		}
		return activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// List positions are offset by one from listHashMap, so position 1 maps to index 0 and
		// position 0 is ignored.
		if (position<1) {
			return;
		}
		HashMap<String, Object> itemMap = listHashMap.get(position - 1);
		// Carousel and title rows carry no "id" key, so clicks on them end here.
		if (itemMap == null || !itemMap.containsKey("id")) {
			return;
		}
		String isAddItem = ("" + itemMap.get("isAddPlace")).trim();
		// Ad rows are changed in place: "links" is copied to "url", and a title and ad flag are
		// added before the web screen opens. The row keeps these keys afterwards.
		if ("true".equals(isAddItem)) {
			itemMap.put("url", itemMap.get("links"));
			itemMap.put("title", "广告");
			itemMap.put("isAdUrl", "true");
			startObjectActivity(getMyActivity(),
					CommonWebActivity.class, itemMap);
			Map<String, String> map = new HashMap<String, String>();
			map.put("adId", "" + itemMap.get("id"));
			MobClickUtil.onEventCalculate(context, "ad_item_product", map, 1);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("productId", "" + itemMap.get("id"));
			MobClickUtil.onEventCalculate(context, "click_item_product", map, 1);

			itemMap.put("catId", this.id);
			startObjectActivity(getMyActivity(), InfoActivity.class,
					itemMap);
		}
	}
}
