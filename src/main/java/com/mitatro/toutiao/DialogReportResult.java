/*
 * Builds a dialog that lists report entries, showing each entry's report_content and report_reply,
 * with a confirm button below. The dialog is shown first and then sized and filled. The confirm
 * button hands the dialog and the same list to the listener, then dismisses the dialog.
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
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitatro.toutiao.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogReportResult {

    /**
     * Called from the confirm button before the dialog is dismissed, with the list given to
     * createDialogReportDialog.
     */
    public interface InterfaceReportClickListener{
        void onComfrimClick(AlertDialog dialog,List<HashMap<String, String>> listData);
    }

    public Dialog createDialogReportDialog(Context context, final InterfaceReportClickListener interfaceReportClickListener, final List<HashMap<String, String>> listData){
        // Builder.show() creates and displays the dialog at once; the setContentView call further
        // down then replaces the builder's default content.
        final AlertDialog sheetDialog = new AlertDialog.Builder(context, R.style.myDialogTheme2).show();
        sheetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        double width= CommonUtil.getScreenWidth(context);
        WindowManager.LayoutParams params = sheetDialog.getWindow().getAttributes();
        // Width is 70% of the screen width, truncated: a 1080-pixel screen gives 756.
        params.width = (int) (width*0.7);
        sheetDialog.getWindow().setAttributes(params);

        LayoutInflater inflater=LayoutInflater.from(context);
        View dialogView=inflater.inflate(R.layout.ui_reportresult_dialog,null,false);
        ListView listView= (ListView) dialogView.findViewById(R.id.listView);
        listView.setDivider(new ColorDrawable(Color.parseColor("#E0E0E0")));
        // Gives a one-pixel divider in the light grey set above.
        listView.setDividerHeight(1);
        listView.setAdapter(new BaseDialogAdapter(context, listData));
        TextView txtReport= (TextView) dialogView.findViewById(R.id.txtConfirm);
        txtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null; the dialog is dismissed either way.
                if(interfaceReportClickListener!=null){
                    interfaceReportClickListener.onComfrimClick(sheetDialog,listData);
                }
                sheetDialog.dismiss();
            }
        });

        sheetDialog.setContentView(dialogView);
        sheetDialog.setCancelable(true);
        // The back key still closes the dialog, but touching outside it does not.
        sheetDialog.setCanceledOnTouchOutside(false);
        return sheetDialog;
    }

    /**
     * Renders each map as two labelled text lines. A null list yields zero rows.
     */
    private class BaseDialogAdapter extends BaseAdapter {
        Context context;
        /**
         * The initial empty list is replaced by whatever the constructor receives, including null,
         * which getCount handles.
         */
        List<HashMap<String, String>> listData=new ArrayList<>();

        public BaseDialogAdapter(Context context, List<HashMap<String, String>> data) {
            this.context = context;
            this.listData = data;
        }

        @Override
        public int getCount() {
            return listData==null?0:listData.size();
        }

        @Override
        public HashMap<String, String> getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses convertView together with its tagged ViewHolder, inflating a new row only
            // when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reportresult_dialog, null);
                holder = new ViewHolder();
                holder.txtReportContent = (TextView) convertView.findViewById(R.id.txtReportContent);
                holder.txtReportReply = (TextView) convertView.findViewById(R.id.txtReportReply);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            HashMap<String, String> hashMap = listData.get(position);

            // A missing key is printed as "null" after the label, because the value is joined by
            // string concatenation.
            holder.txtReportContent.setText("[举报内容]："+hashMap.get("report_content"));
            holder.txtReportReply.setText("[管理员回复]: "+hashMap.get("report_reply"));
            return convertView;
        }

        private class ViewHolder {
            TextView txtReportContent;
            TextView txtReportReply;
        }
    }
}
