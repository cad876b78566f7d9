/*
 * Fragment base that wraps an AMap location client. The client is built in onCreate, or on a later
 * onResume if StaticClass.isPrivacyOk was still false then, and it is released in onDestroy.
 * Subclasses tune locationOption through the setters, register an OnLocationListener, and call
 * setLocationState(true) to hand the options to the client and start it. The start and stop calls
 * and every non-null location callback post to mHandler, which turns them into LocationState
 * events carrying a status text or a JSON string.
 */
package com.mitatro.toutiao.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mitatro.toutiao.author.JSONUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.LocationUtils;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.StaticClass;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode;
import com.amap.api.location.AMapLocationListener;

import java.util.HashMap;

@SuppressLint("ValidFragment")
public class BaseLocationFragment extends BaseMainShareFragment implements AMapLocationListener {
	/**
	 * Set to the host activity in onCreate; used to build the client and to show toasts.
	 */
	private Context context;
	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	// 用于回调的方法
	private OnLocationListener onLocationListener;

	public BaseLocationFragment() {
	}

	/**
	 * Sets high-accuracy mode and makes this fragment the listener; other option fields keep
	 * library defaults until the setters change them.
	 */
	private void initLocationEnvironment() {
		// 初始化client
		locationClient = new AMapLocationClient(context);

		// 设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		locationOption.setLocationMode(AMapLocationMode.Hight_Accuracy);
		// 设置定位回调监听
		locationClient.setLocationListener(this);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		if (StaticClass.isPrivacyOk) {
			initLocationEnvironment();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Builds the client on the first resume after privacy consent when onCreate skipped it;
		// the null check keeps an existing client.
		if (StaticClass.isPrivacyOk && locationClient == null) {
			initLocationEnvironment();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Both fields are cleared after the client is destroyed, so later setter or
		// setLocationState calls do nothing.
		try {
			if (locationClient != null) {
				locationClient.onDestroy();
				locationClient = null;
				locationOption = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 设置为持续定位
	 */
	public void setNoneStopLocaton() {
		// Each option setter does nothing while locationOption is null, that is before consent or
		// after onDestroy.
		if (locationOption != null) {
			locationOption.setOnceLocation(false);
		}
	}

	/**
	 * 设置是否需要地址信息
	 * 
	 * @param isNeedAddress
	 */
	public void setIfNeedAddress(boolean isNeedAddress) {
		if (locationOption != null) {
			locationOption.setNeedAddress(isNeedAddress);
		}
	}

	/**
	 * 设置定位间隔时间
	 * 
	 * @param timeInterval
	 */
	public void setTimeInterval(Long timeInterval) {
		if (locationOption != null) {
			locationOption.setInterval(timeInterval);
		}
	}

	/**
	 * 只定位一次，定位后将关闭
	 */
	public void setOneLocation() {
		if (locationOption != null) {
			locationOption.setOnceLocation(true);
		}
	}

	/**
	 * 设置是否优先使用gps
	 * 
	 * @param isUseGPs
	 */
	public void setIsGpsFirst(boolean isUseGPs) {
		if (locationOption != null) {
			locationOption.setGpsFirst(isUseGPs);
		}
	}

	/**
	 * 设置是否开始定位
	 * 
	 * @param isOpen
	 */
	public void setLocationState(boolean isOpen) {
		if (locationClient != null) {
			// The options are applied on every start, so setter changes made since the last start
			// take effect here.
			if (isOpen) {// 开始定位
				// 给定位客户端对象设置定位参数
				locationClient.setLocationOption(locationOption);
				// 启动定位
				locationClient.startLocation();
				// mHandler maps what 0 to start and 2 to stop, and onLocationChanged sends 1 with
				// the location.
				mHandler.sendEmptyMessage(0);
			} else {// 设置定位结束
				locationClient.stopLocation();
				mHandler.sendEmptyMessage(2);
			}
		}
	}

	/*
	 * <p>Title: onLocationChanged</p> <p>Description:定位结果回调 </p>
	 * 
	 * @param amapLocation
	 * 
	 * @see
	 * com.amap.api.location.AMapLocationListener#onLocationChanged(com.amap.api.location.
	 * AMapLocation)
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		try {
			// Null results are dropped, so the listener hears nothing for them. The location
			// travels through mHandler, so the listener is called on the handler's thread.
			if (amapLocation != null && mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.obj = amapLocation;
				message.what = 1;
				mHandler.sendMessage(message);
			}
		} catch (Exception e) {
		}
	}

	Handler mHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			try {
				// With no listener set, each message only shows a toast and is dropped; any
				// exception in the switch is swallowed.
				if (onLocationListener == null) {
					CommonUtil.UToastShort(context, "请先设置定位回调方法");
					return;
				}
				switch (msg.what) {
				case 0:// 开始定位
					onLocationListener.setOnLocation(OnLocationListener.LocationState.LocationStart, "正在定位");
					break;
				case 1:// 定位结果
					AMapLocation amapLocation = (AMapLocation) msg.obj;

					// A non-empty map from LocationUtils is sent as JSON with LocationSucess, and
					// an empty one becomes LocationFail with a fixed text.
					HashMap<String, String> map = LocationUtils.getMyLocationResult(amapLocation);
					if (!CommonUtil.isTypeEmpty(map)) {
						String json = JSONUtil.hashMapToJson(map);
						MyLog.d("DYL", json);
						onLocationListener.setOnLocation(OnLocationListener.LocationState.LocationSucess, json);
					} else {
						onLocationListener.setOnLocation(OnLocationListener.LocationState.LocationFail, "定位错误");
					}
					break;
				case 2:// 停止定位
					onLocationListener.setOnLocation(OnLocationListener.LocationState.LocationStop, "定位停止");
					break;
				}
			} catch (Exception e) {
			}
		};
	};

	/**
	 * 设置回调方法
	 */
	public void setOnLocationListener(OnLocationListener onLocationListener) {
		// Must be set by the time mHandler handles a message; otherwise that message is dropped
		// with a toast.
		this.onLocationListener = onLocationListener;
	}

	/**
	 * 回调方法
	 */
	public interface OnLocationListener {
		/**
		 * 设备定位回调
		 * 
		 * @param locationstate
		 *            定位状态
		 * @param message
		 *            如果定位成功，返回定位的json数据，否则返回定位的状态信息.
		 */
		public void setOnLocation(LocationState locationstate, String message);

		// 定位状态（开始定位，定位成功，定位失败，停止定位）
		public enum LocationState {
			/**
			 * Start and stop come from setLocationState, while success and fail come from each
			 * location result.
			 */
			LocationStart, LocationSucess, LocationFail, LocationStop;
		}
	}
}
