/*
 * Builds a settings screen from a menu list that the server sends, and runs the update check
 * behind one of its rows. onCreate works out the request URL, sets up the header and row
 * container, then posts a menu request. The Handler gets each reply on the main thread and tells
 * the two kinds apart by msg.what. A menu reply is turned into rows by initViews, and each row's
 * click goes to handleItemClick, which acts by type. The checkVersion type posts a version
 * request; its reply may open the upgrade dialog. That dialog's buttons come back to
 * onItemClick(int), which reads downLoadUrl, fileLength and forceUpgrade as the version reply left
 * them.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.LinearLayoutConfigMenu;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.ui.UIAlertView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.ExitActivityUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.mitatro.toutiao.util.UpgradeUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.alertview.AlertDialogView;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener,
        OnItemClickListener, UIAlertView.OnAlertClick {
    /**
     * Both point at this activity once onCreate has run; the handler and click callbacks use them,
     * so they are null before then.
     */
    private Context context;
    private Activity activity;

    private HeadView headView;
    private LinearLayout linAll;
    /**
     * Holds the most recent server-driven alert so its button listeners can dismiss it; opening
     * another alert replaces the reference.
     */
    private AlertDialogView dialog;

    /**
     * Filled in onCreate and used both as the endpoint for each request and as an argument when a
     * webTxt page is opened.
     */
    private String querUrl = "";
    /**
     * The version reply fills this and fileLength, and onItemClick reads them when the user
     * confirms an upgrade.
     */
    private String downLoadUrl = "";
    private String fileLength = "";
    //标注升级是否是强制升级
    private boolean forceUpgrade = false;

    private UIAlertView alertView = null;

    /**
     * Turns msg.obj into a string by concatenation, so a null obj becomes the text "null" rather
     * than throwing.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 版本检查结果
            if (msg.what == -779607198) {
                String jsonString = msg.obj + "";
                if (!(CommonUtil.isEmpty(jsonString))) {
                    // Return code "0" means the reply carries update data, and "1" only shows the
                    // up-to-date toast; any other code is ignored without feedback.
                    if (CommonUtil.getReturnCode(jsonString).equals("0")) {
                        HashMap<String, String> map = ParseUtil.parseUpdateRunnable(jsonString);
                        String version = map.get("version");
                        String publishInfo = map.get("infomation");
                        String title = map.get("title");
                        downLoadUrl = map.get("url");
                        fileLength = map.get("fileLength");
                        String ifForceUpdate = map.get("ifForceUpdate");
                        // 判断是否需要更新
                        if (UpgradeUtils.JudgeIfNeedUpgrade(CommonUtil.getVersionName(context), version)
                                && !(CommonUtil.isTypeEmpty(downLoadUrl))) {
                            // "0" marks a forced update, and any other value or a missing key
                            // makes it optional. This field must be set before showUpgradeAlert,
                            // which reads it for its cancel text and cancelability.
                            forceUpgrade = "0".equalsIgnoreCase(ifForceUpdate);
                            showUpgradeAlert(title, publishInfo, downLoadUrl);
                        } else {
                            CommonUtil.UToastShort(context, "恭喜：您的应用已为最新版本，无须更新");
                        }
                    } else if (CommonUtil.getReturnCode(jsonString).equals("1")) {
                        CommonUtil.UToastShort(context, "恭喜：您的应用已为最新版本，敬请期待后续新版本!");
                    }
                }
            // 菜单配置项结果
            } else if (msg.what == 857448659) {
                String jsonString = msg.obj + "";
                if (!(CommonUtil.isEmpty(jsonString))) {
                    if (CommonUtil.getReturnCode(jsonString).equals("0")) {
                        // Each map becomes one row in server order; initViews appends to linAll,
                        // so a second reply would add rows after the existing ones.
                        List<HashMap<String, String>> list = ParseUtil.parseConfigMenuRunnable(jsonString);
                        initViews(list);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        context = this;
        activity = this;
        // Must be set before getCOnfigMenu, because the menu request is posted to this URL.
        querUrl = NetUtil.getUrlJSP(this);
        findViews();
        // The request is asynchronous, so the rows appear only after the handler processes the
        // reply.
        getCOnfigMenu();
    }

    public void findViews() {
        this.headView = (HeadView) findViewById(R.id.headView);
        this.headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        this.headView.setTitleTxt("设置");
        this.headView.setRightImg(null);
        this.headView.setOnHeadViewClickListener(this);

        this.linAll = (LinearLayout) findViewById(R.id.linAll);
    }

    /**
     * Supplies the text on the right of a row: the current cache size for clearCookie, the
     * installed version name for checkVersion, and an empty string for every other type.
     */
    private String getType(String type) {
        if ("clearCookie".equalsIgnoreCase(type)) {
            return getChacheSize();
        } else if ("checkVersion".equalsIgnoreCase(type)) {
            return CommonUtil.getVersionName(context);
        }
        return "";
    }

    /**
     * A parse failure is logged and gives an empty map, so a webTxt page still opens, just with no
     * parameters.
     */
    private HashMap<String, String> getMapfromJson(String jsonStr) {
        try {
            return (HashMap) JSON.parseObject(jsonStr, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Rows whose isNeedAuth is "2" are skipped while StaticClass.isLogin is false. A "line" entry
     * becomes a gray divider whose height in pixels is its source value read through
     * CommonUtil.getNum with 1 as the fallback. For example, source "3" gives a 3px divider.
     */
    private void initViews(List<HashMap<String, String>> list) {
        list.forEach(new Consumer<HashMap<String, String>>() {
            @Override
            public void accept(HashMap<String, String> map) {
                String type = map.get("type");
                String parameter = map.get("source");

                if ("2".equalsIgnoreCase(map.get("isNeedAuth")) && !StaticClass.isLogin) {
                    return;
                }
                if ("line".equalsIgnoreCase(type)) {
                    View view = new View(context);
                    int num = CommonUtil.getNum(parameter, 1);
                    view.setBackgroundColor(getResources().getColor(R.color.day_common_bg_gray));
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, num);
                    view.setLayoutParams(layoutParams);
                    linAll.addView(view);
                } else {
                    LinearLayoutConfigMenu menu = new LinearLayoutConfigMenu(context);
                    menu.setName(map.get("name"));
                    menu.setContent(getType(type));
                    menu.setSource(type, parameter);
                    // The row itself goes along with the click so handleItemClick can refresh that
                    // row's right-hand text.
                    menu.setOnClick(new LinearLayoutConfigMenu.ItemClick() {
                        @Override
                        public void onItemClick(String value, String type, String title) {
                            handleItemClick(value, type, title, menu);
                        }
                    });
                    linAll.addView(menu);
                }
            }
        });
    }

    /**
     * 点击结果
     */
    final void handleItemClick(String value, String type, String title, LinearLayoutConfigMenu menu) {
        MLog.d("点击结果" + value + " - " + type + " - " + title);
        if ("clearCookie".equalsIgnoreCase(type)) {
            clearCache();
            // The size is read again after clearing, so the row shows the new figure.
            menu.setContent(getChacheSize());
            CommonUtil.UToastShort(context, "缓存文件已清理");
        } else if ("webTxt".equalsIgnoreCase(type)) {
            CommonTextActivity.startCommonTextActivity(context, title, "", getMapfromJson(value), querUrl);
        } else if ("checkVersion".equalsIgnoreCase(type)) {
            attempUpgrade();
        } else if ("web".equalsIgnoreCase(type)) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("url", value);
            hashMap.put("title", title);
            // isAdUrl goes in as the string "false" rather than a boolean.
            hashMap.put("isAdUrl", "false");
            startObjectActivity(activity, CommonWebActivity.class, hashMap);
        } else if ("toast".equalsIgnoreCase(type)) {
            ToastUtil.showSimpleToast(getContext(), value);
        } else if ("alert".equalsIgnoreCase(type)) {
            // Here value is JSON holding title, msg and outsideTouchable, plus "ok" and "cancel"
            // objects that each carry txt, info, dismiss and web.
            JSONObject jsonObject = JSONObject.parseObject(value);
            Map<String, String> okMap = getAlertMap(jsonObject, "ok");
            Map<String, String> cancelMap = getAlertMap(jsonObject, "cancel");

            dialog = new AlertDialogView(getContext()).setTitle(jsonObject.getString("title")).setMessage(jsonObject.getString("msg"))
                    .setOutsideTouchable(jsonObject.getString("outsideTouchable"))
                    .setPositiveButton(okMap.get("txt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String okInfo = okMap.get("info");
                            if (!CommonUtil.isTypeEmpty(okInfo)) {
                                ToastUtil.showSimpleToast(getContext(), okInfo);
                            }
                            // A dismiss value of "1" keeps the dialog open; any other value, or
                            // none, closes it before a web page opens.
                            if (!("1".equalsIgnoreCase(okMap.get("dismiss")))) {
                                dialog.dismiss();
                            }
                            String okWeb = okMap.get("web");
                            if (!CommonUtil.isTypeEmpty(okWeb)) {
                                startBorowerWeb(getActivity(), okWeb);
                            }
                        }
                    }).setNegativeButton(cancelMap.get("txt"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String cancelInfo = cancelMap.get("info");
                            if (!CommonUtil.isTypeEmpty(cancelInfo)) {
                                ToastUtil.showSimpleToast(getContext(), cancelInfo);
                            }
                            if (!("1".equalsIgnoreCase(cancelMap.get("dismiss")))) {
                                dialog.dismiss();
                            }
                            String cancelWeb = cancelMap.get("web");
                            if (!CommonUtil.isTypeEmpty(cancelWeb)) {
                                startBorowerWeb(getActivity(), cancelWeb);
                            }
                        }
                    }).show();
        }
    }

    /**
     * Opens the common web screen with only a url entry, without the title and isAdUrl that the
     * "web" row type adds.
     */
    private void startBorowerWeb(Activity activity, String url) {
        HashMap<String, String> hashMapWebMap = new HashMap<String, String>();
        hashMapWebMap.put("url", url);
        startActivity(activity, CommonWebActivity.class, hashMapWebMap);
    }

    /**
     * Gives an empty map when the JSON or the key is missing, so the button lookups above get null
     * instead of throwing.
     */
    private Map<String, String> getAlertMap(JSONObject jsonObj, String key) {
        Map<String, String> map = new HashMap<>();
        if (jsonObj != null) {
            if (jsonObj.containsKey(key) && jsonObj.getJSONObject(key) != null) {
                JSONObject json = jsonObj.getJSONObject(key);
                map.put("txt", json.getString("txt"));
                map.put("info", json.getString("info"));
                map.put("dismiss", json.getString("dismiss"));
                map.put("web", json.getString("web"));
            }
        }
        return map;
    }

    @Override
    public void onClick(View v) {
        // Only the header's left image is handled; it goes back.
        if (v.getId() == R.id.imgMenuLeft) {
            callSystemBack();
        }
    }

    /**
     * 升级提示框
     */
    protected void showUpgradeAlert(String title, String upgradeInfo, String downloadUrl) {
        if (CommonUtil.isTypeEmpty(title)) {
            title = "有新版本了";
        }
        String cancelTxt = "稍后升级";
        if (forceUpgrade) {
            cancelTxt = "退出";
        }
        alertView = new UIAlertView(context);
        alertView.setTitle(title);
        alertView.setTitleGravity(Gravity.CENTER);
        String info = CommonUtil.replaceNewLineChar(upgradeInfo);
        alertView.setTxyData(context, info);
        alertView.setControl("升级", cancelTxt);
        alertView.setOnAlertClick(this);
        alertView.setWidthByScreen(UIAlertView.EnumWidth.ScreenMargin);
        if (forceUpgrade) {
            alertView.setCancelable(false);
            alertView.setCanceledOnTouchOutside(false);
        } else {
            alertView.setCancelable(true);
            alertView.setCanceledOnTouchOutside(true);
        }
        alertView.show();
    }

    @Override
    public void onItemClick(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (!CommonUtil.isTypeEmpty(downLoadUrl)) {
                UpgradeUtils.setJumpUpdate(context, downLoadUrl, forceUpgrade, fileLength);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            if (forceUpgrade) {
                ExitActivityUtil.exitApplication(context);
            }
        }
        alertView.dismiss();
    }

    /**
     * 获取相关的菜单配置项
     */
    private void getCOnfigMenu() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "get_config_menu");
        map.put("groupType", "setting");
        map.put("userId", StaticClass.hashMapUserInfo.get("id"));
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, map, false, map.get("action"));
    }

    /**
     * 检查升级
     */
    private void attempUpgrade() {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("action", "update_version");
        map.put("version", CommonUtil.getVersionName(context));
        map.put("Atype", "android");
        map.put("userId", StaticClass.hashMapUserInfo.get("id"));
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, map, false, map.get("action"));
    }

    /**
     * 选择图片显示模式
     */
    private void alertShowPicState() {
        new AlertView(null, null, null, new String[]{}, new String[]{"最佳效果(下载大图)", "较省流量(智能下图)", "取消"}, this,
                AlertView.Style.Alert, this, getResources().getColor(R.color.day_txt_gray)).show();
    }

    private void LogOutConfirm() {
        new AlertView("确认退出吗？", null, "取消退出", null, new String[]{"确认退出"}, this, AlertView.Style.ActionSheet, this).show();
    }

    @Override
    public void onItemClick(Object o, int position) {
    }

}
