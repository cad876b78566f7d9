/*
 * Lists offer rows built from string maps, each showing a description, an optional sub-description
 * and an action label. The label is "复制" for type "coupon" and "领取" otherwise. Tapping a row
 * copies coupon content to the clipboard or opens "web" content in CommonWebActivity; other types
 * do nothing on tap. Rows are recycled: the ViewHolder sits under view tag key -1 and the row
 * position under key -2, which the click listener reads back.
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
import com.mitatro.toutiao.util.ClipShareUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.ToastUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 优惠信息列表
 * 
 */
public class AiMenuDiscountAdapter extends MyBaseAdapter {
	private Context context;
	private List<HashMap<String, String>> list;

	public AiMenuDiscountAdapter(Context context, List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are not reached with it.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ai_menu_discount, null);
			viewHolder = new ViewHolder();
			viewHolder.txtDescribe = (TextView) convertView.findViewById(R.id.txtDescribe);
			viewHolder.txtSubDescribe = (TextView) convertView.findViewById(R.id.txtSubDescribe);
			viewHolder.txtType= (TextView) convertView.findViewById(R.id.txtType);
			viewHolder.imgRightArrow = (ImageView) convertView.findViewById(R.id.imgRightArrow);

			convertView.setTag(-1, viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag(-1);
		}

		// The position is rewritten on every bind, so a recycled row reports its current index
		// when clicked rather than the one it was first inflated for.
		convertView.setTag(-2, position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The tag goes through a string and is parsed with a default of 0, so a bad tag
				// opens the first row.
				int positionTag = CommonUtil.getNum(view.getTag(-2) + "", 0);
				showPriceTarget(positionTag);
			}
		});

		HashMap<String, String> hashMap = list.get(position);
		viewHolder.txtDescribe.setText("" + hashMap.get("ai_product_describe"));
		
		// Prefixing "" turns a missing key into the text "null" before the emptiness check.
		String subDiscribe=""+hashMap.get("ai_product_describe_sub");
		if (!CommonUtil.isTypeEmpty(subDiscribe)) {
			viewHolder.txtSubDescribe.setVisibility(View.VISIBLE);
			viewHolder.txtSubDescribe.setText(subDiscribe);
		}else{
			viewHolder.txtSubDescribe.setVisibility(View.GONE);
		}
		// The "" prefix makes a missing type the text "null", which is not "coupon", so such rows
		// get "领取".
		if ("coupon".equalsIgnoreCase("" + hashMap.get("ai_product_type"))) {
			//优惠券：复制
			viewHolder.txtType.setText("复制");
		}else{
			viewHolder.txtType.setText("领取");
		}

		return convertView;
	}

	/** 点击后跳转操作 **/
	private void showPriceTarget(int index) {
		HashMap<String, String> hashMap = list.get(index);
		// equalsIgnoreCase on the literal returns false for a null type, so rows without a type
		// fall through both branches and the tap does nothing.
		if ("coupon".equalsIgnoreCase(hashMap.get("ai_product_type"))) {
			ClipShareUtil.setClipDataTxt(context, hashMap.get("ai_product_content"));
			ToastUtil.showSimpleToast(context, "优惠券已复制");
		} else if ("web".equalsIgnoreCase(hashMap.get("ai_product_type"))) {
			Intent intent = new Intent(context, CommonWebActivity.class);
			// A missing content value becomes the URL text "null".
			intent.putExtra("url", "" + hashMap.get("ai_product_content"));
			context.startActivity(intent);
		}

	}

	/**
	 * Caches a row's views, so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView imgRightArrow;
		TextView txtDescribe;
		TextView txtSubDescribe;
		TextView txtType;
	}

}
