/*
 * Binds a list of row maps to a list of video entries. A row with a "SCROLL" key becomes an
 * auto-playing picture carousel; any other row becomes a video card with thumbnail, author, view
 * count and an optional live badge. Tapping a thumbnail first posts a view record through
 * postVideoViewed, and the shared handler, on a return code of "0", calls startPlayAvtvity to open
 * a web player or VideoViewBuffer. Carousel taps go to the static onScrollItemClick. The tapped
 * row index is carried from the click to the reply in the clickPosition field.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.FullScreenVIdeoWebActivity;
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.InformationDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.SmartAppUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import io.vov.vitamio.activity.VideoViewBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoScrollAdapter extends MyBaseAdapter
{
	/**
	 * Rows shown by this adapter; when null getCount reports 0, but getItem and getView read it
	 * directly.
	 */
	private List<HashMap<String, Object>> list;
	private Context context;

	private RollPagerView mLoopViewPager = null;

	/**
	 * Replaced by every initViewPager call, so it refers to the carousel adapter created most
	 * recently.
	 */
	private TestLoopAdapter mLoopAdapter = null;
	/**
	 * Request URL read once in the constructor and used for every view post.
	 */
	private String querUrl = "";
	/**
	 * Cached child views of one inflated item_video row, kept as the row's tag; each row holds
	 * both the normal card (linNormal) and the carousel, and getView shows one and hides the
	 * other.
	 */
	class ViewHolder
	{
		TextView txtVideoName;
		ImageView imgVideo;
		TextView txtTime;
		TextView txtFrom;
		RelativeLayout realVideo;
		TextView txtViewNumber;
		TextView txtLiveState;

		LinearLayout linNormal;
		RollPagerView loopRollPageView;

	}

	public VideoScrollAdapter(Context context, List<HashMap<String, Object>> list)
	{
		super(context);
		this.list = list;
		this.context = context;
		querUrl = NetUtil.getUrlJSP(context);
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// Children are looked up only for a new row; a recycled convertView already carries its
		// holder as its tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video, null);
			holder = new ViewHolder();
			holder.txtVideoName = (TextView) convertView.findViewById(R.id.txtVideoName);
			holder.imgVideo = (ImageView) convertView.findViewById(R.id.imgVideo);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.txtFrom = (TextView) convertView.findViewById(R.id.txtFrom);
			holder.realVideo = (RelativeLayout) convertView.findViewById(R.id.realVideo);
			holder.txtViewNumber = (TextView) convertView.findViewById(R.id.txtViewNumber);
			holder.txtLiveState = (TextView) convertView.findViewById(R.id.txtLiveState);
			holder.linNormal = (LinearLayout) convertView.findViewById(R.id.linNormal);
			holder.loopRollPageView = (RollPagerView) convertView.findViewById(R.id.loopRollPageView);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The time view is hidden on every bind, even though the card branch still sets its text.
		holder.txtTime.setVisibility(View.INVISIBLE);
		HashMap<String, Object> itemMap = list.get(position);

		// Carousel rows are recognized only by the presence of the SCROLL key.
		if (itemMap.containsKey("SCROLL"))
		{

			ArrayList<HashMap<String, String>> scrollList = (ArrayList<HashMap<String, String>>) itemMap.get("SCROLL");
			// An empty or missing carousel list hides both parts, leaving a blank row.
			if (CommonUtil.isTypeEmpty(scrollList))
			{
				holder.loopRollPageView.setVisibility(View.GONE);
				holder.linNormal.setVisibility(View.GONE);
			}
			else
			{
				holder.linNormal.setVisibility(View.GONE);
				holder.loopRollPageView.setVisibility(View.VISIBLE);
				// initViewPager must run first, because setImgs below works on the mLoopAdapter it
				// has just assigned.
				initViewPager(holder.loopRollPageView);
				mLoopAdapter.setImgs(scrollList);
			}

		}
		else
		{
			holder.linNormal.setVisibility(View.VISIBLE);
			holder.loopRollPageView.setVisibility(View.GONE);

			// Concatenating with an empty string turns a missing value into the text "null".
			holder.txtVideoName.setText(itemMap.get("video_name") + "");
			holder.txtTime.setText(CommonUtil.mill2timeYMDHMS(itemMap.get("video_public_time") + ""));
			holder.txtFrom.setText(itemMap.get("video_author") + " \u25aa ");

			double allWidth = CommonUtil.getScreenWidth(context);
			// Sets the thumbnail height to 240/420 of the screen width; e.g. 1080 px gives 1080 *
			// 240 / 420 = 617.14, cast to 617 px.
			allWidth = allWidth * 1.0 * 240 / 420;
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.realVideo.getLayoutParams();
			layoutParams.height = (int) allWidth;
			holder.realVideo.setLayoutParams(layoutParams);
			setNetImage(itemMap.get("video_img") + "", holder.imgVideo);

			String stateStr = itemMap.get("video_status") + "";

			// The badge appears only when is_video_live is "1"; a video_status of "1" then gets
			// the gray background, any other status the red one.
			if ("1".equalsIgnoreCase(itemMap.get("is_video_live") + ""))
			{
				holder.txtLiveState.setVisibility(View.VISIBLE);
				if ("1".equalsIgnoreCase(stateStr))
				{
					holder.txtLiveState.setBackgroundResource(R.drawable.bg_solide_gray);
				}
				else
				{
					holder.txtLiveState.setBackgroundResource(R.drawable.bg_solide_red);
				}
			}
			else
			{
				holder.txtLiveState.setVisibility(View.GONE);
			}

			String watchString = itemMap.get("video_view") + "";
			holder.txtViewNumber.setText(watchString + "次浏览");

		}

		// The listener reads the index back from this tag, so it uses the position of the latest
		// bind.
		holder.imgVideo.setTag(position);
		holder.imgVideo.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				int position = Integer.parseInt(v.getTag()
						.toString());
				postVideoViewed(position);
			}
		});

		return convertView;
	}

	/**
	 * Row index of the last thumbnail tap, -1 before any; a second tap before the first reply
	 * replaces the row that will open.
	 */
	private int clickPosition = -1;
	/**
	 * Acts only on messages whose what matches the constant below; a return code other than "0"
	 * shows a network-check toast instead of playing.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == -1617792023)
			{
				if (CommonUtil.getReturnCode(msg.obj.toString()).equals("0"))
				{
					startPlayAvtvity(clickPosition);
				}
				else
				{
					ToastUtil.showSimpleToast(context, "请检查网络");
				}
			}
		}
	};

	/**
	 * Playback is not started here; it starts only from the handler once the server reply comes
	 * back.
	 */
	private void postVideoViewed(int position)
	{

		clickPosition = position;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("action", "video_view");
		map.put("videoId", list.get(position).get("id") + "");
		map.put("userId", StaticClass.hashMapUserInfo.get("id"));
		NetWorkActionUtil.getInstance()
				.startPostHttpRequest(context, handler, querUrl, map, false, map.get("action"));

	}

	/**
	 * Stops with a toast until StaticClass.isPrivacyOk is set, then logs a click_item_video event
	 * and picks the player by video_play_type.
	 */
	private void startPlayAvtvity(int position)
	{

		if (!StaticClass.isPrivacyOk)
		{
			ToastUtil.showSimpleToast(context, "由于用户协议和隐私未同意，无法提供该功能服务");
			return;
		}

		HashMap<String, Object> hashMap = list.get(position);
		String idString = hashMap.get("id") + "";
		Map<String, String> map = new HashMap<>();
		map.put("videoId", hashMap.get("id") + "");
		MobClickUtil.onEventCalculate(context, "click_item_video", map, 1);
		String url = hashMap.get("video_url") + "";
		String videoName = hashMap.get("video_name") + "";

		if (isJump2WebView(hashMap.get("video_play_type") + ""))
		{
			Intent intent = new Intent(context, FullScreenVIdeoWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", videoName);
			context.startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(context, VideoViewBuffer.class);
			intent.putExtra("videourl", url);
			// The same URL is given as both the normal and the HD source.
			intent.putExtra("videohdurl", url);
			intent.putExtra("videoTitle", videoName);
			context.startActivity(intent);
		}

	}

	private boolean isJump2WebView(String playTypeStr)
	{
		// True only for "2"; an empty or missing value (which arrives as "null") gives false.
		if ("2".equals(playTypeStr))
		{
			return true;
		}
		return false;
	}

	/**
	 * Sets 5-second autoplay, a new TestLoopAdapter stored in mLoopAdapter, a red/white dot
	 * indicator and a click listener.
	 */
	private void initViewPager(RollPagerView mLoopViewPager)
	{
		// 设置播放时间间隔
		mLoopViewPager.setPlayDelay(5000);
		// 设置适配器
		mLoopViewPager.setAdapter(mLoopAdapter = new TestLoopAdapter(mLoopViewPager));

		// 颜色渐变指示器
		ColorPointHintView colorPointHintView = new ColorPointHintView(context, ContextCompat.getColor(context,
				R.color.red), ContextCompat.getColor(context, R.color.white));
		colorPointHintView.initView(mLoopAdapter.getImgSize(), 2);

		mLoopViewPager.setHintView(colorPointHintView);

		mLoopViewPager.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(int position)
			{
				// With no pictures loaded getCurrentPageData returns an empty map, and the check
				// then skips routing.
				Map<String, String> itemMap = mLoopAdapter.getCurrentPageData(position);
				if (!CommonUtil.isTypeEmpty(itemMap))
				{
					onScrollItemClick(context, itemMap);

				}
			}
		});
	}

	/** Opens what a carousel picture points at; the news carousel (InformationScrollAdapter) uses it too. */
	static void onScrollItemClick(Context context, Map<String, String> itemMap)
	{
		// Types match case-insensitively; an unknown or null type opens nothing but still reaches
		// the analytics event below.
		String type = itemMap.get("scrollType");
		String url = itemMap.get("scrollUrl");
		if ("smartWx".equalsIgnoreCase(type))
		{
			// 跳转到微信
			SmartAppUtil.sendReqWxStart(context, url);
		}
		else if ("web".equalsIgnoreCase(type))// 跳转到h5页面
		{

			Intent intent = new Intent(context, CommonWebActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", itemMap.get("scrolContent"));
			context.startActivity(intent);
		}
		else if ("information".equalsIgnoreCase(type))
		{
			// 跳转到资讯页
			Intent intent = new Intent(context, InformationDetailActivity.class);
			// For information and product items the scrollUrl value is passed as the id extra.
			intent.putExtra("id", url);
			context.startActivity(intent);

		}
		else if ("product".equalsIgnoreCase(type))
		{
			// 跳转到app
			Intent intent = new Intent(context, InfoActivity.class);
			intent.putExtra("id", url);
			context.startActivity(intent);

		}

		Map<String, String> map = new HashMap<>();
		map.put("scrol_type", type);
		map.put("scrollUrl", url);
		MobClickUtil.onEventCalculate(context, "click_scroll_information", map, 1);
	}

	/**
	 * Pager adapter for one carousel, holding its own list of picture maps that changes only
	 * through setImgs.
	 */
	private class TestLoopAdapter extends LoopPagerAdapter
	{
		ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<>();

		public TestLoopAdapter(RollPagerView viewPager)
		{
			super(viewPager);
		}

		public void setImgs(ArrayList<HashMap<String, String>> imgList)
		{
			// Clearing first replaces the pictures rather than appending; notifyDataSetChanged
			// then makes the pager rebuild its pages.
			imgScrollList.clear();
			imgScrollList.addAll(imgList);
			notifyDataSetChanged();
		}

		public int getImgSize()
		{
			return imgScrollList == null ? 0 : imgScrollList.size();
		}

		@Override
		public View getView(ViewGroup container, int position)
		{
			// Each page is inflated anew, showing scrolImgUrl as the image and scrolContent as the
			// caption.
			RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_info_scroll, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.imgInfoScroll);
			setNetImage(imgScrollList.get(position).get("scrolImgUrl"), imageView);
			TextView scrolLableText = (TextView) view.findViewById(R.id.txtInfoScroll);
			scrolLableText.setText(imgScrollList.get(position).get("scrolContent"));
			return view;
		}

		public HashMap<String, String> getCurrentPageData(int pos)
		{
			// With no pictures this returns an empty map instead of indexing an empty list.
			if (!CommonUtil.isTypeEmpty(imgScrollList))
			{
				return imgScrollList.get(pos);
			}

			return new HashMap<String, String>();
		}

		@Override
		public int getRealCount()
		{
			return imgScrollList == null ? 0 : imgScrollList.size();
		}
	}
}
