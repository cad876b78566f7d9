/*
 * Shows one image in a zoomable full-screen view. onCreate reads the "pic" extra from the
 * launching intent and hands it to the shared ImageLoader, which fills the SuperImageView through
 * its listener. The back button closes the screen.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.SuperImageView;
import com.mitatro.toutiao.util.MyLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SuperImageViewActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	private SuperImageView imgSuperImage;
	
	private Context context=null;
	private ImageView imgMenuLeft;
	private String pic="";
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_superimage);
		context=this;
		imgSuperImage=(SuperImageView) findViewById(R.id.imgSuperImage);
		imgMenuLeft=(ImageView) findViewById(R.id.imgMenuLeft);
		imgMenuLeft.setOnClickListener(this);
		// Must run before displayImage, because pic keeps its empty default until here. It becomes
		// null if the intent carries no "pic" extra.
		getIntends();
		ImageLoader.getInstance().displayImage(pic, imgSuperImage, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// The view stays disabled from the start of loading onward, and the completion
				// callback disables it again.
				imgSuperImage.setEnabled(false);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				imgSuperImage.setEnabled(false);
				// The loaded bitmap is set directly, in addition to whatever ImageLoader itself
				// displays on the view.
				imgSuperImage.setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
		MyLog.d("DYL","查看大图 "+pic);
	}
	
	
	
	private void getIntends() {
		pic=getIntent().getStringExtra("pic");
	}



	@Override
	public void onClick(View v) {
			// Only the back button is registered with this listener, so any other view id does
			// nothing.
			if (v.getId()==R.id.imgMenuLeft) {
				finish();
			}
	}
	
}
