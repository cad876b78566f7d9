/*
 * Shows the user's income figures. On every resume, loadNetData posts the user id to the income
 * URL on a worker thread. The main-thread handler then parses the reply into the hashMap field and
 * writes the total, today, yesterday, this-month, last-month and share amounts into their text
 * views. The handler also stores a balance sent in arg1 into the shared user info, and reports a
 * withdrawal result in an alert, reloading the figures after success. The withdraw text logs a
 * click event and opens WidthDrawActivity, and the share-income row opens
 * ShareMoneyHistoryActivity.
 */
package com.mitatro.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.ui.HeadView;
import com.mitatro.toutiao.ui.OnHeadViewClickListener;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.mitatro.toutiao.util.StaticClass;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;

import java.util.HashMap;

/**
 * 类描述： 我的收益
 */
public class MyIncomeActivity extends BaseFragmentActivity implements View.OnClickListener,OnHeadViewClickListener,
        OnItemClickListener{
    private HeadView headView;
    private LinearLayout linAll,linShareMoneyHistory;
    private Context context = null;
    private Activity activity;
    private String tixian="";
    private TextView txtDrawingNow,txtAllMoney,txtToday,txtYesterday,txtThisMonth,txtLastMonth,txtshareMoney;
    private String mymoney = "";
    /**
     * Last parsed income reply, replaced whole on each successful load and read by setLocalData;
     * it starts empty, so the amount views stay unset until a reply arrives.
     */
    private HashMap<String,String> hashMap =  new HashMap<String,String>();
    private String moneyStr = "0";
    private int maxTakeTime = 10;
    private AlertView mAlertTakingMoney;

    /**
     * Runs on the main thread: what 1 toasts text, 2 carries the income reply, 3 shows the wait
     * dialog, 4 updates the stored balance and 6 carries a withdrawal reply.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CommonUtil.UToastShort(context, msg.obj + "");
            } else if (msg.what == 2) {//我的收入
                setWaitDialogVisibility(false);
                String returnStr = msg.obj + "";
                if (CommonUtil.isEmpty(returnStr)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(returnStr);
                    if (code.equals("0")) {
                        // The field is reassigned rather than merged, so no values from an earlier
                        // reply remain after a new one is parsed.
                        hashMap =  ParseUtil.parseMyMoneyRunnable(returnStr);
                        setLocalData();
                    }else{
                        // For a non-zero code, the server's own message is shown as a toast.
                        String msg2 = CommonUtil.getReturnMsg(returnStr);
                        CommonUtil.UToastShort(context, msg2);
                    }
                }
            } else if (msg.what == 3) {
                setWaitDialogVisibility(true);
            }else if(msg.what ==4){
                int result = msg.arg1;
                // The balance arrives as an int in arg1 and is stored as its decimal string under
                // "mone"; for example, arg1 120 stores "120".
                StaticClass.hashMapUserInfo.put("mone",result+"");//更新用户余额
            }else if(msg.what ==6){
                setWaitDialogVisibility(false);
                String returnStr = msg.obj + "";
                if (CommonUtil.isEmpty(returnStr)) {
                    CommonUtil.UToastShort(context, "网络请求失败");
                } else {
                    String code = CommonUtil.getReturnCode(returnStr);
                    // On success the alert shows the server's message and loadNetData runs again,
                    // so the figures reflect the withdrawal; on failure only the alert is shown.
                    if (code.equals("0")) {
                        String msg2 = CommonUtil.getReturnMsg(returnStr);
                        alertMessage("恭喜",msg2);
                        loadNetData();
                    }else{
                        String msg2 = CommonUtil.getReturnMsg(returnStr);
                        alertMessage("提示",msg2);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myincome);

        context = this;
        activity = this;

        mymoney = NetUtil.getUrl(this, R.string.mymoney);
        tixian=NetUtil.getUrl(context, R.string.tixian);

        findViews();
        // Stretches the root layout to at least the screen height reported by CommonUtil.
        linAll.setMinimumHeight(CommonUtil.getScreenHeight(context));
    }

    private void loadNetData(){
        // This local map shadows the field of the same name; it holds only the request parameters
        // and leaves the displayed data untouched.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
        new Thread(new MyMoneyRunnable(mymoney, hashMap)).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here refreshes the figures each time the user comes back, for example from the
        // withdraw screen.
        loadNetData();
    }
    private void setLocalData(){
        // Each amount goes through CommonUtil.formatDoubleAccuracy with 2 and "0"; the total is
        // shown bare, while every other figure gets a ￥ prefix.
        String allMoney = CommonUtil.formatDoubleAccuracy(hashMap.get("AllMoney"),2,"0");
        txtAllMoney.setText(allMoney);
        txtToday.setText("￥"+CommonUtil.formatDoubleAccuracy(hashMap.get("TodayMoney"),2,"0"));
        txtYesterday.setText("￥"+CommonUtil.formatDoubleAccuracy(hashMap.get("YesterdayMoney"),2,"0"));
        txtThisMonth.setText("￥"+CommonUtil.formatDoubleAccuracy(hashMap.get("MonthMoney"),2,"0"));
        txtLastMonth.setText("￥"+CommonUtil.formatDoubleAccuracy(hashMap.get("LastMoney"),2,"0"));
        txtshareMoney.setText("￥"+CommonUtil.formatDoubleAccuracy(hashMap.get("shareMoney"),2,"0"));
    }
    public void findViews() {
        linAll = (LinearLayout) findViewById(R.id.linAll);
        headView = (HeadView) findViewById(R.id.headView);
        headView.setLeftImg(CommonUtil.getBitmapFromRes(context, R.drawable.menu_back));
        headView.setTitleTxt("账户余额");
        headView.setRightImg(null);
        headView.setOnHeadViewClickListener(this);

        txtAllMoney = (TextView) findViewById(R.id.txtAllMoney);
        txtDrawingNow = (TextView) findViewById(R.id.txtDrawingNow);
        txtDrawingNow.setOnClickListener(this);
        txtToday = (TextView) findViewById(R.id.txtToday);
        txtYesterday = (TextView) findViewById(R.id.txtYesterday);
        txtThisMonth = (TextView) findViewById(R.id.txtThisMonth);
        txtLastMonth = (TextView) findViewById(R.id.txtLastMonth);
        txtshareMoney = (TextView) findViewById(R.id.txtshareMoney);
        linShareMoneyHistory = (LinearLayout) findViewById(R.id.linShareMoneyHistory);
        linShareMoneyHistory.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.imgMenuLeft:
                callSystemBack();
                break;
            case R.id.txtDrawingNow:
                HashMap<String, String> hashMap = new HashMap<>();
                // Records the withdraw click through MobClickUtil with no extra attributes and a
                // count of 1 before the screen opens.
                MobClickUtil.onEventCalculate(context, "click_widthdraw", hashMap, 1);

                startActivity(activity, WidthDrawActivity.class,false);
                break;
            case R.id.linShareMoneyHistory:
                Intent intent = new Intent(context, ShareMoneyHistoryActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Reads a string of the form a*b and returns the product: "3*5" splits on the literal asterisk
     * into "3" and "5" and gives 15. A string without an asterisk throws when the second part is
     * read, and a null string throws on split; both return 0.
     */
    private int getSplitMoeny(String moneyStr){
        int result = 0;
        try{
            String[] splitStr = moneyStr.split("[*]");
            int firstNum = CommonUtil.getNum(splitStr[0],0);
            int secondNum = CommonUtil.getNum(splitStr[1],0);
            result = firstNum*secondNum;
        }catch(Exception e){
            return  0;
        }
        return result;
    }

    public void alertMessage(String title,String message) {
        // Shows one confirm button with this activity as the item listener; its onItemClick does
        // nothing, so pressing the button starts no further action here.
        new AlertView(title, message, null, new String[]{"确定"}, null,
                this, AlertView.Style.Alert, this).show();
    }

    @Override
    public void onItemClick(Object o, int position) {

    }


    class MyMoneyRunnable implements Runnable {
        String url;
        HashMap<String, String> hashMap = null;

        public MyMoneyRunnable(String url, HashMap<String, String> hashMap) {
            this.url = url;
            this.hashMap = hashMap;
        }

        @Override
        public void run() {
            // Message 3 shows the wait dialog before the blocking POST; message 2, carrying the
            // raw reply, hides it again.
            handler.sendEmptyMessage(3);
            String result = NetUtil.getPostWebPageTxt(url, hashMap);
            MyLog.d("DYL", url + "+++" + result);

            Message msg = new Message();
            msg.what = 2;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    }

}
