/*
 * Wraps an AlertDialog whose window content is replaced by the ui_alertview layout, offering a
 * title, either an HTML message or a clickable list, and up to two buttons. The constructors show
 * the dialog at once and then bind the views, so the setters work on an already visible dialog.
 * OK, Cancel and list taps are all reported through one OnAlertClick callback as a single int.
 * Width starts at 80% of screen width and can be changed with setWidthByScreen.
 */
package com.mitatro.toutiao.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.SystemUtil;

import java.util.HashMap;
import java.util.List;

public class UIAlertView implements View.OnClickListener, AdapterView.OnItemClickListener {

    //全屏，屏宽0.8，wrap，屏宽0.7
    public enum EnumWidth{
        ScreenWidth,
        ScreenMargin,
        /**
         * WrapWidth has no branch in setWidthByScreen, so choosing it keeps the window's current
         * width.
         */
        WrapWidth,
        ScreenMarginBig,
    }

    private AlertDialog alertDialog;
    private Context context;

    private TextView txtTitle, txtMessage, txtOK,txtCancel;
    private LinearLayout linControl;
    private ListView listMenu;
    private View viewDivider;

    /**
     * One listener serves both the buttons and the list rows; when it is null, taps are ignored.
     */
    private UIAlertView.OnAlertClick onAlertClick;

    public  UIAlertView (Context context, boolean isSystemAlert){
        this.context = context;
        alertDialog = new AlertDialog.Builder(context).create();
        // Neither the back key nor a touch outside closes the dialog until setCancelable or
        // setCanceledOnTouchOutside changes this.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        if(isSystemAlert){
            // The window type is set before show(), since it must be fixed before the window is
            // added.
            alertDialog.getWindow().setType(SystemUtil.getSystemAlertWindowType());
        }
        // Shown before setOtherConfig() because AlertDialog installs its own content on first
        // show; setting the content view afterwards keeps the custom layout.
        alertDialog.show();
        setOtherConfig();
    }

    public  UIAlertView (Context context){
        this.context = context;
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        setOtherConfig();
    }

    private void setOtherConfig(){
        Window window = alertDialog.getWindow();
        View view = LayoutInflater.from(context).inflate(R.layout.ui_alertview, null);
        window.setContentView(view);
        txtTitle = (TextView)window.findViewById(R.id.txtTitle);
        txtMessage= (TextView)window.findViewById(R.id.txtMessage);
        txtOK = (TextView)window.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(this);
        txtCancel = (TextView)window.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        linControl = (LinearLayout)window.findViewById(R.id.linControl);
        listMenu = (ListView)window.findViewById(R.id.listMenu);
        listMenu.setOnItemClickListener(this);
        // The button row stays hidden until setControl() passes at least one non-null label.
        linControl.setVisibility(View.GONE);

        viewDivider = window.findViewById(R.id.viewDivider);

        setWidthByScreen(EnumWidth.ScreenMargin);
    }

    public AlertDialog getDialog(){
        return alertDialog;
    }

    public void setCancelable(boolean mCancelable){
        alertDialog.setCancelable(mCancelable);
    }
    /**
     * 设置点击Dialog外部任意区域关闭Dialog（设置是否外部点击取消）
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside){
        alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    //设置标题
    public void setTitle(int str){
        // Unlike the String overload, this leaves visibility alone, so a title hidden by
        // setTitle(null) stays hidden.
        txtTitle.setText(str);
    }

    //设置标题
    public void setTitle(String str){
        // Null hides the title row entirely rather than showing an empty line.
        if(str==null){
            txtTitle.setVisibility(View.GONE);
        }
        else{
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(str);
        }
    }

    //设置标题对其方式
    public void setTitleGravity(int gravity){
        txtTitle.setGravity(gravity);
    }

    //设置按钮
    public void setControl(String OK,String Cancel){
        linControl.setVisibility(View.VISIBLE);

        // A null label hides its own button and two nulls hide the whole row; for example,
        // setControl("OK", null) shows only txtOK.
        if(OK==null&&Cancel==null){
            linControl.setVisibility(View.GONE);
        }
        else{
            linControl.setVisibility(View.VISIBLE);
            if(OK==null){
                txtOK.setVisibility(View.GONE);
            }
            else{
                txtOK.setVisibility(View.VISIBLE);
                txtOK.setText(OK);
            }

            if(Cancel==null){
                txtCancel.setVisibility(View.GONE);
            }
            else{
                txtCancel.setVisibility(View.VISIBLE);
                txtCancel.setText(Cancel);
            }
        }
    }

    public void setListData(Context context, List<HashMap<String, Object>> list){

        // With a null or empty list no adapter is set, but the list is still made visible below
        // and the message hidden.
        if(list!=null && list.size()>0){
            String[] keys = new String[list.size()];
            // Column names come from the first row's key set; the target id array has one entry,
            // so SimpleAdapter binds only the first name to txtLeft, and HashMap order decides
            // which key that is when a row has several.
            String[] viewes = list.get(0).keySet().toArray(keys);

            SimpleAdapter simpleAdapter = new SimpleAdapter(context, list,
                    R.layout.item_alertview,
                    viewes,
                    new int[]{R.id.txtLeft});

            listMenu.setAdapter(simpleAdapter);
        }

        listMenu.setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        listMenu.setDividerHeight(1);
        listMenu.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.GONE);
        // The divider is hidden here, and setTxyData does not show it again.
        viewDivider.setVisibility(View.GONE);
    }

    public void setTxyData(Context context, String msg){
        // The message is parsed as HTML, so tags in it format the text rather than appear
        // literally.
        txtMessage.setText(Html.fromHtml(msg));
        txtMessage.setVisibility(View.VISIBLE);
        listMenu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.txtOK:
                if(onAlertClick!=null){
                    // OK reports -1 and Cancel -2, values a list position (0 or more) never takes;
                    // the dialog is not dismissed here, so the callback must call dismiss()
                    // itself.
                    onAlertClick.onItemClick(-1);
                }
                break;
            case R.id.txtCancel:
                if(onAlertClick!=null){
                    onAlertClick.onItemClick(-2);
                }
                break;
        }
    }

    public void dismiss(){
        alertDialog.dismiss();
    }
    public void show(){
        alertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(onAlertClick!=null){
            // Passes the zero-based row position straight through.
            onAlertClick.onItemClick(position);
        }
    }


    public void setOnAlertClick(UIAlertView.OnAlertClick onAlertClick) {
        this.onAlertClick = onAlertClick;
    }

    public interface OnAlertClick {
        public abstract void onItemClick(int position);
    }

    public void setWidthByScreen(EnumWidth enumWidth) {
        Window dialogWindow = alertDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (enumWidth.equals(EnumWidth.ScreenWidth)) {
            // Full screen width, keeping the window's current height.
            dialogWindow.setLayout(CommonUtil.getScreenWidth(context), dialogWindow.getAttributes().height);
        } else if (enumWidth.equals(EnumWidth.ScreenMargin)) {
            // 80% of screen width, truncated: a 1080-pixel screen gives 864.
            lp.width = (int) (CommonUtil.getScreenWidth(context) * 0.8);
            dialogWindow.setAttributes(lp);
        }
        else if (enumWidth.equals(EnumWidth.ScreenMarginBig)) {
            // 70% of screen width: a 1080-pixel screen gives 756.
            lp.width = (int) (CommonUtil.getScreenWidth(context) * 0.7);
            dialogWindow.setAttributes(lp);
        }
    }
}
