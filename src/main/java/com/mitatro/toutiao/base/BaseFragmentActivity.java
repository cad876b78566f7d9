/*
 * Base activity for the screens that extend it. onCreate stores the context and the server URL,
 * then tints the status and navigation bars. The class then offers per-table SQLite helpers, image
 * loading through Universal Image Loader, static navigation helpers and a loading dialog. Every
 * SQLite helper first runs reloadDataTable, so dbHelper and sqLiteDatabase are set before any
 * select or insert. The navigation overloads all end in one private startActivity that sets
 * FLAG_ACTIVITY_NEW_TASK and can finish the caller, and the loading dialog can be driven directly
 * or through handler messages.
 */
package com.mitatro.toutiao.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.AnimateFirstDisplayListener;
import com.mitatro.toutiao.util.AuthorPermissionsUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.DBHelper;
import com.mitatro.toutiao.util.ExitActivityUtil;
import com.mitatro.toutiao.util.HookUtils;
import com.mitatro.toutiao.util.ImageLoaderManageUtil;
import com.mitatro.toutiao.util.MyLoadingDialog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.PermissionUtil;
import com.mitatro.toutiao.util.SystemBarTintManager;
import com.mitatro.toutiao.util.ToastUtil;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.github.dfqin.grantor.PermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class BaseFragmentActivity extends BaseFrontFragmentActivity {
	public Context mContext;
	private static int showCont = 0;
	/**
	 * Opened on the first reloadDataTable call and then reused for every table; later calls only
	 * replace dbHelper.
	 */
	private SQLiteDatabase sqLiteDatabase = null;
	private DBHelper dbHelper = null;
	/**
	 * Server address read from NetUtil in onCreate; it stays empty until then.
	 */
	public String querUrl = "";
	/**
	 * Static so that the static setNetImage overloads can pass a listener without an activity
	 * instance.
	 */
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		HookUtils.hookMacAddress("HookUtil-Activity", this);
		querUrl = NetUtil.getUrlJSP(mContext);
		// The comparison uses the simple class name and ignores case, so a class named
		// WelcomeActivity in any package gets the fixed colour, and every other class gets
		// R.color.red.
		if (!this.getClass().getSimpleName().equalsIgnoreCase("WelcomeActivity")) {
			setStateBarColor(ContextCompat.getColor(this, R.color.red));
		} else {
			setStateBarColor(Color.parseColor("#FFECF4"));
		}
	}

	public void setStateBarColor(int color) {
		// The translucent-status flag is set first on API 19 and up, so the tint view from
		// SystemBarTintManager shows behind the status bar; below 19 only the tint calls run.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			setTranslucentStatus(true);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		// 激活状态栏
		tintManager.setStatusBarTintEnabled(true);
		// 激活导航栏
		tintManager.setNavigationBarTintEnabled(true);
		// The general tint is followed by the per-bar setters with the same value, so both bars
		// end up with color.
		tintManager.setTintColor(color);
		tintManager.setStatusBarTintColor(color);
		tintManager.setNavigationBarTintColor(color);
		// 不透明
		tintManager.setStatusBarAlpha(1);
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		// Only the translucent-status bit is toggled, with OR to set it and AND-NOT to clear it,
		// so other window flags are kept; the window applies the change only once the params go
		// back through setAttributes.
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * Requests storage, network, internet and camera permissions in one call. Granting does
	 * nothing and denial only shows a toast, so callers must still cope with missing permissions.
	 */
	protected void requestBasicPermission() {
		// 检查权限
		AuthorPermissionsUtil.checkPermission(this, new PermissionListener() {
			@Override
			public void permissionGranted(@NonNull String[] permissions) {
			}
			@Override
			public void permissionDenied(@NonNull String[] permissions) {
				ToastUtil.showSimpleToast(mContext, "必须功能缺失，请打开设置允许权限");
			}
		}, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.INTERNET, Manifest.permission.CAMERA);
	}

	private AlertView mAlertPermission;// 权限缺失弹窗

	/** 弹窗提示权限缺失 */
	private void shoDialog(String msg) {
		// The listener treats position -1 as the 退出 button, which exits the app; any other
		// position opens the system settings.
		mAlertPermission = new AlertView("权限缺失", msg, "退出", null, new String[] { "设置" }, mContext,
				AlertView.Style.Alert, new OnItemClickListener() {
					public void onItemClick(Object o, int position) {
						if (position == -1) {// 退出
							ToastUtil.showSimpleToast(mContext, "点击" + position);
							ExitActivityUtil.exitApplication(mContext);
						} else {// 去设置
							jumpSystemSetting();
						}
					}
				});
		mAlertPermission.setAlertTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mAlertPermission.setAlertTitleTxtColor(getResources().getColor(R.color.day_txt_gray));
		mAlertPermission.setAlertHorButtonTxtColor(getResources().getColor(R.color.day_txt_gray_l));
		mAlertPermission.show();
	}

	/** 跳转到设置界面 */
	private void jumpSystemSetting() {
		PermissionUtil.openSettingIntent(mContext);
	}

	/*
	 * 添加数据表
	 */
	public void reloadDataTable(String tableName) {
		// A new DBHelper is built on every call, but the database handle from the first call is
		// kept. createTable then runs for tableName each time, so the table exists before the
		// caller's select or insert.
		dbHelper = new DBHelper(mContext, tableName);
		if (sqLiteDatabase == null)
			sqLiteDatabase = dbHelper.getInstance();
		dbHelper.createTable(mContext, tableName);
	}

	/**
	 * 从数据库中查询全部数据
	 */
	public void selectAllDataFromSqlite(List<HashMap<String, String>> allDataList, String tableName) {
		// 添加数据表
		reloadDataTable(tableName);
		// Each row becomes its own map, keyed by column name, with every value read as a string,
		// and is appended to the caller's list. Entries already in allDataList are kept, so a
		// non-empty list ends up mixing old and new rows.
		Cursor cursor = dbHelper.select(sqLiteDatabase, tableName);
		while (cursor.moveToNext()) {
			HashMap<String, String> allDataHashMap = new HashMap<String, String>() {
			};
			String[] names = cursor.getColumnNames();
			for (String name : names) {
				String temp = cursor.getString(cursor.getColumnIndex(name));
				allDataHashMap.put(name, temp);
			}
			allDataList.add(allDataHashMap);
		}
		// 关闭cursor
		cursor.close();
		MyLog.d("DYL", allDataList == null ? "kong" : allDataList.size() + "size");
	}

	/**
	 * 向表中插入数据
	 * 
	 * @param tableName
	 *            表名
	 * @param id
	 *            键
	 * @param content
	 *            含有的内容
	 */
	public boolean insert2Sqlite(String tableName, String id, String content) {
		// 添加数据表
		reloadDataTable(tableName);
		// A negative row id from dbHelper.insert returns false; zero or above returns true.
		long result = dbHelper.insert(sqLiteDatabase, tableName, id, content);
		if (result >= 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 查询所有数据
	 */
	public void showAllDataFromSqlite(String tableName) {
		// 添加数据表
		reloadDataTable(tableName);
		// Same row walk as selectAllDataFromSqlite, but each column name and value is only logged.
		Cursor cursor = dbHelper.select(sqLiteDatabase, tableName);
		while (cursor.moveToNext()) {
			String[] names = cursor.getColumnNames();
			for (String name : names) {
				String temp = cursor.getString(cursor.getColumnIndex(name));
				MyLog.d("DYL", "数据库" + name + "==" + temp);
			}
		}
		// 关闭cursor
		cursor.close();
	}

	public List<String> getAllTable() {
		return DBHelper.listTables(mContext);
	}

	/**
	 * <p>获取缓存文件大小</p>
	 * @注意 开子线程 运行
	 */
	public String getChacheSize() {
		// Any exception while reading the disc cache size is swallowed and reported as 0B, so
		// callers cannot tell an empty cache from a failure.
		try {
			String cacheSize = ImageLoaderManageUtil.getDiscCacheSize(mContext);
			MyLog.d("DYL", "缓存大小为" + cacheSize);
			return cacheSize;
		} catch (Exception e) {
		}
		return "0B";
	}

	/**
	 * 清理缓存文件
	 */
	public void clearCache() {
		ImageLoaderManageUtil.clearCache();
	}
	public void setNetImage(String imgUrl, ImageView imageImg) {
		// Defaults chain: corners 1 here, byDisPlayScale 1 in the next overload, then
		// def_empty_square as the placeholder drawable.
		setNetImage(imgUrl, imageImg, 1);
	}

	public void setNetImage(String imgUrl, ImageView imageImg, int corners) {
		setNetImage(imgUrl, imageImg, corners, 1);
	}

	/**
	 * <p>
	 * 描述 不断调用此方法设置图片的时候比较卡顿
	 * </p>
	 * @param imgUrl
	 * @param imageImg
	 * @param corners
	 * @param byDisPlayScale
	 */
	public static void setNetImage(String imgUrl, ImageView imageImg, int corners, int byDisPlayScale) {
		setNetImage(imgUrl, imageImg, corners, byDisPlayScale, R.drawable.def_empty_square);
	}

	/**
	 * 加载网络图片
	 * @param imgUrl
	 * @param imageImg
	 * @param corners
	 * @param byDisPlayScale
	 * @param defaultRes
	 */
	public static void setNetImage(String imgUrl, ImageView imageImg, int corners, int byDisPlayScale, int defaultRes) {
		// 包括了设置默认图片，加载失败图片，圆角
		DisplayImageOptions options = ImageLoaderManageUtil.getDisplayImageOptions(corners, byDisPlayScale, defaultRes);
		// Display options come from ImageLoaderManageUtil, and the shared animateFirstListener
		// receives the load events.
		ImageLoader.getInstance().displayImage(imgUrl, imageImg, options, animateFirstListener);
	}

	public static void setNetImageWithListener(String imgUrl, ImageView imageImg, ImageLoadingListener animateFirstListener) {
		// Uses ImageLoader's default display options with the caller's listener, which shadows the
		// static field of the same name.
		ImageLoader.getInstance().displayImage(imgUrl, imageImg, animateFirstListener);
	}

	 /**跳转界面*/
	public static void startActivity(Activity activity, Class<? extends Activity> activityClass) {
		try {
			// Delegates with isFinish false, so the calling activity stays on the back stack.
			startActivity(activity, activityClass, false);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	/**
	 * 跳转界面
	 */
	public static void startObjectActivity(Activity activity, Class<? extends Activity> activityClass,
			HashMap<String, Object> parms) {
		try {
			Intent intent = new Intent(activity, activityClass);
			// Each value is converted with toString, so a null value throws. The catch then shows
			// the failure toast and no activity starts.
			if (parms != null && !parms.isEmpty()) {
				for (String key : parms.keySet()) {
					intent.putExtra(key, parms.get(key).toString());
				}
			}
			startActivity(activity, intent, false);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	 /**跳转界面*/
	public static void startActivity(Activity activity, Class<? extends Activity> activityClass, HashMap<String, String> parms) {
		try {
			Intent intent = new Intent(activity, activityClass);
			// Values are stored as string extras unchanged; a null value is stored as a null
			// extra.
			if (parms != null && !parms.isEmpty()) {
				for (String key : parms.keySet()) {
					intent.putExtra(key, parms.get(key));
				}
			}
			startActivity(activity, intent, false);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败"+e.getLocalizedMessage());
		}
	}

	// 跳转界面
	public static void startActivity(Activity activity, Class<? extends Activity> activityClass, boolean isFinish) {
		try {
			Intent activityIntent = new Intent(activity, activityClass);
			startActivity(activity, activityIntent, isFinish);
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	 // 跳转界面
	private static void startActivity(Activity activity, Intent intent, boolean isFinish) {
		try {
			// setFlags replaces any flags already on the intent, leaving FLAG_ACTIVITY_NEW_TASK
			// alone.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(intent);
			// finish runs only after startActivity has returned without throwing.
			if (isFinish)
				activity.finish();
		} catch (Exception e) {
			CommonUtil.UToastShort(activity, "界面跳转失败");
		}
	}

	/**
	 * 加载动画
	 * @param isShow
	 */
	public void setWaitDialogVisibility(boolean isShow) {
		// Any exception from MyLoadingDialog is ignored, so the dialog can fail silently.
		try {
			if (isShow) {
				MyLoadingDialog.getInstance(mContext).showDialog();
			} else {
				MyLoadingDialog.getInstance(mContext).hideDialog();
			}
		} catch (Exception e) {
		}
	}

	/** Handler */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The two what codes let other threads show or hide the dialog by sending to this
			// handler. It runs on the thread that constructed the activity, and any other code is
			// ignored.
			if (msg.what == 3569038) {// 加载动画
				setWaitDialogVisibility(true);
			} else if (msg.what == 97196323) {// 删除动画
				setWaitDialogVisibility(false);
			}
		}
	};

	private String getClassName() {
		return this.getClass().getName();
	}

	@Override
	public void onResume(){
		super.onResume();
		// 应用已退出时关闭当前界面
		if(ExitActivityUtil.isExist){
			finish();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		try {
			// The dialog is cancelled before super.onStop runs the background check in
			// BaseFrontFragmentActivity.
			MyLoadingDialog.getInstance(mContext).cancelDialog();
		} catch (Exception e) {
		}
		super.onStop();
	}

	public void callSystemBack() {
		// Instrumentation rejects sendKeyDownUpSync on the main thread, so a new thread injects
		// the back key press; any failure is ignored.
		new Thread() {
			public void run() {
				Instrumentation inst = new Instrumentation();
				try {
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Both accessors return this activity itself.
	 */
	public Activity getActivity(){
		return this;
	}
	public Context getContext(){
		return this;
	}

}
