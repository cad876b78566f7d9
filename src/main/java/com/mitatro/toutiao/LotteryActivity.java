/*
 * Loads the prize list from the server and draws it as a spinning wheel. onCreate sends the
 * "get_lottery" action. The handler picks out the reply by that action's hash code, parses the
 * segments into listLottery and builds the wheel once at least one segment exists. Each segment's
 * background color and text come from the parsed map. A tap on the wheel first asks for
 * confirmation, and only a confirmed tap spins it to a randomly chosen segment.
 */
package com.mitatro.toutiao;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.NetWorkActionUtil;
import com.mitatro.toutiao.util.ParseUtil;
import com.cretin.www.wheelsruflibrary.listener.RotateListener;
import com.cretin.www.wheelsruflibrary.view.WheelSurfView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class LotteryActivity extends BaseFragmentActivity {
    private String querUrl = "";
    /**
     * Parsed segments are appended here; getLottery is only called from onCreate, so it is filled
     * once per screen.
     */
    private List<HashMap<String, String>> listLottery = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery);
        querUrl = NetUtil.getUrlJSP(mContext);
        getLottery();
    }

    private void getLottery() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("action", "get_lottery");
        // The action name is passed as the request's id too, and the handler compares msg.what
        // with "get_lottery".hashCode().
        NetWorkActionUtil.getInstance().startPostHttpRequest(mContext, handler, querUrl, hashMap, true, hashMap.get("action"));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == "get_lottery".hashCode()) {
                String result = msg.obj.toString();
                if (CommonUtil.isEmpty(result)) {
                    CommonUtil.UToastShort(mContext, "网络请求失败");
                } else {
                    String returnCode = CommonUtil.getReturnCode(result);
                    // Only return code "0" leads to parsing; other codes toast the server message
                    // and leave the wheel unset.
                    if (returnCode.equals("0")) {
                        listLottery.addAll(ParseUtil.parseLotteryRunnable(result));
                        // With zero segments the wheel is never configured, so the later
                        // Random.nextInt(size) is never reached with a size of 0, which would
                        // throw.
                        if (!CommonUtil.isTypeEmpty(listLottery)) {
                            setLotteryView();
                        }
                    } else {
                        String message = CommonUtil.getReturnMsg(result);
                        CommonUtil.UToastShort(mContext,message);
                    }
                }
            }
        }
    };

    private void setLotteryView() {
        List<Integer> listCos = new ArrayList<Integer>();
        List<String> listDes = new ArrayList<String>();
        List<Bitmap> listImg = new ArrayList<Bitmap>();
        HashMap<String, String> mapLottery = null;
        for (int i = 0; i < listLottery.size(); i++) {
            mapLottery = listLottery.get(i);
            // Color.parseColor expects a form like "#RRGGBB" or "#AARRGGBB"; a missing or
            // malformed lottery_bgcolor throws here and stops the wheel setup.
            listCos.add(Color.parseColor(mapLottery.get("lottery_bgcolor")));
            listDes.add(mapLottery.get("lottery_txt"));
            // Every segment decodes the same drawable, giving one bitmap per segment so the three
            // lists stay the same length.
            listImg.add(BitmapFactory.decodeResource(getResources(), R.drawable.iphone));
        }
        setLotteryView(listCos, listDes, listImg);
    }

    /**
     * The three lists are parallel: index i of each describes segment i.
     */
    private void setLotteryView(List<Integer> listCol, List<String> listDes, List<Bitmap> listImg) {
        final WheelSurfView wheelSurfView = (WheelSurfView) findViewById(R.id.wheelSurfView);
        wheelSurfView.setConfig(
                new WheelSurfView.Builder()
                        .setmColors(listCol)//扇形的颜色
                        .setmDeses(listDes)//扇形的描述内容
                        .setmType(1)//圆的内容类型，这里是文字
                        .setmTypeNum(listCol.size())//块数
                        .build()
        );
        wheelSurfView.setRotateListener(new RotateListener() {
            @Override
            public void rotating(ValueAnimator valueAnimator) {

            }

            @Override
            public void rotateBefore(final ImageView goImg) {
                AlertDialog.Builder builder = new AlertDialog.Builder(LotteryActivity.this);
                builder.setTitle("温馨提示");
                builder.setMessage("确定要花费100积分抽奖？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // nextInt(n) yields 0 to n-1, and the +1 shifts this to the wheel's
                        // 1-based positions; for 6 segments the target is 1 to 6.
                        int target = new Random().nextInt(listCol.size()) + 1;
                        // The spin starts only from the confirm button; cancelling leaves the
                        // wheel still.
                        wheelSurfView.startRotate(target);
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }

            //转动停止
            @Override
            public void rotateEnd(int position, String des) {
                //1是第一块，2是第二块，依此往下
                Toast.makeText(LotteryActivity.this, "结束了 位置：" + position + "   描述：" + des, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
