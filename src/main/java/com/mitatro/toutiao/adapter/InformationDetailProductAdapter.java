/*
 * ListView adapter that builds each row in code: an 80 dp square picture beside a title of up to
 * three lines. Rows are recycled through a ViewHolder stored as the view's tag. Each getView call
 * rebinds the title and picture from the map at that position. Pictures load through setNetImage
 * with the full path from NetUtil.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Products related to an article (ParseUtil.parseInformationProduct): each row shows the first
 * picture of "imgs" and the "title".
 */
public class InformationDetailProductAdapter extends MyBaseAdapter {
	private List<HashMap<String, Object>> list;
	private Context context;

	class ViewHolder {
		ImageView imgProduct;
		TextView txtTitle;
	}

	public InformationDetailProductAdapter(Context context, List<HashMap<String, Object>> list) {
		super(context);
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public HashMap<String, Object> getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row builds views; a recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			int padding = CommonUtil.convertDipToPx(context, 10);
			LinearLayout linAll = new LinearLayout(context);
			linAll.setOrientation(LinearLayout.HORIZONTAL);
			linAll.setGravity(Gravity.CENTER_VERTICAL);
			linAll.setPadding(padding, padding, padding, padding);
			holder.imgProduct = new ImageView(context);
			holder.imgProduct.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int imgSize = CommonUtil.convertDipToPx(context, 80);
			linAll.addView(holder.imgProduct, new LinearLayout.LayoutParams(imgSize, imgSize));
			holder.txtTitle = new TextView(context);
			holder.txtTitle.setTextSize(15);
			holder.txtTitle.setTextColor(ContextCompat.getColor(context, R.color.day_txt_gray));
			holder.txtTitle.setMaxLines(3);
			holder.txtTitle.setPadding(padding, 0, 0, 0);
			// Width 0 with weight 1 lets the title take whatever space is left after the picture.
			linAll.addView(holder.txtTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			convertView = linAll;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> itemMap = list.get(position);
		holder.txtTitle.setText(itemMap.get("title") + "");
		List<HashMap<String, String>> imgs = (List<HashMap<String, String>>) itemMap.get("imgs");
		// The placeholder is set explicitly so a recycled row does not keep the previous row's
		// picture when this product has no images.
		if (CommonUtil.isTypeEmpty(imgs)) {
			holder.imgProduct.setImageResource(R.drawable.def_empty_square);
		} else {
			// Only the first entry of imgs is shown; CommonUtil.isShowHPic chooses between its
			// "pic_big" and "pic_small" keys.
			String pic = CommonUtil.isShowHPic(context) ? imgs.get(0).get("pic_big") : imgs.get(0).get("pic_small");
			setNetImage(NetUtil.getPicFullPath(context, pic), holder.imgProduct);
		}
		return convertView;
	}
}
