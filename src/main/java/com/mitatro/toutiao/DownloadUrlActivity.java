/*
 * Shows the app's download address as a QR code and copies that address to the clipboard when the
 * code image is tapped. The address is built in onCreate by formatting the download_url string
 * resource with url_base_jsp. onResume rebuilds the QR image every time the screen returns to the
 * foreground, and the header's left image closes the screen.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.dyl.codescan.zxing.util.ZXingUtil;

public class DownloadUrlActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener {
	private HeadView headView = null;
	private Context context;
	private LinearLayout linAll;
	private ImageView imgCode;
	private String downloadUrl = "";
	private String defDownloadUrl = "";


	/**
	 * Message codes: what 1 shows msg.obj as a toast, 2 hides the wait dialog and reports an empty
	 * reply or a reply whose return code is not "0", and 3 shows the wait dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			}
			if (msg.what == 2) {
				setWaitDialogVisibility(false);
				String resultStr = msg.obj + "";
				if (CommonUtil.isEmpty(resultStr)) {
					CommonUtil.UToastShort(context, "网络请求失败");
				} else {
					if (!CommonUtil.getReturnCode(resultStr).equals("0")) {
						String strMsg = CommonUtil.getReturnMsg(resultStr);
						CommonUtil.UToastShort(context, strMsg);
					}
				}
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycommandurl);
		context = this;
		// The download_url resource serves as a format pattern whose placeholder is filled with
		// url_base_jsp.
		defDownloadUrl = String.format(getString(R.string.download_url), getString(R.string.url_base_jsp));
		findView();
		setHeadViewImgTxt();
	}

	@Override
	public void onResume() {
		super.onResume();
		setLocalDate();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void setLocalDate() {
		// downloadUrl is reset on every resume. It is replaced by defDownloadUrl when
		// CommonUtil.isTypeEmpty reports it empty, and only then is the QR image rebuilt.
		downloadUrl = "";
		if (CommonUtil.isTypeEmpty(downloadUrl)) {
			downloadUrl = defDownloadUrl;
		}
		refreachDownImg();
	}

	private void refreachDownImg() {
		// The QR bitmap is generated at 300 by 300 pixels from downloadUrl and replaces the
		// previous image.
		Bitmap bitmap = ZXingUtil.createQRImage(downloadUrl, 300, 300);
		imgCode.setImageBitmap(bitmap);
	}

	private void setHeadViewImgTxt() {
		Bitmap bitmap = CommonUtil.getBitmapFromRes(context, R.drawable.menu_back);
		headView.setLeftImg(bitmap);
		headView.setTitleTxt("下载链接");
		headView.setRightImg(null);
	}

	private void findView() {
		headView = (HeadView) findViewById(R.id.headView);
		headView.setOnHeadViewClickListener(this);
		imgCode = (ImageView) findViewById(R.id.imgCode);
		imgCode.setOnClickListener(this);
		linAll = (LinearLayout) findViewById(R.id.linAll);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// imgMenuLeft is the header's left image id; clicking it leaves the screen through
		// callSystemBack.
		if (id == R.id.imgMenuLeft) {
			callSystemBack();
		} else if (id == R.id.imgCode) {
			// Uses the legacy android.text.ClipboardManager, whose setText stores plain text; the
			// copied value is the same address encoded in the QR image.
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(downloadUrl);
			Toast.makeText(context, "下载地址已复制到剪切板", Toast.LENGTH_SHORT).show();
		}
	}


	private void StarrtSystemShare() {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TITLE, "分享下载地址");
		shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name_dyl) + "下载地址：" + downloadUrl);
		shareIntent.setType("text/plain");
		startActivity(shareIntent);
	}

}
