/*
 * Shows two history pages, each a ShareHistoryFragment built with index 0 or 1, in a ViewPager
 * with two text tabs and a sliding indicator image. onCreate first measures the tab width and
 * builds the fragment list, then binds the views, then attaches the adapter and page listener, and
 * finally selects tab 0. The page-change callbacks share beginPosition, endPosition,
 * currentFragmentIndex and isEnd to move imgNav with zero-length TranslateAnimations that keep
 * their end state. Tab taps and the header's back image go through onClick. A short-URL request
 * can be posted to querUrl, and its reply arrives in handler.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseShareActivity;
import com.mitatro.toutiao.fragment.ShareHistoryFragment;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareMoneyHistoryActivity extends BaseShareActivity implements
		OnHeadViewClickListener, View.OnClickListener {
	private Context context;
	private HeadView headView;

	private TextView txtProduct, txtInformation;
	private FragmentManager fragmentManager;
	private ShareHistoryFragment shareProductFragment;
	private ShareHistoryFragment shareInformationFragment;

	private String title;
	private String picUrl;
	private String shareType;

	private ViewPager viewPager;
	/**
	 * Width of one tab slot in pixels, a quarter of the screen width rounded to the nearest pixel;
	 * the indicator's resting offset for page i is i * item_width.
	 */
	private int item_width;
	private ImageView imgNav;
	/**
	 * Start and end x offsets in pixels of the indicator's last animation, carried between
	 * callbacks so each animation starts where the previous one left the image.
	 */
	private int beginPosition, endPosition;
	private ViewPager pager;
	private HorizontalScrollView horScrollView;
	/**
	 * Set once the pager starts settling and cleared on the next drag; while set, onPageScrolled
	 * leaves the indicator alone.
	 */
	private boolean isEnd;
	private ArrayList<ShareHistoryFragment> mFragments = new ArrayList<ShareHistoryFragment>();
	/**
	 * Page index from the last onPageSelected, the base for all indicator offsets.
	 */
	private int currentFragmentIndex;
	private SharePagerAdapter sharePagerAdapter;
	private int mScreenWidth;
	private String querUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sharemoneyhistory);
		context = this;
		querUrl = NetUtil.getUrlJSP(this);
		// initData must run before initViewpager because the adapter is built from mFragments, and
		// findViews must also come first because initViewpager uses pager.
		initData();
		findViews();
		initViewpager();
		setTabSelection(0);
	}

	private void initData() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
		double tl = (double) mScreenWidth / 4;
		// Adding 0.5 before truncating rounds to nearest: 1080 px gives 270.0 and then 270, while
		// 1082 px gives 270.5 and then 271.
		item_width = (int) (tl + 0.5);
		fragmentManager = getSupportFragmentManager();
		initFragmentData();
	}

	private void initFragmentData() {
		mFragments.add(ShareHistoryFragment.newInstance(0));
		mFragments.add(ShareHistoryFragment.newInstance(1));
	}

	private void initViewpager() {
		// The adapter keeps a reference to this same list, so its page count is the list size.
		sharePagerAdapter = new SharePagerAdapter(mFragments,
				fragmentManager);
		pager.setAdapter(sharePagerAdapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
				// A new drag turns onPageScrolled tracking back on.
				if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
					isEnd = false;
				} else if (arg0 == ViewPager.SCROLL_STATE_SETTLING) {
					isEnd = true;
					// The next animation starts from the current page's resting offset.
					beginPosition = currentFragmentIndex * item_width;
					// When the pager settles back on the same page, the indicator snaps from
					// wherever the drag left it to the page's resting offset over 1 ms.
					if (pager.getCurrentItem() == currentFragmentIndex) {
						imgNav.clearAnimation();
						TranslateAnimation animation = new TranslateAnimation(
								endPosition, currentFragmentIndex * item_width,
								0, 0);
						animation.setFillAfter(true);
						animation.setDuration(1);
						imgNav.startAnimation(animation);
						horScrollView.invalidate();
						endPosition = currentFragmentIndex * item_width;
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				if (!isEnd) {
					// Dragging right from the current page: with item_width 270, current 0, arg0 0
					// and arg1 0.4, endPosition = 0 + 108 = 108.
					if (currentFragmentIndex == arg0) {
						endPosition = item_width * currentFragmentIndex
								+ (int) (item_width * arg1);
					}
					// Dragging left toward the previous page: with current 1, arg0 0 and arg1
					// 0.75, endPosition = 270 - (int) 67.5 = 203.
					if (currentFragmentIndex == arg0 + 1) {
						endPosition = item_width * currentFragmentIndex
								- (int) (item_width * (1 - arg1));
					}
					TranslateAnimation animation = new TranslateAnimation(
							beginPosition, endPosition, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(0);
					imgNav.startAnimation(animation);
					horScrollView.invalidate();
					// The next scroll step animates from this position, so the image follows the
					// finger in small jumps.
					beginPosition = endPosition;
				}
			}

			@Override
			public void onPageSelected(int arg0) {
				setSelectNavItem(arg0);
				// This scroll uses the index from before the update below, and the repeat at the
				// end uses the new index: selecting page 1 gives a target of 0 px.
				horScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
				TranslateAnimation nav_iv_animation = new TranslateAnimation(
						endPosition, item_width * arg0, 0, 0);
				// Resets the start point to the new page's resting offset, e.g. 270 for page 1
				// when item_width is 270.
				beginPosition = item_width * arg0;
				currentFragmentIndex = arg0;
				nav_iv_animation.setFillAfter(true);
				nav_iv_animation.setDuration(0);
				imgNav.startAnimation(nav_iv_animation);
				horScrollView.smoothScrollTo((currentFragmentIndex - 1)
						* item_width, 0);
			}
		});
	}

	/**
	 * Colors the selected tab red and the other gray; an index other than 0 or 1 leaves both gray.
	 */
	private void setSelectNavItem(int index) {
		int red = getResources().getColor(R.color.day_red);
		int gray = getResources().getColor(R.color.day_txt_gray_l);

		txtProduct.setTextColor(index == 0 ? red : gray);
		txtInformation.setTextColor(index == 1 ? red : gray);
	}

	private void findViews() {
		headView = (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context,
				R.drawable.menu_back));
		headView.setTitleTxt("流量佣金");
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		txtProduct = (TextView) findViewById(R.id.txtProduct);
		txtProduct.setOnClickListener(this);
		txtInformation = (TextView) findViewById(R.id.txtInformation);
		txtInformation.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.pager);
		horScrollView = (HorizontalScrollView) findViewById(R.id.horScrollView);
		imgNav = (ImageView) findViewById(R.id.imgNav);
	}

	/**
	 * The labels are colored directly, so this does not rely on the pager's listener to recolor
	 * them.
	 */
	public void setTabSelection(int index) {
		setSelectNavItem(index);
		pager.setCurrentItem(index);
	}

	/**
	 * Adds a hide step for each of the two fragment fields that is non-null; the caller must
	 * commit the transaction.
	 */
	@SuppressWarnings("unused")
	private void hideFragments(FragmentTransaction transaction) {
		if (shareProductFragment != null) {
			transaction.hide(shareProductFragment);
		}
		if (shareInformationFragment != null) {
			transaction.hide(shareInformationFragment);
		}
	}

	@Override
	public void onClick(View v) {
		// Ids other than the three matched here are ignored.
		int id = v.getId();
		if (id == R.id.imgMenuLeft) {
			callSystemBack();
		} else if (id == R.id.txtProduct) {
			setTabSelection(0);
		} else if (id == R.id.txtInformation) {
			setTabSelection(1);
		}
	}

	/**
	 * Posts the action name and source URL to querUrl and passes the action name as the last
	 * argument; the reply is delivered to handler.
	 */
	private void getShareShorturl(String sourUrl) {
		final HashMap<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("action", "get_share_shorturl");
		dataMap.put("sourUrl", sourUrl);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler,
				querUrl, dataMap, true, dataMap.get("action"));
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// response to the get_share_shorturl request
			case 1580463068: {
				String json = msg.obj.toString();
				// An empty reply shows a failure toast; otherwise code "0" means the short URL and
				// description are parsed, and any other code shows the server's message.
				if (CommonUtil.isEmpty(json)) {
					CommonUtil
							.UToastShort(context, "分享请求失败");
				} else {
					String code = CommonUtil.getReturnCode(json);
					if (code.equals("0")) {
						HashMap<String, String> dataMap = ParseUtil
								.parseGetShareShorturl(json);
						String url = dataMap.get("shortUrl");
						String content = dataMap.get("shareDescribe");
					} else {
						String msg2 = CommonUtil.getReturnMsg(json);
						CommonUtil.UToastShort(context, msg2);
					}
				}
				// Hides the wait dialog on every outcome of this reply.
				setWaitDialogVisibility(false);
				break;
			}
			}
		}
	};

	/**
	 * Serves the shared fragment list by position, with the page count following the list size.
	 */
	private class SharePagerAdapter extends FragmentPagerAdapter {
		private ArrayList<ShareHistoryFragment> mFragments;

		public SharePagerAdapter(ArrayList<ShareHistoryFragment> fragments,
				FragmentManager fm) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public int getCount() {
			return this.mFragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return this.mFragments.get(position);
		}
	}

	public void shareMethod(String txt, String title, String url, String picUrl) {
	}

}
