/*
 * Builds the profile tab: it binds the menu rows and login icons, and on each resume redraws the
 * logged-in or logged-out header from the shared login flag and user-info map. Taps open the
 * matching screen. Entries that need an account send a logged-out user to LoginActivity, with the
 * target class name under IfOkJump. The handler shows toasts or the wait dialog, or re-enables one
 * social login icon per message code.
 */
package com.mitatro.toutiao.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.AccountManageActivity;
import com.mitatro.toutiao.CustomerServiceActivity;
import com.mitatro.toutiao.DeFriendActivity;
import com.mitatro.toutiao.DownloadUrlActivity;
import com.mitatro.toutiao.LoginActivity;
import com.mitatro.toutiao.LoginNewActivity;
import com.mitatro.toutiao.MessageActivity;
import com.mitatro.toutiao.MyIncomeActivity;
import com.mitatro.toutiao.MySotresActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.SettingActivity;
import com.mitatro.toutiao.base.BaseFragment;
import com.mitatro.toutiao.ui.CircleImageView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;

public class FragmentMe extends BaseFragment implements View.OnClickListener {
	private Context context = null; // 上下文

	private LinearLayout linLogin;

	private LinearLayout linMessage; // 消息中心
	private LinearLayout linRecommandUrl; // 推荐下载安装
	private LinearLayout linSystemSetting; // 系统设置
	private LinearLayout linStore;
	private LinearLayout linIncome;
	private LinearLayout linRanks;
	private ImageView imgPhone; // 本机用户登录
	private ImageView imgWeixin; // 微信登录
	private ImageView imgSina; // 新浪微博登录
	private ImageView imgQQ; // QQ登录
	private LinearLayout linUnLogin;
	private CircleImageView imgHead;
	private TextView txtName;// 用户昵称
	private TextView txtNameChecking;
	private LinearLayout linCustomServer;
	private LinearLayout linDeFriend;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	/**
	 * onResume runs after onCreateView, so the views that resetLoginStateUi touches are already
	 * bound; coming back from a login or account screen redraws the header.
	 */
	public void onResume() {
		super.onResume();
		resetLoginStateUi();
	};

	public void onPause() {
		super.onPause();
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewMain = inflater.inflate(R.layout.fragment_me, null);
		findViews(viewMain);
		return viewMain;
	}

	private void findViews(View viewMain) {
		linUnLogin = (LinearLayout) viewMain.findViewById(R.id.linUnLogin);
		linLogin = (LinearLayout) viewMain.findViewById(R.id.linLogin);
		linMessage = (LinearLayout) viewMain.findViewById(R.id.linMessage);
		linMessage.setOnClickListener(this);
		linRecommandUrl = (LinearLayout) viewMain.findViewById(R.id.linRecommandUrl);
		linRecommandUrl.setOnClickListener(this);
		linSystemSetting = (LinearLayout) viewMain.findViewById(R.id.linSystemSetting);
		linSystemSetting.setOnClickListener(this);
		linStore = (LinearLayout) viewMain.findViewById(R.id.linStore);
		linStore.setOnClickListener(this);
		linIncome = (LinearLayout) viewMain.findViewById(R.id.linIncome);
		linIncome.setOnClickListener(this);
		linRanks = (LinearLayout) viewMain.findViewById(R.id.linRanks);
		linRanks.setOnClickListener(this);
		imgPhone = (ImageView) viewMain.findViewById(R.id.imgPhone);
		imgPhone.setOnClickListener(this);
		imgWeixin = (ImageView) viewMain.findViewById(R.id.imgWeixin);
		imgWeixin.setOnClickListener(this);
		imgSina = (ImageView) viewMain.findViewById(R.id.imgSina);
		imgSina.setOnClickListener(this);
		imgQQ = (ImageView) viewMain.findViewById(R.id.imgQQ);
		imgQQ.setOnClickListener(this);
		linCustomServer = (LinearLayout) viewMain.findViewById(R.id.linCustomServer);
		linCustomServer.setOnClickListener(this);

		linDeFriend = (LinearLayout) viewMain.findViewById(R.id.linDeFriend);
		linDeFriend.setOnClickListener(this);

		imgHead = (CircleImageView) viewMain.findViewById(R.id.imgHead);
		imgHead.setOnClickListener(this);
		txtName = (TextView) viewMain.findViewById(R.id.txtName);
		txtNameChecking = (TextView) viewMain.findViewById(R.id.txtNameChecking);
		// The three social icons are INVISIBLE rather than GONE, so they still take their layout
		// space, and only the phone icon stays visible.
		imgWeixin.setVisibility(View.INVISIBLE);
		imgSina.setVisibility(View.INVISIBLE);
		imgQQ.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgHead:// 头像
			startActivity((Activity) context, AccountManageActivity.class);
			break;
		case R.id.linMessage:// 消息中心
			startActivity(getActivity(), MessageActivity.class);
			break;
		case R.id.linRecommandUrl:// 推荐下载安装
			startActivity((Activity) context, DownloadUrlActivity.class);
			break;
		case R.id.linSystemSetting:// 系统设置
			startActivity(new Intent(context, SettingActivity.class));
			break;
		case R.id.linStore:// 我的收藏
			// Gated entries check the shared flag; when the user is logged out, IfOkJump carries
			// the full class name of the screen to open after login.
			if (StaticClass.isLogin) {
				startActivity(getActivity(), MySotresActivity.class);
			} else {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("IfOkJump", MySotresActivity.class.getName());
				startActivity(getActivity(), LoginActivity.class, hashMap);
			}
			break;
		case R.id.linIncome:// 我的收益
			if (StaticClass.isLogin) {
				startActivity(getActivity(), MyIncomeActivity.class);
			} else {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("IfOkJump", MyIncomeActivity.class.getName());
				startActivity(getActivity(), LoginActivity.class, hashMap);
			}
			break;
		case R.id.linRanks:// 排行榜
			
			break;

		case R.id.imgPhone:// 登陆
			// The phone icon opens the new login screen with an empty extras map, and does nothing
			// when the user is already logged in.
			if (!StaticClass.isLogin) {
				HashMap<String, String> hashMap = new HashMap<>();
				startActivity(getActivity(), LoginNewActivity.class, hashMap);
			}
			break;
			
		case R.id.linCustomServer:// 客服
			startActivity(new Intent(context, CustomerServiceActivity.class));
			break;	
		case R.id.linDeFriend:// 黑名单
			if (StaticClass.isLogin) {
				startActivity(getActivity(), DeFriendActivity.class);
			} else {
				HashMap<String, String> hashMap = new HashMap<>();
				hashMap.put("IfOkJump", DeFriendActivity.class.getName());
				startActivity(getActivity(), LoginActivity.class, hashMap);
			}
			break;
		default:
			break;
		}
	}

	/** 重新设置登录的UI */
	public void resetLoginStateUi(){
		// The two header layouts are always set to opposite states, so exactly one of them is
		// visible.
		linLogin.setVisibility(StaticClass.isLogin ? View.VISIBLE:View.GONE);
		linUnLogin.setVisibility(StaticClass.isLogin ? View.GONE:View.VISIBLE);
		// The avatar, name and review label are updated only when the user-info map is not empty;
		// otherwise those views keep what they already show.
		if (!CommonUtil.isTypeEmpty(StaticClass.hashMapUserInfo)) {
			String imagePath = StaticClass.hashMapUserInfo.get("pic");
			// The stored pic value is turned into a full path before loading.
			final String faceFullPath = NetUtil.getPicFullPath(context, imagePath);
			ImageLoader.getInstance().displayImage(faceFullPath, imgHead,new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// On success the bitmap is set on the view the loader passes back, which is
					// imgHead cast back to CircleImageView.
					CircleImageView circleImageView = (CircleImageView) view;
					circleImageView.setImageBitmap(loadedImage);
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			txtName.setText(StaticClass.hashMapUserInfo.get("username"));
			// A nameCkecking value of "2" shows the review label; any other value, including a
			// missing one, hides it.
			if ("2".equals(StaticClass.hashMapUserInfo.get("nameCkecking"))) {
				txtNameChecking.setVisibility(View.VISIBLE);
			} else {
				txtNameChecking.setVisibility(View.GONE);
			}
		}
	}
	
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// What 1 shows msg.obj as a toast and what 3 turns on the wait dialog; 5, 6 and 7
			// re-enable imgQQ, imgWeixin and imgSina respectively.
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, "" + msg.obj);
			} else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}else if (msg.what == 5) {
				imgQQ.setEnabled(true);
			}else if (msg.what == 6) {
				imgWeixin.setEnabled(true);
			}else if (msg.what == 7) {
				imgSina.setEnabled(true);
			}
		};
	};
}
