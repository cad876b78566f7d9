/*
 * Lists the user's share history for one share type and lets a tapped row be shared again through
 * the hosting ShareMoneyHistoryActivity. newInstance stores the type in the arguments, and
 * onCreate reads it back. onCreateView maps 0 to "product" and 1 to "information", wires the list
 * and adapter, then posts one request. The handler refills listHashMap, which the adapter shares.
 * Because the instance is retained, the type and rows survive when only the view is rebuilt.
 */
package com.mitatro.toutiao.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ShareMoneyHistoryActivity;
import com.mitatro.toutiao.adapter.ShareHistoryAdapter;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareHistoryFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Sent as share_type and passed on when sharing; it stays at its previous value, initially
     * empty, if shareType is neither 0 nor 1.
     */
    private String fragmentType = "";
    /**
     * -1 marks a type that was never supplied.
     */
    private int shareType = -1;
    private TextView txtText;
    private RelativeLayout layoutEmpty;
    private ListView listView;
    private ShareHistoryAdapter adapter;
    private String querUrl = "";
    private List<HashMap<String, Object>> listHashMap = new ArrayList<>();

    private Context context;

    public static ShareHistoryFragment newInstance(int type) {
        ShareHistoryFragment fragment = new ShareHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("shareType", type);  // 将分享类型通过 Bundle 进行传递
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onResume fills this in from the activity if it is still null.
        context = getContext();

        Bundle args = getArguments();
        if (args != null) {
            // The -1 default covers arguments that lack the key.
            shareType = args.getInt("shareType", -1);
        }

        setRetainInstance(true);  // 保留实例
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A saved state overrides the argument value; both use the key written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            shareType = savedInstanceState.getInt("shareType");
        }

        // Any other value leaves fragmentType unchanged, so the request can go out with an empty
        // share_type.
        if(shareType == 0){
            fragmentType = "product";
        }else if(shareType == 1){
            fragmentType = "information";
        }
        // 初始化视图
        View view = inflater.inflate(R.layout.fragment_sharehistory, container, false);
        // Must be set before getShareHistoryListData, which posts to it.
        querUrl = NetUtil.getUrlJSP(context);
        findViews(view);
        // findViews has to run first, since initData uses listView and layoutEmpty.
        initData();
        getShareHistoryListData();
        return view;
    }

    private void initData() {
        adapter = new ShareHistoryAdapter(context, listHashMap);
        // Sets the empty-state text before layoutEmpty is attached as the list's empty view.
        getEmptyView();
        listView.setEmptyView(layoutEmpty);
        listView.setAdapter(adapter);
    }

    private void getEmptyView() {
        TextView txtEmpty = (TextView)layoutEmpty.findViewById(R.id.txtEmpty);
        txtEmpty.setText("无数据，下拉刷新试试？");
    }

    private void findViews(View view) {
        listView = (ListView)view.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        layoutEmpty = (RelativeLayout)view.findViewById(R.id.layoutEmpty);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存 shareType 到 outState 中
        outState.putInt("shareType", shareType);
    }

    private void getShareHistoryListData() {

        HashMap<String, String> map = new HashMap<>();
        map.put("action", "list_share_history");
        map.put("share_type", fragmentType);
        map.put("userId", StaticClass.hashMapUserInfo.get("id"));
        // Asks for the whole history in one call with no page number, unlike the paged video list.
        NetWorkActionUtil.getInstance().startPostHttpRequest(getContext(), handler, querUrl, map, true,  map.get("action"));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            context = getActivity();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 网络请求操作通用Handler
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Only successful responses are handled. They replace the rows of the list the adapter
            // shares, which a retained instance keeps when its view is rebuilt.
            if (msg.what == -1683316141) {// 分享历史列表响应处理
                String strResponse = msg.obj.toString();
                if (CommonUtil.getReturnCode(strResponse).equals("0")) {
                    listHashMap.clear();
                    listHashMap.addAll(ParseUtil.parseShareHistoryRunnable(strResponse));
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The host must be ShareMoneyHistoryActivity; any other activity makes this cast throw
        // ClassCastException.
        ShareMoneyHistoryActivity shareMoneyHistoryActivity = (ShareMoneyHistoryActivity)getActivity();
        HashMap<String, Object> hashMap = listHashMap.get(position);
        List<HashMap<String, String>> imgs = (List<HashMap<String, String>>)hashMap.get("imgs");
        // Each row must carry an "imgs" list plus "id" and "title". Only the first image is
        // shared; an empty list shares no image.
        shareMoneyHistoryActivity.shareMethod(imgs.isEmpty() ? "" : getValidImgPath(imgs.get(0)), hashMap.get("id").toString(), hashMap.get("title").toString(), fragmentType);
    }
    /**
     * Picks pic_big when isShowHPic is true for the context, otherwise pic_small; a missing key
     * gives null, as HashMap.get does.
     */
    private String getValidImgPath(HashMap<String, String> map) {
        String url = "";
        if (CommonUtil.isShowHPic(context)) {
            url = map.get("pic_big");
        } else {
            url = map.get("pic_small");
        }
        return url;
    }

}
