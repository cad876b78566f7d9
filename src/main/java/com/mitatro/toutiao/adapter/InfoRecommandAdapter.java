/*
 * Shows a threaded comment list. A row whose "pid" is "0" renders as a full root comment with
 * avatar, name, time, like state and count, and text. Every other row collapses into one reply
 * line naming the author and the parent author. Like taps reach ItemClick.onPraseClick only while
 * the comment is not yet liked, text taps reach ItemClick.onMessageClick, and long presses open a
 * block/report sheet handled by the hosting InformationDetailActivity. Both row kinds share one
 * inflated layout and switch which part is visible.
 */
package com.mitatro.toutiao.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitatro.toutiao.DialogUtils;
import com.mitatro.toutiao.InformationDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InfoRecommandAdapter extends MyBaseAdapter {
	private List<HashMap<String, Object>> list;
	private Context context;
	private ItemClick itemClick;

	public InfoRecommandAdapter(Context context, boolean isEnable, List<HashMap<String, Object>> list, ItemClick itemClick) {
		super(context);
		this.list = list;
		this.context = context;
		this.itemClick = itemClick;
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
		// Both kinds share this layout, so a recycled view may arrive with either part hidden.
		// Each branch below therefore sets both visibilities again.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_info_pinglun, null);
			holder = new ViewHolder();
			holder.linRootRecommand = (LinearLayout) convertView.findViewById(R.id.linRootRecommand);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.imgPhoto);
			holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			holder.linPrase = (LinearLayout) convertView.findViewById(R.id.linPrase);
			holder.imgPrase = (ImageView) convertView.findViewById(R.id.imgPrase);
			holder.txtPrase = (TextView) convertView.findViewById(R.id.txtPrase);
			holder.txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			holder.txtSubRecommand = (TextView) convertView.findViewById(R.id.txtSubRecommand);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		HashMap<String, Object> pinglunMap = list.get(position);

		// 如果不是子评论
		if (("0").equalsIgnoreCase(pinglunMap.get("pid").toString())) {
			// The match on "0" ignores case and needs "pid" to be non-null. Any other value, ""
			// included, takes the reply branch.
			holder.txtSubRecommand.setVisibility(View.GONE);
			holder.linRootRecommand.setVisibility(View.VISIBLE);

			String pic = pinglunMap.get("headPic").toString();
			setNetImage(pic, holder.imgPhoto, CommonUtil.convertDipToPx(context, 20), R.drawable.person_head_default);

			String username = pinglunMap.get("username").toString();
			if (CommonUtil.isEmpty(username)) {
				username = "匿名用户";
			}
			holder.txtName.setText(username);
			holder.txtTime.setText("" + CommonUtil.getDayHourRemainOnly(pinglunMap.get("cCommTime").toString(), pinglunMap.get("systime").toString()));

			// 点赞状态
			boolean isPriase = Boolean.parseBoolean(pinglunMap.get("isPraised").toString());
			// Boolean.parseBoolean yields true only for "true" in any letter case, so any other
			// text counts as not liked.
			if (isPriase) {
				holder.imgPrase.setImageResource(R.drawable.parase_on);
			} else {
				holder.imgPrase.setImageResource(R.drawable.parase_off);
			}

			// 已点赞则不可再点
			holder.linPrase.setEnabled(!isPriase);

			// The listener is set even on a disabled row, but a disabled view delivers no clicks.
			// So onPraseClick fires only for comments not yet liked.
			holder.linPrase.setTag(position);
			holder.linPrase.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int clickPosition = (int) v.getTag();
					itemClick.onPraseClick(clickPosition);
				}
			});

			// The count comes from "cCommProud" through CommonUtil.getNum, with 0 as the second
			// argument.
			holder.txtPrase.setText("" + CommonUtil.getNum(pinglunMap.get("cCommProud").toString(), 0));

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
					// Returning true keeps the tap listener on the text from firing after a long
					// press.
					return true;
				}
			});

			// txtContent
			holder.txtContent.setText(pinglunMap.get("cCommTxt").toString());

		}
		// 子评论
		else {
			holder.txtSubRecommand.setVisibility(View.VISIBLE);
			holder.linRootRecommand.setVisibility(View.GONE);

			// The values are joined with +, so a missing name or text shows as "null". For
			// example, names A and B with text hi give "A :回复B : hi".
			String content = pinglunMap.get("username") + " :回复" + pinglunMap.get("parent_username") + " : " + pinglunMap.get("cCommTxt");
			holder.txtSubRecommand.setText(content);
			// Only the reply line is tagged and wired in this branch; the root part stays hidden
			// and keeps the listeners from its last bind.
			holder.txtSubRecommand.setTag(position);
			holder.txtSubRecommand.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int clickPosition = (int) v.getTag();
					itemClick.onMessageClick(clickPosition);
				}
			});

			holder.txtSubRecommand.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					int clickPosition = (int) v.getTag();
					showControlDialog(clickPosition);
					return true;
				}
			});

		}

		return convertView;
	}

	/**
	 * Entry 0 blocks by the row's "uid". Entry 1 reports using the row's "id" and "username".
	 * Entry 2 leads to no call.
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
					String userId = "" + list.get(clickPosition).get("uid");
					doDeFriend(userId);
				} else if (index == 1) {
					String userId = "" + list.get(clickPosition).get("id");
					String userName = "" + list.get(clickPosition).get("username");
					doReportComment(userName, userId);
				}
			}
		}, listsheet);
	}

	/**
	 * The cast requires an InformationDetailActivity as the adapter's context; any other context
	 * throws ClassCastException here and in doDeFriend.
	 */
	private void doReportComment(String userName, String userId) {
		((InformationDetailActivity) context).showInputDialog(userName, "commentId", userId);
	}

	private void doDeFriend(String userId) {
		((InformationDetailActivity) context).insertDeFriend(userId);
	}

	class ViewHolder {
		LinearLayout linRootRecommand;
		ImageView imgPhoto;
		TextView txtName;
		TextView txtTime;
		LinearLayout linPrase;
		ImageView imgPrase;
		TextView txtPrase;
		TextView txtContent;
		TextView txtSubRecommand;
	}

	/**
	 * Implemented by the host; both methods get the adapter position of the tapped row.
	 */
	public interface ItemClick {
		void onPraseClick(int position);

		void onMessageClick(int position);
	}
}
