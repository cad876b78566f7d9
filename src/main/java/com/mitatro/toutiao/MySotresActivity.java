/*
 * Lists the user's saved items in a pull-to-refresh list that pages through the collection URL.
 * Each load starts LookCollectRunnable on a new thread, which posts the user id and a page number
 * and returns the reply as message 2. The main-thread handler then replaces the list on a first
 * load or pull-down, or appends to it on a pull-up, then advances page and ends the refresh
 * animation. Both the worker and the handler read loadState, so it is set before each thread
 * starts. Tapping a row opens a web screen for ad entries or InfoActivity otherwise, and message 4
 * removes deleted entries.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.adapter.StoresAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySotresActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener, OnHeadViewClickListener{
	private Context context = null;
	private Activity activity;
	private PullToRefreshListView listViewStores;
	private LinearLayout linAll;
    private StoresAdapter adapter;
    private HeadView headView;
    private int loadState = 0;//状态为0表刚进入，1表上拉刷新，2表下拉刷新
    /**
     * The next page to request. It advances only after a response with code "0", so a failed load
     * asks for the same page again; pull-down asks for page 1 and restarts it from there once that
     * page arrives.
     */
    private int page = 1;
    private List<HashMap<String, String>> listHashMap = new ArrayList<>();
    private String lookcollect = "";
    /**
     * Entries to drop from listHashMap when a delete reply with code "0" arrives; removeAll
     * matches them by map equality.
     */
    private List<HashMap<String, String>> listDel = new ArrayList<>();
    private String delStr = "";

	/**
	 * Runs on the main thread: what 1 toasts text, 2 carries a page of saved items, 3 only ends
	 * the refresh animation and 4 carries a delete result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				CommonUtil.UToastShort(context, msg.obj + "");
			} else if (msg.what == 2) {//下载
                String result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    String errorCode = CommonUtil.getReturnCode(result);
                    if (errorCode.equals("0")) {
                        // Any load other than a pull-up discards the old rows and restarts the
                        // count. After this line and the increment, page is 2: the first page has
                        // just arrived, and the next pull-up asks for page 2. A pull-up reply for
                        // page 2 appends its rows and moves page to 3.
                        if (loadState != 1) { listHashMap.clear(); page = 1; }
                        page++;
                        List<HashMap<String, String>> mListHashMap = ParseUtil.parseProductRunnable(result);
                        listHashMap.addAll(mListHashMap);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg2 = CommonUtil.getReturnMsg(result);
                    }
                }
                // Called after every reply, including empty and failed ones, so the pull indicator
                // stops once the request returns.
                listViewStores.onRefreshComplete();
			} else if (msg.what == 3) {
                MyLog.d("DYL","66666");
                listViewStores.onRefreshComplete();
            } else if (msg.what == 4) {//删除结果
                setWaitDialogVisibility(false);
                String result = msg.obj + "";
                if (!CommonUtil.isEmpty(result)) {
                    String errorCode = CommonUtil.getReturnCode(result);
                    if (errorCode.equals("0")) {
                        // Removes the deleted maps, then resets the "del" flag on every remaining
                        // row to "false" before redrawing.
                        listHashMap.removeAll(listDel);
                        setDelState(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        String msg2 = CommonUtil.getReturnMsg(result);
                    }
                }
            }
	}};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mystore);
		
		context = this;
		activity = this;

        lookcollect = NetUtil.getUrl(this, R.string.lookcollect);
		findViews();

        // Only redraws the list through the adapter.
        changeFragmentDayNightMode();
	}

	private void findViews() {
        headView = (HeadView)findViewById(R.id.headView1);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context,R.drawable.menu_back));
        headView.setTitleTxt("收藏");
        headView.setRightTxt("");
        headView.setOnHeadViewClickListener(this);
		linAll = (LinearLayout) findViewById(R.id.linAll1);
		listViewStores = (PullToRefreshListView)findViewById(R.id.listViewStores1);
		listViewStores.setOnItemClickListener(this);

		adapter = new StoresAdapter(context, listHashMap);
        listViewStores.setEmptyView(getEmptyView());
		listViewStores.setAdapter(adapter);

		initData();
		setEventListener();

        // The first load is marked as a pull-down, so the worker asks for page 1 and the handler
        // replaces the list instead of appending to it.
        page = 1;
        loadState = 2;
        new Thread(new LookCollectRunnable(lookcollect)).start();
	}

    private View getEmptyView() {
        LinearLayout emptyLoading = (LinearLayout) findViewById(R.id.view_empty);
        ImageView imageView = (ImageView) emptyLoading.findViewById(R.id.empty_img);
        imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.empty_no_collect));
        TextView txt = (TextView) emptyLoading.findViewById(R.id.empty_txt);
        txt.setText("暂时没有收藏的内容");

        return emptyLoading;
    }


	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Positions from the pull-to-refresh list are one ahead of listHashMap indexes: position 0
		// is ignored, and position 3, for example, opens entry 2.
		int adapterPosition = position-1;
        if(position>=1) {
            onAdapterProductClick(adapterPosition);
        }
	}

    public void onAdapterProductClick(int position) {
        if(position<0) return;

        HashMap<String, String> map = listHashMap.get(position);
        if (map != null && !map.isEmpty()) {
            // A missing flag becomes the string "null" here, so only an explicit "true", with
            // surrounding spaces ignored, marks an ad entry.
            boolean isAddPlace = "true".equals(("" + map.get("isAddPlace")).trim());
            if (isAddPlace) {
                // These keys are written into the list's own map, so the entry keeps them
                // afterwards; the links value is copied into url before the map is passed on.
                map.put("url", map.get("links"));
                map.put("title", "广告");
                map.put("isAdUrl", "true");
                startActivity(this, CommonWebActivity.class, map);
            } else {
                startActivity(this, InfoActivity.class, map);
            }
        }
    }

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id){
			case R.id.imgMenuLeft:
				callSystemBack();
				break;
		}
	}

	private void initData() {
		// BOTH enables pull-down and pull-up, which reach the two listener methods set in
		// setEventListener.
		listViewStores.setMode(PullToRefreshBase.Mode.BOTH);  
		listViewStores.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
	}
	private void setEventListener() {
		// 下拉刷新 上拉加载更多
		listViewStores.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // loadState is set before the thread starts because the worker reads it when it
                // builds the page parameter, and the handler reads it again when the reply
                // arrives.
                loadState = 2;
                new Thread(new LookCollectRunnable(lookcollect)).start();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                MyLog.d("DYL","4444");
                loadState = 1;
                new Thread(new LookCollectRunnable(lookcollect)).start();
			}
		});
	}

    public void changeFragmentDayNightMode() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Writes "true" or "false" under "del" in every loaded entry; a successful delete resets them
     * all to "false".
     */
    protected void setDelState(boolean isVisible) {
        if(isVisible){
            for(int i=0;i<listHashMap.size();i++){
                HashMap<String,String> hashMap = listHashMap.get(i);
                hashMap.put("del","true");
            }
        }else{
            for(int i=0;i<listHashMap.size();i++){
                HashMap<String,String> hashMap = listHashMap.get(i);
                hashMap.put("del","false");
            }
        }
    }

    /**
     * Sends no wait-dialog message, so progress shows only through the pull indicator; the reply,
     * even an empty one, comes back as message 2.
     */
    class LookCollectRunnable implements Runnable {
        String url;

        public LookCollectRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            MyLog.d("DYL","55555");
            HashMap<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
            // page is read when the thread runs, not when the runnable is built; a pull-down asks
            // for page 1 and leaves page as it is until that reply arrives.
            hashMap.put("page",(loadState == 2 ? 1 : page)+"");

            String result = NetUtil.getPostWebPageTxt(url,hashMap);
            MyLog.d("DYL",url+"=="+result);

            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
