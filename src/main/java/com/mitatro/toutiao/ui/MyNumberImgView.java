/*
 * A RelativeLayout that holds an inflated ui_numberimage frame containing an image and a number
 * label drawn over it. setTxtNumber shows the number only when it parses to a positive value.
 * setImgNumber takes a drawable resource id written as a string.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;

public class MyNumberImgView extends RelativeLayout {

    private Context context = null;
    private TextView txtNumber;
    private ImageView imgNumber;

    public MyNumberImgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MyNumberImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public MyNumberImgView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with a null root drops the root element's layout_ attributes, so the frame is
        // added below with default params.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.ui_numberimage, null);

        txtNumber = (TextView) frameLayout.findViewById(R.id.txtNumber);
        imgNumber = (ImageView) frameLayout.findViewById(R.id.imgNumber);
        this.addView(frameLayout);
    }

    public void setTxtNumber(String number) {
        // INVISIBLE keeps the label's space. For example, "0", "-2" or an empty string hide the
        // label, while "5" shows it.
        if (CommonUtil.isEmpty(number) || CommonUtil.getNum(number, 0) <= 0) {
            txtNumber.setVisibility(View.INVISIBLE);
        } else {
            txtNumber.setVisibility(View.VISIBLE);
            txtNumber.setText(number);
        }
    }

    public void setImgNumber(String idNum) {
        int num = CommonUtil.getNum(idNum, 0);
        imgNumber.setBackgroundResource(num);
    }
}
