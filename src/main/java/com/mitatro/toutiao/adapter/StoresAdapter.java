/*
 * Shows a user's saved items as rows and lets a long press remove one on the server and in the
 * list. getView binds each map to a recycled row, choosing a large image or three thumbnails from
 * an '&'-separated picture field; a tap hands the row position to MySotresActivity, and a long
 * press opens a UIAlertView menu with delete and cancel. Delete posts uid and pid to the
 * collectall URL on a background thread in CollectAllRunnable, whose result comes back through
 * handler; on return code "0" the row at the position captured when the request started is
 * removed. clickPosition is shared by the menu, onItemClick and handler.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.MySotresActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.ui.TextViewGrayer;
import com.mitatro.toutiao.ui.UIAlertView;
import com.mitatro.toutiao.util.BitmapUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MyLoadingDialog;
import com.mitatro.toutiao.util.MyLog;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.StaticClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoresAdapter extends MyBaseAdapter implements UIAlertView.OnAlertClick
{
	private Context context;
	private List<HashMap<String, String>> list;
	private boolean isFirst=true,isDelState=false;
	private String collectall;
	/**
	 * Row last long-pressed; onItemClick reads it to pick the id, and handler overwrites it from
	 * the message.
	 */
	private int clickPosition=0;
	/**
	 * A new dialog is built for each long press; onItemClick dismisses the current one.
	 */
	private UIAlertView alertView=null;
	
	public StoresAdapter(Context context,List<HashMap<String, String>> list)
	{
		super(context);
		this.list=list;
		this.context=context;
		// The delete URL is resolved once from a string resource and reused for every request.
		collectall=NetUtil.getUrl(context, R.string.collectall);
	}
	
	public void setIsDelState(boolean isDelState)
	{
		this.isDelState=isDelState;
	}
	
	@Override
	public int getCount()
	{
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView != null) 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		else
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_stores, null);
			holder=new ViewHolder();
			holder.linAll=(LinearLayout) convertView.findViewById(R.id.linAll);
			holder.txtName=(TextView) convertView.findViewById(R.id.txtName);
			holder.realativeBig=(RelativeLayout) convertView.findViewById(R.id.realativeBig);
			holder.imgBig=(ImageView) convertView.findViewById(R.id.imgBig);
			holder.realativeSmall=(RelativeLayout) convertView.findViewById(R.id.realativeSmall);
			holder.imgSmall1=(ImageView) convertView.findViewById(R.id.imgSmall1);
			holder.imgSmall2=(ImageView) convertView.findViewById(R.id.imgSmall2);
			holder.imgSmall3=(ImageView) convertView.findViewById(R.id.imgSmall3);
			holder.txtSupport=(TextView) convertView.findViewById(R.id.txtSupport);
			holder.txtFrom=(TextViewGrayer) convertView.findViewById(R.id.txtFrom);
			holder.txtDiscuss=(TextViewGrayer) convertView.findViewById(R.id.txtDiscuss);
			holder.txtTime=(TextViewGrayer) convertView.findViewById(R.id.txtTime);
			
			BitmapUtil.reSetImageByScal(context, holder.imgBig, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall1, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall2, screenWdith/3, screenWdith/3);
			BitmapUtil.reSetImageByScal(context, holder.imgSmall3, screenWdith/3, screenWdith/3);
			
			convertView.setTag(holder);
		}
		
		HashMap<String, String> hashMap=list.get(position);
		
		// The tag is rewritten on every bind and read at click time, so a recycled row reports the
		// position it now shows.
		holder.linAll.setTag(position);
		holder.linAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int clickPosition= CommonUtil.getNum(v.getTag()+"", -1);
				((MySotresActivity)context).onAdapterProductClick(clickPosition);
			}
		});
		holder.linAll.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View v)
			{
				int clickPosition=CommonUtil.getNum(v.getTag().toString(), 0);
				showMenuDialog(clickPosition);
				// Returning true consumes the long press, so the tap listener does not also fire.
				return true;
			}
		});
		holder.txtName.setText(hashMap.get("title"));
		// Which field is used follows the same high-resolution setting; it is trimmed before
		// splitting.
		String img=CommonUtil.isShowHPic(context) ?hashMap.get("pic").trim(): hashMap.get("pic1").trim();
		// One or two pieces show the first in the large layout; three or more show the first three
		// as thumbnails, e.g. "a&b&c&d" shows a, b and c.
		String[] imgs=img.split("&");
		// Every branch sets both containers, because a recycled row may still show the other
		// layout.
		if (imgs.length<=0) 
		{
			holder.realativeSmall.setVisibility(View.GONE);
			holder.realativeBig.setVisibility(View.GONE);
		}
		else if (imgs.length<=2) 
		{
			setNetImage(NetUtil.getPicFullPath(context,imgs[0]),holder.imgBig);
			holder.realativeBig.setVisibility(View.VISIBLE);
			holder.realativeSmall.setVisibility(View.GONE);
		}
		else 
		{
			setNetImage(NetUtil.getPicFullPath(context,imgs[0]),holder.imgSmall1);
			setNetImage(NetUtil.getPicFullPath(context,imgs[1]),holder.imgSmall2);
			setNetImage(NetUtil.getPicFullPath(context,imgs[2]),holder.imgSmall3);
			holder.realativeSmall.setVisibility(View.VISIBLE);
			holder.realativeBig.setVisibility(View.GONE);
		}
		// Only the exact lowercase text "true", after trimming, shows the recommended label.
		if ("true".equals(hashMap.get("recommend").trim())) 
		{
			holder.txtSupport.setVisibility(View.VISIBLE);
		}
		else 
		{
			holder.txtSupport.setVisibility(View.GONE);
		}
		holder.txtFrom.setText(CommonUtil.getSourceFrom(hashMap));
		holder.txtDiscuss.setText(hashMap.get("pinglun")+"评论");
		// Concatenating with "" turns whatever the call returns into text.
		holder.txtTime.setText(""+CommonUtil.getDayHourRemain(hashMap.get("time"),hashMap.get("systime"), 2));
		
		if (isFirst) 
		{
			isFirst=false;
		}
		
		return convertView;
	}
	
	private void showMenuDialog(int clickPosition)
	{
		// Stored because the dialog callback receives only the menu index, not the row.
		this.clickPosition=clickPosition;
		alertView=new UIAlertView(context);
		alertView.setTitle(null);
		alertView.setTitleGravity(Gravity.CENTER);
		// Menu order fixes the indexes: 0 is delete and 1 is cancel, matching the check in
		// onItemClick.
		List<HashMap<String, Object>> controlList=getConrolData();
		alertView.setListData(context,controlList);
		alertView.setControl(null, null);
		alertView.setOnAlertClick(this);
		alertView.setWidthByScreen(UIAlertView.EnumWidth.ScreenMargin);
		alertView.setCancelable(true);
		alertView.setCanceledOnTouchOutside(true);
		alertView.show();
	}
	
	/**
	 *删除
	 *取消
	 */ 
	private List<HashMap<String, Object>> getConrolData()
	{
		// Each entry holds its label under "control"; list order is the index passed back to
		// onItemClick.
		List<HashMap<String, Object>> list=new ArrayList<HashMap<String,Object>>();
		HashMap<String, Object> hashMap0=new HashMap<String, Object>();
		hashMap0.put("control", "删除");
		list.add(hashMap0);
		HashMap<String, Object> hashMap10=new HashMap<String, Object>();
		hashMap10.put("control", "取消");
		list.add(hashMap10);
		return list;
	}
	
	class ViewHolder
	{
		LinearLayout linAll;
		TextView txtName;
		RelativeLayout realativeBig,realativeSmall;
		ImageView imgBig,imgSmall1,imgSmall2,imgSmall3;
		TextView txtSupport;
		TextViewGrayer txtFrom,txtDiscuss,txtTime;
	}


	@Override
	public void onItemClick(int position)
	{
		// Any other index, including cancel, only closes the menu.
		if (position==0) 
		{
			// The id comes from the row captured at the long press; a missing id becomes the text
			// "null".
			String id=list.get(clickPosition).get("id")+"";
			delStore(""+id);
		}
		//取消
		alertView.dismiss();
	}
	
	/**
	 * 删除收藏
	 */ 
	private void delStore(String delId)
	{
		HashMap<String, String> hashMap=new HashMap<String, String>();
		// Reads the user id from StaticClass.hashMapUserInfo, so a user record must be loaded
		// before deleting.
		hashMap.put("uid", StaticClass.hashMapUserInfo.get("id"));
		hashMap.put("pid", delId);
		// The loading dialog is hidden only in handler's code-4 branch, which the runnable always
		// sends once the request returns.
		MyLoadingDialog.getInstance(context).showDialog();
		// The position travels with the request so the reply removes that row even if
		// clickPosition changes meanwhile.
		new Thread(new CollectAllRunnable(collectall, hashMap,clickPosition)).start();
	}
	
	/**
	 * The no-argument Handler binds to the thread that builds the adapter, so list removal and
	 * notifyDataSetChanged run there rather than on the worker.
	 */
	Handler handler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Only codes 1 and 4 are acted on; other codes, such as the 3 the runnable sends
			// first, pass through with no effect.
			if (msg.what==1) 
			{
				CommonUtil.UToastShort(context, ""+msg.obj);
			}
			else if (msg.what==4) 
			{
				String result=""+msg.obj;
				// An empty response is treated as a failed request.
				if (CommonUtil.isEmpty(result)) 
				{
					CommonUtil.UToastShort(context, "网络请求失败");
				}
				else 
				{
					String rsCode=CommonUtil.getReturnCode(result);
					if (rsCode.equals("0")) 
					{
						// Uses the position carried in arg1, e.g. a delete started for row 2
						// removes index 2, then redraws.
						clickPosition=msg.arg1;
						list.remove(clickPosition);
						notifyDataSetChanged();
						CommonUtil.UToastShort(context, "取消收藏成功");
					}
					else 
					{
						String errorMsg=CommonUtil.getReturnMsg(result);
						CommonUtil.UToastShort(context, errorMsg);
					}
				}
				// Hidden for success, server error and empty response alike.
				MyLoadingDialog.getInstance(context).hideDialog();
			}
		}
	};
	
	/**
	 * Holds its own copies of the URL, parameters and position, so the worker thread reads no
	 * adapter fields.
	 */
	class CollectAllRunnable implements Runnable
	{
		String url;
		HashMap<String, String> hashMap=null;
		int clickPosition;
		
		public CollectAllRunnable(String url, HashMap<String, String> hashMap,int clickPosition)
		{
			super();
			this.url = url;
			this.hashMap = hashMap;
			this.clickPosition=clickPosition;
		}
		@Override
		public void run()
		{
			handler.sendEmptyMessage(3);			
			// Blocking POST, kept off the main thread by running inside this worker.
			String result= NetUtil.getPostWebPageTxt(url, hashMap);
			MyLog.d("DYL", url+"+++"+result);
			Message msg=new Message();
			msg.what=4;
			msg.obj=result;
			msg.arg1=clickPosition;
			// Code 4 is sent whatever the result, so the handler always gets to hide the loading
			// dialog.
			handler.sendMessage(msg);
		}
	}
}
