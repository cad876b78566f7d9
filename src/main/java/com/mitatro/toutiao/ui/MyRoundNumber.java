/*
 * A circular gauge view drawn in onDraw. The view fills the bottom part of a circle to a height of
 * count/total of its width, draws an outline ring and centres textContent in the circle. The
 * setters only store values; the next draw uses them. Width is cached and refreshed in
 * onWindowFocusChanged, which also requests the redraw. The drawing uses width for both axes, so
 * it fits a square view.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MyRoundNumber extends View {

    private Context context = null;

    private Paint paint; // 画笔
    private double total = 9.0; // 总计
    private double count = 3.0; // 当前次数
    private int textSize = 55;
    private int borderWidth = 2;
    private int borderColor = Color.rgb(254, 254, 254);
    private int txtColor = Color.rgb(85, 85, 85);
    private String textContent = "3";
    private int bgColor = Color.rgb(0, 171, 122);

    public MyRoundNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public MyRoundNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public MyRoundNumber(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;

        this.setBackgroundResource(android.R.color.holo_orange_light);

        paint = new Paint();
        // 无填充，画笔为空心(图形边界轮廓填充色Paint.Style.STROKE)，
        // 填充（图形边界轮廓不着色，默认的填充色为画笔颜色Paint.Style.FILL）
        paint.setStyle(Paint.Style.STROKE);
        // 抗锯齿
        paint.setAntiAlias(true);

    }

    public void setTotalNumber(int number) {
        this.total = number;
    }

    public void setBgColor(int color) {
        this.bgColor = color;
    }

    public void setCurrentNumber(int number) {
        this.count = number;
    }

    public void setTextSize(int size) {
        this.textSize = size;
    }

    public void setTxtColor(int color) {
        this.txtColor = color;
    }

    public void setTextContent(String number) {
        this.textContent = number;
    }

    public void setBorderWidth(int width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    private float convertDipToPx(Context context, float dip) {
        return (dip >= 0 ? 1 : -1) * 0.5f + context.getResources().getDisplayMetrics().density * dip;
    }

    private float convertPxToDip(Context context, float px) {
        return (px >= 0 ? 1 : -1) * 0.5f + px / context.getResources().getDisplayMetrics().density;
    }

    private float convertNum2Angle() {
        // Finds the angle whose chord cuts the circle so the segment below it is count/total of
        // the diameter tall. Example: total 9 and count 3 give asin(1.5/4.5), about 19.47 degrees,
        // so the arc sweeps 141.06 degrees and the fill reaches 3/9 of the width. This mapping
        // holds for count between 0 and total.
        double result = (float) Math.asin((total / 2.0 - count) / (total / 2.0));
        return (float) (result * 180 / Math.PI);
    }

    private int width = 0;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (width <= 0)
            width = this.getWidth();
        paint.setColor(borderColor);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
        // A radius one pixel short of half the width, with a 2px stroke, keeps the ring inside the
        // view's bounds.
        canvas.drawCircle(width / 2, width / 2, width / 2 - 1, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawArc(new RectF(0, 0, width, width), convertNum2Angle(), 180 - 2 * convertNum2Angle(), false, paint);

        paint.setColor(txtColor);
        paint.setTextSize(textSize);
        paint.setFakeBoldText(true); // 粗体
        paint.setTextAlign(Paint.Align.CENTER); // 居中
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        // Puts the baseline so the text box from fm.top to fm.bottom is centred vertically in the
        // width-by-width square.
        float y = width - (width - textHeight) / 2 - fm.bottom;
        canvas.drawText(textContent, width / 2, y, paint);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Refreshing the cached width here picks up the laid-out size, and postInvalidate redraws
        // the view with it.
        width = this.getWidth();
        postInvalidate();// 需要重新刷新一下
        super.onWindowFocusChanged(hasWindowFocus);
    }
}
