/*
 * Renders a chat-style list of customer-service messages from a list of maps. Each row gets a user
 * bubble or a service bubble, picked by its "from_type" value, and takes its text from "content".
 * A null list yields zero rows.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mitatro.toutiao.R;

import java.util.HashMap;
import java.util.List;

public class CustomerServerAdapter extends MyBaseAdapter{
    private List<HashMap<String, Object>> list;
    private Context context;


    public CustomerServerAdapter(Context context, List<HashMap<String, Object>> list) {
        super(context);
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // Every call inflates a new row and ignores the passed convertView, so a row never carries
        // over the other bubble layout from an earlier position. The cost is one inflation per
        // bind.
        HashMap<String, Object> mData = list.get(position);
        String from_type = mData.get("from_type") + "";
        // "customer" is matched case-insensitively; any other value, a missing one included (it
        // becomes the string "null"), gets the service bubble.
        if("customer".equalsIgnoreCase(from_type))
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_user, null);
        }else
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_customer_server, null);
        }

        TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
        // Appending "" turns a missing content entry into the text "null" instead of throwing.
        tvContent.setText(mData.get("content") + "");

        return convertView;
    }
}
