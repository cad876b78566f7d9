/*
 * Shows the blocked list with paged loading and removal. getDeFriendList posts the page counter,
 * and the list reply clears listData when msg.arg1 is 0, then appends the parsed rows and advances
 * page. delDeFriend sends the row position with the request, and the removal branch drops listData
 * at msg.arg1 once the server returns code "0". Pull-down resets page to 0 and reloads; pull-up
 * requests the next page.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.adapter.DeFriendAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeFriendActivity extends BaseFragmentActivity implements View.OnClickListener,OnHeadViewClickListener{
	private Context context;
	/**
	 * Set in onCreate from NetUtil.getUrlJSP before the first request is made.
	 */
	private String querUrl="";

	private HeadView headView;
	private PullToRefreshListView listView=null;
	private RelativeLayout layoutEmpty;
	private DeFriendAdapter adapter=null;
	private List<HashMap<String,String>> listData=new ArrayList<>();
	/**
	 * Next page to request. It starts at 0, is reset by pull-down and is incremented only on a
	 * list reply with code "0".
	 */
	private int page=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_defriend);
		context=this;
		querUrl= NetUtil.getUrlJSP(this);
		findViews();
		getDeFriendList();
	}

	public void getDeFriendList(){
		//请求拉黑名单列表
		HashMap<String, String> hashMap=new HashMap<>();
		hashMap.put("action", "get_defriend");
		hashMap.put("page",page+"");
		// page is also passed as the request type, which is what lets the list branch treat arg1 0
		// as a fresh first page.
		NetWorkActionUtil.getInstance().startPostHttpRequest(context,handler,querUrl,hashMap,false,page,hashMap.get("action"));
	}

	/**
	 * postion is the listData index removed once the server confirms the deletion.
	 */
	public void delDeFriend(String defriendId,int postion){
		HashMap<String,String> hashMap=new HashMap<>();
		hashMap.put("action","del_defriend");
		hashMap.put("defriend_id",defriendId);
		NetWorkActionUtil.getInstance().startPostHttpRequest(context,handler,querUrl,hashMap,false,postion,hashMap.get("action"));
	}

	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				CommonUtil.UToastShort(context,msg.obj+"");
			}else if(msg.what==-1263438552){
				// An empty reply toasts a network failure and a non-zero code toasts the server's
				// message. The refresh indicator is stopped in every case.
				String ret=msg.obj.toString();
				if(CommonUtil.isEmpty(ret)){
					CommonUtil.UToastShort(context,"网络请求失败");
				}else{
					String code=CommonUtil.getReturnCode(ret);
					if(code.equals("0")){
						// After a pull-down, page is 0, so the old rows are replaced; later pages
						// are appended to them.
						if(msg.arg1==0){
							listData.clear();
						}
						// page advances even when the parsed list is empty, so the next pull-up
						// asks for the following page number.
						page++;
						List<HashMap<String, String>> list= ParseUtil.parseListDeFriend(ret);
						listData.addAll(list);
						adapter.notifyDataSetChanged();
					}else{
						String retMsg=CommonUtil.getReturnMsg(ret);
						CommonUtil.UToastShort(context,retMsg);
					}
				}
				listView.onRefreshComplete();
			}else if (msg.what == -78578669) {
				String ret=msg.obj.toString();
				if(CommonUtil.isEmpty(ret)){
					CommonUtil.UToastShort(context,"网络请求失败");
				}else{
					String code=CommonUtil.getReturnCode(ret);
					if(code.equals("0")){
						String retMsg=CommonUtil.getReturnMsg(ret);
						CommonUtil.UToastShort(context,retMsg);
						// An arg1 outside listData makes remove throw; the catch swallows it and
						// the list stays unchanged.
						try{
							int position=msg.arg1;
							listData.remove(position);
							adapter.notifyDataSetChanged();
						}catch (Exception e){

						}
					}else{
						String retMsg=CommonUtil.getReturnMsg(ret);
						CommonUtil.UToastShort(context,retMsg);
					}
				}
			}
		};
	};

	private void findViews() {
		headView= (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(context,R.drawable.menu_back));
		headView.setTitleTxt("我的拉黑名单");
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);
		initPull2RefreachView();
	}

	private void initPull2RefreachView() {
		listView= (PullToRefreshListView) findViewById(R.id.listView);
		layoutEmpty= (RelativeLayout) findViewById(R.id.layoutEmpty);
		// setAdapter reads layoutEmpty, so layoutEmpty has to be looked up on the line above
		// first.
		setAdapter();
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
		setEventListener();
	}

	private void setEventListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting page first makes the request go out with page 0, so the reply replaces
				// the list rather than appending to it.
				page=0;
				getDeFriendList();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				getDeFriendList();
			}
		});
	}

	private void setAdapter() {
		adapter=new DeFriendAdapter(context,listData);
		getEmptyView();
		listView.setEmptyView(layoutEmpty);
		listView.setAdapter(adapter);
	}
	private void getEmptyView(){
		TextView txt= (TextView) layoutEmpty.findViewById(R.id.txtEmpty);
		txt.setText("无数据，下拉刷新试试？");
	}
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imgMenuLeft){
			callSystemBack();
		}
	}
}
