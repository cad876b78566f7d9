/*
 * Binds news rows from a list of string maps into a single layout whose sections are switched on
 * or off for each item. Each row first picks its picture field by the HD setting: pic when
 * CommonUtil.isShowHPic is true, pic1 otherwise. The isAddPlace flag then chooses between the ad
 * block and the normal title-and-stats block. Finally the picture field is split on "&" to choose
 * between a big image, the ad image or three small images. Views are cached in a ViewHolder on the
 * row tag, so each bind sets the visibility of every section it relies on.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.TextViewGrayer;
import com.mitatro.toutiao.util.BitmapUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class BaseMainFragmentAdapter extends MyBaseAdapter{
	/**
	 * Held by reference; a null list gives zero rows through getCount.
	 */
	private List<HashMap<String, String>> list;
	private Context context;

	public BaseMainFragmentAdapter(Context context,
			List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		// A new row looks up its views and sizes all five images to a square a third of
		// screenWdith wide; a recycled row takes its holder from the tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_mainfragment, null);
			viewHolder = new ViewHolder();
			viewHolder.linAll = (LinearLayout) convertView.findViewById(R.id.linAll);
			viewHolder.linNameBig = (LinearLayout) convertView.findViewById(R.id.linNameBig);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.realativeBig = (RelativeLayout) convertView.findViewById(R.id.realativeBig);
			viewHolder.imgBig = (ImageView) convertView.findViewById(R.id.imgBig);
			viewHolder.txtNameBig = (TextView) convertView.findViewById(R.id.txtNameBig);
			viewHolder.realativeSmall = (RelativeLayout) convertView.findViewById(R.id.realativeSmall);
			viewHolder.imgSmall1 = (ImageView) convertView
					.findViewById(R.id.imgSmall1);
			viewHolder.imgSmall2 = (ImageView) convertView
					.findViewById(R.id.imgSmall2);
			viewHolder.imgSmall3 = (ImageView) convertView
					.findViewById(R.id.imgSmall3);
			viewHolder.txtSupport = (TextView) convertView
					.findViewById(R.id.txtSupport);
			viewHolder.txtFrom = (TextViewGrayer) convertView
					.findViewById(R.id.txtFrom);
			viewHolder.txtDiscuss = (TextViewGrayer) convertView
					.findViewById(R.id.txtDiscuss);
			viewHolder.txtTime = (TextViewGrayer) convertView
					.findViewById(R.id.txtTime);
			viewHolder.txtWatched = (TextViewGrayer) convertView
					.findViewById(R.id.txtWatched);
			
			
			viewHolder.realativeAdd=(RelativeLayout) convertView.findViewById(R.id.realativeAdd);
			viewHolder.imgAdd=(ImageView) convertView.findViewById(R.id.imgAdd);
			viewHolder.txtSourceName=(TextView) convertView.findViewById(R.id.txtSourceName);
			viewHolder.txtAddTime=(TextView) convertView.findViewById(R.id.txtAddTime);
			viewHolder.linSenAd=(LinearLayout)convertView.findViewById(R.id.linSenAd);
			viewHolder.linAdPart=(LinearLayout)convertView.findViewById(R.id.linAdPart);
			viewHolder.linAdHead=(LinearLayout)convertView.findViewById(R.id.linAdHead);
			
			
			
			viewHolder.imgShareMoney = (ImageView) convertView.findViewById(R.id.imgShareMoney);

			BitmapUtil.reSetImageByScal(context, viewHolder.imgAdd,screenWdith / 3,screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgBig,screenWdith / 3,screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall1,screenWdith / 3,screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall2,screenWdith / 3,screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall3,screenWdith / 3,screenWdith / 3);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> itemInfo = list.get(position);
		// equalsIgnoreCase is called on the literal, so a missing play_tour hides the badge
		// instead of failing.
		if("true".equalsIgnoreCase(itemInfo.get("play_tour"))){
			viewHolder.imgShareMoney.setVisibility(View.VISIBLE);
		}else{
			viewHolder.imgShareMoney.setVisibility(View.GONE);
		}
		// 根据是否显示高清图选择图片字段
		String pic = "";
		// Both pic and pic1 must be present, since trim is called on whichever one is chosen.
		if (CommonUtil.isShowHPic(context)) {
			pic = itemInfo.get("pic").trim();
		} else {
			pic = itemInfo.get("pic1").trim();
		}
		
		
		// Concatenation turns a missing flag into "null", which counts as not an ad.
		String addPlace=(itemInfo.get("isAddPlace")+"").trim();
		
		// Ad rows hide the title and stats parts; the title, source, share count, time and view
		// count are written only for non-ad rows.
		if("true".equals(addPlace)){
			//表示是广告的情况
			viewHolder.linSenAd.setVisibility(View.VISIBLE);
			viewHolder.linAdPart.setVisibility(View.GONE);
			viewHolder.linAdHead.setVisibility(View.GONE);
			viewHolder.realativeAdd.setVisibility(View.VISIBLE);
		}else{
			//表示不是广告的情况
			viewHolder.linSenAd.setVisibility(View.GONE);
			viewHolder.linAdPart.setVisibility(View.VISIBLE);
			viewHolder.linAdHead.setVisibility(View.VISIBLE);
			// Both title views get the title; which one shows is decided once the picture count is
			// known.
			viewHolder.txtNameBig.setText(itemInfo.get("title"));
			viewHolder.txtName.setText(itemInfo.get("title"));
			viewHolder.txtFrom.setText(CommonUtil.getSourceFrom(itemInfo));
			viewHolder.txtDiscuss.setText("分享:"
					+ CommonUtil.getNum(itemInfo.get("pinglun"), 0));
			viewHolder.txtTime.setText(""
					+ CommonUtil.getDayHourRemainOnly(itemInfo.get("time"),itemInfo.get("systime")));
			viewHolder.txtWatched.setText(CommonUtil.getNum(itemInfo.get("watch"), 0) + "");
		}
		
		
		// Both titles start hidden here, and the picture branches below show at most one of them
		// again.
		viewHolder.txtName.setVisibility(View.GONE);
		viewHolder.txtNameBig.setVisibility(View.GONE);
		// 一到两张图显示大图（或广告图），三张及以上显示三张小图
		String[] picList = pic.split("&");
		
		if (picList.length <=0) {
			viewHolder.realativeSmall.setVisibility(View.GONE);
			viewHolder.realativeBig.setVisibility(View.GONE);
		}else if(picList.length <=2){
			// For one or two pictures, such as "a.jpg&b.jpg" splitting into two, only the first is
			// shown. Ads put it in the ad frame, other rows in the big frame with txtNameBig.
			viewHolder.realativeSmall.setVisibility(View.GONE);
			if("true".equals(addPlace)){
				viewHolder.realativeBig.setVisibility(View.GONE);
				viewHolder.realativeAdd.setVisibility(View.VISIBLE);
				viewHolder.txtNameBig.setVisibility(View.GONE);
				setNetImage(NetUtil.getPicFullPath(context, picList[0]), viewHolder.imgAdd,1,3);
				
				// Ad items must carry source_name; an empty value hides the source label.
				String bottomSourceName=itemInfo.get("source_name").toString();
				if(CommonUtil.isTypeEmpty(bottomSourceName)){
					viewHolder.txtSourceName.setVisibility(View.GONE);
				}else{
					viewHolder.txtSourceName.setVisibility(View.VISIBLE);
					viewHolder.txtSourceName.setText(bottomSourceName);
				}
				// systime is shown as given, and concatenation writes "null" when it is absent.
				String addTime=""+itemInfo.get("systime");
				viewHolder.txtAddTime.setText(addTime);
			}else{
				viewHolder.realativeBig.setVisibility(View.VISIBLE);
				viewHolder.realativeAdd.setVisibility(View.GONE);
				viewHolder.txtNameBig.setVisibility(View.VISIBLE);
				setNetImage(NetUtil.getPicFullPath(context, picList[0]), viewHolder.imgBig,1,3);
			}
		} else {
			// 只展示前三张图片
			viewHolder.realativeBig.setVisibility(View.GONE);
			viewHolder.realativeAdd.setVisibility(View.GONE);
			setNetImage(NetUtil.getPicFullPath(context, picList[0]),
					viewHolder.imgSmall1,1,3);
			setNetImage(NetUtil.getPicFullPath(context, picList[1]),
					viewHolder.imgSmall2,1,3);
			setNetImage(NetUtil.getPicFullPath(context, picList[2]),
					viewHolder.imgSmall3,1,3);
			viewHolder.realativeSmall.setVisibility(View.VISIBLE);
			viewHolder.realativeBig.setVisibility(View.GONE);
			viewHolder.txtName.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the row's views, looked up once at inflation, so rebinding only sets text, images and
	 * visibility.
	 */
	class ViewHolder {
		LinearLayout linAdPart;
		LinearLayout linAdHead;
		LinearLayout linNameBig;
		TextView txtName;
		LinearLayout linSenAd;
		LinearLayout linAll;
		RelativeLayout realativeBig;
		RelativeLayout realativeSmall;
		RelativeLayout realativeAdd;
		
		ImageView imgBig, imgSmall1, imgSmall2, imgSmall3,imgAdd;
		TextView txtNameBig,txtSourceName,txtAddTime;
		TextView txtSupport;
		TextViewGrayer txtFrom;
		TextViewGrayer txtDiscuss;
		TextViewGrayer txtTime,txtWatched;
		ImageView imgShareMoney;
	}
}
