/*
 * Shows one comment in detail with a paged list of replies below it. The header is filled from the
 * "data" map that came in the launching intent, and the replies are fetched page by page. Every
 * network action follows one path: a click or pull starts a Runnable on a new thread, the Runnable
 * posts form data to a URL built in onCreate, and the response string reaches the handler as a
 * Message whose what code picks the UI update. The fields page, loadState, listPinglun and
 * hashMapNetData are shared between the refresh listener, the click handlers and the handler
 * branches, and on the UI thread they are changed only from those places. onCreate must resolve
 * the URLs, find the views and read the intent map before the first refresh, because
 * refreachPinglun reads that map's "id".
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.toutiao.adapter.InfoPingListAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.InputDialog;
import com.mitatro.toutiao.ui.MyListView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoDetailActivity extends BaseFragmentActivity implements View.OnClickListener, OnHeadViewClickListener,
        AdapterView.OnItemClickListener, OnItemClickListener {
    private Activity activity;
    private HeadView headView;
    private Context context;
    private LinearLayout linAll;
    private TextView txtName;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    private LinearLayout linAllBg;
    private LinearLayout linShare;
    private InputDialog inputDialog;
    private EditText editReply;
    private String id = "0";
    private InfoPingListAdapter infoPingListAdapter;
    private RelativeLayout layoutEmpty;
    /**
     * Each URL field is filled once in onCreate from a string resource through NetUtil.getUrl and
     * is then handed to the Runnable that posts to it.
     */
    private String pagepinglun = "";
    private String deputylike = "";
    private String collect = "";
    private String like = "";
    private String comment = "";
    private String childcomment = "";
    /**
     * Starts empty and is replaced by the intent's "data" map in getIntentData. Its "id" keys
     * every request about this comment, and the handler writes "bool" and "cbool" back into it
     * after a successful like or collect.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();
    /**
     * Parsed from the last successful comment page (handler code 4) and then bumped locally by
     * codes 5 and 7. setLocalState renders its "cbool", "like" and "count" keys.
     */
    private HashMap<String, String> hashMapNetData = new HashMap<String, String>();
    /**
     * Number of the next page to request. Code 4 increments it only after a successful response,
     * so after page 1 loads it holds 2, and the next pull-up asks for page 2.
     */
    private int page = 1;
    /**
     * 1 means a pull-up that appends rows; 2 means a reload from the first page. Code 4 clears
     * listPinglun unless the value is 1.
     */
    private int loadState = 2;
    /**
     * Rows behind the comment list. This same list object is passed to the adapter in findViews,
     * and the handler mutates it and then calls notifyDataSetChanged.
     */
    private List<HashMap<String, String>> listPinglun = new ArrayList<HashMap<String, String>>();
    private AlertView alertView;
    private ImageView imgStore, imgShare;
    private TextView txtSubmit;
    /**
     * Endpoint from NetUtil.getUrlJSP that insertReport and insertDeFriend post to, with the
     * operation named by an "action" key.
     */
    private String querUrl = "";
    private MyListView listPingLun;
    private LinearLayout linAllMsg;
    private ImageView imgPhoto;
    private TextView txtTime;
    private TextView txtContent;
    private TextView txtPrase;
    private TextView txtMessage;
    private LinearLayout linPrase;
    private LinearLayout linRelpyPanel;
    private ImageView imgPrase;
    private TextView txtMsgNew;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infodetail);
        context = this;
        activity = this;
        // The URLs are resolved before any Runnable is built, so no request can go out with an
        // empty URL field.
        pagepinglun = NetUtil.getUrl(this, R.string.pagepinglun);
        deputylike = NetUtil.getUrl(context, R.string.deputylike);
        collect = NetUtil.getUrl(context, R.string.collect);
        like = NetUtil.getUrl(context, R.string.like);
        comment = NetUtil.getUrl(context, R.string.comment);
        childcomment = NetUtil.getUrl(context, R.string.childcomment);

        querUrl = NetUtil.getUrlJSP(context);
        // findViews has to come before initData and setEventListener, which both use
        // mPullRefreshScrollView, and before setLocalData, which fills the header views.
        findViews();
        getIntentData();
        initData();
        setEventListener();
        // The first load uses the same reset as a pull-down: page 1 in replace mode.
        loadState = 2;
        page = 1;
        refreachPinglun();
        // setLocalData runs after the request thread starts, but the reply is handled on this same
        // main looper only after onCreate returns. The header is therefore filled from the intent
        // map before code 4 overwrites the counts.
        setLocalData();
    }

    @Override
    protected void onStop() {
        // The input dialog is dismissed before the activity stops, so it is not left showing over
        // a screen that is no longer visible.
        closeInputDialog();
        super.onStop();
    }

    /**
     * 关闭输入框
     */
    private void closeInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
        }
    }

    private void initData() {
        // 设置刷新的模式，包括下拉刷新，上拉刷新，或者两者都有
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
    }

    private void setEventListener() {
        // 下拉刷新从第一页重新加载，上拉加载下一页
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadState = 2;
                page = 1;
                refreachPinglun();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // page is left unchanged here because code 4 already advanced it past the last
                // page that loaded.
                loadState = 1;
                refreachPinglun();
            }
        });
    }

    /**
     * Builds the dialog on the first call and reuses it afterwards; later calls only reset its
     * type, id and title through setParams before showing it. The soft keyboard is forced visible
     * while the dialog is up.
     */
    public void showInputDialog(String title, final String type, final String id) {
        if (inputDialog == null) {
            inputDialog = new InputDialog(this);
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            inputDialog.setLisener(new InputDialog.InputContentLisener() {
                @Override
                public void getContent(String content, String replyType, String replayId, String replyName) {
                    // The dialog's reply type becomes the request key and its reply id the value,
                    // so one dialog can report on different kinds of target.
                    insertReport(replyType, replayId, content);
                }

                @Override
                public void getContentError(String errorContent) {
                    ToastUtil.showSimpleToast(context, errorContent);
                }

                @Override
                public void showState(EditText edit, boolean bState) {
                    // When the dialog reports a false state, the keyboard is hidden with the
                    // activity's focused view.
                    if (!bState) {
                        hideSoftInput();
                    }
                }
            });
        }
        inputDialog.setParams(type, id, title);
        inputDialog.show();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // 如果软键盘已是隐藏状态，就不再执行后续操作
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding needs a window token from the focused view, so nothing is done when no view has
        // focus or the window's soft input mode is already set to hidden.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            if (im != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                    im.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * Posts action "insert_report" plus one caller-chosen key and value and the text to querUrl.
     * NetWorkActionUtil is given the handler and the action string as a tag, so its reply returns
     * through the handler rather than through a local Runnable.
     */
    public void insertReport(String parmars, String value, String text) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "insert_report");
        hashMap.put(parmars, value);
        hashMap.put("report_content", text);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false,
                hashMap.get("action"));
    }

    /**
     * Requests the page numbered by the field page for the comment whose id came in the intent,
     * together with the logged-in user's id. The local map shadows the field, so the field is
     * reached through this.hashMap.
     */
    private void refreachPinglun() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", this.hashMap.get("id"));
        hashMap.put("page", "" + page);
        hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
        // The blocking post runs off the main thread; PropingLunInfoRunnable hands the result back
        // as code 4.
        new Thread(new PropingLunInfoRunnable(pagepinglun, hashMap)).start();
    }

    /**
     * Replaces the field map with the Serializable "data" extra. When the extras are missing or
     * empty, only a toast is shown and the initial empty map stays, so later lookups of "id"
     * return null.
     */
    private void getIntentData() {
        // 1.设置intent
        Bundle bundleData = getIntent().getExtras();
        // 2.判断bundle是否存在数据,不为空
        if (bundleData != null && !bundleData.isEmpty()) {
            hashMap = (HashMap<String, String>) bundleData.getSerializable("data");
        } else {
            CommonUtil.UToastShort(context, "参数传递错误");
        }
    }

    /**
     * Fills the header only from the intent map; none of these values come from the network here.
     */
    private void setLocalData() {
        String pic = hashMap.get("pic");
        // The avatar size is 25dp converted to pixels for this device.
        setNetImage(NetUtil.getPicFullPath(context, pic), imgPhoto, CommonUtil.convertDipToPx(context, 25), 1,
                R.drawable.def_empty_round);
        txtName.setText(hashMap.get("username"));
        String time = hashMap.get("time"); // 服务器上的时间
        String systime = hashMap.get("systime"); // 系统的时间
        // A comment older than one day between server time and system time shows a fixed label;
        // otherwise CommonUtil formats the remaining days and hours from the two strings.
        if (DateUtil.isOneDayAgo(DateUtil.getDateFromString(time), DateUtil.getDateFromString(systime))) {
            txtTime.setText("一天前");
        } else {
            txtTime.setText("" + CommonUtil.getDayHourRemainOnly(time, systime));
        }
        txtContent.setText(hashMap.get("content"));
        txtPrase.setText("" + CommonUtil.getNum(hashMap.get("like"), 0));
        // "" + null gives "null", so a missing "bool" key falls through to the off icon.
        if ("true".equals("" + hashMap.get("bool"))) {
            imgPrase.setImageResource(R.drawable.parase_on);
        } else {
            imgPrase.setImageResource(R.drawable.parase_off);
        }
        txtMessage.setText("" + CommonUtil.getNum(hashMap.get("pcount"), 0));
        setStoreState();
    }

    /**
     * Same request shape as insertReport, with action "insert_defriend" and the target id under
     * "defriend_id".
     */
    public void insertDeFriend(String id) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "insert_defriend");
        hashMap.put("defriend_id", id);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, false,
                hashMap.get("action"));
    }

    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("详情");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);
        linAll = (LinearLayout) findViewById(R.id.linAll);
        txtName = (TextView) findViewById(R.id.txtName);
        linShare = (LinearLayout) findViewById(R.id.linShare);
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollView);
        // The inner ScrollView is kept so that onClick can scroll it directly to the comment list.
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        listPingLun = (MyListView) findViewById(R.id.listPingLun);
        // The adapter receives listPinglun itself plus the callbacks for taps on a row's like and
        // message controls.
        infoPingListAdapter = new InfoPingListAdapter(context, false, listPinglun, new InfoPingListAdapter.ItemClick() {
            @Override
            public void onPraseClick(final int position) {
                // 点赞状态
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录");
                    Intent intent = new Intent(InfoDetailActivity.this.context, LoginActivity.class);
                    intent.putExtra("IfOkJump", InfoDetailActivity.class.getName()).putExtra("data", InfoDetailActivity.this.hashMap);
                    InfoDetailActivity.this.context.startActivity(intent);
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", StaticClass.hashMapUserInfo.get("id")); // 当前登录的userid
                // For a row, "pid" is sent as the main comment id and "id" as the reply's own id;
                // the handler later finds the row by that "did".
                hashMap.put("cid", listPinglun.get(position).get("pid"));// 主评论id
                hashMap.put("did", listPinglun.get(position).get("id")); // 子评论的id
                new Thread(new InfoDetailActivity.DeputyLikeRunnable(position, deputylike, hashMap)).start();
            }

            @Override
            public void onMessageClick(int position) {
            }
        });
        // getEmptyView assigns layoutEmpty, so it has to run before setEmptyView.
        getEmptyView();
        listPingLun.setEmptyView(layoutEmpty);
        listPingLun.setAdapter(infoPingListAdapter);

        txtMsgNew = (TextView) findViewById(R.id.txtMsgNew);
        txtMsgNew.setOnClickListener(this);
        linAllBg = (LinearLayout) findViewById(R.id.linAllBg);
        imgStore = (ImageView) findViewById(R.id.imgStore);
        imgShare = (ImageView) findViewById(R.id.imgShare);
        editReply = (EditText) findViewById(R.id.editReply);
        editReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watcher toggles the send button after every edit, so it shows only while
                // there is non-blank text.
                checkSendPanel();
            }
        });
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(this);

        linAllMsg = (LinearLayout) findViewById(R.id.linAllMsg);
        imgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtContent = (TextView) findViewById(R.id.txtContent);
        txtPrase = (TextView) findViewById(R.id.txtPrase);
        txtMessage = (TextView) findViewById(R.id.txtMessage);
        linPrase = (LinearLayout) findViewById(R.id.linPrase);
        linPrase.setOnClickListener(this);
        linRelpyPanel = (LinearLayout) findViewById(R.id.linRelpyPanel);
        imgPrase = (ImageView) findViewById(R.id.imgPrase);
    }

    /**
     * Runs one blocking post off the main thread and hands whatever string comes back, possibly
     * empty, to the handler as code 4.
     */
    class PropingLunInfoRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public PropingLunInfoRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url, hashMap);

            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    class DetailsRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public DetailsRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            // Code 3 is sent before the post starts, so the wait dialog appears while the request
            // is still in flight.
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Renders the like icon, like count and comment count from hashMapNetData. "cbool" is compared
     * ignoring case, and "like" is shown as the raw string.
     */
    protected void setLocalState() {
        if ("true".equalsIgnoreCase(hashMapNetData.get("cbool"))) { // 点赞状态
            imgPrase.setImageResource(R.drawable.parase_on);
        } else {
            imgPrase.setImageResource(R.drawable.parase_off);
        }
        // 点赞数目
        txtPrase.setText(hashMapNetData.get("like"));
        // 评论数目
        txtMessage.setText("" + CommonUtil.getNum(hashMapNetData.get("count"), 0));
    }

    private void checkSendPanel() {
        // Trimming first means text made only of spaces still hides the send button.
        if (CommonUtil.isEmpty(editReply.getText().toString().trim())) {
            txtSubmit.setVisibility(View.GONE);
        } else {
            txtSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on every resume so that the send button's visibility matches whatever text
        // the field holds when the screen returns.
        checkSendPanel();
    }

    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper.
     * The worker Runnables report here, and only this code updates views from their results.
     * Codes: 1 shows msg.obj as a toast, 3 shows the wait dialog, 4 is a comment page, 5 an item
     * like, 6 a collect, 7 a reply, and 8 a like on the comment row whose id ("did") travels in
     * the message data.
     */
    Handler handler = new Handler() {
        @SuppressWarnings("deprecation")
        public void handleMessage(android.os.Message msg) {
            String result;
            String returnmMsg;
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, "" + msg.obj);
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            } else if (msg.what == 4) {
                result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    // A non-zero return code only shows the server's message; an empty result
                    // skips the update entirely, and the list is left as it was in both cases.
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        // 上拉加载时保留已有评论，其余情况重新加载
                        if (loadState != 1) {
                            listPinglun.clear();
                        }
                        // page advances only on success. From page 1 a successful load leaves 2, a
                        // pull-up then requests 2 and leaves 3, and a pull-down resets it to 1.
                        page++;
                        hashMapNetData = ParseUtil.PropingLunInfoDataRunnable(result);
                        hashMapNetData.put("cbool", "" + hashMap.get("bool")); // 点赞这个字段是在主头部分获取的
                        setLocalState();
                        // In append mode the new rows go after the rows already shown; otherwise
                        // they fill the list that was just cleared.
                        listPinglun.addAll(ParseUtil.PropingLunInfoRunnable(result));
                        infoPingListAdapter.notifyDataSetChanged();
                    }
                }
                // This runs for empty and failed responses too, so the pull indicator stops in
                // every case.
                mPullRefreshScrollView.onRefreshComplete();
            } else if (msg.what == 5) {
                setWaitDialogVisibility(false);
                result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        // The like count is bumped locally instead of being fetched again, for
                        // example "12" becomes "13". A missing count is taken as 0 and becomes
                        // "1".
                        int i = CommonUtil.getNum(hashMapNetData.get("like"), 0);
                        hashMapNetData.put("like", (i + 1) + "");
                        hashMapNetData.put("cbool", "true"); // true 当前赞过的, false当前没赞过
                        // Kept in the intent data too, which a comment refresh copies "cbool" from.
                        hashMap.put("bool", "true");
                        setLocalState();
                    }
                }
            } else if (msg.what == 6) {
                setWaitDialogVisibility(false);
                result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        ToastUtil.showToastWithPic(context, returnmMsg, Toast.LENGTH_LONG, R.drawable.store_sucess,
                                Gravity.CENTER, 1);
                        // The collect state is recorded in the intent map under "cbool" before the
                        // store view is refreshed.
                        hashMap.put("cbool", "true");
                        setStoreState();
                    }
                }
            } else if (msg.what == 7) {
                setWaitDialogVisibility(false);
                result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                        // Clearing the field and then calling checkSendPanel hides the send
                        // button. The comment count is bumped locally, for example 4 becomes 5.
                        editReply.setText("");
                        checkSendPanel();
                        int i = CommonUtil.getNum(hashMapNetData.get("count"), 0);
                        hashMapNetData.put("count", (i + 1) + "");
                        setLocalState();
                    }
                }
            } else if (msg.what == 8) {
                result = msg.obj + "";
                // The liked row is found by the comment id DeputyLikeRunnable sent, since a
                // refresh may have replaced the rows since the tap.
                if (!CommonUtil.isEmpty(result)) {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        // Every row whose "id" matches the sent "did" gains one like and is marked
                        // liked. String.valueOf turns a missing id into "null", so such a row
                        // never matches a real id.
                        for (HashMap<String, String> hashMap : listPinglun) {
                            if (!String.valueOf(hashMap.get("id")).equals(msg.getData().getString("did"))) continue;
                            hashMap.put("like", (CommonUtil.getNum(hashMap.get("like"), 0) + 1) + "");
                            hashMap.put("bool", "true");
                        }
                        infoPingListAdapter.notifyDataSetChanged();
                    }
                }
            } else if (msg.what == 1108500773) {
                // Replies to requests made through NetWorkActionUtil land in this branch and the
                // next. An empty result shows a network-failure toast; otherwise the server's
                // message is shown whether the code is 0 or not.
                result = msg.obj.toString();
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    }
                }
            } else if (msg.what == -402211462) {
                result = msg.obj.toString();
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    if (!CommonUtil.getReturnCode(result).equals("0")) {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    } else {
                        returnmMsg = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(context, returnmMsg);
                    }
                }
            }
        }
    };

    private void setStoreState() {

    }

    private void getEmptyView() {
        // Sets the placeholder text that the list shows through setEmptyView when it has no rows.
        layoutEmpty = (RelativeLayout) findViewById(R.id.layoutEmpty);
        TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
        txtEmpty.setText("暂无评论");
    }

    /**
     * Posts a like on the header comment and returns the result as code 5; the handler then bumps
     * the count without refetching.
     */
    class LikeRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public LikeRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 5;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
            // Reloads from page 1 in replace mode, the same reset a pull-down performs.
            case R.id.txtMsgNew:
                page = 1;
                loadState = 2;
                refreachPinglun();
                break;
            case R.id.linShare:
                showAlertShare();
                break;
            case R.id.txtSubmit:
                // The content is checked first, then the login state, and only then is the post
                // built, so a guest with empty text sees only the empty-content toast.
                String content = editReply.getText().toString().trim();
                if (CommonUtil.isEmpty(content)) {
                    CommonUtil.UToastShort(context, "评论内容禁止为空");
                    return;
                }
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录才可评论");
                    // 跳转登录
                    startActivity(new Intent(context, LoginActivity.class).putExtra("IfOkJump", InfoDetailActivity.class.getName())
                            .putExtra("data", hashMap));
                    return;
                }
                // The reply is sent only when the intent map carries an "id", which is the comment
                // the reply is attached to.
                if (hashMap != null && hashMap.containsKey("id")) {
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
                    hashMap.put("id", "" + this.hashMap.get("id"));
                    hashMap.put("content", content);
                    new Thread(new ChildCommentRunnable(childcomment, hashMap)).start();
                }
                break;
            case R.id.linMessage:
                // Scrolls to the content height minus the list height minus the message header
                // height, which is where the comment block starts. For example, 2000 - 1200 - 100
                // scrolls to 700.
                mScrollView.smoothScrollTo(0, linAll.getMeasuredHeight() - listPingLun.getMeasuredHeight() - linAllMsg.getMeasuredHeight());
                break;
            case R.id.linPrase:
                // Unlike a row like, a guest here is sent to login with no extras, so the screen
                // does not reopen after login.
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录");
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("id", StaticClass.hashMapUserInfo.get("id"));
                // The header comment's own id is sent as cid, so the like applies to the comment
                // shown at the top.
                hashMap.put("cid", this.hashMap.get("id"));
                new Thread(new LikeRunnable(like, hashMap)).start();
                break;
            default:
                break;
        }
    }

    public void showAlertShare() {
        // The two-button alert reports its clicks back to this activity through
        // onItemClick(Object, int).
        alertView = new AlertView("标题", "内容", null, new String[]{"取消", "确定"}, null, this,
                AlertView.Style.Alert, this);
        alertView.setAlertTitleGravity(Gravity.LEFT);
        alertView.setAlertHorButtonTxtColor(getResources().getColor(R.color.gray));
        alertView.show();
    }

    /**
     * (non-Javadoc)
     *
     * @param o
     * @param position
     * @see com.bigkoo.alertview.OnItemClickListener#onItemClick(java.lang.Object, int)
     */
    @Override
    public void onItemClick(Object o, int position) {
        // Only shows the index of the button that was tapped.
        CommonUtil.UToastShort(context, "点击位置" + position);
    }

    /**
     * Posts a collect request and returns the result as code 6, where a success marks the intent
     * map and refreshes the store state.
     */
    class CollectRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public CollectRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 6;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends code 3 for the wait dialog first, then posts the reply and returns the result as code
     * 7.
     */
    class ChildCommentRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;

        public ChildCommentRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 7;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * (non-Javadoc)
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.getId();
    }

    /**
     * Opens another instance of this screen with the tapped row as its "data" map, so the row
     * becomes the header of the new screen. Guests go to login with IfOkJump naming LoginActivity.
     */
    public void onMessageClick(int position) {
        // 跳转到二级评论
        if (!StaticClass.isLogin) {
            CommonUtil.UToastShort(context, "请先登录");
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("IfOkJump", LoginActivity.class.getName());
            context.startActivity(intent);
            return;
        }
        // CommonUtil.isExitEmpty on the current comment's id decides whether to stop before
        // opening the row.
        if (CommonUtil.isExitEmpty(hashMap.get("id"))) {
            return;
        }
        // 跳转到评论详情
        HashMap<String, String> pinglundata = listPinglun.get(position);
        Intent intent = new Intent();
        intent.putExtra("data", pinglundata);
        intent.setClass(context, InfoDetailActivity.class);
        startActivity(intent);
    }

    /**
     * Worker for a like on one comment row. position travels in arg1 and the row's id ("did") in
     * the message data, by which the handler finds the row to update.
     */
    class DeputyLikeRunnable implements Runnable {
        HashMap<String, String> hashMap = null;
        String url;
        int position;

        public DeputyLikeRunnable(int position, String url, HashMap<String, String> hashMap) {
            this.position = position;
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 8;
            msg.arg1 = position;
            // getData creates the message Bundle if it does not exist yet. The "did" placed in it
            // is what handler code 8 matches rows by; arg1 is not used for that match.
            msg.getData().putString("did", hashMap.get("did"));
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
