/*
 * Binds the horizontal product rank strip used by ProductAdapter. Each card shows the title,
 * picture, sale price and struck-through original price, plus optional feature and type labels.
 * Every card is forced to three quarters of the screen width, so part of the next card stays
 * visible as a hint to scroll.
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
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class RankListAdapter extends BaseRecycleAdapter {

    private Context context;
    /**
     * Fixed card width computed once in the constructor.
     */
    private int itemWidth = 0;
    public RankListAdapter(Context context,List<HashMap<String, Object>> list) {
        super(list);
        this.context = context;
        // For example, a 1080 px wide screen gives cards 810 px wide.
        this.itemWidth = CommonUtil.getScreenWidth(context) * 3 / 4;
    }

    @Override
    public void onBindViewHolderss(final RecyclerView.ViewHolder holder, int position) {
        // Row data comes from the list held by BaseRecycleAdapter.
        HashMap<String, Object> item = getItemData(position);

        ViewHolder viewHolder = (ViewHolder)holder;
        String temp = item.get("product_title").toString();
        viewHolder.tvTitle.setText(temp);//商品的标题

        String imgPath = item.get("product_img") + "";
        // The relative "product_img" path is expanded by NetUtil.getPicFullPath before loading.
        setNetImage(NetUtil.getPicFullPath(context, imgPath), viewHolder.imageView);

        temp = "¥" + item.get("product_sell_price").toString();
        viewHolder.tvSellPrice.setText(temp);//商品的销售价格

        temp =  "¥" + item.get("product_original_price").toString();
        viewHolder.tvOriginalPrice.setText(temp);//商品的原始价格

        // The strike-through flag is OR'd into the existing paint flags, so other flags survive
        // and repeated binds have no further effect.
        viewHolder.tvOriginalPrice.getPaint().setFlags(viewHolder.tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线

        String strFeature = item.get("product_feature").toString();
        if(CommonUtil.isTypeEmpty(strFeature)){
            // INVISIBLE rather than GONE keeps the label's space, so cards with and without a
            // label keep the same layout.
            viewHolder.tvFeature.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tvFeature.setVisibility(View.VISIBLE);
            viewHolder.tvFeature.setText(strFeature);
        }

        String strType = item.get("product_type").toString();
        if(CommonUtil.isTypeEmpty(strType)){
            viewHolder.tvType.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tvType.setVisibility(View.VISIBLE);
            viewHolder.tvType.setText(strType);
        }

        viewHolder.linAll.setTag(-1, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product_rank,viewGroup,false);
        // Replaces the inflated layout params so each card is itemWidth wide and fills the strip's
        // height.
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth,ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout linAll;
        public ImageView imageView;
        public TextView tvTitle;
        public TextView tvSellPrice;
        public TextView tvOriginalPrice;
        public TextView tvFeature;
        public TextView tvType;

        public ViewHolder(View itemView) {
            super(itemView);
            linAll = (LinearLayout)itemView.findViewById(R.id.linAll);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvSellPrice = (TextView) itemView.findViewById(R.id.tvSellPrice);
            tvOriginalPrice = (TextView) itemView.findViewById(R.id.tvOriginalPrice);
            tvFeature = (TextView) itemView.findViewById(R.id.tvFeature);
            tvType = (TextView) itemView.findViewById(R.id.tvType);
        }
    }
}
