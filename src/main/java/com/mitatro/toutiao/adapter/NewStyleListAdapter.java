/*
 * RecyclerView adapter that shows product items from maps of String to Object, built on
 * BaseRecycleAdapter, which receives the data list. onCreateViewHolder inflates
 * item_product_newstyle into a ViewHolder that looks up its five views once. onBindViewHolderss
 * fills those views for a position from getItemData using the keys product_title, product_img,
 * product_sell_price and product_original_price. The original price is drawn struck through beside
 * the selling price.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.NetUtil;

import java.util.HashMap;
import java.util.List;

/***
 *    new style product item
 */
public class NewStyleListAdapter extends BaseRecycleAdapter {
	/**
	 * Kept to resolve picture paths through NetUtil.getPicFullPath.
	 */
	private Context context;
	public NewStyleListAdapter(Context context, List<HashMap<String, Object>> datas){
		super(datas);
		this.context=context;
	}


	/***
	 *  重写View  adapter 的方法
	 * @param viewHolder
	 * @param position
	 */
	@Override
	public void onBindViewHolderss(RecyclerView.ViewHolder viewHolder, int position) {
		HashMap<String, Object> ad = getItemData(position);
		ViewHolder vh= (ViewHolder) viewHolder;

		// Calling toString on a missing key throws NullPointerException, so title and both prices
		// must be present. The image value is concatenated instead, which turns a missing value
		// into the text "null".
		String titleStr = ad.get("product_title").toString();
		vh.tvTitle.setText(titleStr);
		String imgStr = "" + ad.get("product_img");
		this.setNetImage(NetUtil.getPicFullPath(context, imgStr), vh.imageView);

		// Prices print exactly as their toString gives them after the "¥" sign; for example, a
		// value of 99.5 shows as "¥99.5" with no rounding or padding.
		String sellPriceStr = "¥" + ad.get("product_sell_price").toString();
		vh.tvSellPrice.setText(sellPriceStr);
		String originalPriceStr = "¥" + ad.get("product_original_price").toString();
		vh.tvOriginalPrice.setText(originalPriceStr);
		// Set on every bind so a recycled holder always keeps the strike-through.
		vh.tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

		vh.linAll.setTag(-1, position);
	}

	/***
	 *  重写View  onCreateViewHolder 的方法
	 * @param viewGroup
	 * @param itemType
	 * @return
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemType) {
		// Inflating against the parent without attaching lets the row take its layout params from
		// the RecyclerView, which adds the view itself.
		View mItemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_newstyle,
				viewGroup,	false);
		return new ViewHolder(mItemView);
	}
	/***
	 *  重写View  ViewHolder   定义个各个View
	 */
	class ViewHolder extends RecyclerView.ViewHolder{
		public LinearLayout linAll;
		public ImageView imageView;
		public TextView tvTitle;
		public TextView tvSellPrice;
		public TextView tvOriginalPrice;

		/**
		 * The layout must hold these ids with the cast view types, or construction throws
		 * ClassCastException.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			linAll= (LinearLayout) itemView.findViewById(R.id.linAll);
			imageView= (ImageView) itemView.findViewById(R.id.imageView);
			tvTitle= (TextView) itemView.findViewById(R.id.tvTitle);
			tvSellPrice= (TextView) itemView.findViewById(R.id.tvSellPrice);
			tvOriginalPrice= (TextView) itemView.findViewById(R.id.tvOriginalPrice);
		}
	}

}
