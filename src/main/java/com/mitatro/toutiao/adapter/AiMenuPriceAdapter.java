/*
 * Lists price rows from string maps, each showing a network icon, the "mall" name, the "iszy" text
 * and the price with a ¥ prefix. Tapping a row opens its "prourl" in CommonWebActivity with the
 * row's "title". Rows are recycled with a ViewHolder under view tag key -1 and the bound position
 * under key -2, which the click listener parses back (default 0) to find the row.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 价格列表
 * 
 */
public class AiMenuPriceAdapter extends MyBaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public AiMenuPriceAdapter(Context context, List<HashMap<String, String>> list) {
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
	};

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ai_menu_price, null);
			viewHolder = new ViewHolder();
			viewHolder.imgIco = (ImageView) convertView.findViewById(R.id.imgIco);
			viewHolder.txtMall = (TextView) convertView.findViewById(R.id.txtMall);
			viewHolder.txtShop = (TextView) convertView.findViewById(R.id.txtShop);
			viewHolder.txtPrice = (TextView) convertView.findViewById(R.id.txtPrice);

			convertView.setTag(-1, viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag(-1);
		}

		// This is refreshed on every bind so a recycled view opens the row it currently shows.
		convertView.setTag(-2, position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int positionTag = CommonUtil.getNum(view.getTag(-2) + "", 0);
				showPriceTarget(positionTag);
			}
		});

		HashMap<String, String> hashMap = list.get(position);
		// The image is loaded through MyBaseAdapter's setNetImage. A missing "image" key is passed
		// as the text "null".
		setNetImage("" + hashMap.get("image"), viewHolder.imgIco);
		viewHolder.txtMall.setText("" + hashMap.get("mall"));
		viewHolder.txtShop.setText("" + hashMap.get("iszy"));
		// The price is shown as stored, with no number formatting; a missing value reads "¥null".
		viewHolder.txtPrice.setText("¥" + hashMap.get("price"));

		return convertView;
	}

	/** 点击后跳转操作 **/
	private void showPriceTarget(int index) {
		HashMap<String, String> hashMap = list.get(index);

		Intent intent = new Intent(context, CommonWebActivity.class);
		// Both extras are prefixed with "", so missing keys arrive as the text "null" rather than
		// as null.
		intent.putExtra("url", "" + hashMap.get("prourl"));
		intent.putExtra("title", "" + hashMap.get("title"));
		context.startActivity(intent);
	}

	class ViewHolder {
		ImageView imgIco;
		TextView txtMall;
		TextView txtShop;
		TextView txtPrice;
		ImageView imgRightArrow;
	}

}
