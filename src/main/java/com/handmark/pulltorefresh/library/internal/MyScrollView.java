/*
 * A ScrollView that reports its vertical scroll offset to one listener, both on every touch event
 * and, once the finger lifts, by checking every 5 ms until the offset stops changing. lastScrollY
 * is shared by the touch path and the checking handler: each stores the latest offset there, and
 * the handler compares against it.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Receives the current vertical scroll offset in pixels; it can be called several times in a
     * row with the same value.
     */
    public interface OnScrollListener{
        public void onScroll(int scrollY);
    }

    //监听ScrollView滚动接口，通过外部在onScroll回调里面，做出相应的动作处理
    private OnScrollListener onScrollListener;

    //初始化记录ScrollView的Y方向位置（滚动位置）
    private int lastScrollY;

    //构造方法
    public MyScrollView(Context context) {
        this(context, null);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

      /**
     * 设置ScrollView滚动监听
     * @param onScrollListener
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
     public boolean onTouchEvent(MotionEvent event) {

        if(onScrollListener != null){
            // The assignment inside the argument also sets lastScrollY, so the first check after
            // lift compares against the offset seen at the last touch event.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }

        switch(event.getAction()){
            // Only lift starts the checks, because a fling can keep the content moving after the
            // finger has left.
            case MotionEvent.ACTION_UP:
                //5毫秒发送handlerMessage，滚动停止的消息
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;
        }



        return super.onTouchEvent(event);
    }


    //判断滚动状态（根据滚动的距离（滚动位置）判断是否停止（滚动））
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            int scrollY = MyScrollView.this.getScrollY();//获得滚动的Y坐标
            //滚动的距离和记录到的滚动距离比较（内部）
            if(lastScrollY != scrollY){
                //如果不相等，则说明仍在滚动
                lastScrollY = scrollY;
                //5毫秒后重新判断滑动状态
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                }

            // The listener is called on every check, including the last one where nothing changed;
            // e.g. lift at 100, a check sees 140 and reposts, the next sees 140 again and stops,
            // so the listener gets 140 twice.
            if(onScrollListener != null){
                onScrollListener.onScroll(scrollY);
            }

        }

    };
}
