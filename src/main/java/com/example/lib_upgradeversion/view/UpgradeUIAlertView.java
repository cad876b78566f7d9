/*
 * Builds an upgrade prompt on a plain AlertDialog: the constructor creates and shows the dialog,
 * then replaces its window content with a custom layout holding a title, a message or a list, and
 * OK/cancel buttons. The dialog starts non-cancelable and 80% of the display width wide; callers
 * fill it through setters that only change view text and visibility. Button clicks and list row
 * clicks all go to one OnAlertClick listener as an index: -1 for OK, -2 for cancel, and the row
 * position for list items. An optional flag shows the dialog as a system overlay window.
 */
package com.example.lib_upgradeversion.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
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

import com.example.lib_upgradeversion.R;

import java.util.HashMap;
import java.util.List;

public class UpgradeUIAlertView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private AlertDialog alertDialog;

    private TextView txtTitle;
    private TextView txtMessage;
    private TextView txtCancel;
    private TextView txtOK;
    private LinearLayout linControl;
    private ListView listMenu;
    private View viewDivider;

    private OnAlertClick onAlertClick;

    /**
     * The views used by every setter are looked up in setOtherConfig, so they exist once either
     * constructor returns.
     */
    public UpgradeUIAlertView(Context context, boolean systemAlert) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        // show the dialog as a system alert window
        if (systemAlert) {
            // The window type has to be set before the first show, because it can't change once
            // the window is added. This type needs the system alert window permission; from
            // Android 8.0 apps may only use the overlay type for it.
            alertDialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }

        // The dialog is shown before setOtherConfig, so the custom content is put on a window
        // whose dialog has already been created.
        alertDialog.show();

        setOtherConfig();
    }

    /**
     * Same as the other constructor, but with the normal application window type.
     */
    public UpgradeUIAlertView(Context context) {
        this.context = context;
        alertDialog = new AlertDialog.Builder(this.context).create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        setOtherConfig();
    }

    private void setOtherConfig() {
        Window window = alertDialog.getWindow();
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.ui_upgrade_alertview, null);
        // Setting the window content replaces the stock AlertDialog layout, so title, message,
        // list and buttons all come from this layout.
        window.setContentView(dialogView);
        txtTitle = window.findViewById(R.id.txtTitle);
        txtMessage = window.findViewById(R.id.txtMessage);
        txtOK = window.findViewById(R.id.txtOK);
        txtOK.setOnClickListener(this);
        txtCancel = window.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(this);
        linControl = window.findViewById(R.id.linControl);
        listMenu = window.findViewById(R.id.listMenu);
        listMenu.setOnItemClickListener(this);
        // The button bar stays hidden until setControl is called.
        linControl.setVisibility(View.GONE);

        viewDivider = window.findViewById(R.id.viewDivider);
        setWidthByScreen(EnumWidth.ScreenMargin);
    }

    public AlertDialog getDialog() {
        return alertDialog;
    }

    public void setCancelable(boolean flag) {
        alertDialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        alertDialog.setCanceledOnTouchOutside(flag);
    }

    /**
     * Unlike setTitle(String), this leaves visibility alone, so a title hidden by a null string
     * stays hidden.
     */
    public void setTitle(int resID) {
        txtTitle.setText(resID);
    }

    public void setTitle(String title) {
        if (title == null) {
            txtTitle.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.VISIBLE);
            txtTitle.setText(title);
        }
    }

    public void setTitleGravity(int value) {
        txtTitle.setGravity(value);
    }

    public void setControl(String btnOK, String btnCancel) {
        linControl.setVisibility(View.VISIBLE);
        // Both null hides the whole bar; one null hides just that button, e.g. setControl("OK",
        // null) shows a single OK button.
        if (btnOK == null && btnCancel == null) {
            linControl.setVisibility(View.GONE);
        } else {
            linControl.setVisibility(View.VISIBLE);
            if (btnOK == null) {
                txtOK.setVisibility(View.GONE);
            } else {
                txtOK.setVisibility(View.VISIBLE);
                txtOK.setText(btnOK);
            }
            if (btnCancel == null) {
                txtCancel.setVisibility(View.GONE);
            } else {
                txtCancel.setVisibility(View.VISIBLE);
                txtCancel.setText(btnCancel);
            }
        }
    }

    public void setListData(Context context, List<HashMap<String, Object>> list) {
        if (list != null && list.size() > 0) {
            // Keys come from the first map only, in HashMap order; SimpleAdapter binds from[i] to
            // to[i] for each entry of the to array, so only the first of these keys fills txtLeft,
            // and single-key maps show that key's value in each row.
            String[] arrayKeys = new String[list.size()];
            arrayKeys = list.get(0).keySet().toArray(arrayKeys);
            SimpleAdapter adapter = new SimpleAdapter(context, list, R.layout.item_upgrade_alertview, arrayKeys,
                    new int[]{R.id.txtLeft});
            listMenu.setAdapter(adapter);
        }
        // These steps run even for a null or empty list; the list then shows whatever adapter it
        // already had, in place of the message and its divider.
        listMenu.setDivider(new ColorDrawable(Color.parseColor("#CCCCCC")));
        listMenu.setDividerHeight(1);
        listMenu.setVisibility(View.VISIBLE);
        txtMessage.setVisibility(View.GONE);
        viewDivider.setVisibility(View.GONE);
    }

    public void setTxyData(Context context, String msg) {
        // msg is parsed as HTML, so tags such as <b> become styling; the message replaces the
        // list.
        txtMessage.setText(Html.fromHtml(msg));
        txtMessage.setVisibility(View.VISIBLE);
        listMenu.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.txtOK) {
            if (onAlertClick != null) {
                // -1 and -2 lie outside the list positions, so one listener can tell buttons from
                // rows; neither button dismisses the dialog on its own, and with no listener set a
                // click does nothing.
                onAlertClick.onItemClick(-1);
            }
        } else if (id == R.id.txtCancel) {
            if (onAlertClick != null) {
                onAlertClick.onItemClick(-2);
            }
        }
    }

    public void dismiss() {
        alertDialog.dismiss();
    }

    public void show() {
        alertDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        if (onAlertClick != null) {
            onAlertClick.onItemClick(position);
        }
    }

    public void setOnAlertClick(OnAlertClick onAlertClick) {
        this.onAlertClick = onAlertClick;
    }

    public void setWidthByScreen(EnumWidth enumWidth) {
        Window window = alertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        if (enumWidth.equals(EnumWidth.ScreenWidth)) {
            // Full width keeps the window's current height.
            window.setLayout(getScreenWidth(context), window.getAttributes().height);
        } else if (enumWidth.equals(EnumWidth.ScreenMargin)) {
            // A 1080-pixel display gives 864 here and 756 for ScreenMarginBig; WrapWidth matches
            // no branch and leaves the window as it is.
            layoutParams.width = (int) (getScreenWidth(context) * 0.8);
            window.setAttributes(layoutParams);
        } else if (enumWidth.equals(EnumWidth.ScreenMarginBig)) {
            layoutParams.width = (int) (getScreenWidth(context) * 0.7);
            window.setAttributes(layoutParams);
        }
    }

    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 屏宽度
     */
    public enum EnumWidth {
        /**
         * setWidthByScreen applies ScreenWidth, ScreenMargin and ScreenMarginBig as 100%, 80% and
         * 70% of the display width.
         */
        ScreenWidth, ScreenMargin, WrapWidth, ScreenMarginBig
    }

    /**
     * 点击事件
     */
    public interface OnAlertClick {
        /**
         * itemIndex is -1 for the OK button, -2 for cancel, or the position of the tapped list
         * row.
         */
        void onItemClick(int itemIndex);
    }

}
