/*
 * Builds the home screen: a row of tabs over a ViewPager, with one page per product type returned
 * by the server. Requests are posted with the shared handler, and their replies come back to it.
 * The product-type reply fills listType and listMenu, which run in parallel so that index i gives
 * tab i and page i, and then calls initNav to rebuild the tabs and pages. The pager listener moves
 * the imgNav indicator using the shared pixel fields beginPosition, endPosition and
 * currentFragmentIndex. Each resume registers a location listener, which posts the user's location
 * on a background thread and reports back as message 5.
 */
package com.mitatro.toutiao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.CustomerServiceActivity;
import com.mitatro.toutiao.LoginActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.SearchProductActivity;
import com.mitatro.toutiao.base.BaseLocationFragment;
import com.mitatro.toutiao.base.BaseMainFragment;
import com.mitatro.toutiao.base.BaseMainShareFragment;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页
 * 
 */
public class FragmentHome extends BaseLocationFragment implements
		OnHeadViewClickListener, BaseMainShareFragment.InterfaceOnAuthorResult ,View.OnClickListener{
	
	
	private Activity activity = null;
	private Context context = null;
	private PullToRefreshListView listEmptyView;
	/** 没有数据或者没有网络时显示的页面 **/
	private RelativeLayout linAllEmpey;
	/**
	 * Tab captions, filled from the "type" value of each entry in listType and kept in the same
	 * order.
	 */
	private List<String> listMenu = new ArrayList<String>();
	private String type = "";
	/**
	 * Server type entries; the "id" value at index i is the key loaded into page i, so it must
	 * hold at least as many entries as mFragments.
	 */
	List<HashMap<String, String>> listType = new ArrayList<HashMap<String, String>>();
	
	/** 顶部可过渡菜单 **/
	private HorizontalScrollView horScrollView = null;
	/** 可过度的顶部菜单父布局 **/
	private LinearLayout horNav = null;
	/** 可过度的下标图标 **/
	private ImageView imgNav = null;
	/** 内容主体部分 **/
	private ViewPager pager;
	/** 当前界面索引 **/
	private int currentFragmentIndex;
	/**
	 * Screen width in pixels, read in onCreateView and used to size tabs at a quarter of the
	 * screen each.
	 */
	private int mScreenWidth;
	private ImageView imgMenuRight;
	private ImageView imgMenuLeft;
	/** 当前下标图标的位置 **/
	private int beginPosition;
	/** 当前下标图标的结束位置 **/
	private int endPosition;
	/** 顶部菜单每个栏目的宽度 **/
	private int item_width;
	/** 结束标记 **/
	private boolean isEnd;

	/**
	 * One page per type, in tab order; the adapter holds this same list object, so initNav's clear
	 * and add change the pager's pages directly.
	 */
	private ArrayList<BaseMainFragment> mFragments = new ArrayList<BaseMainFragment>();

	private BaseMainFragmentPagerAdapter baseFragmentPaggeAdapter = null;

	/** 定位间隔（毫秒） **/
	private Long timeInterval = 60000L;
	private String querUrl = "";

	/** 客服 **/
	private ImageView imgCustomServer;

	/**
	 * Resolves the request URLs before onCreateView runs, because getTypeData and getSystemConfig
	 * post to querUrl.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getContext();
		activity = getActivity();
		querUrl = NetUtil.getUrlJSP(context);
		type = NetUtil.getUrl(context, R.string.type);
		getuserlocation = NetUtil.getUrl(context, R.string.getuserlocation);
	}
	

	/**
	 * Each tab is a quarter of the screen wide, rounded: a 1080-pixel screen gives item_width 270,
	 * and the indicator image is set to that width. initViewpager runs before the requests are
	 * sent, so the adapter that initNav notifies already exists when a reply arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_home, null);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		item_width = (int) ((mScreenWidth * 1.0 / 4) + 0.5f);

		setInterfaceOnAuthorResult(this);
		pager = (ViewPager)rootView.findViewById(R.id.pager);
		horNav = (LinearLayout)rootView.findViewById(R.id.horNav);
		imgNav = (ImageView)rootView.findViewById(R.id.imgNav);
		horScrollView = (HorizontalScrollView)rootView.findViewById(R.id.horScrollView);
		imgCustomServer = (ImageView)rootView.findViewById(R.id.imgCustomServer);
		imgCustomServer.setOnClickListener(this);
		
		imgNav.getLayoutParams().width = item_width;
		imgNav.setVisibility(View.INVISIBLE);
		imgMenuRight = (ImageView)rootView.findViewById(R.id.imgMenuRight);
		imgMenuRight.setOnClickListener(this);
		imgMenuLeft = (ImageView)rootView.findViewById(R.id.imgMenuLeft);
		imgMenuLeft.setOnClickListener(this);
		listEmptyView = (PullToRefreshListView) rootView.findViewById(R.id.listEmptyView);
		linAllEmpey = (RelativeLayout)rootView.findViewById(R.id.linAllEmpey);
		getEmptyView(rootView);
		setEventListener();
		initViewpager();
		setLocalData();
		getTypeData();
		getSystemConfig();
		SharedPreferencesUtil.saveSharePerence(context, "isFirstInstall",
				"false");
		StaticClass.infoBackStack.clear();
		initLocationEnvironemt();
		return rootView;
	}

	/**
	 * The listener is registered again on every resume, so the location is posted again after each
	 * return to this screen.
	 */
	@Override
	public void onResume() {
		super.onResume();
		postUserLocation();//上传用户位置
	}

	private String getuserlocation = "";//上传用户位置
	/**
	 * Does nothing unless StaticClass.isPrivacyOk is set. A post is made only for a successful fix
	 * and a non-empty user id, and it runs off the main thread because GetUserLocationRunnable
	 * blocks on the network call.
	 */
	private void postUserLocation() {
		if (!StaticClass.isPrivacyOk)
			return;
		setOnLocationListener(new OnLocationListener() {
			@Override
			public void setOnLocation(LocationState locationState, String locations) {
				if (locationState.equals(LocationState.LocationSucess)){
					if (CommonUtil.isTypeEmpty(StaticClass.hashMapUserInfo)) {
						MyLog.d("DYL", "未获取到用户登录数据");
						return;
					}
					String userid = StaticClass.hashMapUserInfo.get("id");
					if (!CommonUtil.isTypeEmpty(userid)) {
						HashMap<String, String> hashMap = new HashMap<String, String>();
						hashMap.put("uid", userid);
						hashMap.put("location", locations);
						new Thread(new GetUserLocationRunnable(getuserlocation, hashMap)).start();
					}
				}
			}
		});
	}

	/**
	 * Only pulling from the top is enabled, so the empty pull-up callback is never reached, and a
	 * pull-down sends a new product-type request.
	 */
	private void setEventListener() {
		listEmptyView.setMode(Mode.PULL_FROM_START);
		ILoadingLayout startLabels = listEmptyView.getLoadingLayoutProxy();
		startLabels.setLastUpdatedLabel("刷新中");
		listEmptyView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getTypeData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});

	}

	/**
	 * The handler branch for this reply compares msg.what with the hash code of the same action
	 * string.
	 */
	private void getSystemConfig() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("action", "get_client_config");
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler,
				querUrl, hashMap, false, hashMap.get("action"));
	}

	private View getEmptyView(View rootView) {
		LinearLayout emptyView = (LinearLayout) rootView
				.findViewById(R.id.view_empty);
		ImageView img = (ImageView) emptyView.findViewById(R.id.empty_img);
		img.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.empty_no_collect));
		TextView txt = (TextView) emptyView.findViewById(R.id.empty_txt);
		txt.setText("产品数据努力获取中");
		return emptyView;
	}

	/**
	 * The reply is handled in the "list_product_type" branch of the handler, which also ends a
	 * pull-down refresh.
	 */
	private void getTypeData() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("action", "list_product_type");
		hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler,
				querUrl, hashMap, false, hashMap.get("action"));
	}

	/** 初始化定位的参数 **/
	private void initLocationEnvironemt() {
		setIfNeedAddress(true);
		setTimeInterval(timeInterval);
		setNoneStopLocaton();
		setLocationState(true);
	}

	/**
	 * Posts to the type URL without parameters; its reply is matched by the handler branch that
	 * compares with type.hashCode().
	 */
	private void setTypeData() {
		NetWorkUtil.getInstance().startPostHttpRequest(context, handler, type,
				null, false);
	}

	/** 初始化内容页面数据 **/
	private void setLocalData() {
		setSelectNavItem(0);
	}

	/**
	 * The indicator is moved with zero- or one-millisecond TranslateAnimations that have
	 * fill-after set, so it jumps to and stays at each computed x offset. isEnd is true from
	 * settling until the next drag, and blocks onPageScrolled from moving the indicator during
	 * that time.
	 */
	private void initViewpager() {
		pager.setId(2746);
		baseFragmentPaggeAdapter = new BaseMainFragmentPagerAdapter(mFragments, getChildFragmentManager());
		pager.setAdapter(baseFragmentPaggeAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
				// When settling back onto the same page, the indicator is snapped from its dragged
				// offset back to currentFragmentIndex * item_width.
				if (ViewPager.SCROLL_STATE_DRAGGING == state) {
					isEnd = false;
				} else if (ViewPager.SCROLL_STATE_SETTLING == state) {
					isEnd = true;
					beginPosition = currentFragmentIndex * item_width;
					if (pager.getCurrentItem() == currentFragmentIndex) {
						imgNav.clearAnimation();
						TranslateAnimation animation = new TranslateAnimation(
								endPosition, currentFragmentIndex * item_width,
								0, 0);
						animation.setFillAfter(true);// True:图片停在动画结束位置
						animation.setDuration(1);
						imgNav.startAnimation(animation);
						horScrollView.invalidate();
						endPosition = currentFragmentIndex * item_width;
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// For example, with item_width 270 on page 1: dragging toward page 2 gives
				// position 1 and offset 0.5, so endPosition is 270 + 135 = 405. Dragging toward
				// page 0 gives position 0 and offset 0.25, so endPosition is 270 - 202 = 68.
				if (!isEnd) {
					if (currentFragmentIndex == position) {
						endPosition = item_width * currentFragmentIndex
								+ (int) (item_width * positionOffset);
					}
					if (currentFragmentIndex == position + 1) {
						endPosition = item_width * currentFragmentIndex
								- (int) (item_width * (1 - positionOffset));
					}
					TranslateAnimation animation = new TranslateAnimation(
							beginPosition, endPosition, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(0);
					imgNav.startAnimation(animation);
					horScrollView.invalidate();
					beginPosition = endPosition;
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Loads data for the newly shown page using the id at the same index in listType.
				setSelectNavItem(position);
				BaseMainFragment baseMainFragment = mFragments.get(position);
				baseMainFragment.setMainFragmentData(listType.get(position).get("id"),false);
				// This first scroll still uses the old index; the second scroll below uses the new
				// one and keeps the selected tab one slot from the left. For position 3 at 270
				// pixels per tab, that is 540. For position 0 the negative target is clamped by
				// the scroll view.
				horScrollView
						.smoothScrollTo((currentFragmentIndex - 1) * item_width,
								0);
				int des = item_width * position;
				TranslateAnimation myAnimation = new TranslateAnimation(
						endPosition, des, 0, 0);
				beginPosition = item_width * position;
				currentFragmentIndex = position;
				myAnimation.setFillAfter(true);
				myAnimation.setDuration(0);
				imgNav.startAnimation(myAnimation);
				horScrollView
						.smoothScrollTo((currentFragmentIndex - 1) * item_width,
								0);
			}
		});
	}

	/** 设置顶部tab的选择项 **/
	private void setSelectNavItem(int position) {
		setTopMenuLayoutState(context, horNav, position);
	}

	/**
	 * 设置顶部菜单的选中状态（无选中项）
	 * 
	 * @param context
	 * @param rlmenu
	 */
	public void setTopMenuLayoutState(Context context, LinearLayout rlmenu) {
		setTopMenuLayoutState(context, rlmenu, -1);
	}

	/**
	 * 设置顶部菜单的选中状态
	 * 
	 * @param context
	 * @param rlmenu
	 * @param selectedindex
	 */
	public void setTopMenuLayoutState(Context context, LinearLayout rlmenu,
			int selectedindex) {
		/*
		 * 把所有都设置为非选择状态，然后把选中的状态设置为选择状态 selectedindex < 0 表示没有任何选中
		 * selectedindex = 0,1,2 分别表示 第1，2，3个选择项
		 */
		rlmenu.setBackgroundResource(R.color.day_head_menu);
		// Each child is expected to be a RelativeLayout whose first child is the caption TextView,
		// as built by initNav.
		int count = rlmenu.getChildCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				RelativeLayout itemMenuLayout = (RelativeLayout) rlmenu
						.getChildAt(i);
				TextView menuItem = (TextView) itemMenuLayout.getChildAt(0);
				if (i == selectedindex) {
					menuItem.setTextColor(context.getResources().getColor(
							R.color.day_red));
				} else {
					menuItem.setTextColor(context.getResources().getColor(
							R.color.day_txt_gray_l));
				}
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void initNav() {
		if (listMenu.size() <= 0) {
			CommonUtil.UToastShort(context, "服务器传递目录出错");
			return;
		}
		horNav.removeAllViews();
		imgNav.setVisibility(View.VISIBLE);
		for (int i = 0; i < listMenu.size(); i++) {
			RelativeLayout layout = new RelativeLayout(context);
			TextView menuItem = new TextView(context);
			menuItem.setText(listMenu.get(i));
			menuItem.setHeight(CommonUtil.convertDipToPx(context, 30));
			menuItem.setTypeface(Typeface.DEFAULT_BOLD);
			menuItem.setTextSize(
					android.util.TypedValue.COMPLEX_UNIT_SP, 11);
			RelativeLayout.LayoutParams relativeParamMenuItem = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeParamMenuItem.addRule(RelativeLayout.CENTER_IN_PARENT);
			menuItem.setGravity(Gravity.CENTER);
			layout.addView(menuItem, relativeParamMenuItem);
			// The width here uses integer division before rounding, which gives the same result as
			// item_width for typical widths; for example, 1080 / 4 gives 270 in both.
			horNav.addView(layout, (int) (mScreenWidth / 4 + 0.5f),
					CommonUtil.convertDipToPx(context, 30));
			// The tag stores the tab index, so a click selects the matching pager page.
			layout.setTag(i);
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int index = (Integer) v.getTag();
					pager.setCurrentItem(index);
				}
			});
		}
		setSelectNavItem(0);
		// The pages are rebuilt in the same order as the tabs, reading listType by tab index.
		mFragments.clear();
		
		for (int i = 0; i < listMenu.size(); i++) {
			BaseMainFragment baseMainFragment = BaseMainFragment
					.newInstance(listType.get(i).get("id"), new ArrayList<>());
			mFragments.add(baseMainFragment);
		}
		baseFragmentPaggeAdapter.notifyDataSetChanged();
		// ViewPager does not report a selection when the item is already 0, so the first page's
		// data is loaded explicitly on the next line.
		pager.setCurrentItem(0);
		mFragments.get(0).setMainFragmentData(listType.get(0).get("id"),false);
	}

	/**
	 * A FragmentPagerAdapter whose page identity follows the fragment objects, so that rebuilding
	 * mFragments replaces pages instead of reusing the old ones.
	 */
	public class BaseMainFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<BaseMainFragment> mFragments = new ArrayList<BaseMainFragment>();

		public BaseMainFragmentPagerAdapter(
				ArrayList<BaseMainFragment> mFragments, FragmentManager fm) {
			super(fm);
			this.mFragments = mFragments;
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return mFragments.get(position);
		}

		// Pages built by a later initNav get ids and positions of their own, so the pager drops the
		// earlier pages instead of keeping them under the new ones.
		@Override
		public long getItemId(int position) {
			return System.identityHashCode(mFragments.get(position));
		}

		@Override
		public int getItemPosition(Object object) {
			// Fragments no longer in the list get POSITION_NONE, which makes notifyDataSetChanged
			// remove them from the pager.
			int position = mFragments.indexOf(object);
			return position < 0 ? POSITION_NONE : position;
		}

		// An earlier page is removed, not only detached, so replaced pages don't pile up.
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (mFragments.contains(object)) {
				super.destroyItem(container, position, object);
			} else {
				getChildFragmentManager().beginTransaction().remove((Fragment) object).commitNowAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgMenuLeft://第三方广告位
			break;
		case R.id.imgMenuRight://搜索列表
			startActivity(activity, SearchProductActivity.class);
			break;
		// Signed-in users go straight to customer service. Otherwise the login screen receives
		// CustomerServiceActivity's class name under the key IfOkJump.
		case R.id.imgCustomServer://跳转到客户服务中心
			if(StaticClass.isLogin){
				Intent intent = new Intent(context, CustomerServiceActivity.class);
				startActivity(intent);
			}else{
				CommonUtil.UToastShort(context, "请先登录");
				jumpToLogin();
			}
			break;
		default:
			break;
		}
	}
	
	protected void jumpToLogin() {
		HashMap<String, String> hashLogin = new HashMap<String, String>();
		hashLogin.put("IfOkJump", CustomerServiceActivity.class.getName());
		startActivity(activity, LoginActivity.class, hashLogin);
	}

	@Override
	public void onAuthorResult(String type, String jsonResult) {
		
	}

	/**
	 * Runs on its own thread; it sends the raw reply, which may be empty, to the handler as
	 * message 5 without looking at it.
	 */
	class GetUserLocationRunnable implements Runnable {
		HashMap<String, String> hashMap = null;
		String url = "";
		public GetUserLocationRunnable(String url, HashMap<String, String> hashMap) {
			this.url = url;
			this.hashMap = hashMap;
		}

		@Override
		public void run() {
			String jsonString = NetUtil.getPostWebPageTxt(url, hashMap);
			MyLog.d("DYL", url+"+++"+jsonString);
			Message message = new Message();
			message.what = 5;
			message.obj = jsonString;
			handler.sendMessage(message);
		}
	}


	/**
	 * Dispatches on msg.what: the fixed codes 1, 3 and 5, or the hash code of a request URL or
	 * action name. Using msg.obj+"" turns a null reply into the text "null" rather than throwing.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1){
				String string = msg.obj+"";
				CommonUtil.UToastShort(context, string);
			}else if(msg.what == type.hashCode()){
				setWaitDialogVisibility(false);
				String content = msg.obj+"";
				if(CommonUtil.isEmpty(content)){
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				// A return code other than "0" shows the server's message and leaves the tabs
				// unchanged.
				String returnCode = CommonUtil.getReturnCode(content);
				if(!returnCode.equals("0")){
					String returnMsg = CommonUtil.getReturnMsg(content);
					CommonUtil.UToastShort(context, returnMsg);
					return;
				}
				// An empty list keeps the current types and names, and initNav builds those tabs again.
				List<HashMap<String, String>> types = ParseUtil.parseTypeRunnable(content);
				if (types.size() > 0) {
					listType = types;
					listMenu.clear();
				}
				for (int i = 0; i < types.size(); i++) {
					listMenu.add(types.get(i).get("type"));
				}
				initNav();
			}else if(msg.what == "get_client_config".hashCode()){
				String content = msg.obj+"";
				String returnCode = CommonUtil.getReturnCode(content);
				if(!returnCode.equals("0")){
					return;
				}
				HashMap<String, String> hashMap = ParseUtil.parseSystemConfigRunnable(content);
				if(CommonUtil.isTypeEmpty(hashMap)){
					return;
				}
				// A missing key yields the text "null", which parses as false and hides the left
				// menu icon.
				boolean isHaveAD = Boolean.parseBoolean(""+hashMap.get("is_enable_third_ad"));
				if(isHaveAD){
					imgMenuLeft.setVisibility(View.VISIBLE);
				}else{
					imgMenuLeft.setVisibility(View.GONE);
				}
			}else if(msg.what == 3){
				// Code 3 shows the wait dialog; the type and location branches hide it again.
				setWaitDialogVisibility(true);
			}else if(msg.what == 5){
				setWaitDialogVisibility(false);
				String content = msg.obj+"";
				if(!CommonUtil.isEmpty(content)){
					String returnCode = CommonUtil.getReturnCode(content);
					if(returnCode.equals("0")){
						MyLog.d("DYL","位置成功");
					}
				}
			}else if(msg.what == "list_product_type".hashCode()){
				// The pull-to-refresh spinner is stopped before the content is checked, so it also
				// ends when the request fails.
				String content = msg.obj.toString();
				MLog.d("DYL","类型"+content);
				listEmptyView.onRefreshComplete();
				if(CommonUtil.isEmpty(content)){
					CommonUtil.UToastShort(context, "网络请求失败");
					return;
				}
				String returnCode = CommonUtil.getReturnCode(content);
				if(!returnCode.equals("0")){
					String returnMsg = CommonUtil.getReturnMsg(content);
					CommonUtil.UToastShort(context, returnMsg);
					return;
				}
				// An empty list keeps the current types and names, and initNav builds those tabs again.
				List<HashMap<String, String>> types = ParseUtil.parseProductTypeRunnable(content);
				if (types.size() > 0) {
					listType = types;
					listMenu.clear();
				}
				for (int i = 0; i < types.size(); i++) {
					listMenu.add(types.get(i).get("type"));
				}
				// The empty placeholder is hidden only after a reply with return code "0".
				linAllEmpey.setVisibility(View.GONE);
				initNav();
			}
		}
	};
}
