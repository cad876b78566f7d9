/*
 * Shows a ViewPager of text pages built from GUIDE_TXT, with an enter panel that appears only on
 * the last page and leads to MainActivity. The page count, the page texts and the last-page test
 * all come from the same array. Adding an entry therefore adds a page and moves the panel to the
 * new last page.
 */
package com.mitatro.toutiao;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;

/**
 * First-run intro: a few swipeable pages; the last one shows the enter button (and the user
 * agreement / privacy consent), which opens the main screen.
 */
public class GuideActivity extends BaseFragmentActivity {
	/**
	 * Each entry is one page; the blank line splits a heading from the line below it.
	 */
	private static final String[] GUIDE_TXT = { "电商头条\n\n每天的3C电商资讯", "AI优选·比价\n\n全网比价，买得更省",
			"视频\n\n好物视频随时看" };
	private ViewPager guidePager;
	private LinearLayout linEnter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		guidePager = (ViewPager) findViewById(R.id.guidePager);
		linEnter = (LinearLayout) findViewById(R.id.linEnter);
		guidePager.setAdapter(new GuideAdapter());
		// The panel starts with the visibility set in the layout; this listener changes it only
		// when a page is selected. For example, with three entries, position 2 shows the panel and
		// positions 0 or 1 hide it.
		guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				linEnter.setVisibility(position == GUIDE_TXT.length - 1 ? View.VISIBLE : View.GONE);
			}
		});
		findViewById(R.id.txtEnter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(GuideActivity.this, MainActivity.class, true);
			}
		});
	}

	private class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return GUIDE_TXT.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView txtPage = new TextView(GuideActivity.this);
			txtPage.setGravity(Gravity.CENTER);
			txtPage.setTextSize(24);
			txtPage.setTextColor(ContextCompat.getColor(GuideActivity.this, R.color.red));
			txtPage.setText(GUIDE_TXT[position]);
			// The pager expects instantiateItem to add the view to the container itself.
			container.addView(txtPage);
			return txtPage;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes a page the pager has let go; pages are rebuilt when needed, not cached.
			container.removeView((View) object);
		}
	}
}
