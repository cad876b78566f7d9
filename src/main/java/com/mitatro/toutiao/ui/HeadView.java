/*
 * A reusable title bar that inflates the ui_head_title layout into itself, giving left, centre and
 * right slots that each hold a text view and an image view. Each text or image setter shows its
 * own view in a slot and hides the partner view, so a slot displays one or the other. Clicks on
 * all six child views go through this view's onClick to a single OnHeadViewClickListener, which
 * must tell the slots apart by the clicked view's id.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.MyLog;

/**
 * 头部(文件描述)
 */
public class HeadView extends LinearLayout implements View.OnClickListener {

	private Context context = null;
	private LinearLayout linearLayout = null;
	private OnHeadViewClickListener headViewClickListener = null;
	private TextView txtMenuLeft, txtMenuRight;
	private ImageView imgMenuLeft, imgMenuTitle, imgMenuRight;
	private MarqueeTextView txtMenuTitle;

	public HeadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public HeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public HeadView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		this.context = context;
		// 加载布局文件
		linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.ui_head_title, this);

		// Every child view registers this view as its click handler, so one external listener
		// receives clicks from all three slots.
		txtMenuLeft = (TextView) findViewById(R.id.txtMenuLeft);
		txtMenuLeft.setOnClickListener(this);
		imgMenuLeft = (ImageView) findViewById(R.id.imgMenuLeft);
		imgMenuLeft.setOnClickListener(this);

		txtMenuTitle = (MarqueeTextView) findViewById(R.id.txtMenuTitle);
		txtMenuTitle.setOnClickListener(this);
		imgMenuTitle = (ImageView) findViewById(R.id.imgMenuTitle);
		imgMenuTitle.setOnClickListener(this);

		imgMenuRight = (ImageView) findViewById(R.id.imgMenuRight);
		imgMenuRight.setOnClickListener(this);
		txtMenuRight = (TextView) findViewById(R.id.txtMenuRight);
		txtMenuRight.setOnClickListener(this);
	}

	/** 点击事件的监听对象 */
	public void setOnHeadViewClickListener(
			OnHeadViewClickListener headViewClickListener) {
		this.headViewClickListener = headViewClickListener;
	}

	@Override
	public void onClick(View v) {
		// Until a listener is set, clicks are only logged and otherwise dropped.
		if (headViewClickListener == null) {
			MyLog.d("DYL", "请先实例化OnHeadViewClickListener对象");
		} else {
			headViewClickListener.onClick(v);
		}
	}

	/** 设置标题栏中央 名称 */
	public void setTitleTxt(String title) {
		// The title slot shows either text or an image; this hides the image so only the text
		// remains visible.
		imgMenuTitle.setVisibility(View.GONE);
		txtMenuTitle.setVisibility(View.VISIBLE);
		txtMenuTitle.setText(title);
	}

	/** 设置标题栏中央 图片 */
	public void setTitleImg(Bitmap bitmap) {
		txtMenuTitle.setVisibility(View.GONE);
		imgMenuTitle.setVisibility(View.VISIBLE);
		imgMenuTitle.setImageBitmap(bitmap);
	}

	/** 设置右侧按钮名称 */
	public void setRightTxt(String txt) {
		imgMenuRight.setVisibility(View.GONE);
		txtMenuRight.setVisibility(View.VISIBLE);
		txtMenuRight.setText(txt);
	}

	/** 设置右侧按钮图片 */
	public void setRightImg(Bitmap bitmap) {
		txtMenuRight.setVisibility(View.GONE);
		imgMenuRight.setVisibility(View.VISIBLE);
		imgMenuRight.setImageBitmap(bitmap);
	}

	/** 设置左侧按钮名称 */
	public void setLeftTxt(String txt) {
		imgMenuLeft.setVisibility(View.GONE);
		txtMenuLeft.setVisibility(View.VISIBLE);
		txtMenuLeft.setText(txt);
	}

	/** 设置左侧按钮图片 */
	public void setLeftImg(Bitmap bitmap) {
		txtMenuLeft.setVisibility(View.GONE);
		// Unlike the other image setters, a null bitmap hides the left slot entirely, because the
		// text view was already hidden above.
		if (bitmap == null) {
			imgMenuLeft.setVisibility(View.GONE);
		} else {
			imgMenuLeft.setVisibility(View.VISIBLE);
			imgMenuLeft.setImageBitmap(bitmap);
		}
	}

	/** 设置整个标题栏背景颜色 */
	public void setAllBackgroundColor(int colorId) {
		// linearLayout is this view itself, since inflate with a non-null root attaches the layout
		// and returns that root, so the background covers the whole bar; colorId is a resource id,
		// not a colour value.
		linearLayout.setBackgroundResource(colorId);
	}

	/** 设置标题栏中间的文字颜色 */
	public void setHeadTxtColor(Context mContext, int id) {
		// id is a colour resource id resolved through the caller's context, not an ARGB value.
		int color = mContext.getResources().getColor(id);
		txtMenuTitle.setTextColor(color);
	}

	/** 设置右侧的文字颜色 */
	public void setRightTxtColor(Context mContext, int id) {
		int color = mContext.getResources().getColor(id);
		txtMenuRight.setTextColor(color);
	}

	/** 获取右侧的文字 */
	public String getRightTxt() {
		// The text is trimmed, so surrounding spaces set through setRightTxt are not returned.
		return txtMenuRight.getText().toString().trim();
	}
}
