/*
 * Shows one product's detail page: pictures, price, notes, related products, an ad, questions,
 * comments and, when the intent asks for it, whole-market price and discount lists. onCreate reads
 * the product id from the intent, registers five load keys with setThreadCompleteCount and then
 * fires one POST for each section. Every reply comes back to the single handler, which picks a
 * branch by message code, refills the lists the adapters already hold and marks its key done. The
 * wait dialog and the pull refresh stop only once all registered keys have answered. Likes,
 * comments and favorites run their POST on a new Thread through the inner Runnables, which post
 * the result to the same handler. Pulling up loads the next comment page, at most once every two
 * seconds.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.toutiao.adapter.AiMenuDiscountAdapter;
import com.mitatro.toutiao.adapter.AiMenuPriceAdapter;
import com.mitatro.toutiao.adapter.InfoHorRelatedAdapter;
import com.mitatro.toutiao.adapter.InfoPingListAdapter;
import com.mitatro.toutiao.adapter.QuestionAdapter;
import com.mitatro.toutiao.base.BaseShareActivity;
import com.mitatro.toutiao.ui.ExpandableTextView;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.InputDialog;
import com.mitatro.toutiao.ui.MyListView;
import com.mitatro.toutiao.ui.MyNumberImgView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.ui.SlideShowView;
import com.mitatro.toutiao.ui.ZoomImageView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.NetWorkUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SharedPreferencesUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ThirdAppStartUtil;
import com.mitatro.toutiao.util.ToastUtil;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.dyl.lib_recycleview.ComRecycleView;
import com.dyl.lib_recycleview.adapter.RecycleAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tandong.bottomview.view.BottomView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity listens for several kinds of event itself: view clicks go to onClick, AlertView
 * button taps go to onItemClick(Object, int), and the head view is given this activity as its
 * listener in findViews.
 */
public class InfoActivity extends BaseShareActivity implements View.OnClickListener, OnHeadViewClickListener,
        AdapterView.OnItemClickListener, OnItemClickListener {
    private Activity activity;
    private Context context;
    /**
     * Single endpoint for every request that carries an "action" field; the server tells the
     * requests apart by that field. The comment list, like, comment and favorite calls use their
     * own URLs instead.
     */
    private String querUrl = "";
    /**
     * Product id as a string, "0" until getIntentData sets it; message 8 replaces it when a
     * related product is reloaded in place. Every request sends it as productId or id.
     */
    private String id = "0";
    /**
     * Category id taken from the intent extras, "-1" when absent; refreachAdvertis uses it to pick
     * the ad index.
     */
    private String catId = "";
    /**
     * Set from the "is_ai" extra; only when true does onCreate request the whole-market price and
     * discount lists.
     */
    private boolean is_ai = false;
    private HeadView headView;

    private LinearLayout linAiTab, linAll, linAdAll, linRelatedProduct, linParameter, linAllMsg, linMsgPlace;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private ScrollView mScrollView;
    private MyListView listPingLunView;    // 评论列表
    private MyListView listAiPricePannel, listAiDiscountPannel;// 全网比价、全网折扣列表
    private TextView txtMsgNew;
    private RelativeLayout layoutEmpty;
    private LinearLayout linMessage, linStore, linShare;
    private MyNumberImgView imgMessage;
    private ImageView imgStore, imgAdSpace, imgShare;
    private EditText editReply;
    private TextView txtSubmit, txtName, txtAddTime, tvSecondHand, txtSourceName;
    private LinearLayout linRelpyPanel, linRelpyInfoPanel;
    private RelativeLayout linCrowdfunded, linOrdinary;
    private TextView txtAuthor, txtTime, txtProductInfor, txtProductNote, txtAdTitle,
            txtAiTabPrice, txtAiTabDiscount;
    private ExpandableTextView txtProductEvaluation;
    private TextView linOrdinaryOldPirce, linOrdinaryPirce, linOrdinaryOK, txtOrganization, txtArticleSource;
    private SlideShowView slideshowView; //幻灯片相关
    /**
     * Slideshow rows built by setTopPicData, each with "pic" (big image), "pic1" (small image) and
     * "txt"; the share and picture-tap handlers read entry 0 or the tapped position.
     */
    private List<HashMap<String, String>> listPicListData = new ArrayList<HashMap<String, String>>();
    /**
     * Parsed product detail. The detail reply replaces the whole map, and setLocalData, the click
     * handlers and the share code read keys from it, several through toString(), which throws when
     * the key is missing.
     */
    private HashMap<String, Object> comHashMap = new HashMap<>();
    /**
     * Related products. The adapter and the recycle view were given this same list in findViews,
     * so replies clear and refill it in place instead of assigning a new list.
     */
    private List<HashMap<String, Object>> listGridData = new ArrayList<>();
    private InfoHorRelatedAdapter infoHorRelatedAdapter;
    private ComRecycleView comRecycleView;//横向推荐列表
    /**
     * Comment-list URL. Its hashCode() is also the message code the handler uses to recognise the
     * comment-list reply.
     */
    private String propinglun = "";
    private InputDialog inputDialog;  // 举报输入框
    private String picUrl;
    private InfoPingListAdapter infoPingListAdapter;
    /**
     * Next comment page to request. It starts at 1, grows by one after each successful comment
     * reply and is set back to 1 by the latest-comments button.
     */
    private int page = 1;
    /**
     * Comment load mode: 1 appends the reply to listPinglun (pull up); any other value, such as
     * the starting 2, replaces the list.
     */
    private int loadState = 2;
    private List<HashMap<String, String>> listPinglun = new ArrayList<HashMap<String, String>>();

    private String like = "";

    private String product_evaluation = "", comment = "";
    private String collect = "";
    private ListView listQuestion;
    private TextView txtListQuestion;
    private QuestionAdapter questionAdapter;
    private AiMenuDiscountAdapter aiMenuDiscountAdapter;
    private AiMenuPriceAdapter aiMenuPriceAdapter;

    private List<HashMap<String, Object>> questionList = new ArrayList<>();
    private AlertView mAlertShare;//分享样式对话框
    /**
     * Chooses how a tapped related product opens: true reloads this page through message 8, false
     * starts a new InfoActivity.
     */
    private boolean isRefreacCurrent = false;

    private AlertDialog alertBigImg = null;
    private AlertView alertViewConfirm;
    private BottomView bottomView;

    /**
     * Pull-up throttle: queryTime holds the last pull in milliseconds, and a new load starts only
     * when more than queryBetween (2000 ms) has passed.
     */
    private long queryTime = 0, queryBetween = 2000;

    /**
     * 回调结果
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result;
            // Code 1 only shows msg.obj as a short toast.
            if (msg.what == 1) {
                result = "" + msg.obj;
                CommonUtil.UToastShort(context, result);
            } else if (msg.what == 3) {

                setWaitDialogVisibility(true);
            } else if (msg.what == 6439349) {
                String 		result2 = "" + msg.obj;
                MyLog.d("DYL", "分享结果"+result2);

                if (CommonUtil.isEmpty(result2)) {
                    CommonUtil.UToastShort(context, "参与失败");
                } else {
                    String tipmsg2 = CommonUtil.getReturnMsg(result2);
                    // Across this handler a return code of "0" is the only one treated as success.
                    if (!CommonUtil.getReturnCode(result2).equals("0")) {
                        CommonUtil.UToastShort(context, tipmsg2);
                    }else{

                        Map<String, String> params = new HashMap<>();
                        params.put("productId", id);
                        MobClickUtil.onEventCalculate(context, "click_share_product_money", params, 1);

                        showDialogShareOK("打赏已发放，请点击我的账户查看");
                    }
                }
            } else if (msg.what == 847323286) {
                String result2 = "" + msg.obj;
                MyLog.d("DYL", "广告结果"+result2);
                // Marks the ad task done, whatever the reply. The spinner and the pull refresh
                // only stop once every key registered with setThreadCompleteCount holds a
                // non-empty value.
                hashmapThreadComplete.put("list_product_id_ad", "list_product_id_ad");
                if (checkIfThradComplete()) {
                    setWaitDialogVisibility(false);
                    mPullRefreshScrollView.onRefreshComplete();
                }
                if (CommonUtil.isEmpty(result2)) {
                    linAdAll.setVisibility(View.GONE);
                }else{
                    String code2 = CommonUtil.getReturnCode(result2);
                    if (!code2.equals("0")) {
                        linAdAll.setVisibility(View.GONE);
                    }else {
                        final HashMap<String, String> addHashmap = ParseUtil.parseJspAdRunnable(result2);
                        if (CommonUtil.isTypeEmpty(addHashmap)) {
                            linAdAll.setVisibility(View.GONE);
                        }else {
                            linAdAll.setVisibility(View.VISIBLE);
                            // The "systime" value from the ad reply is shown as is in txtAddTime.
                            String mDate = addHashmap.get("systime");
                            txtAddTime.setText(mDate);
                            txtSourceName.setText(addHashmap.get("source_name"));
                            String title = addHashmap.get("title");
                            if (CommonUtil.isTypeEmpty(title)){
                                txtAdTitle.setVisibility(View.GONE);
                            }else {
                                txtAdTitle.setVisibility(View.VISIBLE);
                                txtAdTitle.setText(title);
                            }
                            String imgUrl = addHashmap.get("pic");
                            // A missing or non-numeric height reads as 0, and any height of 0 or
                            // below returns here, before the picture is sized, loaded or given its
                            // click handler.
                            int img_height = CommonUtil.getNum(addHashmap.get("height"), 0);
                            if (img_height <= 0) {
                                return;
                            }

                            // 广告图
                            double adHeight = (double) (CommonUtil.getScreenWidth(context) - CommonUtil.convertDipToPx(context, 20)) * img_height / CommonUtil.getNum(addHashmap.get("weight").toString(), 320);
                            RelativeLayout.LayoutParams layoutParamsImg = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) adHeight);

                            imgAdSpace.setLayoutParams(layoutParamsImg);
                            String picUrl = NetUtil.getPicFullPath(context, imgUrl);
                            setNetImage(picUrl, imgAdSpace);

                            // A tap opens the ad's "links" value through startWebActivityOrApp
                            // with isAdUrl "true", after recording the ad id for analytics; an
                            // empty link only shows a toast.
                            imgAdSpace.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String shoplinkurl = addHashmap.get("links");
                                    if (CommonUtil.isEmpty(shoplinkurl)) {
                                        CommonUtil.UToastShort(context, "分享链接无法获取");
                                        return;
                                    }
                                    String mid = addHashmap.get("id");

                                    Map<String, String> params = new HashMap<>();
                                    params.put("adId", mid);
                                    MobClickUtil.onEventCalculate(context, "ad_detail_product", params, 1);

                                    startWebActivityOrApp(shoplinkurl, "推广链接", "true");
                                }
                            });
                        }
                    }
                }
            } else if (msg.what == 6) {// 添加收藏
                setWaitDialogVisibility(false);
                String result2 = "" + msg.obj;
                if (CommonUtil.isEmpty(result2)) {
                    return;
                }
                String tipmsg2 = CommonUtil.getReturnMsg(result2);
                if (!CommonUtil.getReturnCode(result2).equals("0")) {
                    CommonUtil.UToastShort(context, tipmsg2);
                } else {
                    String tipmsg = CommonUtil.getReturnMsg(result2);
                    ToastUtil.showToastWithPic(context, tipmsg, Toast.LENGTH_LONG, R.drawable.store_sucess, Gravity.CENTER, 1);
                    String type = CommonUtil.getReturnKeyValue(result2, "type");
                    comHashMap.put("cbool", type);
                    setStoreState();

                    Map<String, String> params = new HashMap<>();
                    params.put("productId", id);
                    params.put("type", type);
                    MobClickUtil.onEventCalculate(context, "click_store_product", params, 1);
                }
            } else if (msg.what == 5) {// 喜欢

                String result2 = "" + msg.obj;
                // The liked row is found by the comment id that LikeRunnable sent, since a refresh
                // may have replaced the rows since the tap. The count and the liked flag are
                // updated locally instead of reloading the page.
                if (CommonUtil.isEmpty(result2)) {
                    return;
                }
                String code2 = CommonUtil.getReturnCode(result2);
                if (!code2.equals("0")) {
                    String tipmsg2 = CommonUtil.getReturnMsg(result2);
                    CommonUtil.UToastShort(context, tipmsg2);
                } else {
                    // Every row whose id equals the liked id gets its count raised by one and
                    // "bool" set to "true"; for example a row with like "4" becomes "5". A
                    // non-numeric count counts as 0 before the increase.
                    for (HashMap<String, String> items : listPinglun) {
                        if (!String.valueOf(items.get("id")).equals(msg.getData().getString("cid"))) continue;
                        int likeCount = CommonUtil.getNum(items.get("like"), 0);
                        likeCount++;
                        items.put("like", "" + likeCount);
                        items.put("bool", "true");
                    }
                    infoPingListAdapter.notifyDataSetChanged();
                }

            } else if (msg.what == 7) {// 评论
                setWaitDialogVisibility(false);
                String result2 = "" + msg.obj;
                if (CommonUtil.isEmpty(result2)) {
                    return;
                }
                String tipmesg2 = CommonUtil.getReturnMsg(result2);
                String code2 = CommonUtil.getReturnCode(result2);
                if (!code2.equals("0")) {
                    CommonUtil.UToastShort(context, tipmesg2);
                    return;
                }
                tipmesg2 = CommonUtil.getReturnMsg(result2);
                editReply.setText("");

                checkSendPanel();

                // Needs "plcount" in comHashMap, which a successful detail reply supplies; for
                // example "12" becomes 13 and is written back as "13".
                int plcount = CommonUtil.getNum(comHashMap.get("plcount")
                        .toString(), 0) + 1;
                comHashMap.put("plcount", "" + plcount);
                imgMessage.setTxtNumber(plcount + "");
            } else if (msg.what == 8) {
                id = msg.arg1 + "";
                handler.sendEmptyMessage(3);
                mPullRefreshScrollView.setRefreshing(true);
                // 刷新评论
                refreachPinglun();
            } else if (msg.what == 1580463068) {// 获取分享短链接
                String text = msg.obj.toString();
                if (CommonUtil.isEmpty(text)) {
                    CommonUtil.UToastShort(context, "分享请求失败");
                } else {
                    String tipmsg = CommonUtil.getReturnMsg(text);

                    if (!CommonUtil.getReturnCode(text).equals("0")) {
                        CommonUtil.UToastShort(context, tipmsg);
                    } else {
                        // 返回数据
                        HashMap<String, String> optionDatasReturn = ParseUtil.parseGetShareShorturl(text);
                        // 短链接
                        String shortUrl = "" + optionDatasReturn.get("shortUrl");
                        String shareDescribe = "" + optionDatasReturn.get("shareDescribe");
                        doShareMethod(shortUrl, shareDescribe);
                    }
                }
                setWaitDialogVisibility(false);
            } else if (msg.what == -402211462) {
                String text = msg.obj.toString();
                if (CommonUtil.isEmpty(text)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String tipmsg = CommonUtil.getReturnMsg(text);

                    if (!CommonUtil.getReturnCode(text).equals("0")) {
                        CommonUtil.UToastShort(context, tipmsg);
                    } else {
                        tipmsg = CommonUtil.getReturnMsg(text);
                        CommonUtil.UToastShort(context, tipmsg);
                    }
                }
            } else if (msg.what == 1108500773) {
                String text = msg.obj.toString();
                if (CommonUtil.isEmpty(text)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String tipmsg = CommonUtil.getReturnMsg(text);

                    if (!CommonUtil.getReturnCode(text).equals("0")) {
                        CommonUtil.UToastShort(context, tipmsg);
                    } else {
                        tipmsg = CommonUtil.getReturnMsg(text);
                        CommonUtil.UToastShort(context, tipmsg);
                    }
                }
            } else if (msg.what == -425218655) { //拉取商品详情数据
                String result2 = "" + msg.obj;
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    comHashMap = ParseUtil.parseDetailsRunnable_Common(result2);

                    // Only a non-empty parse reaches setLocalData, which is what makes linAll
                    // visible and fills the fields; an empty parse leaves the page as it was.
                    if (comHashMap == null || comHashMap.isEmpty()) {
                    } else {
                        // 缓存点击记录
                        int catId = CommonUtil.getNum(comHashMap.get("tid") + "", 0);
                        SharedPreferencesUtil.setAutoIncreaseSharePerence(context, "tid" + catId);

                        // 设置数据
                        setTopPicData();

                        setLocalData();
                    }
                }

                hashmapThreadComplete.put("product_detail", "product_detail");
                if (checkIfThradComplete()) {
                    setWaitDialogVisibility(false);
                    mScrollView.smoothScrollTo(0, 0);
                    mPullRefreshScrollView.onRefreshComplete();
                }
            } else if (msg.what == -1442510567) { //监听是否全网比价有结果
                String result2 = "" + msg.obj;
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    List<HashMap<String, String>> listTmp = ParseUtil.parseAiMarketPriceRunnable(result2);
                    if (!CommonUtil.isTypeEmpty(listTmp)){
                        listAllMarketPrice.clear();
                        listAllMarketPrice.addAll(listTmp);
                        aiMenuPriceAdapter.notifyDataSetChanged();
                    }
                }

                // The flag is set even on failure so one failed query cannot keep setAiView from
                // running; setAiView waits until both price and discount have answered.
                listAiQueryOk.set(0, true);
                if (checkIfAiQueyComplete()){
                    setAiView();
                }
            }else if (msg.what == -1234285711) { //全网折扣
                String result2 = "" + msg.obj;
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    List<HashMap<String, String>> listTmp = ParseUtil.parseAiMarketDiscountRunnable(result2);
                    if (!CommonUtil.isTypeEmpty(listTmp)){
                        listAllMarketDiscount.clear();
                        listAllMarketDiscount.addAll(listTmp);
                        aiMenuDiscountAdapter.notifyDataSetChanged();
                    }
                }

                // Slot 1 is the discount query; it follows the same rule as slot 0 above.
                listAiQueryOk.set(1, true);
                if (checkIfAiQueyComplete()){
                    setAiView();
                }
            }else if (msg.what == 96070668) { //商品关联信息
                setWaitDialogVisibility(false);
                String result2 = "" + msg.obj;
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    listGridData.clear();
                    listGridData.addAll(ParseUtil.parseDetailsRunnable_Relate(result2));
                    if (CommonUtil.isTypeEmpty(listGridData)){
                        linRelatedProduct.setVisibility(View.GONE);
                    }else {
                        linRelatedProduct.setVisibility(View.VISIBLE);
                        infoHorRelatedAdapter.notifyDataSetChanged();
                    }
                }

                hashmapThreadComplete.put("list_id_product", "list_id_product");
                if (checkIfThradComplete()) {
                    setWaitDialogVisibility(false);
                    mScrollView.smoothScrollTo(0, 0);
                    mPullRefreshScrollView.onRefreshComplete();
                }
            } else if (msg.what == 239468215) { //商品问答
                String result2 = "" + msg.obj;
                // The question header is hidden first and shown again only when the reply parses
                // to a non-empty list, so a failed or empty reply leaves it hidden.
                txtListQuestion.setVisibility(View.GONE);
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    questionList.clear();
                    questionList.addAll(ParseUtil.parseProductQuestionRunnable(result2));
                    if (CommonUtil.isTypeEmpty(questionList)){

                    }else {
                        txtListQuestion.setVisibility(View.VISIBLE);
                        questionAdapter.notifyDataSetChanged();
                    }
                }

                hashmapThreadComplete.put("list_product_question", "list_product_question");
                if (checkIfThradComplete()) {
                    setWaitDialogVisibility(false);
                    mScrollView.smoothScrollTo(0, 0);
                    mPullRefreshScrollView.onRefreshComplete();
                }
            } else if (msg.what == InfoActivity.this.propinglun.hashCode()) {
                String result2 = "" + msg.obj;
                if (CommonUtil.getReturnCode(result2).equals("0")) {
                    // Example: the first load sends page 1 with loadState 2, so the list is
                    // replaced and page becomes 2; a pull up sets loadState 1, sends page 2,
                    // appends the rows and moves page to 3.
                    if (loadState != 1) {
                        listPinglun.clear();
                    }
                    page++;
                    listPinglun.addAll(ParseUtil.parsePropingLunRunnable(result2));
                    infoPingListAdapter.notifyDataSetChanged();
                }

                hashmapThreadComplete.put("propinglun", "propinglun");
                if (checkIfThradComplete()) {
                    setWaitDialogVisibility(false);
                    mPullRefreshScrollView.onRefreshComplete();
                }
            }
        }
    };
    /**
     * Whole-market price rows; the price adapter holds this same list, so it is only cleared and
     * refilled.
     */
    private List<HashMap<String, String>> listAllMarketPrice = new ArrayList<>();
    private List<HashMap<String, String>> listAllMarketDiscount = new ArrayList<>();
    /**
     * Two completion flags: index 0 is the price query and index 1 the discount query. Both are
     * added in onCreate before any request can set them.
     */
    private List<Boolean> listAiQueryOk = new ArrayList<>();
    /**
     * Text colours for the selected (red) and unselected (gray) whole-market tab, read once in
     * onCreate.
     */
    private int ColorRed = 0, ColorBlack = 0;
    /**
     * Load tracker: each key registered by setThreadCompleteCount starts as "" and is set to a
     * non-empty value when its reply arrives; checkIfThradComplete reports true only when no value
     * is empty.
     */
    HashMap<String, String> hashmapThreadComplete = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // The two flags must exist before refreachAiPrice and refreachAiDiscount call set(0) and
        // set(1), which would throw on an empty list.
        for (int i=0;i<2;i++){
            listAiQueryOk.add(false);
        }

        context = this;
        activity = this;
        ColorRed = getResources().getColor(R.color.day_button_red);
        ColorBlack = getResources().getColor(R.color.day_txt_gray);
        querUrl = NetUtil.getUrlJSP(context);

        // The four fixed URLs are built once here from string resources; refreachPinglun, the
        // favorite, like and comment threads, and the comment-reply code test all use them.
        propinglun = NetUtil.getUrl(context, R.string.propinglun);
        collect = NetUtil.getUrl(context, R.string.collect);
        like = NetUtil.getUrl(context, R.string.like);
        comment = NetUtil.getUrl(context, R.string.comment);

        // Order matters: findViews creates the adapters over the field lists before any reply can
        // refill them, and getIntentData sets id before the requests send it.
        findViews();
        getIntentData();
        initData();
        setEventListener();

        // Registers the five loads the spinner waits for; the AI queries are not registered, so
        // the spinner does not wait for them.
        setThreadCompleteCount("product_detail", "list_id_product", "propinglun", "list_product_id_ad",
                "list_product_question");
        setWaitDialogVisibility(true);
        refreachCommonData();
        refreachProductData();
        refreachPinglun();
        if (is_ai){
            refreachAiPrice();
            refreachAiDiscount();
        }
        refreachAdvertis();
        refreachQuestionData();

        // The opened product id is pushed onto the shared static stack, then two analytics events
        // record the open with the product id.
        StaticClass.infoBackStack.push(id);
        Map<String, String> params = new HashMap<>();
        params.put("productId", id);
        MobClickUtil.onEventCalculate(context, "open_info", params, 1);
        Map<String, String> params2 = new HashMap<>();
        params2.put("productId", id);
        MobClickUtil.onEventCalculate(context, "count_detail_product", params2, 1);
    }

    /**
     * Clears the map before registering, so keys from an earlier round are dropped; a pull up
     * registers only "propinglun". Replies for keys that are not registered add a non-empty value,
     * which never blocks completion.
     */
    private void setThreadCompleteCount(String... counts){
        hashmapThreadComplete.clear();
        for (String cell:counts){
            hashmapThreadComplete.put(cell, "");
        }
    }

    /**
     * True once neither slot is false, that is when both whole-market queries have answered in
     * this round.
     */
    private synchronized boolean checkIfAiQueyComplete(){
        return !listAiQueryOk.contains(false);
    }

    /**
     * An empty tracker counts as not complete. Example: after a pull up the map is
     * {propinglun=""}, so this returns false until the comment reply stores "propinglun".
     */
    private boolean checkIfThradComplete(){
        if (CommonUtil.isTypeEmpty(hashmapThreadComplete)){
            return false;
        }else{
            boolean allOk = true;

            for (String cell:hashmapThreadComplete.keySet()){
                if (CommonUtil.isTypeEmpty(hashmapThreadComplete.get(cell))){
                    allOk = false;
                    break;
                }
            }

            return allOk;
        }
    }

    /**
     * Only the pull-up gesture is enabled, so onPullDownToRefresh below is never the way a reload
     * starts.
     */
    private void initData() {
        // 上拉加载
        mPullRefreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshScrollView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
    }

    private void setEventListener() {
        // 下拉刷新、上拉加载
        mPullRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // 加载更多
                        long nowTime = System.currentTimeMillis();
                        if ((nowTime - queryTime) > queryBetween) {
                            //大于两秒才允许刷新
                            loadState = 1;
                            setThreadCompleteCount("propinglun");
                            setWaitDialogVisibility(true);
                            refreachPinglun();
                        } else {
                            mPullRefreshScrollView.onRefreshComplete();
                            setWaitDialogVisibility(false);
                        }
                        queryTime = nowTime;
                    }
                });
    }

    /**
     * 问大家
     */
    private void refreachQuestionData(){
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "list_product_question");
        datas.put("userId", StaticClass.hashMapUserInfo.get("id"));
        datas.put("productId", id);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**
     * 不看此商家
     */
    public void insertDeFriend(String buff){
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "insert_defriend");
        datas.put("defriend_id", buff);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**
     * Closes the report input dialog before the activity stops, so it is not left showing over a
     * stopped activity.
     */
    @Override
    protected void onStop() {
        closeInputDialog();
        super.onStop();
    }

    /**
     * 关闭输入框
     */
    private  void closeInputDialog(){
        if (inputDialog!=null&&inputDialog.isShowing()){
            inputDialog.dismiss();
        }
    }

    /**
     * The dialog and its listener are created on the first call and reused afterwards; every call
     * only resets type, id and hint before showing it. Entered text goes to insertReport with the
     * reply type as the field name and the reply id as its value.
     */
    public void showInputDialog(String hintTxt, final String infoType, final String typeId){
        if (inputDialog == null) {
            inputDialog = new InputDialog(this);
            inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            inputDialog.setLisener(new InputDialog.InputContentLisener() {
                @Override
                public void getContent(String content, String replyType, String replayId, String replyName) {
                    insertReport(replyType, replayId, content);
                }

                @Override
                public void getContentError(String error) {
                    ToastUtil.showSimpleToast(context, error);
                }

                @Override
                public void showState(EditText editText, boolean state) {
                    if (!state) {
                     hideSoftInput();
                    }
                }
            });
        }
        inputDialog.setParams(infoType, typeId, hintTxt);
        inputDialog.show();
    }

    /**
     * Hides the keyboard only when the window is not already set to a hidden soft input and some
     * view has focus, since the window token is taken from the focused view.
     */
    private void hideSoftInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus() != null) {
            if (imm != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                /**
                 * 关闭键盘事件
                 */
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 举报
     */
    public void insertReport(String infoType, String typeId, String buff){
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "insert_report");
        datas.put(infoType, typeId);
        datas.put("report_content", buff);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**
     * 获取广告数据
     */
    private void refreachAdvertis() {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "list_product_id_ad");
        datas.put("userId",  StaticClass.hashMapUserInfo.get("id"));// 用户ID
        datas.put("productId", id);
        datas.put("count", "1");

        int catPosition = 0;
        int catIndex = CommonUtil.getNum(catId, -1);
        if (catIndex >= 0){
            catPosition = CommonUtil.getNum(SharedPreferencesUtil.getSharePerence(context, "tid"+catId, "0"), 0);
        }
        datas.put("adIndx", ""+catPosition);

        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
     }

    /**
     * 获取AI全网折扣数据:get_ai_allmarket_discount
     */
    private void refreachAiDiscount() {
        listAiQueryOk.set(1, false);

        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "get_ai_allmarket_discount");
        datas.put("productId", id);

        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**
     * 获取AI全网比价数据
     * action=get_ai_allmarket_price
     */
    private void refreachAiPrice() {
        listAiQueryOk.set(0, false);

        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "get_ai_allmarket_price");
        datas.put("productId", id);

        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**
     * 拉取评论评论数据
     */
    private void refreachPinglun() {
        HashMap<String, String> hashMapCash = new HashMap<>();
        hashMapCash.put("id", id);
        hashMapCash.put("page", page + "");
        hashMapCash.put("uid", StaticClass.hashMapUserInfo.get("id"));
        NetWorkUtil.getInstance().startPostHttpRequest(context, handler, propinglun, hashMapCash, false);
    }


    /**
     * 拉取公共数据, 自定义数据
     */
    private void refreachCommonData() {
        HashMap<String, String> datas = new HashMap<String, String>();
        datas.put("action", "product_detail");
        datas.put("userId", StaticClass.hashMapUserInfo.get("id"));
        datas.put("productId", id);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                datas, false, datas.get("action"));
    }

    /**刷新推荐商品*/
    private void refreachProductData() {
        MyLog.d("DYL2", "刷新相关产品数据");
        HashMap<String, String> hashMapCash = new HashMap<>();
        hashMapCash.put("action", "list_id_product");
        hashMapCash.put("userId", StaticClass.hashMapUserInfo.get("id"));
        hashMapCash.put("productId", id);
        hashMapCash.put("count", "4");
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                hashMapCash, false, hashMapCash.get("action"));
    }

    /**
     * 获取Intent传值
     */
    private void getIntentData() {
        // A link may carry the id in its data Uri and no extras; its extras then read as empty.
        Bundle bundle = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        if (!bundle.isEmpty() || getIntent().getData() != null) {
            is_ai = Boolean.parseBoolean(bundle.getString("is_ai", "false"));

            try {
                catId = bundle.getString("catId", "-1");// 获取catId参数
            } catch (Exception e) {
                catId = "-1";
            }
            try {
                id = bundle.getString("id", "0");// 获取id参数
            } catch (Exception e) {
                MyLog.d("DYL", "标准传值的时候参数丢失");
            }

            // An id in the data Uri overrides the id from the extras. Without a data Uri, uri is
            // null, the exception is swallowed and the extras id is kept; so is it when the Uri
            // has no id.
            try {
                Uri uri = getIntent().getData();
                String linkId = uri.getQueryParameter("id");// 获取链接中的id参数
                if (linkId != null) id = linkId;
            } catch (Exception e) {
            }

        } else {
            // With no extras and no link at all, id stays "0" and catId stays empty.
            CommonUtil.UToastShort(context, "参数传递错误");
        }
    }

    /**
     * 设置本地基础数据
     */
    private void setLocalData() {
        linAll.setVisibility(View.VISIBLE);
        // 评论数
        imgMessage.setTxtNumber(CommonUtil.getNum(comHashMap.get("plcount").toString(), 0) + "");
        //设置是否收藏
        setStoreState();

        headView.setTitleTxt("此商品来自" + CommonUtil.getSourceFrom(comHashMap));
        // 来自哪个渠道
        txtAuthor.setText(CommonUtil.getSourceFrom(comHashMap));
        //发布时间
        String time = comHashMap.get("time") + "";//该参数表示毫秒
        if (DateUtil.isOneDayAgo(DateUtil.getDateFromString(time))){
            txtTime.setText("一天前");
        }else{
            String shijian = CommonUtil.mill2timeYMDHMS(time);
            txtTime.setText(CommonUtil.parseYMDHMS2YMD(shijian));
        }
        // 商品详情
        String product_note = comHashMap.get("product_intro") + "";
        txtProductInfor.setText(product_note);

        // 厂家活动
        String product_notes = comHashMap.get("product_note") + "";
        if (CommonUtil.isTypeEmpty(product_notes)) {
            txtProductNote.setVisibility(View.GONE);
        } else {
            txtProductNote.setVisibility(View.VISIBLE);

            // The prefix gets a red background and the note text red letters; the
            // SPAN_EXCLUSIVE_INCLUSIVE end lets text added at the end of the notes keep the
            // colour.
            int textColorHighLight = ContextCompat.getColor(context, R.color.day_button_red);
            SpannableStringBuilder stylePrefix = new SpannableStringBuilder("厂家活动 :");
            BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(textColorHighLight);
            stylePrefix.setSpan(backgroundColorSpan, 0, stylePrefix.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder(product_notes);
            builder.setSpan(new ForegroundColorSpan(textColorHighLight), 0,
                    product_notes.length(),
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            stylePrefix.append(builder);
            txtProductNote.setText(stylePrefix);
        }

        //产品评测
        product_evaluation = comHashMap.get("product_evaluation") + "";
        if (CommonUtil.isTypeEmpty(product_evaluation)) {
            txtProductEvaluation.setVisibility(View.GONE);
        } else {
            txtProductEvaluation.setVisibility(View.VISIBLE);
            txtProductEvaluation.setText(product_evaluation);
        }

        // 名字
        txtName.setText(comHashMap.get("title").toString());

        // 当前价格
        linOrdinaryPirce.setText("￥" + CommonUtil.getFormNumber(comHashMap.get("price").toString(), 2));
        // 历史价格
        String crowdOldprice = comHashMap.get("hprice").toString();
        // The old price is shown with a strike-through only when "hprice" is not empty; otherwise
        // its view is hidden.
        if (CommonUtil.isTypeEmpty(crowdOldprice)) {
            linOrdinaryOldPirce.setVisibility(View.GONE);
        } else {
            linOrdinaryOldPirce.setVisibility(View.VISIBLE);
            linOrdinaryOldPirce.setText("历史价格:￥"
                    + CommonUtil.getFormNumber(crowdOldprice, 2));
            linOrdinaryOldPirce.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        //二手链接
        final String secondhand_target = "" + comHashMap.get("secondhand_target");
        String secondhand_price = "" + comHashMap.get("secondhand_price");
        String txtMaichu;
        if (CommonUtil.isTypeEmpty(secondhand_price)){
            txtMaichu = "暂无";
        }else {
            txtMaichu = "¥"+secondhand_price;
        }
        tvSecondHand.setText(txtMaichu);
        tvSecondHand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", secondhand_target);
                intent.putExtra("title", "");
                intent.putExtra("isAdUrl", "false");
                startActivity(intent);
            }
        });

        // 来自哪个评测机构
        txtOrganization.setText("@" + comHashMap.get("evaluat"));

        // 是否是众筹
        String crowdfund = comHashMap.get("crowdfund").toString();
        if ("true".equals(crowdfund)) {
            // 是否是众筹，众筹与普通两种样式

            linCrowdfunded.setVisibility(View.VISIBLE);
            linOrdinary.setVisibility(View.GONE);
        } else {
            linCrowdfunded.setVisibility(View.GONE);
            linOrdinary.setVisibility(View.VISIBLE);
        }

        showPicType();
    }

    /**
     * 显示要展示的图片样式
     */
    private void showPicType() {
        // 普通
        setTopPicData();
        slideshowView.setVisibility(View.VISIBLE);

        if (!CommonUtil.isTypeEmpty(listPicListData)) {
            List<HashMap<String, String>> listtmp = new ArrayList<HashMap<String, String>>();
            for (HashMap<String, String> temp : listPicListData) {
                HashMap<String, String> item = new HashMap<String, String>();
                String picUrl = "";
                if (CommonUtil.isShowHPic(context)) {
                    picUrl = temp.get("pic");
                } else {
                    picUrl = temp.get("pic1");
                }
                item.put("img", NetUtil.getPicFullPath(context, picUrl));
                item.put("txt", temp.get("txt"));
                listtmp.add(item);
            }

            slideshowView.setLocalImageUrlList(context, listtmp);
            // 设置小点
            slideshowView.setDottedVisibility(true);
            slideshowView.setInfoVisibility(false);
        }
    }

    /**
     * 设置收藏状态
     */
    private void setStoreState() {
        String boolStore = "" + comHashMap.get("cbool");
        if ("true".equals(boolStore)) {
            imgStore.setBackgroundResource(R.drawable.msg_store);
        } else {
            imgStore.setBackgroundResource(R.drawable.msg_un_store);
        }
    }

    /**
     * 执行分享方法
     *
     * @param buff 短链接
     */
    private void doShareMethod(String buff, String shareDescribe) {
        String product_title = comHashMap.get("title").toString();//标题
    }

    /**
     * 全网比价
     */
    private void setAiView() {

        txtAiTabPrice.setVisibility(CommonUtil.isTypeEmpty(listAllMarketPrice)?View.GONE:View.VISIBLE);
        txtAiTabDiscount.setVisibility(CommonUtil.isTypeEmpty(listAllMarketDiscount)?View.GONE:View.VISIBLE);

        if (!CommonUtil.isTypeEmpty(listAllMarketPrice)) {
            listAiPricePannel.setVisibility(View.VISIBLE);
            setShowAiMenu(0);
        } else {
            listAiPricePannel.setVisibility(View.GONE);
        }

        if (CommonUtil.isTypeEmpty(listAllMarketPrice)
                && !CommonUtil.isTypeEmpty(listAllMarketDiscount)) {
            listAiDiscountPannel.setVisibility(View.VISIBLE);
            setShowAiMenu(1);
        } else {
            listAiDiscountPannel.setVisibility(View.GONE);
        }
    }

    /**
     * 展示分享成功的对话框
     */
    private void showDialogShareOK(String content) {
        mAlertShare = new AlertView("参与提示", content, "取消", null, new String[]{"立即查看"}, this, AlertView.Style.Alert, this);
        mAlertShare.setAlertTitleGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        mAlertShare.setAlertTitleTxtColor(getResources().getColor(R.color.day_txt_gray));
        mAlertShare.setAlertHorButtonTxtColor(getResources().getColor(R.color.day_txt_gray_l));
        mAlertShare.show();
    }

    /**
     * 查找view
     */
    public void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);

        txtAuthor = (TextView) findViewById(R.id.txtAuthor);
        txtTime = (TextView) findViewById(R.id.txtTime);
        txtProductInfor = (TextView) findViewById(R.id.txtProductInfor);
        txtProductNote = (TextView) findViewById(R.id.txtProductNote);
        txtProductEvaluation = (ExpandableTextView) findViewById(R.id.txtProductEvaluation);

        txtAdTitle = (TextView) findViewById(R.id.txtAdTitle);

        //全网比价

        txtAiTabPrice = (TextView) findViewById(R.id.txtAiTabPrice);
        txtAiTabPrice.setOnClickListener(this);
        listAiPricePannel = (MyListView) findViewById(R.id.listAiPricePannel);
        aiMenuPriceAdapter = new AiMenuPriceAdapter(context, listAllMarketPrice);
        listAiPricePannel.setAdapter(aiMenuPriceAdapter);

        txtAiTabDiscount = (TextView) findViewById(R.id.txtAiTabDiscount);
        txtAiTabDiscount.setOnClickListener(this);
        listAiDiscountPannel = (MyListView) findViewById(R.id.listAiDiscountPannel);
        aiMenuDiscountAdapter = new AiMenuDiscountAdapter(context, listAllMarketDiscount);
        listAiDiscountPannel.setAdapter(aiMenuDiscountAdapter);

        linAiTab = (LinearLayout) findViewById(R.id.linAiTab);

        linAll = (LinearLayout) findViewById(R.id.linAll);
        txtName = (TextView) findViewById(R.id.txtName);
        linCrowdfunded = (RelativeLayout) findViewById(R.id.linCrowdfunded);
        linOrdinary = (RelativeLayout) findViewById(R.id.linOrdinary);
        linOrdinaryOldPirce = (TextView) findViewById(R.id.linOrdinaryOldPirce);
        linOrdinaryPirce = (TextView) findViewById(R.id.linOrdinaryPirce);

        linOrdinaryOK = (TextView) findViewById(R.id.linOrdinaryOK);
        linOrdinaryOK.setOnClickListener(this);

        comRecycleView = (ComRecycleView) findViewById(R.id.comRecycleView);
        // 将设置方法放至此处，以免导致Adapter第一次加载时为null
        infoHorRelatedAdapter = new InfoHorRelatedAdapter(context, listGridData);
        infoHorRelatedAdapter.setOnItemClickListener(new RecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isRefreacCurrent) {// 本页刷新,如果是当前页的情况下
                    Message msg = new Message();
                    msg.what = 8;// 由handler更换当前商品ID并刷新
                    // The id is parsed to an int for arg1; a non-numeric id becomes 0.
                    msg.arg1 = CommonUtil.getNum(listGridData.get(position).get("id").toString(), 0);
                    handler.sendMessage(msg);
                } else {// 跳转类型相同
                    Intent intent = new Intent(context, InfoActivity.class);
                    intent.putExtra("id",listGridData.get(position).get("id").toString());
                    activity.startActivity(intent);
                }
            }
        });
        comRecycleView.setLinearLayoutManager(LinearLayoutManager.HORIZONTAL);// 横向样式
        comRecycleView.setListData(listGridData);
        comRecycleView.setAdapter(infoHorRelatedAdapter);

        linRelatedProduct = (LinearLayout) findViewById(R.id.linRelatedProduct);

        linParameter = (LinearLayout) findViewById(R.id.linParameter);
        linParameter.setOnClickListener(this);

        txtOrganization = (TextView) findViewById(R.id.txtOrganization);
        txtArticleSource = (TextView) findViewById(R.id.txtArticleSource);// 原文链接
        txtArticleSource.setOnClickListener(this);

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pullScrollView);
        mScrollView = mPullRefreshScrollView.getRefreshableView();

        listPingLunView = (MyListView) findViewById(R.id.listPingLun);// 评论列表
        infoPingListAdapter = new InfoPingListAdapter(context, true, listPinglun, new InfoPingListAdapter.ItemClick() {
            @Override
            public void onPraseClick(int position) {
                // 点赞
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录");
                    jumpToLogin();
                    return;
                }
                // Sends the user id and the tapped comment's id; LikeRunnable runs the POST off
                // the main thread and posts message 5.
                HashMap<String, String> hashMapCash = new HashMap<>();
                hashMapCash.put("id", StaticClass.hashMapUserInfo.get("id"));
                hashMapCash.put("cid", listPinglun.get(position).get("id"));
                Thread th = new Thread(
                        new LikeRunnable(position, like, hashMapCash));
                th.start();
            }

            @Override
            public void onMessageClick(int position) {
                // 评论
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录");
                    jumpToLogin();
                    return;
                }

                // Opening a comment needs a loaded product; the tapped row's map is then passed to
                // InfoDetailActivity as the "data" extra.
                if (CommonUtil.isExitEmpty(comHashMap.get("id").toString())) {
                    CommonUtil.UToastShort(context, "参数不能为空");
                    return;
                }
                HashMap<String, String> item = listPinglun.get(position);
                Intent mIntent = new Intent();
                mIntent.putExtra("data", item);
                mIntent.setClass(context, InfoDetailActivity.class);
                startActivity(mIntent);
            }
        });

        // The empty view is shown in place of the comment list while the list has no rows.
        getEmptyView();// 为LIstView绑定EmptyView
        listPingLunView.setEmptyView(layoutEmpty);
        listPingLunView.setAdapter(infoPingListAdapter);

        // 底部菜单栏
        txtMsgNew = (TextView) findViewById(R.id.txtMsgNew);
        txtMsgNew.setOnClickListener(this);

        linMessage = (LinearLayout) findViewById(R.id.linMessage);
        linMessage.setOnClickListener(this);
        linStore = (LinearLayout) findViewById(R.id.linStore);
        linStore.setOnClickListener(this);
        linShare = (LinearLayout) findViewById(R.id.linShare);
        linShare.setOnClickListener(this);

        // INVISIBLE hides the share button but keeps its space in the bottom bar.
        linShare.setVisibility(View.INVISIBLE);

        imgMessage = (MyNumberImgView) findViewById(R.id.imgMessage);
        imgStore = (ImageView) findViewById(R.id.imgStore);
        imgShare = (ImageView) findViewById(R.id.imgShare);

        editReply = (EditText) findViewById(R.id.editReply);

        editReply.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {// 输入文字之前回调
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {// 输入文字中的状态，count是一次性输入字符数
            }

            @Override
            public void afterTextChanged(Editable s) {// 输入文字后的状态
                // Runs after every edit so the send button appears as soon as the trimmed text is
                // not empty.
                checkSendPanel();
            }
        });
        txtSubmit = (TextView) findViewById(R.id.txtSubmit);
        txtSubmit.setOnClickListener(this);
        linMsgPlace = (LinearLayout) findViewById(R.id.linMsgPlace);
        linAllMsg = (LinearLayout) findViewById(R.id.linAllMsg);

        linRelpyPanel = (LinearLayout) findViewById(R.id.linRelpyInfoPanel);// 评论回复面板
        imgAdSpace = (ImageView) findViewById(R.id.imgAdSpace);
        txtAddTime = (TextView) findViewById(R.id.txtAddTime);
        tvSecondHand = (TextView) findViewById(R.id.tvSecondHand);
        txtSourceName = (TextView) findViewById(R.id.txtSourceName);
        linAdAll = (LinearLayout) findViewById(R.id.linAdAll);

        slideshowView = (SlideShowView) findViewById(R.id.slideshowView);// 商品图片滚动控件
        slideshowView
                .setOnPageItemClickListener(new SlideShowView.OnPageItemClickListener() {
                    @Override
                    public void setOnItemClickListener(int position) {
                        // Opens the tapped picture's big version, full path, in
                        // SuperImageViewActivity; an index out of range or a missing "pic" throws
                        // and is swallowed, so the tap does nothing.
                        try {
                            slideshowView.getCurrentItemData();
                            String imageurl = listPicListData.get(position).get("pic").trim();
                            // 拼接图片
                            startActivity(new Intent(context, SuperImageViewActivity.class).putExtra("pic", NetUtil.getPicFullPath(context, imageurl)));
                        } catch (Exception e) {
                        }
                    }
                });

        listQuestion = (ListView) findViewById(R.id.listQuestion);// 产品问答
        questionAdapter = new QuestionAdapter(context, questionList);
        listQuestion.setAdapter(questionAdapter);
        txtListQuestion = (TextView) findViewById(R.id.txtListQuestion);

        linRelpyInfoPanel = (LinearLayout) findViewById(R.id.linRelpyInfoPanel);// 评论回复面板

    }

    /**
     * 展示大图
     */
    protected void showBigImg(String url) {
        alertBigImg = new AlertDialog.Builder(context).create();
        alertBigImg.show();
        FrameLayout frame = (FrameLayout) LayoutInflater.from(context)
                .inflate(R.layout.ui_alert_bigimg, null);
        final ZoomImageView imgMain = (ZoomImageView) frame
                .findViewById(R.id.imgBig);
        imgMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertBigImg.dismiss();
            }
        });

        Bitmap bitmap = getBitmapFromImageLoader(url);
        if (bitmap != null) {
            imgMain.setImageBitmap(bitmap);
        } else {
            imgMain.setImageBitmap(CommonUtil.getBitmapFromRes(context, R.drawable.def_empty_square));
        }

        // 设置图片最大为主界面
        WindowManager.LayoutParams wl = alertBigImg.getWindow().getAttributes();
        wl.width = StaticClass.screenWidth;
        wl.height = StaticClass.screenHeight;
        alertBigImg.getWindow().setAttributes(wl);

        alertBigImg.getWindow().setContentView(frame);
        alertBigImg.setCanceledOnTouchOutside(true);
        alertBigImg.setCancelable(true);
    }

    /**
     * 从ImageLoader缓存中获取图片资源
     */
    public static Bitmap getBitmapFromImageLoader(String uri) {
        try {
            File file = ImageLoader.getInstance().getDiscCache().get(uri);
            if (file != null && file.exists()) {
                return CommonUtil.getBitmapFromPath(file.getAbsolutePath());
            }

            return ImageLoader.getInstance()
                    .getMemoryCache().get(uri);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends this class name as "IfOkJump" together with the current id, so the login screen
     * receives which page and product it came from.
     */
    protected void jumpToLogin() {
        HashMap<String, String> hashMaps = new HashMap<String, String>();
        hashMaps.put("IfOkJump", InfoActivity.class.getName());
        hashMaps.put("id", id);
        startActivity(activity, LoginActivity.class, hashMaps);
    }

    /**
     * Called by the text watcher, by onResume and after a comment is posted: an empty trimmed text
     * shows the placeholder and hides submit, any other text does the opposite.
     */
    private void checkSendPanel() {
        String contString = editReply.getText().toString().trim();
        if (CommonUtil.isEmpty(contString)) {
            linMsgPlace.setVisibility(View.VISIBLE);
            txtSubmit.setVisibility(View.GONE);
        } else {
            linMsgPlace.setVisibility(View.GONE);
            txtSubmit.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        checkSendPanel();
    }

    private void getEmptyView() {
        layoutEmpty = (RelativeLayout) findViewById(R.id.layoutEmpty);
    }

    /**
     * 设置顶部图片数据com_hash_map中
     */
    protected void setTopPicData() {
        listPicListData.clear();
        List<HashMap<String, String>> listPic = (List<HashMap<String, String>>) comHashMap
                .get("imgs");
        if (!CommonUtil.isTypeEmpty(listPic)) {
            for (int i = 0; i < listPic.size(); i++) {
                HashMap<String, String> item = new HashMap<String, String>();
                item.put("pic", listPic.get(i).get("pic_big"));
                item.put("pic1", listPic.get(i).get("pic_small"));
                item.put("txt", "标题" + i);
                listPicListData.add(item);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linOrdinaryOK: //购买
                // Buying needs a "shoplink" that is non-empty and a full URL; it then tries an app
                // or a web page through startWebActivityOrApp with isAdUrl "false".
                if (!CommonUtil.isTypeEmpty(comHashMap) && comHashMap.containsKey("shoplink")) {
                    String shopUrl = comHashMap.get("shoplink").toString();
                    if (CommonUtil.isEmpty(shopUrl)) {
                        CommonUtil.UToastShort(context, "详情地址无法获取");
                        return;
                    }
                    if (!CommonUtil.isFullUrl(shopUrl)) {
                        CommonUtil.UToastShort(context, "详情地址不合法");
                        return;
                    }
                    startWebActivityOrApp(shopUrl, "购买", "false");
                }
                break;
            // Opens the "links" value in CommonWebActivity; a missing key returns quietly and an
            // empty value toasts that there is no reviewer.
            case R.id.txtArticleSource://查看报告
                if (CommonUtil.isTypeEmpty(comHashMap)
                        || !comHashMap.containsKey("links")) {
                    return;
                }
                String pingceurl = comHashMap.get("links").toString();
                if (CommonUtil.isEmpty(pingceurl)) {
                    CommonUtil.UToastShort(context, "无评测机构");
                    return;
                }
                HashMap<String, String> mapCommonWeb = new HashMap<String, String>();
                mapCommonWeb.put("url", pingceurl);
                mapCommonWeb.put("title", "评测机构");
                startActivity(activity, CommonWebActivity.class, mapCommonWeb);
                break;
            case R.id.imgMenuLeft:
                finish();
                break;
            case R.id.linParameter: //商品参数
                showSimpleBootomMenu();
                break;
            // Reloads comments from the first page and replaces the list, because loadState is not
            // 1.
            case R.id.txtMsgNew: // 最新评论
                // 刷新评论
                page = 1;
                loadState = 2;
                refreachPinglun();
                break;
            // Checks run in order: empty text, then login, then a loaded product; only then does
            // CommentRunnable post the comment off the main thread.
            case R.id.txtSubmit:
                String contString = editReply.getText().toString().trim();
                if (CommonUtil.isEmpty(contString)) {
                    CommonUtil.UToastShort(context, "评论内容禁止为空");
                    return;
                }
                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录才可评论");
                    jumpToLogin();
                    return;
                }
                if (comHashMap == null || !comHashMap.containsKey("id")) {
                    return;
                }
                HashMap<String, String> hashMaps = new HashMap<String, String>();
                hashMaps.put("uid", StaticClass.hashMapUserInfo.get("id"));
                hashMaps.put("id", comHashMap.get("id") + "");
                hashMaps.put("content", contString);
                new Thread(new CommentRunnable(comment, hashMaps)).start();

                break;
            // Scrolls to where the comment block starts. Example: linAll 3000 px, comment list 800
            // px, linAllMsg 200 px scroll to y 2000.
            case R.id.linMessage: //评论
                mScrollView.smoothScrollTo(0, linAll.getMeasuredHeight()
                        - listPingLunView.getMeasuredHeight()
                        - linAllMsg.getMeasuredHeight());
                break;

            // Favorite needs a loaded product with an "id" and a logged-in user; CollectRunnable
            // posts user id and product id and the reply comes back as message 6.
            case R.id.linStore:// 收藏
                if (CommonUtil.isTypeEmpty(comHashMap) || !comHashMap.containsKey("id")) {
                    return;
                }

                if (!StaticClass.isLogin) {
                    CommonUtil.UToastShort(context, "请先登录才可收藏");
                    jumpToLogin();
                    return;
                }
                if (comHashMap == null || !comHashMap.containsKey("id")) {
                    return;
                }
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
                hashMap.put("pid", comHashMap.get("id") + "");
                new Thread(new CollectRunnable(collect, hashMap)).start();
                break;

            // When not logged in, this opens login with no extras; with pictures it shares using
            // the first picture's big version.
            case R.id.linShare:
                if (!StaticClass.isLogin) {
                    // 跳转登录
                    HashMap<String, String> map = new HashMap<String, String>();
                    startActivity(activity, LoginActivity.class, map);
                    return;
                }

                if (CommonUtil.isTypeEmpty(comHashMap)) {
                    return;
                }

                if (!CommonUtil.isTypeEmpty(listPicListData)){
                    String imgUrl = listPicListData.get(0).get("pic");
                    shareMethod(NetUtil.getPicFullPath(context, imgUrl));
                }

                break;
            case R.id.txtAiTabPrice:
                setShowAiMenu(0);
                break;
            case R.id.txtAiTabDiscount:
                setShowAiMenu(1);
                break;
        }
    }

    /**
     * 判断是否打开APP或其他第三方应用或者web界面
     * @param isAdUrl     //来自广告链接
     */
    private void startWebActivityOrApp(final String oriUrl, final String titlePara, final String isAdUrl) {
        ThirdAppStartUtil mTAU = new ThirdAppStartUtil(context, false);

        mTAU.startByMall(oriUrl, new ThirdAppStartUtil.InterfaceResult() {
            @Override
            public void onResult(boolean result) {
                if (!result) {
                    startInfoWebActivity(oriUrl, titlePara, isAdUrl);
                }
            }
        });
    }

    /**
     * 跳转至CommonWebActivity
     */
    private void startInfoWebActivity(String url, String title, String isAdUrl) {
        // 进入网页
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("url", url);
        map.put("title", title);
        map.put("isAdUrl", isAdUrl);
        startActivity(activity, CommonWebActivity.class, map);
    }

    @Override
    public void onBackPressed() {
        this.finishBack();
    }

    /**
     * 全网比价的展示
     */
    private void setShowAiMenu(int position) {

        if (position == 0) {
            listAiPricePannel.setVisibility(View.VISIBLE);
            listAiDiscountPannel.setVisibility(View.GONE);
        } else if (position == 1) {
            listAiDiscountPannel.setVisibility(View.VISIBLE);
            listAiPricePannel.setVisibility(View.GONE);
        }

        txtAiTabPrice.setTextColor(position==0?ColorRed:ColorBlack);
        txtAiTabDiscount.setTextColor(position==1?ColorRed:ColorBlack);
    }

    /**
     * 回到上一级
     */
    private void finishBack() {
        finish();
    }


    /**
     * 展示提示对话框
     */
    public void showAlertShareConfirm() {
        alertViewConfirm = new AlertView("提示", "商家打赏已领完、仍要继续参与吗？", null,
                new String[]{"取消", "确定"}, null, this, AlertView.Style.Alert, this);
        alertViewConfirm.setAlertTitleGravity(Gravity.LEFT);
        alertViewConfirm.setAlertHorButtonTxtColor(getResources().getColor(R.color.gray));

        alertViewConfirm.show();
    }

    /**
     * Tells the two dialogs apart by identity; for the share dialog only position 0 opens the
     * income page, and for the confirm dialog only position 1 shares the first picture.
     */
    @Override
    public void onItemClick(Object o, int position) {
        if (o==mAlertShare) {
            if (position == AlertView.CANCELPOSITION) {
                // 取消键
            } else if (position == 0) {//立即查看
                //点击我的获得打赏
                startActivity(activity, MyIncomeActivity.class, false);
            }
        } else if (o==alertViewConfirm){

            if (position != AlertView.CANCELPOSITION) {
                if (position==1) {//仍要继续

                    if (!CommonUtil.isTypeEmpty(listPicListData)) {
                        String imgUrl = listPicListData.get(0).get("pic");
                        shareMethod(NetUtil.getPicFullPath(context, imgUrl));
                    }
                }
            }
        }
    }

    /**
     * 分享
     */
    private void shareMethod(String sharePicUrl) {
        // Keeps the picture path in the picUrl field for later use.
        picUrl = sharePicUrl;
        String product_title = comHashMap.get("title").toString();//标题
        CommonUtil.isExitEmpty(product_title,id);
    }


    /**
     * 获取分享短连接
     */
    private void getShareShorturl(String sourUrl) {
        HashMap<String, String> hashmap = new HashMap<String, String>();
        hashmap.put("action", "get_share_shorturl");
        hashmap.put("sourUrl", sourUrl);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl,
                hashmap, true, hashmap.get("action"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 展示底部简单菜单
     */
    private void showSimpleBootomMenu() {

        String str = comHashMap.get("parameter").toString().replace("\n", "<br>");
        str = str.replace("/n","<br>");
        str = str.replace("</br>","<br>");

        if (!CommonUtil.isEmpty(str)) {
            bottomView = new BottomView(context, R.style.BottomViewTheme_Defalut, R.layout.ui_simple_bottom_view);
            bottomView.setAnimation(R.style.BottomToTopAnim);

            ImageView imgClose = (ImageView) bottomView.getView().findViewById(R.id.imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomView.dismissBottomView();
                }
            });

            bottomView.showBottomView(true);

            txtParatam = (TextView) bottomView.getView().findViewById(R.id.txtParatam);

            txtParatam.setMovementMethod(new ScrollingMovementMethod());
            txtParatam.setTextSize(14F);
                // Adds the font's line height minus 15 px as extra spacing, with a 1.05
                // multiplier; for example a 19 px line height adds 4 px.
                int size=Math.round(txtParatam.getPaint().getFontMetricsInt(null));
            txtParatam.setLineSpacing(size - 15,1.05f);

            txtParatam.setText(Html.fromHtml(str));
        }
    }


    /**
     * 参数
     */
    private TextView txtParatam;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        int id = view.getId();
    }

    /**
     * 喜欢
     */
    class LikeRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;
        int position;

        public LikeRunnable(int position, String url, HashMap<String, String> hashMap) {
            this.position = position;
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            // Runs on a worker thread. The result goes back as message 5 together with the tapped
            // row index and the liked comment's id.
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 5;
            msg.arg1 = position;
            msg.getData().putString("cid", hashMap.get("cid"));
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 评论
     */
    class CommentRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public CommentRunnable(String url, HashMap<String, String> hashMap) {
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
     * 拉取评论
     */
    class PropingLunRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public PropingLunRunnable(String url, HashMap<String, String> hashMap) {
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

    /**
     * 拉取广告
     */
    class AdvertisRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public AdvertisRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);
            Message msg = new Message();
            msg.what = 10;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    /**
     * 收藏/取消收藏
     */
    class CollectRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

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
}
