package com.mitatro.toutiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;

import com.mitatro.toutiao.base.BaseAuthorActivity;
import com.mitatro.toutiao.fragment.FragmentAI;
import com.mitatro.toutiao.fragment.FragmentHome;
import com.mitatro.toutiao.fragment.FragmentInformation;
import com.mitatro.toutiao.fragment.FragmentMe;
import com.mitatro.toutiao.fragment.FragmentVideo;
import com.mitatro.toutiao.ui.MenuView;
import com.mitatro.toutiao.ui.PrivacyDialog;
import com.mitatro.toutiao.ui.UIAlertView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.JSONUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.mitatro.toutiao.util.UpgradeUtils;
import com.example.lib_upgradeversion.util.UpgradeVersion;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseAuthorActivity implements MenuView.OnMenuClickListener, UIAlertView.OnAlertClick, View.OnClickListener {

    private Dialog privacyDialog;
    private MenuView menuView = null;
    private ArrayList<HashMap<String, String>> list = null;
    private List<Fragment> listFragment = new ArrayList<Fragment>();
    private Context context;
    private String index = "", emaillogin = "", upgradeA = "", versionCode, currentVersionCode;
    private String downLoadUrl = "", fileLength = "";
    private boolean forceUpgrade = false;
    private String type = "", querUrl = "", uType = "", uId = "";
    private final static int MainConifgRequestCode = 1266331210;
    private FragmentHome fragmentHome;
    private FragmentInformation fragmentInformation;
    private FragmentAI fragmentAI;
    private FragmentVideo fragmentVideo;
    private FragmentMe fragmentMe;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private final int AuThorLogin = 1;
    private int currentFragmentPosition = 0;
    private LinearLayout linMenuAi;

    @Override
    public void onMenuDoubleClick(int position) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        context = this;
        index = NetUtil.getUrl(this, R.string.index);
        emaillogin = NetUtil.getUrl(context, R.string.emaillogin);
        upgradeA = NetUtil.getUrl(context, R.string.upgradeA);
        querUrl = NetUtil.getUrlJSP(context);
        findView();
        initFragments();
        onMenuClick(0);
        initSplashAd();
        queryGetReportResult();
        checkLicencePrivancy();
    }

    private void checkLicencePrivancy() {
        boolean isChecked = CommonUtil.getCurrentVerionIsPricacyOk(getContext());
        if (!isChecked) {
            queryLicencePrivancy();
        }
    }

    private void queryLicencePrivancy() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "get_about_txt");
        hashMap.put("type", "licencePrivacy");
        querUrl = NetUtil.getUrlJSP(context);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    private void queryGetReportResult() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "get_report_result");
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    private void downloadSplashImg() {
        String strJson = SharedPreferencesUtil.getSharePerence(context, "splashAd", "[]");
        List<HashMap<String, String>> cacheList = ParseUtil.parseListSplashAd(strJson);
        if (!CommonUtil.isTypeEmpty(cacheList)) {
            String ad_img = cacheList.get(0).get("ad_img");
            ImageLoader.getInstance().loadImage(ad_img, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    MLog.d("广告图下载失败 " + s);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    MLog.d("广告图下载成功 " + s);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
        }
    }

    private void initSplashAd() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "list_splash_ad");
        String userId = SharedPreferencesUtil.getSharePerence(context, "userId", "");
        hashMap.put("userId", userId);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    private void initIpWebData() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "list_ip_web");
        hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    private static boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            attempUpgrade();
        }
        String userId = SharedPreferencesUtil.getSharePerence(this, "userId", "");
        if (!CommonUtil.isTypeEmpty(userId)) {
            StaticClass.isLogin = true;
        }
        attempAutoLogin();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void attempUpgrade() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "update_version");
        hashMap.put("version", CommonUtil.getVersionName(context));
        hashMap.put("Atype", "android");
        hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
        hashMap.put("extra", "1");
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    public void attempAutoLogin() {
        String thirdType, thirdUid;
        boolean isThird = SharedPreferencesUtil.getSharePerenceIsThird(context);
        if (isThird) {
            thirdType = SharedPreferencesUtil.getSharePerence(context, "thirdType", "");
            thirdUid = SharedPreferencesUtil.getSharePerence(context, "thirdUid", "");
            boolean isTrue = CommonUtil.isExitEmpty(thirdType, thirdUid);
            if (!isTrue) {
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("type", thirdType);
                loginMap.put(thirdType, thirdUid);
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, index, loginMap, false);
            }
        } else {
            String eamil = SharedPreferencesUtil.getSharePerence(context, "eamil", "");
            String password = SharedPreferencesUtil.getPassword(context);
            boolean isTrue = CommonUtil.isExitEmpty(eamil, password);
            if (!isTrue) {
                HashMap<String, String> loginMap = new HashMap<>();
                loginMap.put("eamil", eamil);
                loginMap.put("password", password);
                NetWorkUtil.getInstance().startPostHttpRequest(context, handler, emaillogin, loginMap, false);
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                String errorVal = msg.obj + "";
                CommonUtil.UToastShort(context, errorVal);
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            } else if (msg.what == -824484587) {
                String val = msg.obj + "";
                if (!CommonUtil.isEmpty(val)) {
                    String respCode = CommonUtil.getReturnCode(val);
                    if (respCode.equals("0")) {
                        String privacyTxt = ParseUtil.parseGetParseWebTxtRunnable(val);
                        String privacyTitle = ParseUtil.parseGetParseWebTxtTitleRunnable(val);
                        if (!isDestroyed()) {
                            privacyDialog = new PrivacyDialog(context, privacyTxt, privacyTitle);
                            privacyDialog.show();
                        }
                    }
                }
            } else if (173349629 == msg.what) {
                try {
                    String strRespVal = msg.obj.toString();
                    String respCode = CommonUtil.getReturnCode(strRespVal);
                    if (respCode.equals("0")) {
                        List<HashMap<String, String>> list = ParseUtil.parseListIpWebRunnable(strRespVal);
                        if (!CommonUtil.isTypeEmpty(list)) {
                            for (int i = 0; i < list.size(); i++) {
                                HashMap<String, String> mapItemIpWebTime = list.get(i);
                                String time = mapItemIpWebTime.get("time");
                                String url = mapItemIpWebTime.get("url");
                                long sysTime = System.currentTimeMillis();
                                long beforeReqestSysTime = SharedPreferencesUtil.getRequestBeforeTimemill(context);
                                long timeCache = CommonUtil.getNum(time, 4000);
                                boolean isTrues = beforeReqestSysTime + timeCache < sysTime;
                                boolean isEmpty = CommonUtil.isTypeEmpty(url);
                                if (isTrues && !isEmpty) {
                                    NetWorkUtil.getInstance().startPostHttpRequest(context, handler, url, null, false, MainConifgRequestCode);
                                    System.out.println(time + "  地址  " + url);
                                }
                            }
                            SharedPreferencesUtil.setRequestBeforeTimemill(context);
                        }
                    }
                } catch (Exception e) {
                }
            } else if (msg.what == -852246433) {
                String result = msg.obj + "";
                MyLog.d("DYL2", "举报结果列表 " + result);
                String respCode = CommonUtil.getReturnCode(result);
                if (respCode.equals("0")) {
                    List<HashMap<String, String>> listReportResult = ParseUtil.parseGetReportResultRunnable(result);
                    if (!CommonUtil.isTypeEmpty(listReportResult)) {
                        showReportReultDialog(listReportResult);
                    }
                }
            } else if (msg.what == -2008988292) {
                String result = msg.obj + "";
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String respCode = CommonUtil.getReturnCode(result);
                    if (!respCode.equals("0")) { //标记举报失败
                        MLog.d("举报标记失败： " + CommonUtil.getReturnMsg(result));
                    } else {
                        MLog.d("举报标记成功:" + CommonUtil.getReturnMsg(result));
                    }
                }
            } else if (msg.what == -1150560614) { //请开屏广告接口
                String result = msg.obj + "";
                MyLog.d("DYL2", "广告列表 " + result);
                String respCode = CommonUtil.getReturnCode(result);
                if (respCode.equals("0")) {
                    List<HashMap<String, String>> listSplashAdResult = ParseUtil.parseSplashAdRunnable(result);
                    if (!CommonUtil.isTypeEmpty(listSplashAdResult)) {
                        String cacheAd = SharedPreferencesUtil.getSharePerence(context, "splashAd", "");
                        if (CommonUtil.isTypeEmpty(cacheAd)) {
                            String strJson = JSONUtil.listToJson(listSplashAdResult);
                            SharedPreferencesUtil.saveSharePerence(context, "splashAd", strJson);
                        }
                    }
                }
                String cacheAd = SharedPreferencesUtil.getSharePerence(context, "splashAd", "");
                if (!CommonUtil.isTypeEmpty(cacheAd)) {
                    downloadSplashImg();
                }
            } else if (msg.what == index.hashCode() || msg.what == emaillogin.hashCode()) {
                String val = msg.obj + "";
                if (!CommonUtil.isEmpty(val)) {
                    String respCode = CommonUtil.getReturnCode(val);
                    if (respCode.equals("0")) {
                        StaticClass.hashMapUserInfo = ParseUtil.parseLoginRunnable(val);
                        StaticClass.isLogin = true;
                        SharedPreferencesUtil.saveSharePerence(context, "userId", StaticClass.hashMapUserInfo.get("id"));
                        if (msg.arg1 == 1) {
                            SharedPreferencesUtil.saveUserInfoLogind(context, uType, uId, true);
                        }
                        fragmentMe.resetLoginStateUi();
                    }
                }
            } else if (msg.what == 5) {
                setWaitDialogVisibility(false);
                String val = msg.obj + "";
                if (!CommonUtil.isEmpty(val)) {
                    String respCode = CommonUtil.getReturnCode(val);
                    if (respCode.equals("0")) {
                        MyLog.d("DYL", "位置成功");
                    }
                }
            } else if (msg.what == -779607198) {
                String val = msg.obj + "";
                if (!CommonUtil.isEmpty(val)) {
                    String respCode = CommonUtil.getReturnCode(val);
                    if (respCode.equals("0")) {
                        HashMap<String, String> updateMap = ParseUtil.parseUpdateRunnable(val);
                        String version = updateMap.get("version");
                        String infomation = updateMap.get("infomation");
                        String title = updateMap.get("title");
                        downLoadUrl = updateMap.get("url");
                        String isMyUpgrade = updateMap.get("ifForceUpdate");
                        String fileMd5 = updateMap.get("fileMd5");
                        fileLength = updateMap.get("fileLength");
                        boolean needUpgrade = UpgradeUtils.JudgeIfNeedUpgrade(CommonUtil.getVersionName(context), version);
                        if (needUpgrade && !CommonUtil.isTypeEmpty(downLoadUrl)) {
                            forceUpgrade = "0".equalsIgnoreCase(isMyUpgrade);
                            UpgradeVersion upgradeVersion = new UpgradeVersion(context);
                            upgradeVersion.showUpgradeAlert(title, infomation, downLoadUrl, forceUpgrade, fileMd5, fileLength);
                        }
                    }
                }
            }
        }
    };

    private static String rep1(String str) {
        return CommonUtil.formatHtmlBR(str);
    }

    public static void main(String[] args) {
        String test = "在确认充分理解并同意后\r再开始使用\n此应用。感谢！";
        System.out.println(rep1(test));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != privacyDialog) {
            privacyDialog.cancel();
            privacyDialog = null;
        }
    }

    private void showReportReultDialog(List<HashMap<String, String>> listReportResult) {
        DialogReportResult dialogReportResult = new DialogReportResult();
        DialogReportResult.InterfaceReportClickListener interfaceReportClickListener = new DialogReportResult.InterfaceReportClickListener() {
            @Override
            public void onComfrimClick(AlertDialog dialogComfrim, List<HashMap<String, String>> listReportResultTemp) {
                updateReportState(listReportResultTemp);
            }
        };
        dialogReportResult.createDialogReportDialog(context, interfaceReportClickListener, listReportResult);
    }

    private void updateReportState(List<HashMap<String, String>> listReportResult) {
        String reportId = "";
        if (!CommonUtil.isTypeEmpty(listReportResult)) {
            for (HashMap<String, String> item : listReportResult) {
                String id = item.get("id");
                reportId = reportId + id + ",";
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "update_report_state");
        hashMap.put("reportId", reportId);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false, hashMap.get("action"));
    }

    private List<HashMap<String, String>> concetList(List<HashMap<String, String>> listAll, List<HashMap<String, String>> listUnRead) {
        int j;
        for (HashMap<String, String> itemUnread : listUnRead) {
            for (j = 0; j < listAll.size(); j++) {
                HashMap<String, String> item = listAll.get(j);
                if (itemUnread.get("id").equals(item.get("id"))) {
                    break;
                }
            }
            if (j >= listAll.size()) {
                listAll.add(itemUnread);
            }
        }
        return listAll;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        boolean isExit = false;
        if (null != intent) {
            isExit = intent.getBooleanExtra("exitFlag", false);
            if (isExit) {
                finish();
            }
        }
    }

    @Override
    public void onItemClick(int position) {
        if (position == DialogInterface.BUTTON_POSITIVE) {
            if (!CommonUtil.isTypeEmpty(downLoadUrl)) {
                UpgradeUtils.setJumpUpdate(context, downLoadUrl, forceUpgrade, fileLength);
            }
        } else if (position == DialogInterface.BUTTON_NEGATIVE) {
            if (forceUpgrade) {
                finish();
                System.exit(0);
            }
        }
    }

    private void findView() {
        linMenuAi = (LinearLayout) findViewById(R.id.linMenuAi);
        linMenuAi.setOnClickListener(this);
        menuView = (MenuView) findViewById(R.id.menuView);
        menuView.setOnMenuClickListener(this);
        getMenuList();
        menuView.setMenuList(list);
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentHome = new FragmentHome();
        listFragment.add(fragmentHome);
        fragmentTransaction.add(R.id.fragmentLayout, fragmentHome, null);
        fragmentInformation = new FragmentInformation();
        listFragment.add(fragmentInformation);
        fragmentTransaction.add(R.id.fragmentLayout, fragmentInformation, null);
        fragmentAI = new FragmentAI();
        listFragment.add(fragmentAI);
        fragmentTransaction.add(R.id.fragmentLayout, fragmentAI, null);
        fragmentVideo = new FragmentVideo();
        listFragment.add(fragmentVideo);
        fragmentTransaction.add(R.id.fragmentLayout, fragmentVideo, null);
        fragmentMe = new FragmentMe();
        listFragment.add(fragmentMe);
        fragmentTransaction.add(R.id.fragmentLayout, fragmentMe, null);
        fragmentTransaction.commit();

    }

    @Override
    public void onMenuClick(int position) {
        menuView.setWhichState(position);
        showWhichFragmetn(position);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    private static boolean isExit = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showSimpleToast(context, "再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }

    private void showWhichFragmetn(int index) {
        currentFragmentPosition = index;
        fragmentTransaction = fragmentManager.beginTransaction();
        for (int i = 0; i < listFragment.size(); i++) {
            Fragment fragment = listFragment.get(i);
            if (i == index) {
                fragmentTransaction.show(fragment);
            } else {
                fragmentTransaction.hide(fragment);
            }
        }
        fragmentTransaction.commit();
    }

    private void getMenuList() {
        list = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> menuMap01 = new HashMap<String, String>();
        menuMap01.put("txt", "首页");
        menuMap01.put("imgUnSelect", R.drawable.main_icon_home_unselect + "");
        menuMap01.put("imgSelect", R.drawable.main_icon_home_select + "");
        list.add(menuMap01);
        HashMap<String, String> menuMap02 = new HashMap<String, String>();
        menuMap02.put("txt", "资讯");
        menuMap02.put("imgUnSelect", R.drawable.main_icon_information_unselect + "");
        menuMap02.put("imgSelect", R.drawable.main_icon_information_select + "");
        list.add(menuMap02);
        HashMap<String, String> menuMap03 = new HashMap<>();
        menuMap03.put("txt", "AI优选·比价");
        menuMap03.put("imgUnSelect", R.drawable.main_icon_information_unselect + "");
        menuMap03.put("imgSelect", R.drawable.main_icon_information_select + "");
        menuMap03.put("isImgVisible", View.INVISIBLE + "");
        list.add(menuMap03);
        HashMap<String, String> menuMap04 = new HashMap<String, String>();
        menuMap04.put("txt", "视频");
        menuMap04.put("imgUnSelect", R.drawable.main_icon_video_unselect + "");
        menuMap04.put("imgSelect", R.drawable.main_icon_video_select + "");
        list.add(menuMap04);
        HashMap<String, String> menuMap05 = new HashMap<String, String>();
        menuMap05.put("txt", "我的");
        menuMap05.put("imgUnSelect", R.drawable.main_icon_mine_unselect + "");
        menuMap05.put("imgSelect", R.drawable.main_icon_mine_select + "");
        list.add(menuMap05);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.linMenuAi) {
            onMenuClick(2);
        }
    }
}
