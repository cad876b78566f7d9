/*
 * Binds a list of string-keyed message maps to list rows, reusing each inflated item_message row
 * through a ViewHolder kept in the row's tag. getView reads the keys "pic", "title", "content",
 * "time" and "readstatus" from the map at the requested position. The picture is loaded through
 * the inherited setNetImage with a corner radius of 25, or hidden when its path is empty. Title,
 * content and time pass through CommonUtil formatting before display, and the unread marker is
 * shown or hidden from the read status.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.CircleImageView;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends MyBaseAdapter {
    /**
     * Holds the child views found once per inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder {
        CircleImageView imgMessage;
        TextView txtMessageTitle;
        TextView txtMessageTime;
        TextView txtMessageTContent;
        ImageView imgNotRead;
        LinearLayout linAll;
    }

    private List<HashMap<String, String>> list;
    private Context context;

    public MessageAdapter(Context context, List<HashMap<String, String>> list) {
        super(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be created before data exists without
        // failing on count.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than identifying a
        // message.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With nothing to recycle, a new row is inflated and its holder built; otherwise the
        // holder saved in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_message, null);
            holder = new ViewHolder();
            holder.imgMessage = (CircleImageView) convertView.findViewById(R.id.imgMessage);
            holder.txtMessageTitle = (TextView) convertView.findViewById(R.id.txtMessageTitle);
            holder.txtMessageTime = (TextView) convertView.findViewById(R.id.txtMessageTime);
            holder.txtMessageTContent = (TextView) convertView.findViewById(R.id.txtMessageTContent);
            holder.imgNotRead = (ImageView) convertView.findViewById(R.id.imgNotRead);
            holder.linAll = (LinearLayout) convertView.findViewById(R.id.linAllMes);
            // The tag must hold this ViewHolder type, because the recycle branch casts it back
            // without checking.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> hashMap = list.get(position);
        String imgPath = hashMap.get("pic");
        // Both branches set visibility because recycled rows keep their previous state; without
        // the VISIBLE reset, a row that once had no picture would stay hidden.
        if(CommonUtil.isEmpty(imgPath)){
            holder.imgMessage.setVisibility(View.GONE);
        }else{
            holder.imgMessage.setVisibility(View.VISIBLE);
            this.setNetImage(NetUtil.getPicFullPath(context, imgPath), holder.imgMessage, 25);
        }

        String messageTitle = hashMap.get("title");
        messageTitle = CommonUtil.formatHtmlString(messageTitle);
        holder.txtMessageTitle.setText(messageTitle);
        String messageText = hashMap.get("content");
        messageText = CommonUtil.formatHtmlString(messageText);
        holder.txtMessageTContent.setText(messageText);
        String timeStr = hashMap.get("time");
        timeStr = CommonUtil.formatHtmlString(timeStr);
        // The time value goes through three CommonUtil conversions in sequence, each taking the
        // previous result, so their order matters.
        timeStr = CommonUtil.mill2timeYMDHMS(timeStr);
        timeStr = CommonUtil.getTimeBefore(timeStr);
        holder.txtMessageTime.setText(timeStr);

        String readStatus = hashMap.get("readstatus");
        // Only the exact string "0" hides the marker; any other value, including a missing key
        // giving null, shows it. INVISIBLE keeps the marker's space so the row layout does not
        // shift.
        if ("0".equals(readStatus)) {
            holder.imgNotRead.setVisibility(View.INVISIBLE);
        } else {
            holder.imgNotRead.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
