/*
 * Shows a customer-service message thread as a pull-to-refresh list backed by listData, with an
 * input box and a send button. List requests go through NetWorkActionUtil with handler as the
 * callback. When a list reply arrives, the handler merges it into listData and queues another
 * fetch after TimeBetween ms, so the list keeps polling until isExit is set. Pull-down sends the
 * first row's id and prepends the reply. Pull-up and the automatic poll send the last row's id and
 * append. isMsgAutoQuery allows only one list request at a time.
 */
package com.mitatro.toutiao;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mitatro.toutiao.adapter.CustomerServerAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.ClipShareUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MLog;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.mitatro.toutiao.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerServiceActivity extends BaseFragmentActivity implements View.OnClickListener,OnHeadViewClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	private EditText editInput;
	private TextView tvSend;

	private HeadView headView;
	private PullToRefreshListView listView=null;
	private CustomerServerAdapter adapter=null;
	/**
	 * Handed to the adapter at creation and only modified in place afterwards, by addAll, and read
	 * by getLastId and the long-click handler.
	 */
	private List<HashMap<String,Object>> listData=new ArrayList<>();
	/**
	 * True while a list request is pending. It is set in getMessageList and cleared only in the
	 * handler branch that processes a list reply.
	 */
	private boolean isMsgAutoQuery =false;
	/**
	 * Delay in milliseconds, used both for retrying a blocked list request and for the gap between
	 * automatic polls.
	 */
	private int TimeBetween =1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customerserver);
		findViews();
	}

	private void findViews() {
		headView= (HeadView) findViewById(R.id.headView);
		headView.setLeftImg(CommonUtil.getBitmapFromRes(mContext,R.drawable.menu_back));
		headView.setTitleTxt("客服消息");
		headView.setRightImg(null);
		headView.setOnHeadViewClickListener(this);

		editInput= (EditText) findViewById(R.id.editInput);
		// Installs the filter below, so spaces and newlines typed into the message box are
		// dropped.
		setEditTextInputSpace(editInput);

		tvSend= (TextView) findViewById(R.id.tvSend);
		tvSend.setOnClickListener(this);

		listView= (PullToRefreshListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		// BOTH enables pull-down and pull-up; setEventListener maps them to the two paging
		// directions.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy().setLastUpdatedLabel("刷新中");
		adapter=new CustomerServerAdapter(mContext,listData);
		View emptyView=getEmptyView();
		if(emptyView!=null){
			listView.setEmptyView(emptyView);
		}
		listView.setAdapter(adapter);
		setEventListener();
		// Initial load asks for the next page; with listData still empty, getLastId sends "0".
		getMessageList(true);
	}

	public static void setEditTextInputSpace(EditText edit){
		edit.setFilters(new InputFilter[]{
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
						// Returning "" discards the inserted text and null accepts it. Both checks
						// compare the whole inserted chunk, not each character, so text with
						// spaces inside it passes through.
						if(source.equals(" ") || source.toString().contentEquals("\n")){
							return "";
						}
						return null;
					}
				}
		});
	}

	private void setEventListener() {
		// Pull-down passes isNextPage=false, which sends the first row's id and inserts the reply
		// at the front. Pull-up passes true, which sends the last row's id and appends the reply.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉加载，取老消息
				getMessageList(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载，取新消息
				getMessageList(true);
			}
		});
	}

	private View getEmptyView(){
		// Fills in the placeholder layout that the list shows while the adapter has no rows.
		LinearLayout emptyLayout= (LinearLayout) findViewById(R.id.view_empty);
		ImageView empty_img= (ImageView) emptyLayout.findViewById(R.id.empty_img);
		empty_img.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.empty_no_message));
		TextView empty_txt= (TextView) emptyLayout.findViewById(R.id.empty_txt);
		empty_txt.setText("暂无客服消息");
		return emptyLayout;
	}

	private TextView.OnEditorActionListener onEditorActionListener =new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			//按回车发送消息
			Toast.makeText(mContext,"onEditorAction",Toast.LENGTH_SHORT).show();
			// Forwards the editor action to the send button, so sending always goes through
			// onClick.
			tvSend.callOnClick();
			return true;
		}
	};

	/**
	 * 停止线程部分
	 */
	private boolean isExit=false;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// With isExit set, a what-4 message that is still delivered no longer starts a request.
		isExit=true;
		// Removing pending messages under the handled codes keeps queued polls and replies from
		// touching the views after destruction.
		handler.removeMessages(4);
		handler.removeMessages(-1620294379);
		handler.removeMessages(-907249851);
	}

	/**************************线程操作**************************/
	private synchronized void addNewMsg(String content){
		// Posts the typed content together with the user id from StaticClass.hashMapUserInfo. The
		// response comes back through handler.
		HashMap<String,String> hashMap=new HashMap<>();
		hashMap.put("action", "add_custom_service");
		hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
		hashMap.put("content",content);
		//开始查询
		MLog.d("提交参数："+ hashMap);
		NetWorkActionUtil.getInstance().startPostHttpRequest(mContext,handler, querUrl,hashMap,false, hashMap.get("action"));
	}

	private synchronized void getMessageList(boolean isNextPage){
		// requestType 0 stands for isNextPage=true. The what-4 retry carries it in arg1, and the
		// handler reads arg1==0 back as isNextPage.
		final int requestType=isNextPage ? 0 : 1;
		// Only one list request runs at a time. A call made while one is pending is retried as a
		// what-4 message carrying its requestType after TimeBetween ms rather than dropped.
		if (isMsgAutoQuery){
			handler.sendMessageDelayed(handler.obtainMessage(4, requestType, 0),TimeBetween);
			return;
		}
		// Set before the request is issued, so any call made before the reply arrives is deferred.
		isMsgAutoQuery =true;
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("action", "list_custom_server_newest");
		hashMap.put("userId", StaticClass.hashMapUserInfo.get("id"));
		hashMap.put("isNextPage", isNextPage+"");
		hashMap.put("lastId",getLastId(isNextPage));
		NetWorkActionUtil.getInstance().startPostHttpRequest(mContext, handler, querUrl, hashMap,false,requestType, hashMap.get("action"));
	}

	/**
	 * Builds the paging cursor: "0" for an empty list, otherwise the last row's id for the next
	 * page or the first row's id for the other direction. For example, rows with ids 5, 6, 7 give
	 * "7" when isNextPage is true and "5" otherwise.
	 */
	private String getLastId(boolean isNextPage) {
		if(CommonUtil.isTypeEmpty(listData)){
			return "0";
		}else{
			if(isNextPage){
				return listData.get(listData.size()-1).get("id")+"";
			}else{
				return listData.get(0).get("id")+"";
			}
		}
	}

	/**
	 * Created without a Looper argument while the activity is being constructed, so its messages
	 * run on the UI thread and may touch the views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
			}
			else if(msg.what==-1620294379){
				setWaitDialogVisibility(false);
				// Processes a list reply. arg1 0 means the rows are appended; any other value
				// inserts them at index 0, keeping their order.
				boolean isNextPage=(msg.arg1==0);
				String ret=""+msg.obj;
				MLog.e("服务消息："+ret);
				if(!CommonUtil.isEmpty(ret)){
					String code=CommonUtil.getReturnCode(ret);
					if(code.equals("0")){
						List<HashMap<String, Object>> newList=ParseUtil.parseCustomerServerRunnable(ret);
						if(!CommonUtil.isTypeEmpty(newList)){
							if(isNextPage){
								listData.addAll(newList);
							}else{
								listData.addAll(0,newList);
							}
							MLog.e("集合"+listData);
							adapter.notifyDataSetChanged();
							// Scrolls to the last row after every non-empty merge, including one
							// that prepended rows.
							listView.setSelection(adapter.getCount()-1);
						}
					}else{
						MLog.e("无消息");
					}
				}
				// This runs even for an empty reply or a non-zero code, so a failed reply does not
				// leave later requests blocked.
				isMsgAutoQuery =false;
				listView.onRefreshComplete();
				// An empty message has arg1 0, so each automatic poll asks for newer rows.
				handler.sendEmptyMessageDelayed(4,TimeBetween);
			}else if(msg.what==-907249851){
				setWaitDialogVisibility(false);
				String ret=""+msg.obj;
				MLog.e("发送消息："+ret);
				if(!CommonUtil.isEmpty(ret)){
					String code=CommonUtil.getReturnCode(ret);
					if(code.equals("0")){

					}
				}
				// The input is cleared whatever code the reply carries.
				editInput.setText("");
			}else if(msg.what==4){
				if (isExit){
					return;
				}
				// Either a deferred request or the periodic poll; both paths stop once isExit is
				// set.
				getMessageList(msg.arg1==0);
			}else if (msg.what == 3) {
				setWaitDialogVisibility(true);
			}
		}
	};


	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.imgMenuLeft){
			// isExit is set before finish so no further poll starts.
			isExit=true;
			finish();
		}else if(v.getId()==R.id.tvSend){
			String content=editInput.getText()+"";
			// Input that CommonUtil.isTypeEmpty reports as empty sends nothing.
			if(!CommonUtil.isTypeEmpty(content)){
				addNewMsg(content);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		//长按内容，复制
		ClipShareUtil.setClipDataTxt(mContext,listData.get(position-1).get("content")+"");
		ToastUtil.showSimpleToast(mContext,"已复制到剪切板");
		return false;
	}
}
