/*
 * Lets the user narrow a product list by a three-level category chain, tags under the chosen third
 * level, a price range and a keyword, then shows the results page by page. Every request is a POST
 * to querUrl with this fragment's handler, and handleMessage branches on msg.what to fill the
 * category lists, rebuild the tag rows or append products. The category fields keep the chosen id
 * in their view tag and the name in their text. Picking a higher level resets the lower fields and
 * empties their cached lists, so the next click on a lower field fetches again under the new
 * parent.
 */
package com.mitatro.toutiao.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.adapter.AiProductAdapter;
import com.mitatro.toutiao.base.BaseFragment;
import com.mitatro.toutiao.ui.UIAlertView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.KeyBoardUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ai随心选
 */
public class FragmentAI extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout layoutEmpty;
    private TextView txtMoreCondition;
    private PullToRefreshListView listView;//列表
    /**
     * Each of the three category fields holds its selected id as its plain tag. -1, also the id of
     * the appended "全部" entry, means no filter at that level.
     */
    private EditText editCategoryPid;//第一级分类
    private EditText editSearch;//搜索关键字
    private EditText editCategoryId;//第二级分类
    private EditText editCategoryChildId;//第三级分类标签
    private TextView txtSearch;//搜索按钮
    private LinearLayout horNormalScroll;//底部标签
    private LinearLayout horFeatureScroll;//底部标签
    private LinearLayout linSearch;
    private LinearLayout linFeature;
    private LinearLayout linNormal;
    private EditText editPriceMin;//价格下限
    private EditText editPriceMax;//价格上限

    private AiProductAdapter adapter;

    /**
     * Set once in onCreateView from NetUtil.getUrlJSP; every request in this class posts to this
     * address and differs only by its "action" value.
     */
    private String querUrl = ""; //所有网络请求都用一个域名
    /**
     * Zero-based page of the product query. It is reset to 0 by a search or a pull-down and raised
     * by one after each product response with code "0", so a pull-up asks for the page after the
     * last one loaded.
     */
    private int page = 0; // 页码号

    /**
     * Options for the level 1, 2 and 3 selection dialogs. Each is replaced from a category
     * response with a "全部" entry (id "-1") appended at the end; an empty list makes the next field
     * click fetch it again.
     */
    private List<HashMap<String, Object>> listCategoryPid = new ArrayList<>();
    private List<HashMap<String, Object>> listCategoryId = new ArrayList<>();
    private List<HashMap<String, Object>> listCategoryChildId = new ArrayList<>();
    /**
     * Tags of the chosen third-level category, turned into toggle views by initTagView.
     */
    private List<HashMap<String, Object>> listCategoryTag = new ArrayList<>();
    /**
     * Rows behind the adapter. The same list object is handed to AiProductAdapter, so the handler
     * changes it in place and calls notifyDataSetChanged rather than replacing it.
     */
    private List<HashMap<String, Object>> listHashMap = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai, null);
        querUrl = NetUtil.getUrlJSP(mContext);
        findViews(view);
        initData();
        // Runs the first product query with page 0 as soon as the view is built; this has to
        // follow findViews, which looks up the views and attaches the click listener.
        txtSearch.callOnClick();
        return view;
    }

    /*-----------初始化---------*/

    private void initData() {
        // BOTH turns on pull-down, which reloads from page 0, and pull-up, which loads the next
        // page; both are handled in setEventListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//都支持刷新
        listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
    }

    private void findViews(View view) {
        layoutEmpty = (RelativeLayout) view.findViewById(R.id.layoutEmpty);
        linFeature = (LinearLayout) view.findViewById(R.id.linFeature);
        linNormal = (LinearLayout) view.findViewById(R.id.linNormal);
        txtMoreCondition = (TextView) view.findViewById(R.id.txtMoreCondition);
        txtMoreCondition.setOnClickListener(this);
        editCategoryPid = (EditText) view.findViewById(R.id.editCategoryPid);
        editCategoryPid.setOnClickListener(this);
        editSearch = (EditText) view.findViewById(R.id.editSearch);
        editCategoryId = (EditText) view.findViewById(R.id.editCategoryId);
        editCategoryId.setOnClickListener(this);
        editCategoryChildId = (EditText) view.findViewById(R.id.editCategoryChildId);
        editCategoryChildId.setOnClickListener(this);
        horNormalScroll = (LinearLayout) view.findViewById(R.id.horNormalScroll);
        horFeatureScroll = (LinearLayout) view.findViewById(R.id.horFeatureScroll);
        linSearch = (LinearLayout) view.findViewById(R.id.linSearch);
        txtSearch = (TextView) view.findViewById(R.id.txtSearch);
        txtSearch.setOnClickListener(this);
        editPriceMin = (EditText) view.findViewById(R.id.editPriceMin);
        editPriceMax = (EditText) view.findViewById(R.id.editPriceMax);

        listView = (PullToRefreshListView) view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        initSearchBtn();

        // setAdapter uses layoutEmpty and listView, so it has to stay after the lookups above.
        setAdapter();
        initData();
        setEventListener();
    }

    /**
     * 初始化搜索键
     */
    private void initSearchBtn() {
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is taken over and runs the same path as
                // tapping the search button. Returning false for any other action leaves it to the
                // EditText's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    txtSearch.callOnClick();
                    return true;
                }
                return false;
            }
        });
    }

    // 绑定适配器
    private void setAdapter() {
        adapter = new AiProductAdapter(mContext, listHashMap);
        getEmptyView();
        // The list shows layoutEmpty, with the text set in getEmptyView, while the adapter has no
        // rows.
        listView.setEmptyView(layoutEmpty);
        listView.setAdapter(adapter);
    }

    /**
     * 设置emptyView的状态
     */
    private void getEmptyView() {
        TextView txtEmpty = (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
        txtEmpty.setText("AI正在学习中..");

    }

    private void setEventListener() {
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 0 makes the product response clear the old rows before adding the new ones.
                page = 0;
                getProductListData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // page is not changed here: the handler already advanced it after the last
                // successful load, so this asks for the following page.
                getProductListData();
            }
        });
    }

    /*-----------网络请求---------*/

    /**
     * 根据条件请求数据
     */
    private void getProductListData() {
        getProductListData("" + editSearch.getText());
    }

    /**
     * 根据附加条件请求更多的数据
     *
     * @param searchKey 搜索关键字
     */
    private void getProductListData(String searchKey) {
        KeyBoardUtil.closeKeybord(getActivity());
        // Ids come from the fields' tags; -1 is passed as the fallback, the same value the "全部"
        // choice stores.
        int pid = CommonUtil.getNum("" + editCategoryPid.getTag(), -1);
        int categoryId = CommonUtil.getNum("" + editCategoryId.getTag(), -1);
        int categoryChildId = CommonUtil.getNum("" + editCategoryChildId.getTag(), -1);
        if (CommonUtil.isTypeEmpty(searchKey)) {
            searchKey = "";
        }
        // Price limits are read from the typed text, with -1 passed as the fallback for an empty
        // or unreadable field.
        int priceMin = CommonUtil.getNum("" + editPriceMin.getText(), -1);
        int priceMax = CommonUtil.getNum("" + editPriceMax.getText(), -1);

        String tagId = getTagIds();

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_ai_product");
        map.put("page", page + "");
        map.put("ai_category_pid", pid + "");
        map.put("ai_category_id", categoryId + "");
        map.put("ai_category_child_id", categoryChildId + "");
        map.put("ai_tag_id", tagId);
        map.put("ai_price_min", priceMin + "");
        map.put("ai_price_max", priceMax + "");
        map.put("searchKey", searchKey);

        // The int passed here is the page. The handler compares msg.arg1 with 0 for product
        // responses and with 1 to 3 for category responses, the dialogType passed in
        // getCategoryData.
        NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, true, page, map.get("action"));

    }

    /**
     * Walks both tag rows and adds "。" plus the id stored under key -1 for every child whose key
     * -2 flag is true. For example, with tags 5 and 9 selected the result is "。5。9", and with none
     * it is "".
     */
    private String getTagIds() {
        String tagId = "";
        for (int i = 0; i < horNormalScroll.getChildCount(); i++) {
            View view = horNormalScroll.getChildAt(i);
            // Boolean.parseBoolean on the string form is true only when the stored flag is Boolean
            // true; a missing tag turns into "null" and counts as unselected.
            if (Boolean.parseBoolean("" + view.getTag(-2))) {
                tagId += "。" + view.getTag(-1);
            }
        }
        for (int i = 0; i < horFeatureScroll.getChildCount(); i++) {
            View view = horFeatureScroll.getChildAt(i);
            if (Boolean.parseBoolean("" + view.getTag(-2))) {
                tagId += "。" + view.getTag(-1);
            }
        }
        return tagId;
    }


    /**
     * 设置显示或隐藏查询框
     */
    private void setShowHideState(boolean isShow) {
        // Shows or hides the extra condition panel and swaps the arrow in the right-hand slot
        // (index 2), copying the other three compound drawables back unchanged.
        if (!isShow) {
            linSearch.setVisibility(View.GONE);
            txtMoreCondition.setText("更多条件");
            Drawable drawable = getResources().getDrawable(R.drawable.ai_arrow_down);
            txtMoreCondition.setCompoundDrawablesWithIntrinsicBounds(txtMoreCondition.getCompoundDrawables()[0],
                    txtMoreCondition.getCompoundDrawables()[1], drawable, txtMoreCondition
                            .getCompoundDrawables()[3]);
        } else {
            linSearch.setVisibility(View.VISIBLE);
            txtMoreCondition.setText("收起条件");
            Drawable drawable = getResources().getDrawable(R.drawable.ai_arrow_up);
            txtMoreCondition.setCompoundDrawablesWithIntrinsicBounds(txtMoreCondition.getCompoundDrawables()[0],
                    txtMoreCondition.getCompoundDrawables()[1], drawable, txtMoreCondition
                            .getCompoundDrawables()[3]);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtMoreCondition) {
            // Toggles by the panel's current visibility, so each tap flips it.
            if (linSearch.getVisibility() == View.VISIBLE) {
                setShowHideState(false);
            } else {
                setShowHideState(true);
            }
        } else if (id == R.id.editCategoryPid) {
            // Parent id 0 with dialog type 1 requests the top-level categories; when the cached
            // list is not empty, its dialog is shown without a request.
            if (CommonUtil.isTypeEmpty(listCategoryId)) {
                getCategoryData(0, -1, 1);
            } else {
                showCategorySelectDialog(1);
            }
        } else if (id == R.id.editCategoryId) {
            // The second level needs a first-level id. With none chosen (tag missing or -1), the
            // click does nothing.
            if (CommonUtil.isTypeEmpty(listCategoryId)) {
                int pidCategory = CommonUtil.getNum("" + editCategoryPid.getTag(), -1);
                if (pidCategory < 0) {
                    return;
                }
                getCategoryData(pidCategory, -1, 2);
            } else {
                showCategorySelectDialog(2);
            }
        } else if (id == R.id.editCategoryChildId) {
            // The third level likewise needs a chosen second-level id before it can be fetched.
            if (CommonUtil.isTypeEmpty(listCategoryChildId)) {
                int pidCategory = CommonUtil.getNum("" + editCategoryId.getTag(), -1);
                if (pidCategory < 0) {
                    return;
                }
                getCategoryData(pidCategory, -1, 3);
            } else {
                showCategorySelectDialog(3);
            }
        } else if (id == R.id.txtSearch) {
            KeyBoardUtil.closeKeybord(activity);
            // Page 0 makes the response replace the list rather than append to it.
            page = 0;
            getProductListData();
        }
    }

    /**
     * 获得目录数据
     *
     * @param pidCategory   父分类id
     * @param categoryChild 子分类id
     * @param dialogType    弹出框类型
     */
    private void getCategoryData(int pidCategory, int categoryChild, final int dialogType) {
        // dialogType goes with the request so the response branch knows which list to fill and
        // which dialog to open.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_ai_type");
        map.put("ai_category_pid", "" + pidCategory);
        map.put("ai_category_id", "" + categoryChild);
        NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, true, dialogType, map.get("action"));
    }

    /**
     * 获得目录下的标签
     *
     * @param categoryId 目录id
     */
    private void getCategoryTAGData(String categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "get_ai_tag_type");
        map.put("ai_category_id", "" + categoryId);
        // No int is passed with this request, and the tag-response branch does not read msg.arg1.
        NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, true, map.get("action"));
    }

    /**
     * 获得热搜词
     */
    private void initHotKeyDat() {
        // Its response branch puts the returned keyword into the search box as a hint only, then
        // runs the product query with the typed text, so the hint itself does not filter.
        HashMap<String, String> map = new HashMap<>();
        map.put("action", "hot_key_search");
        map.put("key_type", "ai");
        NetWorkActionUtil.getInstance().startPostHttpRequest(mContext, handler, querUrl, map, true, page, map.get("action"));
    }

    /**
     * 设置标签选项控件
     */
    private void initTagView() {
        // Both rows are emptied first so that tags from an earlier category never remain. With no
        // tags, both sections are hidden.
        horNormalScroll.removeAllViews();
        horFeatureScroll.removeAllViews();
        if (CommonUtil.isTypeEmpty(listCategoryTag)) {
            linNormal.setVisibility(View.GONE);
            linFeature.setVisibility(View.GONE);
            return;
        }
        linNormal.setVisibility(View.VISIBLE);
        linFeature.setVisibility(View.VISIBLE);
        for (int i = 0; i < listCategoryTag.size(); i++) {
            HashMap<String, Object> category = listCategoryTag.get(i);
            TextView view = new TextView(mContext);
            view.setText("" + category.get("tag_name"));
            // Keyed tags: -1 holds the tag id and -2 holds the selected flag that getTagIds reads;
            // every new tag starts unselected.
            view.setTag(-1, "" + category.get("id"));
            view.setTag(-2, false);
            // 30dp is converted to pixels and used for both the view height and its layout params.
            int itemHeight = CommonUtil.convertDipToPx(mContext, 30);
            view.setHeight(itemHeight);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            view.setGravity(Gravity.CENTER);
            boolean isSelect = false;
            setTextState(view,isSelect);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView textView = (TextView) v;
                    // Each tap flips the stored flag and restyles the view to match.
                    boolean isSelect = !Boolean.parseBoolean("" + v.getTag(-2));
                    setTextState(textView, isSelect);
                    textView.setTag(-2, isSelect);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
            layoutParams.setMargins(10, 0, 10, 0);
            view.setPadding(15, 0, 15, 0);
            view.setLayoutParams(layoutParams);
            // tag_type decides the row. An entry whose type is neither "normal" nor "feature" is
            // built but never added.
            if ("normal".equalsIgnoreCase("" + category.get("tag_type")))
                horNormalScroll.addView(view, layoutParams);
            else if ("feature".equalsIgnoreCase("" + category.get("tag_type")))
                horFeatureScroll.addView(view, layoutParams);
        }
    }

    /**
     * Selected tags get the red square background and white text; unselected ones lose the
     * background and use dark grey text.
     */
    private void setTextState(TextView view, boolean isSelect) {
        if (isSelect) {
            view.setBackgroundResource(R.drawable.bg_square_red);
            view.setTextColor(Color.WHITE);
        } else {
            view.setTextColor(Color.parseColor("#3E3A39"));
            view.setBackgroundResource(0);
        }
    }

    /**
     * The dialog gets a copy of the chosen list, but a click looks the entry up in the field's own
     * list by position. The two line up as long as that list is not replaced while the dialog is
     * open.
     */
    private void showCategorySelectDialog(final int type) {
        List<HashMap<String, Object>> listData = new ArrayList<>();
        if (type == 1) {
            listData.addAll(listCategoryPid);
        } else if (type == 2) {
            listData.addAll(listCategoryId);
        } else if (type == 3) {
            listData.addAll(listCategoryChildId);
        }
        final UIAlertView alertView = new UIAlertView(mContext);
        alertView.setTitle(null);
        alertView.setTitleGravity(Gravity.CENTER);
        alertView.setListData(mContext, listData);
        alertView.setControl(null, null);
        alertView.setOnAlertClick(new UIAlertView.OnAlertClick() {
            @Override
            public void onItemClick(int position) {

                // Re-picking the current id only closes the dialog. A new first level resets both
                // lower fields to "全部"/-1, empties their lists and the tags, and rebuilds the now
                // empty tag rows.
                if (type == 1) {
                    String id = "" + listCategoryPid.get(position).get("id");
                    if (!id.equalsIgnoreCase("" + editCategoryPid.getTag())) {
                        editCategoryPid.setTag(id);
                        editCategoryPid.setText("" + listCategoryPid.get(position).get("category_name"));
                        editCategoryId.setText("全部");
                        editCategoryId.setTag(-1);
                        listCategoryId.clear();
                        editCategoryChildId.setText("全部");
                        editCategoryChildId.setTag(-1);
                        listCategoryChildId.clear();
                        listCategoryTag.clear();
                        initTagView();
                    }
                } else if (type == 2) {
                    // A new second level resets only the third level and the tags; the first-level
                    // choice is kept.
                    String id = "" + listCategoryId.get(position).get("id");
                    if (!id.equalsIgnoreCase("" + editCategoryId.getTag())) {
                        editCategoryChildId.setText("全部");
                        editCategoryChildId.setTag(-1);

                        editCategoryId.setTag(id);
                        editCategoryId.setText("" + listCategoryId.get(position).get("category_name"));
                        listCategoryChildId.clear();
                        listCategoryTag.clear();
                        initTagView();
                    }
                } else if (type == 3) {
                    // A new third level fetches its tags. Choosing "全部" also sends id "-1" to the
                    // tag request.
                    String id = "" + listCategoryChildId.get(position).get("id");
                    if (!id.equalsIgnoreCase("" + editCategoryChildId.getTag())) {
                        editCategoryChildId.setTag(id);
                        editCategoryChildId.setText("" + listCategoryChildId.get(position).get("category_name"));
                        // 获取目录的tag数据
                        getCategoryTAGData(id);
                    }
                }
                // Closes the dialog after every choice, whether or not the selection changed.
                alertView.dismiss();
            }
        });
        alertView.setWidthByScreen(UIAlertView.EnumWidth.ScreenMarginBig);
        alertView.setCancelable(true);
        alertView.setCanceledOnTouchOutside(true);
    }

    /*-----------handler---------*/

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 carries a message object that is shown as a short toast.
            if (msg.what == 1) {
                CommonUtil.UToastShort(mContext, msg.obj + "");
            } else if (msg.what == -932571896) {
                String json = msg.obj.toString();
                if (CommonUtil.getReturnCode(json).equals("0")) {
                    HashMap<String, Object> mapAll = new HashMap<>();
                    mapAll.put("category_name", "全部");
                    mapAll.put("id", "-1");
                    if (msg.arg1 == 1) {
                        // 请求的是第一级目录
                        listCategoryPid = ParseUtil.parseListAiCategoryRunnable(json);
                        if (!CommonUtil.isTypeEmpty(listCategoryPid)) {
                            listCategoryPid.add(mapAll);
                            showCategorySelectDialog(1);
                        }
                    } else if (msg.arg1 == 2) {
                        // 请求的是第二级目录
                        listCategoryId = ParseUtil.parseListAiCategoryRunnable(json);
                        if (!CommonUtil.isTypeEmpty(listCategoryId)) {
                            listCategoryId.add(mapAll);
                            showCategorySelectDialog(2);
                        }
                    } else if (msg.arg1 == 3) {
                        // 请求的是第三级目录
                        listCategoryChildId = ParseUtil.parseListAiCategoryRunnable(json);
                        if (!CommonUtil.isTypeEmpty(listCategoryChildId)) {
                            // The third-level field's tag is reset to -1 before its new options
                            // are shown.
                            editCategoryChildId.setTag("");
                            editCategoryChildId.setTag(-1);
                            listCategoryChildId.add(mapAll);
                            showCategorySelectDialog(3);
                        }
                    }
                }
                setWaitDialogVisibility(false);
            } else if (msg.what == -1497815155) {
                String json = msg.obj.toString();
                if (CommonUtil.getReturnCode(json).equals("0")) {
                    listCategoryTag = ParseUtil.parseListAiTAGCategoryRunnable(json);
                } else {
                    listCategoryTag.clear();
                }
                initTagView();
                setWaitDialogVisibility(false);
            } else if (msg.what == -1857172383) {
                String json = msg.obj.toString();
                if (CommonUtil.getReturnCode(json).equals("0")) {
                    if (msg.arg1 == 0) {
                        listHashMap.clear();
                    }
                    page += 1;
                    List<HashMap<String, Object>> listData = ParseUtil.parseAIProductRunnable(json);
                    listHashMap.addAll(listData);
                    adapter.notifyDataSetChanged();
                } else if (CommonUtil.getReturnCode(json).equals("1")) {
                    if (msg.arg1 == 0) {
                        listHashMap.clear();
                    }
                    CommonUtil.UToastShort(mContext, CommonUtil.getReturnMsg(json));
                    adapter.notifyDataSetChanged();
                }
                // Stops the pull indicator for any return code, so a failed load does not leave it
                // spinning.
                listView.onRefreshComplete();
                setWaitDialogVisibility(false);
            } else if (msg.what == 147958458) {
                String json = "" + msg.obj;
                if (CommonUtil.getReturnCode(json).equals("0")) {
                    String key = ParseUtil.parseHotKeyRunnable(json);
                    editSearch.setHint(key);
                    getProductListData();
                }
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
        // Position 0 belongs to the pull-to-refresh header, so list item i maps to listHashMap
        // entry i-1.
        if (i >= 1) {
            HashMap<String, Object> map = listHashMap.get(i - 1);
            if (map == null || map.isEmpty()) {
                return;
            }
            // Rows from a third-party source open prourl in the web page with the row's title.
            if ("third".equalsIgnoreCase("" + map.get("data_from"))) {
                HashMap<String, Object> data = new HashMap<>();
                data.put("url", "" + map.get("prourl"));
                data.put("title", "" + map.get("title"));
                startObjectActivity(activity, CommonWebActivity.class, data);
            } else if ("true".equals(("" + map.get("isAddPlace")).trim())) {
                // 广告
                HashMap<String, Object> data = map;
                data.put("url", data.get("links"));
                data.put("title", "广告");
                data.put("isAdUrl", "true");
                startObjectActivity(activity, CommonWebActivity.class, data);

                // 统计广告点击
                Map<String, String> logData = new HashMap<>();
                logData.put("adId", "" + map.get("id"));
                MobClickUtil.onEventCalculate(activity, "ad_item_product", logData, 1);
            } else {
                // 统计商品点击
                Map<String, String> logData = new HashMap<>();
                logData.put("productId", "" + map.get("id"));
                MobClickUtil.onEventCalculate(activity, "click_item_product", logData, 1);

                // Same map as the row, so is_ai stays set on it after InfoActivity is opened.
                HashMap<String, Object> data = map;
                data.put("is_ai", "true");
                // 商品
                startObjectActivity(activity, InfoActivity.class, data);
            }
        }
    }
}
