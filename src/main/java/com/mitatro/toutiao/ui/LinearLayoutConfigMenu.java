/*
 * A settings row that inflates ui_config_menu into itself, showing a name label and a content
 * label. A click anywhere on the row reports the stored source, type and name to the ItemClick
 * callback. Content is only displayed and never passed to the callback.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;

/**
 * 设置整行按钮
 */
public class LinearLayoutConfigMenu extends LinearLayout {

    private Context context = null;
    private LinearLayout linearLayout = null;
    private TextView tvName, tvContent;
    private ItemClick itemClick;
    private String source, type, name;

    public LinearLayoutConfigMenu(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public LinearLayoutConfigMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinearLayoutConfigMenu(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // 加载布局文件
        linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.ui_config_menu, this);
        // The values are read when the click happens, so setName or setSource calls made after
        // setOnClick still reach the callback; with no callback set, the click does nothing.
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(source, type, name);
                }
            }
        });

        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);

    }

    public void setName(String name) {
        this.name = name;
        tvName.setText(name);
    }

    public void setContent(String content) {
        tvContent.setText(content);
    }

    public void setOnClick(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * 设置标签
     */
    public void setSource(String type, String source) {
        // The arguments arrive as (type, source), but onItemClick receives them as (source, type,
        // name).
        this.source = source;
        this.type = type;
    }

    public interface ItemClick {
        void onItemClick(String source, String type, String name);
    }
}
