/*
 * Runs a search screen for information items backed by a pull-to-refresh list. On open it asks the
 * server for a hot keyword, which becomes the field's hint and is used as the search term whenever
 * the typed text is blank. Tapping search, pressing the keyboard action or pulling down starts
 * again from page 0 and replaces the list. Pulling up appends the next page. The handler routes
 * replies by fixed msg.what numbers and updates the shared page, loadState, listHashMap and
 * hotKey, all of which the next request depends on.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.adapter.InformationScrollAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchInformationActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private EditText editSearch;
    private ImageView imgSearch;
    private TextView txtCancel;
    private PullToRefreshListView listViewSearch;
    private InformationScrollAdapter adapter;
    private Context context = null;
    private Activity activity;
    /**
     * Set to 2 for a fresh search that replaces the list, or to 1 for a pull-up that appends to
     * it; the list reply handler reads it.
     */
    private int loadState = 0;
    /**
     * Holds the index of the next page to request. It goes up by one after each successful list
     * reply: the first search sends 0, then a pull-up sends 1.
     */
    private int page = 0;
    private List<HashMap<String, Object>> listHashMap = new ArrayList<>();
    private String querUrl = "";
    private String hotKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        context = this;
        activity = this;
        // A single endpoint serves both the hot-keyword and the search requests; the "action"
        // parameter tells them apart.
        querUrl = NetUtil.getUrlJSP(this);
        findViews();
        initHotKeyDat();
    }

    private void initHotKeyDat() {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "hot_key_search");
        hashMap.put("key_type", "information");
        // Runs once from onCreate with page still 0; the action name is passed as the last
        // argument.
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, true, page, hashMap.get("action"));
    }

    private void findViews() {
        listViewSearch = (PullToRefreshListView) findViewById(R.id.listViewSearch);
        listViewSearch.setOnItemClickListener(this);
        adapter = new InformationScrollAdapter(context, listHashMap);
        listViewSearch.setEmptyView(getEmptyView());
        listViewSearch.setAdapter(adapter);

        txtCancel = (TextView) findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSearch.setOnClickListener(this);
        imgSearch.setVisibility(View.INVISIBLE);
        editSearch = (EditText) findViewById(R.id.editSearch);
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_ACTION_UNSPECIFIED is accepted as well as SEARCH, so a plain Enter also
                // searches. Returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    //点击搜索按钮完成具体工作
                    imgSearch.performClick();
                    return true;
                }
                return false;
            }
        });
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkIfSearchEnable();
            }
        });
        initData();
        setEventListener();
    }

    private void checkIfSearchEnable() {
        // The icon is hidden only when both the typed text and the hint count as empty, so a
        // hot-keyword hint alone is enough to show it.
        if (CommonUtil.isEmpty(editSearch.getText().toString()) && CommonUtil.isTypeEmpty(editSearch.getHint().toString())) {
            imgSearch.setVisibility(View.INVISIBLE);
        } else {
            imgSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of listHashMap indexes: position 0 is ignored and position
        // 1 opens item 0.
        if (position < 1) return;
        String information_id = listHashMap.get(position - 1).get("id").toString();
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("id", information_id);
        startActivity(activity, InformationDetailActivity.class, hashMap);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtCancel:
                callSystemBack();
                break;
            case R.id.imgSearch:
                // Posts message 3 first so any pull indicator is dismissed even when the search
                // term turns out empty and no request is sent.
                resetRefreachState();
                String search = getSearchWork();
                if (!CommonUtil.isEmpty(search)) {
                    loadState = 2;
                    // Reset before the call because getListData sends the current page value.
                    page = 0;
                    getListData(search);
                }
                break;
            default:
                break;
        }
    }

    private String getSearchWork() {
        String search = editSearch.getText().toString().trim();
        // Blank input, for example "   ", falls back to hotKey. Until the hot-keyword reply
        // arrives hotKey is "", so a blank search sends nothing.
        return CommonUtil.isTypeEmpty(search) ? hotKey : search;
    }

    private void resetRefreachState() {
        Message msg = new Message();
        msg.what = 3;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == 147958458) {
                String result = msg.obj + "";
                if (CommonUtil.getReturnCode(result).equals("0")) {
                    // The parsed keyword becomes both the hint and the fallback term.
                    // checkIfSearchEnable is called again because setting a hint does not fire the
                    // text watcher.
                    hotKey = ParseUtil.parseHotKeyRunnable(result);
                    editSearch.setHint(hotKey);
                    checkIfSearchEnable();
                }
                // The wait dialog is hidden whatever the return code, so a failed hot-keyword
                // request does not leave it showing.
                setWaitDialogVisibility(false);
            } else if (msg.what == 764019739) {
                String result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    if (CommonUtil.getReturnCode(result).equals("0")) {
                        // Only a pull-up (loadState 1) keeps the existing rows; any other state
                        // clears them before the new page is added.
                        if (loadState != 1) listHashMap.clear();
                        page++;
                        listHashMap.addAll(ParseUtil.parseListInformationRunnable(result));
                        adapter.notifyDataSetChanged();
                    }
                }
                setWaitDialogVisibility(false);
                // Called after every list reply, success or failure, so the pull indicator never
                // stays spinning.
                listViewSearch.onRefreshComplete();

            } else if (msg.what == 3) {

                // Handles resetRefreachState: it only ends the refresh animation.
                listViewSearch.onRefreshComplete();
            }
        }
    };

    private void initData() {
        // BOTH enables pull-down for a fresh search and pull-up for the next page.
        listViewSearch.setMode(PullToRefreshBase.Mode.BOTH);
        listViewSearch.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
    }

    private void setEventListener() {
        listViewSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                String search = getSearchWork();
                if (!CommonUtil.isEmpty(search)) {
                    loadState = 2;
                    page = 0;
                    getListData(search);
                } else {
                    // With no usable term, the refresh is still ended so the pulled list springs
                    // back.
                    resetRefreachState();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                String search = getSearchWork();
                if (!CommonUtil.isEmpty(search)) {
                    // page is not reset here. It keeps the value advanced by the last successful
                    // reply, so a failed pull-up asks for the same page again.
                    loadState = 1;
                    getListData(search);
                } else {
                    resetRefreachState();
                }
            }
        });

    }

    private void getListData(String key_search) {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("action", "information_search");
        hashMap.put("page", page + "");
        hashMap.put("keyWord", key_search);
        NetWorkActionUtil.getInstance().startPostHttpRequest(context, handler, querUrl, hashMap, true, page, hashMap.get("action"));
    }

    private View getEmptyView() {
        // Reuses the view_empty view already in the layout, setting its image and clearing its
        // text, as the list's empty view.
        LinearLayout view = (LinearLayout) findViewById(R.id.view_empty);
        ImageView empty_img = (ImageView) view.findViewById(R.id.empty_img);
        empty_img.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.empty_no_collect));
        TextView empty_txt = (TextView) view.findViewById(R.id.empty_txt);
        empty_txt.setText("");
        return view;
    }


}
