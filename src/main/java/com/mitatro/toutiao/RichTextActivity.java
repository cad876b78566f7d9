/*
 * Shows a title and a rich-text body, both passed in the launching intent's extras, with the body
 * rendered into a TextView through RichText. Tapped links open in another app through an
 * ACTION_VIEW intent. onCreate runs findViews, then initData, then initViews, because initViews
 * writes the strings from initData into the views that findViews looks up. The header's left image
 * acts as the back button.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.ui.richtext.OnURLClickListener;
import com.mitatro.toutiao.ui.richtext.RichText;
import com.mitatro.toutiao.util.CommonUtil;

public class RichTextActivity extends BaseFragmentActivity implements
		OnHeadViewClickListener {
	private Context context;
	private HeadView headView;
	private TextView txtContent;
	private String content;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_richtext);
		context = this;
		findViews();
		initData();
		initViews();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		// The intent must carry extras. Concatenating with "" turns a missing key into the text
		// "null" instead of a null reference.
		content = "" + bundle.get("content");
		title = "" + bundle.get("title");
	}

	/**
	 * Any exception from parsing or launching is caught and printed, such as when no app handles
	 * the URL. A bad link then leaves the screen unchanged.
	 */
	private void startSystemBrower(String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initViews() {
		headView.setTitleTxt(title);
		RichText.from(content, context).autoFix(true)
				.urlClick(new OnURLClickListener() {
					@Override
					public boolean urlClicked(String url) {
						try {
							startSystemBrower(url);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				}).into(txtContent);
	}

	private void findViews() {
		headView = (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context,
				R.drawable.menu_back));
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);

		txtContent = (TextView) findViewById(R.id.txtContent);
	}

	@Override
	public void onClick(View v) {
		// Only the header's left image is handled. Clicks on other ids do nothing.
		int id = v.getId();
		switch (id) {
		case R.id.imgMenuLeft:
			this.callSystemBack();
			break;

		default:
			break;
		}
	}
}
