/*
 * Shows the signed-in user's message list: each time the screen resumes, a worker thread posts the
 * user id to the message URL and passes the reply to the main-thread handler. The handler shows
 * the wait dialog before the request and hides it when the reply arrives. On a reply with code "0"
 * it rebuilds the shared list, sorts it by its time key and refreshes the adapter bound to that
 * list. Tapping a row opens CommonTextActivity with that row's map. onCreate resolves the URL and
 * builds the views before onResume starts the first request, as the activity lifecycle runs them
 * in that order.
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

import com.mitatro.toutiao.adapter.MessageAdapter;
import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.SortUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 类描述： 消息
 */
public class MessageActivity extends BaseFragmentActivity implements View.OnClickListener,OnHeadViewClickListener,
        AdapterView.OnItemClickListener{
    private HeadView headView;
    private LinearLayout linAll;
    private Context context = null;
    private Activity activity;
    private MessageAdapter messageAdapter = null;
    private ListView listMessage;
    /**
     * Backing list handed to MessageAdapter in findViews; the handler changes it in place rather
     * than reassigning it, so the field and the adapter keep referring to the same object.
     */
    private List<HashMap<String, String>> list = new ArrayList<>();
    /**
     * Message-list URL, resolved in onCreate and read by every request started in onResume.
     */
    private String message = "";

    /**
     * Created on the main thread, so these branches run there even though replies come from worker
     * threads: what 1 toasts the text in obj, what 2 carries a message-list reply and what 3 shows
     * the wait dialog before a request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == 2) {//我的消息
                setWaitDialogVisibility(false);
                String returnStr = msg.obj + "";
                // An empty reply string counts as a failed request; a reply whose code is not "0"
                // leaves the list unchanged.
                if (CommonUtil.isEmpty(returnStr)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(returnStr);
                    if (code.equals("0")) {
                        // Cleared before adding so that a repeat load on each resume replaces the
                        // rows instead of duplicating them.
                        list.clear();
                        List<HashMap<String, String>> hashMapList = ParseUtil.parseMessageRunnable(returnStr);
                        list.addAll(hashMapList);
                        if(list!=null&&list.size()>0){
                            // Sorting happens before notifyDataSetChanged, so the list is redrawn
                            // once in its sorted order.
                            SortUtil.bubbleSort(list,"time",false);//将时间进行排序
                            messageAdapter.notifyDataSetChanged();
                        }else{
                            // A reply with no messages still notifies the adapter, so rows from an
                            // earlier load disappear and the empty view can appear.
                            messageAdapter.notifyDataSetChanged();
                            CommonUtil.UToastShort(context, "消息数据为空");
                        }
                    }

                }
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);

        context = this;
        activity = this;

        message = NetUtil.getUrl(this, R.string.message);

        findViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new parameter map is built for each request and carries only the user id, read from
        // the shared user info at resume time; the call runs on its own thread and reports back
        // through handler.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
        new Thread(new MyNewsRunnable(message, hashMap)).start();
    }

    private void findViews() {
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("我的消息");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);
        listMessage = (ListView) findViewById(R.id.listMessage);
        listMessage.setOnItemClickListener(this);
        messageAdapter = new MessageAdapter(context, list);
        // Attached before the adapter, so the placeholder shows whenever the list has no rows,
        // including before the first reply.
        listMessage.setEmptyView(getEmptyView());
        listMessage.setAdapter(messageAdapter);
        linAll = (LinearLayout) findViewById(R.id.linAllMsgAll);
    }

    private View getEmptyView() {
        LinearLayout emptyLoading = (LinearLayout) findViewById(R.id.view_empty);
        ImageView imageView = (ImageView) emptyLoading.findViewById(R.id.empty_img);
        imageView.setImageDrawable(ContextCompat.getDrawable(context,R.drawable.empty_no_message));
        TextView txt = (TextView) emptyLoading.findViewById(R.id.empty_txt);
        txt.setText("暂时没有收到任何消息");

        return emptyLoading;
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

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The row's map is taken from the adapter and passed whole to CommonTextActivity through
        // the base class's startActivity overload.
        HashMap<String,String> hashMap =  (HashMap<String,String>)adapterView.getAdapter().getItem(position);
        startActivity(activity, CommonTextActivity.class,hashMap);
    }

    class MyNewsRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public MyNewsRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            // Message 3 goes out first, so the wait dialog appears before the blocking POST; the
            // handler hides it again when message 2 arrives.
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);

            Message msg = new Message();
            msg.what = 2;
            // The raw reply, which may be empty on failure, is sent unparsed; parsing happens on
            // the main thread in the handler.
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

    class MyContentRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public MyContentRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);

            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }
}
