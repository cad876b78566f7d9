/*
 * Feeds a horizontal RecyclerView of related items, each showing a title and the first image of
 * its "imgs" list. The constructor fixes one item width from the screen width, and
 * onCreateViewHolder applies it to every inflated cell. onBindViewHolderss then fills the title
 * and image for the data that the base adapter returns for a position.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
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

public class InfoHorRelatedAdapter extends BaseRecycleAdapter {
    private Context context;
    private int itemWidth = 0;

    public InfoHorRelatedAdapter(Context context, List<HashMap<String, Object>> listdata) {
        super(listdata);
        this.context = context;

        // Dividing by 2.5 fits two full items plus half of a third. For example, a 1080 px screen
        // gives 432 px per item (1080 / 2.5), truncated by the int cast.
        int screenWidth = CommonUtil.getScreenWidth(context);
        itemWidth = (int) (screenWidth / 2.5);

    }

    @Override
    public void onBindViewHolderss(RecyclerView.ViewHolder holder, int position) {
        HashMap<String, Object> mData = getItemData(position);
        String title = mData.get("title").toString();

        ViewHolder viewholder = (ViewHolder) holder;
        viewholder.textView.setText(title);

        viewholder.linAll.setTag(-1, position);

        // Only the first image is used, so each item needs a non-empty "imgs" list and non-null
        // title and picture strings, or the bind throws.
        List<Object> imgsList = (List<Object>) mData.get("imgs");
        HashMap<String, Object> imgData = (HashMap<String, Object>) imgsList.get(0);
        // The big picture is chosen when CommonUtil.isShowHPic returns true, the small one
        // otherwise. The trimmed value then goes through NetUtil.getPicFullPath before loading.
        String imgUrl = CommonUtil.isShowHPic(context) ? ((String) imgData.get("pic_big")).trim() : ((String) imgData.get("pic_small")).trim();
        imgUrl = NetUtil.getPicFullPath(context, imgUrl);
        setNetImage(imgUrl, viewholder.imageView);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_related, parent, false);
        v.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linAll;
        public ImageView imageView;
        public TextView textView;

        public ViewHolder(View mview) {
            super(mview);
            linAll = (LinearLayout) mview.findViewById(R.id.linAll);
            imageView = (ImageView) mview.findViewById(R.id.imageView);
            textView = (TextView) mview.findViewById(R.id.textView);
        }

    }

}
