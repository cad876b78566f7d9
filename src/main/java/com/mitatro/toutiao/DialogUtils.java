/*
 * Builds and shows a single-choice list dialog from a list of strings and reports the tapped row
 * to a listener the caller supplies. Each string is wrapped in a map under the key "content", and
 * the inner adapter reads that same key back when it binds rows, so the two must agree. The dialog
 * is displayed at once, resized to 70% of the screen width, given the inflated list layout, and
 * closes itself after any row click.
 */
package com.mitatro.toutiao;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogUtils {

    /**
     * 创建一个列表选择对话框
     */
    public Dialog createBuilderListSheetDialog(Context context,
                                               final InterfaceDialogListener interfaceDialogListener,
                                               List<String> listData) {
        // The method returns a dialog that is already visible, so the caller does not call show().
        // An empty listData gives a dialog with no rows.
        List<HashMap<String, String>> listStr = new ArrayList<>();
        for (int i = 0; i < listData.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("content", listData.get(i));
            listStr.add(map);
        }

        // show() runs before the window is adjusted, so the transparent background, the width and
        // the content view below are applied to a dialog that is already on screen.
        final Dialog sheetDialog = new AlertDialog.Builder(context, R.style.myDialogTheme2).show();
        sheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        double dScreenWidth = CommonUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = sheetDialog.getWindow().getAttributes();
        // The width is 70% of the screen width from CommonUtil, truncated to an int; for example,
        // a 1080-pixel screen gives 756.
        params.width = (int) (dScreenWidth * 0.7);
        sheetDialog.getWindow().setAttributes(params);

        View theView = LayoutInflater.from(context).inflate(R.layout.ui_common_dialog, null, false);
        ListView lv = (ListView) theView.findViewById(R.id.listView);
        lv.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        lv.setDividerHeight(1);
        lv.setAdapter(new BaseDialogAdapter(context, listStr));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener is optional; when it is null, a tap only closes the dialog.
                // Otherwise it receives the dialog and the zero-based row position before the
                // dialog is dismissed.
                if (interfaceDialogListener != null) {
                    interfaceDialogListener.onItemClick(sheetDialog, position);
                }
                sheetDialog.dismiss();
            }
        });
        sheetDialog.setContentView(theView);
        // The back key cancels the dialog, but touches outside it do not.
        sheetDialog.setCancelable(true);
        sheetDialog.setCanceledOnTouchOutside(false);
        return sheetDialog;
    }


    /**
     * 点击事件回调
     */
    public interface InterfaceDialogListener {
        /**
         * position is the zero-based index into the listData passed to
         * createBuilderListSheetDialog.
         */
        void onItemClick(Dialog dialog, int position);
    }

    /**
     * 列表数据适配器
     */
    private class BaseDialogAdapter extends BaseAdapter {
        Context context;
        List<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();

        public BaseDialogAdapter(Context context, List<HashMap<String, String>> listData) {
            this.context = context;
            this.listData = listData;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the ListView shows no rows instead of failing.
            return listData == null ? 0 : listData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows use a view holder: a new row inflates item_common_dialog and stores its
            // TextView in the tag, and a recycled convertView reuses that holder, so findViewById
            // runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_common_dialog, null);
                holder = new ViewHolder();
                holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            HashMap<String, String> hashMap = listData.get(position);
            // Reads the "content" key that was written when the dialog wrapped each string.
            holder.txtContent.setText(hashMap.get("content"));

            return convertView;
        }

        private class ViewHolder {
            TextView txtContent;
        }
    }

}
