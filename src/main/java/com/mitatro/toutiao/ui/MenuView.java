/*
 * A horizontal bottom menu built from a list of string maps that use the keys txt, imgUnSelect,
 * imgSelect and isImgVisible. setMenuList inflates one item per map, tags it with its index and
 * keeps the list. A click passes that index to OnMenuClickListener and then to setWhichState,
 * which gives the chosen item its imgSelect drawable and selected text colour and returns every
 * other item to its unselected look. setWhichState relies on setMenuList having run, because it
 * reads listData by child index.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 底部菜单面板
 */
public class MenuView extends LinearLayout implements View.OnClickListener {

    private Context context = null;
    private LinearLayout linAllMenu = null;
    /**
     * Must stay aligned index-for-index with the children of linAllMenu; setMenuList replaces both
     * together.
     */
    private List<HashMap<String, String>> listData = null;              //数据源
    private OnMenuClickListener onMenuClickListener = null;
    private LayoutParams layParams = null;
    private int txtColorSelect = 0;
    private int txtColorUnSelect = 0;

    public MenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MenuView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
        txtColorSelect = getResources().getColor(R.color.red);
        txtColorUnSelect = getResources().getColor(R.color.gray_h);
        linAllMenu = new LinearLayout(context);
        // linAllMenu keeps LinearLayout's default horizontal orientation, so the items sit side by
        // side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(linAllMenu, params);
        // Zero width with weight 1 splits the row equally among the items; this one params object
        // is reused for every item.
        layParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        layParams.weight = 1;
        listData = new ArrayList<HashMap<String, String>>();
    }

    /** 点击事件的监听对象 */
    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        this.onMenuClickListener = onMenuClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onMenuClickListener == null) {
            MyLog.e("DYL", "请先实例化OnMenuClickListener对象");
        } else {
            // The tag is the Integer index set in setMenuList. The listener is told first and the
            // highlight changes afterwards, so without a listener the highlight does not move
            // either.
            int index = (Integer) v.getTag();
            onMenuClickListener.onMenuClick(index);
            setWhichState(index);
        }
    }

    /** 设置哪一个处于选择状态,其中position会循环 */
    public void setWhichState(int position) {
        int count = linAllMenu.getChildCount();
        if (count > 0) {
            // Example: with 4 items, position 5 becomes 1. A negative position stays negative
            // under Java's %, so no index matches and every item is shown as unselected.
            position = position % count;
            for (int i = 0; i < count; i++) {
                HashMap<String, String> temp = listData.get(i);
                if (i == position) {
                    LinearLayout itemLayout = (LinearLayout) linAllMenu.getChildAt(i);
                    // Index 1 for the image and index 2 for the text depend on the child order in
                    // ui_botom_menu, while setMenuList finds the same views by id instead.
                    ImageView img = (ImageView) itemLayout.getChildAt(1);
                    // Drawable resource ids are stored as strings in the map and are parsed back
                    // to ints here.
                    img.setBackgroundResource(CommonUtil.getNum(temp.get("imgSelect"), 0));

                    TextView txt = (TextView) itemLayout.getChildAt(2);
                    txt.setTextColor(txtColorSelect);
                } else {
                    LinearLayout itemLayout = (LinearLayout) linAllMenu.getChildAt(i);
                    ImageView img = (ImageView) itemLayout.getChildAt(1);
                    img.setBackgroundResource(CommonUtil.getNum(temp.get("imgUnSelect"), 0));

                    TextView txt = (TextView) itemLayout.getChildAt(2);
                    txt.setTextColor(txtColorUnSelect);
                }
            }
        }
    }

    public interface OnMenuClickListener {

        /**点击事件触发*/
        public void onMenuClick(int index);

        /**双击事件 目前未实现*/
        public void onMenuDoubleClick(int index);
    }

    /** 设置数据源 示例：List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>(); HashMap<String, String> map = new
     * HashMap<String, String>(); map.put("txt", "首页"); map.put("imgUnSelect", R.drawable.app_sheet_01_up + ""); map.put("imgSelect", R.drawable.app_sheet_01_down + ""); map
     * .put("isImgVisible", View.INVISIBLE + "");//是否见见 listData.add(map); */
    public void setMenuList(List<HashMap<String, String>> listData) {
        // A null or empty list leaves the existing items and their data as they are, and is only
        // logged.
        if (listData != null && listData.size() > 0) {
            this.listData = listData;
            linAllMenu.removeAllViews();
            for (int i = 0; i < listData.size(); i++) {
                HashMap<String, String> temp = listData.get(i);
                // The item is inflated without a parent, and its size comes from layParams when it
                // is added below.
                LinearLayout lin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_botom_menu, null);
                lin.setTag(i);
                lin.setOnClickListener(this);

                TextView txtMenu = (TextView) lin.findViewById(R.id.txtMenu);
                txtMenu.setText(temp.get("txt"));

                ImageView imgMenu = (ImageView) lin.findViewById(R.id.imgMenu);
                imgMenu.setScaleType(ImageView.ScaleType.FIT_XY);
                imgMenu.setAdjustViewBounds(true);
                imgMenu.setBackgroundResource(CommonUtil.getNum(temp.get("imgUnSelect"), 0));
                // isImgVisible holds one of the View visibility constants written as a string; any
                // other number falls back to VISIBLE.
                int isVisible = CommonUtil.getNum(temp.get("isImgVisible"), 0);
                if (isVisible == View.VISIBLE) {
                    imgMenu.setVisibility(View.VISIBLE);
                } else if (isVisible == View.INVISIBLE) {
                    imgMenu.setVisibility(View.INVISIBLE);
                } else if (isVisible == View.GONE) {
                    imgMenu.setVisibility(View.GONE);
                } else {
                    imgMenu.setVisibility(View.VISIBLE);
                }
                linAllMenu.addView(lin, layParams);
            }
        } else {
            MyLog.e("DYL", "数据源禁止设置为空");
        }
    }
}
