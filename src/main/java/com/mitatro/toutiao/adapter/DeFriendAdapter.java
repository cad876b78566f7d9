/*
 * Lists blocked users from a list of string maps, showing each one's avatar, name and block time.
 * A long press on the row or a tap on its cancel control opens a two-entry sheet. Picking the
 * first entry hands the row's "userId" and position to the hosting DeFriendActivity, which must be
 * the adapter's context. Row views are reused through a holder, so lookups happen only when a row
 * is first inflated.
 */
package com.mitatro.toutiao.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.DeFriendActivity;
import com.mitatro.toutiao.DialogUtils;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeFriendAdapter extends MyBaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public DeFriendAdapter(Context context, List<HashMap<String, String>> list) {
		super(context);
		this.list = list;
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_defriend, null);
			holder = new ViewHolder();
			holder.imgHead = (CircleImageView) convertView.findViewById(R.id.imgHead);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.linAll = (LinearLayout) convertView.findViewById(R.id.linAll);
			holder.txtCancelDeFriend = (TextView) convertView.findViewById(R.id.txtCancelDeFriend);

			convertView.setTag(-1, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(-1);
		}

		HashMap<String, String> mData = list.get(position);

		// imgHead
		setNetImage(mData.get("userPic"), holder.imgHead);

		holder.txtName.setText(mData.get("userName"));

		holder.txtTime.setText("拉黑时间：" + mData.get("sysTime") + "");

		// Each listener reads the position back from the view's tag and turns it into an int by
		// way of a string. It therefore always matches the item bound last, even on a recycled
		// row.
		holder.linAll.setTag(-2, position);
		holder.linAll.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				int clickPoaition = Integer.parseInt(v.getTag(-2) + "");
				showControlDialog(clickPoaition);

				// Returning false leaves the long press unconsumed, so the view's normal click
				// handling may still follow it.
				return false;
			}
		});

		holder.txtCancelDeFriend.setTag(-1, position);
		holder.txtCancelDeFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int clickPoaition = Integer.parseInt(v.getTag(-1) + "");
				showControlDialog(clickPoaition);
			}
		});
		return convertView;
	}

	/**
	 * Only entry 0 acts here. Entry 1, or any other index, leads to no call at all.
	 */
	private void showControlDialog(final int clickPoaition) {
		List<String> listsheet = new ArrayList<String>();
		listsheet.add("删除拉黑");
		listsheet.add("取消");
		new DialogUtils().createBuilderListSheetDialog(context, new DialogUtils.InterfaceDialogListener() {
			@Override
			public void onItemClick(Dialog dialog, int index) {
				if (index == 0) {
					String userId = "" + list.get(clickPoaition).get("userId");
					doDeFriend(userId, clickPoaition);
				}
			}
		}, listsheet);
	}

	/**
	 * The cast requires the adapter's context to be a DeFriendActivity; any other context throws
	 * ClassCastException. The position is sent along with the id.
	 */
	private void doDeFriend(String userId, int clickPoaition) {
		((DeFriendActivity) context).delDeFriend(userId, clickPoaition);
	}

	class ViewHolder {
		public LinearLayout linAll;
		public CircleImageView imgHead;
		public TextView txtName, txtTime;
		public TextView txtCancelDeFriend;
	}
}
