/*
 * ListView adapter with three row types, chosen per map by getItemViewType: carousel, article and
 * ad. Declaring three view types means the list only recycles a view into a row of the same type.
 * The holder taken from a tag therefore always has the views that type needs. The carousel row is
 * a SlideShowView alone; articles and ads share one layout of a title, three picture slots and an
 * info line, and binding shows, hides and resizes those slots per row.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.SlideShowView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of the news list (ParseUtil.parseListInformationRunnable): a "SCROLL" row holds the
 * carousel list; a row with isAd "false" is an article (title, up to three pictures, source,
 * views, time); any other row is an ad (title, picture sized by its height/weight, source).
 */
public class InformationScrollAdapter extends MyBaseAdapter {
	/**
	 * These values must stay within 0 to getViewTypeCount() - 1, because the list uses them as
	 * indexes.
	 */
	private static final int TYPE_SCROLL = 0;
	private static final int TYPE_INFORMATION = 1;
	private static final int TYPE_AD = 2;
	private List<HashMap<String, Object>> list;
	private Context context;

	class ViewHolder {
		SlideShowView slideShowView;
		TextView txtTitle;
		ImageView[] imgs = new ImageView[3];
		TextView txtInfo;
	}

	public InformationScrollAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		HashMap<String, Object> itemMap = list.get(position);
		// The presence of the key decides the type, whatever its value; isAd is checked only for
		// rows without it.
		if (itemMap.containsKey("SCROLL")) {
			return TYPE_SCROLL;
		}
		// Appending "" turns a missing isAd into the text "null", which is not "false", so such a
		// row is shown as an ad.
		return "false".equalsIgnoreCase(itemMap.get("isAd") + "") ? TYPE_INFORMATION : TYPE_AD;
	}

	/** The carousel row is not an item of its own; its pictures take the taps. */
	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_SCROLL;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Article and ad rows both use createItemView because they share a layout.
			convertView = type == TYPE_SCROLL ? createScrollView(holder) : createItemView(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> itemMap = list.get(position);

		if (type == TYPE_SCROLL) {
			final ArrayList<HashMap<String, String>> scrollList = (ArrayList<HashMap<String, String>>) itemMap.get("SCROLL");
			// An empty or missing carousel list hides the view but keeps the row.
			if (CommonUtil.isTypeEmpty(scrollList)) {
				holder.slideShowView.setVisibility(View.GONE);
			} else {
				holder.slideShowView.setVisibility(View.VISIBLE);
				// Copies each carousel entry into the "img" and "txt" keys that SlideShowView
				// reads, with the picture path made full.
				List<HashMap<String, String>> imgList = new ArrayList<HashMap<String, String>>();
				for (HashMap<String, String> scrollMap : scrollList) {
					HashMap<String, String> imgMap = new HashMap<String, String>();
					imgMap.put("img", NetUtil.getPicFullPath(context, scrollMap.get("scrolImgUrl")));
					imgMap.put("txt", scrollMap.get("scrolContent"));
					imgList.add(imgMap);
				}
				holder.slideShowView.setLocalImageUrlList(context, imgList);
				holder.slideShowView.setDottedVisibility(true);
				holder.slideShowView.setInfoVisibility(true);
				holder.slideShowView.setOnPageItemClickListener(new SlideShowView.OnPageItemClickListener() {
					@Override
					public void setOnItemClickListener(int position) {
						// The position indexes scrollList, which is in the same order imgList was
						// built, so the tapped picture maps back to its own entry.
						VideoScrollAdapter.onScrollItemClick(context, scrollList.get(position));
					}
				});
			}
		} else if (type == TYPE_INFORMATION) {
			holder.txtTitle.setText(itemMap.get("pName") + "");
			List<HashMap<String, String>> imgs = (List<HashMap<String, String>>) itemMap.get("imgs");
			// Articles show either one picture or three. For example, 5 images show 3, 2 images
			// show 1, and 0 images or a null list show none.
			int imgCount = imgs == null ? 0 : (imgs.size() >= 3 ? 3 : Math.min(imgs.size(), 1));
			for (int i = 0; i < holder.imgs.length; i++) {
				if (i < imgCount) {
					holder.imgs[i].setVisibility(View.VISIBLE);
					String pic = CommonUtil.isShowHPic(context) ? imgs.get(i).get("pic_big") : imgs.get(i).get("pic_small");
					setNetImage(NetUtil.getPicFullPath(context, pic), holder.imgs[i]);
				} else {
					holder.imgs[i].setVisibility(View.GONE);
				}
			}
			// A single picture uses screenAdHeight. Three pictures share the width, so their
			// height is two thirds of a third of screenWdith, with integer division from the left:
			// 1080 / 3 = 360, times 2 = 720, / 3 = 240 pixels.
			setImageHeight(holder, imgCount == 1 ? screenAdHeight : screenWdith / 3 * 2 / 3);
			// The info line joins the source, the view count from CommonUtil.getNum, and the time
			// from pPublicTime measured against systime.
			holder.txtInfo.setText(itemMap.get("pFrom") + " \u25aa " + CommonUtil.getNum(itemMap.get("pViewed") + "", 0)
					+ "次浏览 \u25aa " + CommonUtil.getDayHourRemainOnly(itemMap.get("pPublicTime") + "", itemMap.get("systime") + ""));
		} else {
			String title = itemMap.get("title") + "";
			holder.txtTitle.setVisibility(CommonUtil.isTypeEmpty(title) ? View.GONE : View.VISIBLE);
			holder.txtTitle.setText(title);
			// Ads use only the first slot; the other two are hidden because this view may have
			// been recycled from an article row with three pictures.
			holder.imgs[0].setVisibility(View.VISIBLE);
			holder.imgs[1].setVisibility(View.GONE);
			holder.imgs[2].setVisibility(View.GONE);
			// 按返回的宽高比例计算广告位的高度
			double height = CommonUtil.getNum(itemMap.get("height") + "", 150);
			double weight = CommonUtil.getNum(itemMap.get("weight") + "", 320);
			// For example, height 150 and weight 320 on a 1080-pixel-wide screen give 1080 * 150 /
			// 320 = 506 pixels. A weight of 0 or less falls back to screenAdHeight instead of
			// dividing by zero.
			setImageHeight(holder, weight > 0 ? (int) (screenWdith * height / weight) : screenAdHeight);
			setNetImage(NetUtil.getPicFullPath(context, itemMap.get("pic") + ""), holder.imgs[0]);
			String sourceName = itemMap.get("source_name") + "";
			// When CommonUtil.isTypeEmpty judges source_name empty, the info line is just the ad
			// label.
			holder.txtInfo.setText(CommonUtil.isTypeEmpty(sourceName) ? "广告" : "广告 \u25aa " + sourceName);
		}
		return convertView;
	}

	private View createScrollView(ViewHolder holder) {
		holder.slideShowView = new SlideShowView(context);
		// Uses AbsListView.LayoutParams because this view is a direct child of the list.
		holder.slideShowView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenAdHeight));
		return holder.slideShowView;
	}

	private View createItemView(ViewHolder holder) {
		int padding = CommonUtil.convertDipToPx(context, 10);
		LinearLayout linAll = new LinearLayout(context);
		linAll.setOrientation(LinearLayout.VERTICAL);
		linAll.setPadding(padding, padding, padding, padding);
		holder.txtTitle = new TextView(context);
		holder.txtTitle.setTextSize(16);
		holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.day_txt_gray));
		holder.txtTitle.setMaxLines(2);
		linAll.addView(holder.txtTitle);
		LinearLayout linImgs = new LinearLayout(context);
		linImgs.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < holder.imgs.length; i++) {
			holder.imgs[i] = new ImageView(context);
			holder.imgs[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Equal weights split the row width among the visible slots; gone slots take no space,
			// so a single visible picture spans the whole width.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, screenAdHeight, 1);
			// The first slot has no left margin, so the pictures line up with the title.
			params.setMargins(i == 0 ? 0 : padding / 2, padding / 2, 0, padding / 2);
			linImgs.addView(holder.imgs[i], params);
		}
		linAll.addView(linImgs);
		holder.txtInfo = new TextView(context);
		holder.txtInfo.setTextSize(12);
		holder.txtInfo.setTextColor(ContextCompat.getColor(context, R.color.day_txt_gray_l));
		linAll.addView(holder.txtInfo);
		return linAll;
	}

	private void setImageHeight(ViewHolder holder, int height) {
		for (ImageView img : holder.imgs) {
			// The height is changed on the existing params, and requestLayout makes a recycled row
			// apply the new value.
			img.getLayoutParams().height = height;
			img.requestLayout();
		}
	}
}
