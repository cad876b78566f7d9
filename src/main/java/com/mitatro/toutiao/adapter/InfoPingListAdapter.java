/*
 * Shows a comment list whose rows carry the author's round avatar, name, relative time, like state
 * and count, reply count and text. Taps on the like icon or count go to ItemClick.onPraseClick.
 * Taps on the reply icon, count or text go to ItemClick.onMessageClick, each with the row position
 * read back from the tapped view's tag. A long press on the text opens a block/report sheet whose
 * actions are forwarded to the hosting InfoActivity or InfoDetailActivity. The isEnable flag hides
 * or shows the reply controls on every row.
 */
package com.mitatro.toutiao.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.DialogUtils;
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.InfoDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.NetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoPingListAdapter extends MyBaseAdapter {
    private List<HashMap<String, String>> list;
    private Context context;
    private ItemClick itemClick;
    /**
     * Defaults to true, but the constructor always overwrites it with its isEnable argument.
     */
    private boolean isEnableMsg = true;

    public InfoPingListAdapter(Context context, boolean isEnable, List<HashMap<String, String>> list, ItemClick itemClick) {
        super(context);
        this.list = list;
        this.context = context;
        this.itemClick = itemClick;
        this.isEnableMsg = isEnable;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_info_pinglun, null);
            holder = new ViewHolder();
            holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
            holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
            holder.imgPrase = (ImageView) convertView.findViewById(R.id.imgPrase);
            holder.txtPrase = (TextView) convertView.findViewById(R.id.txtPrase);
            holder.imgMessage = (ImageView) convertView.findViewById(R.id.imgMessage);
            holder.txtMessage = (TextView) convertView.findViewById(R.id.txtMessage);
            holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
            holder.linAll = (RelativeLayout) convertView.findViewById(R.id.linAll);
            // The holder made for a new row is kept as the view's tag, so later binds of a
            // recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        HashMap<String, String> pinglunMap = list.get(position);

        // The "pic", "username" and "time" entries must be present, since toString() on a missing
        // value throws.
        String pic = pinglunMap.get("pic").toString().trim();
        pic = NetUtil.getPicFullPath(context, pic);
        setNetImage(pic, holder.imgPhoto, CommonUtil.convertDipToPx(context, 20), R.drawable.def_empty_round);

        String username = pinglunMap.get("username").toString();
        if (CommonUtil.isEmpty(username)) {
            username = "匿名用户";
        }
        holder.txtName.setText(username);
        // The row's "time" and "systime" values both go to CommonUtil.getDayHourRemainOnly, and
        // the leading "" turns its result into text.
        holder.txtTime.setText("" + CommonUtil.getDayHourRemainOnly(pinglunMap.get("time").toString(), pinglunMap.get("systime")));


        // Positions are stored again on every bind because a recycled view still holds the tag of
        // its previous row. The listeners are also replaced each time and unbox the Integer tag.
        holder.imgPrase.setTag(position);
        holder.imgPrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition = (int) v.getTag();
                itemClick.onPraseClick(clickPosition);
            }
        });

        holder.txtPrase.setTag(position);
        holder.txtPrase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition = (int) v.getTag();
                itemClick.onPraseClick(clickPosition);
            }
        });

        // A row counts as liked only when its "bool" value is the text "true". Anything else,
        // including a missing value (which becomes "null"), shows the off icon.
        if ("true".equals(pinglunMap.get("bool") + "")) {
            holder.imgPrase.setImageResource(R.drawable.parase_on);
        } else {
            holder.imgPrase.setImageResource(R.drawable.parase_off);
        }

        // Passes the raw "like" text to CommonUtil.getNum with 0 as the second argument.
        holder.txtPrase.setText("" + CommonUtil.getNum(pinglunMap.get("like"), 0));

        holder.imgMessage.setTag(position);
        holder.imgMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition = (int) v.getTag();
                itemClick.onMessageClick(clickPosition);
            }
        });

        holder.txtMessage.setTag(position);
        holder.txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition = (int) v.getTag();
                itemClick.onMessageClick(clickPosition);
            }
        });

        holder.txtMessage.setText("" + CommonUtil.getNum(pinglunMap.get("pcount"), 0));

        // This tag also serves the long-press listener below, which reads the same position.
        holder.txtContent.setTag(position);
        holder.txtContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int clickPosition = (int) v.getTag();
                itemClick.onMessageClick(clickPosition);
            }
        });

        holder.txtContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int clickPosition = (int) v.getTag();
                showControlDialog(clickPosition);
                // Returning true consumes the long press, so the click listener on the same text
                // does not also fire.
                return true;
            }
        });


        // 根据 isEnableMsg 显示或隐藏回复
        if (isEnableMsg) {
            holder.txtMessage.setVisibility(View.VISIBLE);
            holder.imgMessage.setVisibility(View.VISIBLE);
        } else {
            // Hiding removes the icon and count from the layout, yet a tap on the comment text
            // still reaches onMessageClick.
            holder.txtMessage.setVisibility(View.GONE);
            holder.imgMessage.setVisibility(View.GONE);

        }


        // txtContent
        holder.txtContent.setText(pinglunMap.get("content"));

        return convertView;
    }

    /**
     * The listener looks the row up again by clickPosition when an entry is picked, so the list
     * must still hold that row at that index.
     */
    private void showControlDialog(final int clickPosition) {
        List<String> listsheet = new ArrayList<String>();
        listsheet.add("拉黑");
        listsheet.add("举报");
        listsheet.add("取消");
        new DialogUtils().createBuilderListSheetDialog(context, new DialogUtils.InterfaceDialogListener() {
            @Override
            public void onItemClick(Dialog dialog, int index) {
                if (index == 0) {
                    // Entry 0 blocks the author and entry 1 reports the comment. Entry 2 only
                    // closes the sheet.
                    String userId = "" + list.get(clickPosition).get("uid");
                    doDeFriend(userId);
                } else if (index == 1) {
                    // For reporting, the comment's own "id" is sent, not the author's "uid", under
                    // the label "commentId".
                    String userId = "" + list.get(clickPosition).get("id");
                    String userName = "" + list.get(clickPosition).get("username");
                    doReportComment(userName, userId);
                }
            }
        }, listsheet);
    }

    /**
     * Acts only when the context is an InfoActivity or an InfoDetailActivity; with any other
     * context the report request is dropped.
     */
    private void doReportComment(String userName, String userId) {
        if (context instanceof InfoActivity) {
            ((InfoActivity) context).showInputDialog(userName, "commentId", userId);
        }
        else if (context instanceof InfoDetailActivity)
        {
            ((InfoDetailActivity) context).showInputDialog(userName, "commentId", userId);
        }
    }

    /**
     * Uses the same dispatch as doReportComment: the author id reaches insertDeFriend of whichever
     * of the two activities hosts the list, and nothing happens otherwise.
     */
    private void doDeFriend(String userId) {
        if (context instanceof InfoActivity) {
            ((InfoActivity) context).insertDeFriend(userId);
        }
        else if (context instanceof InfoDetailActivity)
        {
            ((InfoDetailActivity) context).insertDeFriend(userId);
        }
    }

    class ViewHolder {
        RelativeLayout linAll;
        ImageView imgPhoto;
        TextView txtName;
        TextView txtTime;
        ImageView imgPrase;
        TextView txtPrase;
        ImageView imgMessage;
        TextView txtMessage;
        TextView txtContent;
    }

    /**
     * Implemented by the list's host; each method receives the adapter position of the tapped row.
     */
    public interface ItemClick {
        void onPraseClick(int position);

        void onMessageClick(int position);
    }
}
