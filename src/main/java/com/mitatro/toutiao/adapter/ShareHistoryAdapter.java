/*
 * Binds a list of share records, each a map, to rows of an Android list view. getView reuses
 * recycled rows through a ViewHolder kept in the row's tag, picks a single large picture or three
 * thumbnails by the record's image count, then fills in earnings, state and counts from the map.
 * Each image path comes from getValidImgPath, which picks the high- or low-resolution key by a
 * setting read through CommonUtil; NetUtil expands it before setNetImage loads it. The constructor
 * keeps the caller's list by reference.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.BitmapUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareHistoryAdapter extends MyBaseAdapter
{
	private Context context;
	private List<HashMap<String, Object>> list=new ArrayList<HashMap<String, Object>>();

	public ShareHistoryAdapter(Context context,List<HashMap<String, Object>> list)
	{
		super(context);
		// Replaces the default empty list with the caller's list, which may be null.
		this.list=list;
		this.context=context;
	}
	
	@Override
	public int getCount()
	{
		// A null list reports zero rows, so the list view asks for no rows at all.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The id is only the position, so it changes when rows are removed or reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView != null) 
		{
			// A recycled row already carries the holder that was stored when it was inflated.
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sharehistory, null);
			holder=new ViewHolder();
			holder.linBig=(LinearLayout) convertView.findViewById(R.id.linBig);
			holder.txtNameBig=(TextView) convertView.findViewById(R.id.txtNameBig);
			holder.imgBig=(ImageView) convertView.findViewById(R.id.imgBig);
			holder.linSmall=(LinearLayout) convertView.findViewById(R.id.linSmall);
			holder.txtNameSmall=(TextView) convertView.findViewById(R.id.txtNameSmall);
			holder.imgSmall1=(ImageView) convertView.findViewById(R.id.imgSmall1);
			holder.imgSmall2=(ImageView) convertView.findViewById(R.id.imgSmall2);
			holder.imgSmall3=(ImageView) convertView.findViewById(R.id.imgSmall3);
			holder.txtMoney=(TextView) convertView.findViewById(R.id.txtMoney);
			holder.txtState=(TextView) convertView.findViewById(R.id.txtState);
			holder.txtOkCount=(TextView) convertView.findViewById(R.id.txtOkCount);
			holder.txtFailCount=(TextView) convertView.findViewById(R.id.txtFailCount);
			holder.txtTotalCount=(TextView) convertView.findViewById(R.id.txtTotalCount);
			holder.imgShareMoney=(ImageView) convertView.findViewById(R.id.imgShareMoney);
			
			// Each image view gets a third of screenWdith for both dimensions, e.g. 360 by 360 on
			// a 1080-pixel screen; this runs only at inflation, so recycled rows keep it.
			BitmapUtil.reSetImageByScal(context, holder.imgBig, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall1, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall2, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall3, screenWdith/3, screenWdith/3);
			
			convertView.setTag(holder);
		}
		
		// Keys read from the record are imgs, title, reward_money, shareState, okCount, failCount
		// and totalCount, plus is_share_money.
		HashMap<String, Object> hashMap=list.get(position);
		
		List<HashMap<String, String>> imgList=(List<HashMap<String, String>>) hashMap.get("imgs");
		// Fewer than three images selects the large layout, which uses only the first image (none
		// shows the placeholder). Three or more selects the thumbnail layout, and images past the
		// third are ignored. Both
		// layouts get their visibility set each time because a recycled row may come from the
		// other branch.
		if (imgList.size()<3) 
		{
			holder.linBig.setVisibility(View.VISIBLE);
			holder.linSmall.setVisibility(View.GONE);
			setNetImage(NetUtil.getPicFullPath(context,imgList.isEmpty() ? "" : getValidImgPath(imgList.get(0))), holder.imgBig,1,1);
			holder.txtNameBig.setText(hashMap.get("title").toString());
		}
		else 
		{
			holder.linBig.setVisibility(View.GONE);
			holder.linSmall.setVisibility(View.VISIBLE);
			setNetImage(NetUtil.getPicFullPath(context,getValidImgPath(imgList.get(0))), holder.imgSmall1,1,1);
			setNetImage(NetUtil.getPicFullPath(context,getValidImgPath(imgList.get(1))), holder.imgSmall2,1,1);
			setNetImage(NetUtil.getPicFullPath(context,getValidImgPath(imgList.get(2))), holder.imgSmall3,1,1);
			holder.txtNameSmall.setText(hashMap.get("title").toString());
		}
		// String concatenation turns a missing value into the text "null".
		holder.txtMoney.setText("总收益"+hashMap.get("reward_money")+"元");
		// Appending "" makes Integer 1 and String "1" compare alike; any other value, including
		// null, shows the in-progress label.
		if("1".equalsIgnoreCase(hashMap.get("shareState")+""))
		{
			holder.txtState.setText("已打赏");
		}
		else
		{
			holder.txtState.setText("进行中");
		}
		holder.txtOkCount.setText("有效助力"+hashMap.get("okCount")+"次");
		holder.txtFailCount.setText("无效"+hashMap.get("failCount"));
		holder.txtTotalCount.setText("最多"+hashMap.get("totalCount")+"次");
		// The same string trick makes a Boolean true or the text "TRUE" show the icon; anything
		// else hides it, which also clears a recycled row.
		holder.imgShareMoney.setVisibility("true".equalsIgnoreCase(""+hashMap.get("is_share_money"))? View.VISIBLE : View.GONE);
		return convertView;
	}
	
	//选择返回改图大图或者小图
	private String getValidImgPath(HashMap<String, String> hashMap)
	{
		// Returns null when the chosen key is absent from the image map.
		return CommonUtil.isShowHPic(context) ? hashMap.get("pic_big"):hashMap.get("pic_small");
	}
	
	class ViewHolder
	{
		LinearLayout linBig,linSmall;
		ImageView imgBig,imgSmall1,imgSmall2,imgSmall3,imgShareMoney;
		TextView txtNameBig,txtNameSmall,txtMoney,txtState,txtOkCount,txtFailCount,txtTotalCount;
	}
}
