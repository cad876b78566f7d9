/*
 * Builds a full-size ViewPager with a bottom strip that holds a one-line caption over a row of
 * dots. setLocalImageUrlList copies the items, makes one dot per item, attaches a fresh adapter
 * and marks page 0. After that, every page change calls showPageState to recolour the dots and
 * change the caption. Each page is an ImageView that the inner adapter creates when needed; it
 * loads the item's "img" address and forwards taps, with the page index, to the registered
 * listener.
 */
package com.mitatro.toutiao.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.base.BaseFragmentActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Swipeable picture show: one page per item ("img" picture address, "txt" caption), with a row
 * of dots and a caption line at the bottom. A tap on a page reports its position.
 */
public class SlideShowView extends FrameLayout {
    private ViewPager viewPager;
    private LinearLayout linDots;
    private TextView txtInfo;
    /**
     * This copy of the items is owned by the view. The adapter, the caption and getCurrentItemData
     * all read it, and it changes only in setLocalImageUrlList, which also replaces the adapter.
     */
    private List<HashMap<String, String>> imageList = new ArrayList<HashMap<String, String>>();
    private OnPageItemClickListener onPageItemClickListener;

    public interface OnPageItemClickListener {
        public void setOnItemClickListener(int position);
    }

    public SlideShowView(Context context) {
        super(context);
        initView(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout linBottom = new LinearLayout(context);
        linBottom.setOrientation(LinearLayout.VERTICAL);
        linBottom.setGravity(Gravity.CENTER_HORIZONTAL);
        txtInfo = new TextView(context);
        txtInfo.setTextColor(Color.WHITE);
        txtInfo.setBackgroundColor(0x66000000);
        txtInfo.setSingleLine(true);
        linBottom.addView(txtInfo, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        linDots = new LinearLayout(context);
        linDots.setOrientation(LinearLayout.HORIZONTAL);
        linBottom.addView(linDots, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Added after the pager, so the strip is drawn over the pictures at the bottom of the
        // frame.
        addView(linBottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPageState(position);
            }
        });
    }

    public void setOnPageItemClickListener(OnPageItemClickListener onPageItemClickListener) {
        this.onPageItemClickListener = onPageItemClickListener;
    }

    /** The item of the page shown now, or null when there is none. */
    public Object getCurrentItemData() {
        int position = viewPager.getCurrentItem();
        // Before any list is set, or after an empty one, the size is 0 and this returns null.
        return position < imageList.size() ? imageList.get(position) : null;
    }

    public void setLocalImageUrlList(Context context, List<HashMap<String, String>> list) {
        imageList.clear();
        imageList.addAll(list);
        linDots.removeAllViews();
        // Dots are 6 dp square. At density 3 that is 18 px, with 9 px on each side and 18 px above
        // and below.
        int dotSize = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < imageList.size(); i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            params.setMargins(dotSize / 2, dotSize, dotSize / 2, dotSize);
            linDots.addView(dot, params);
        }
        // A new adapter, rather than a change notice to the old one, makes the pager rebuild every
        // page from the new list.
        viewPager.setAdapter(new SlideAdapter());
        // Setting an adapter does not report a page selection, so the first dot and caption are
        // set here.
        showPageState(0);
    }

    public void setDottedVisibility(boolean isVisible) {
        linDots.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public void setInfoVisibility(boolean isVisible) {
        txtInfo.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /** Marks the dot of the current page and shows its caption. */
    private void showPageState(int position) {
        // Each dot gets a new oval drawable: red for the selected index, white for the rest. With
        // 3 items and position 1 the dots read white, red, white.
        for (int i = 0; i < linDots.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == position ? ContextCompat.getColor(getContext(), R.color.red) : Color.WHITE);
            linDots.getChildAt(i).setBackground(dot);
        }
        // The caption is skipped when the index is past the end of the list; a missing "txt" shows
        // as empty text.
        if (position < imageList.size()) {
            String txt = imageList.get(position).get("txt");
            txtInfo.setText(txt == null ? "" : txt);
        }
    }

    private class SlideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Pages are built fresh on each call and removed in destroyItem. The view itself is
            // the key object, which isViewFromObject compares by identity.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            BaseFragmentActivity.setNetImage(imageList.get(position).get("img"), imageView, 1, 1);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPageItemClickListener != null) {
                        // The captured position is this page's adapter index, so it also indexes
                        // imageList.
                        onPageItemClickListener.setOnItemClickListener(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
