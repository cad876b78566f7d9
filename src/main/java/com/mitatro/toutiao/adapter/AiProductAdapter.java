/*
 * Binds the rows of an Android list from a list of string-keyed maps, and picks one of three row
 * layouts for each item. An item whose data_from is "third" shows as a mall product. An item whose
 * isAddPlace is "true" shows as an advertisement. Any other item shows as news, laid out by how
 * many images it has. Views are looked up once per inflated row and cached in a ViewHolder stored
 * as the row's tag, so every branch must reset the visibility it depends on. Separately,
 * initViewPager wires a RollPagerView to the inner TestLoopAdapter, whose list of carousel maps
 * drives both the pages and where a click leads.
 */
package com.mitatro.toutiao.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitatro.toutiao.CommonWebActivity;
import com.mitatro.toutiao.InfoActivity;
import com.mitatro.toutiao.InformationDetailActivity;
import com.mitatro.toutiao.R;
import com.mitatro.toutiao.util.BitmapUtil;
import com.mitatro.toutiao.util.CommonUtil;
import com.mitatro.toutiao.util.MobClickUtil;
import com.mitatro.toutiao.util.NetUtil;
import com.mitatro.toutiao.util.SmartAppUtil;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.jude.rollviewpager.hintview.ColorPointHintView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AiProductAdapter extends MyBaseAdapter{
	/**
	 * Held by reference, not copied, so the rows read whatever the caller's list holds at bind
	 * time.
	 */
	private List<HashMap<String, Object>> list;
	private Context context;
	/**
	 * Created by initViewPager; the carousel click listener reads page data from it, so it is set
	 * before that listener can fire.
	 */
	private TestLoopAdapter mLoopAdapter=null;

	public AiProductAdapter(Context context,List<HashMap<String, Object>> list){
		super(context);
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list view never asks getView for a row from it.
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
		ViewHolder viewHolder;

		// Only a freshly inflated row looks up its views and sizes its images; a recycled row
		// reuses the holder stored in its tag.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_ai_product, null);
			viewHolder = new ViewHolder();
			viewHolder.linAi=convertView.findViewById(R.id.linAi);
			viewHolder.linAiName=convertView.findViewById(R.id.linAiName);
			viewHolder.linAiImg=convertView.findViewById(R.id.linAiImg);
			viewHolder.txtAiMall=convertView.findViewById(R.id.txtAiMall);
			viewHolder.txtAiSales=convertView.findViewById(R.id.txtAiSales);
			viewHolder.txtAiPrice=convertView.findViewById(R.id.txtAiPrice);
			viewHolder.linAll = convertView.findViewById(R.id.linAll);
			viewHolder.linBig = convertView.findViewById(R.id.linBig);
			viewHolder.txtName = convertView.findViewById(R.id.txtName);
			viewHolder.imgBig = convertView.findViewById(R.id.imgBig);
			viewHolder.txtNameBig = convertView.findViewById(R.id.txtNameBig);
			viewHolder.linSmall = convertView.findViewById(R.id.linSmall);
			viewHolder.imgSmall1 = convertView.findViewById(R.id.imgSmall1);
			viewHolder.imgSmall2 = convertView.findViewById(R.id.imgSmall2);
			viewHolder.imgSmall3 = convertView.findViewById(R.id.imgSmall3);
			viewHolder.linControlPart = convertView.findViewById(R.id.linControlPart);
			viewHolder.txtFrom = convertView.findViewById(R.id.txtFrom);
			viewHolder.txtDiscuss = convertView.findViewById(R.id.txtDiscuss);
			viewHolder.txtTime = convertView.findViewById(R.id.txtTime);
			viewHolder.txtWatched = convertView.findViewById(R.id.txtWatched);
			viewHolder.imgShareMoney = convertView.findViewById(R.id.imgShareMoney);
			viewHolder.realativeAdd=convertView.findViewById(R.id.realativeAdd);
			viewHolder.imgAdd=convertView.findViewById(R.id.imgAdd);
			viewHolder.txtAddFlag=convertView.findViewById(R.id.txtAddFlag);
			viewHolder.txtAddTime=convertView.findViewById(R.id.txtAddTime);
			viewHolder.linAddFlag=convertView.findViewById(R.id.linAddFlag);
			viewHolder.linNormal=convertView.findViewById(R.id.linNormal);

			// News thumbnails, big and small, and the mall image are sized to a square a third of
			// screenWdith wide, while the ad image gets full screenWdith by screenAdHeight.
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall1,
					screenWdith / 3, screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall2,
					screenWdith / 3, screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgSmall3,
					screenWdith / 3, screenWdith / 3);
			BitmapUtil.reSetImageByScal(context, viewHolder.imgBig,
					screenWdith / 3, screenWdith / 3);
			// 根据广告图片进行宽高放大对应公式计算。
			BitmapUtil.reSetImageByScal(context, viewHolder.imgAdd,screenWdith,screenAdHeight);
			// 根据AI商城的图片进行宽高放大对应公式计算。
			BitmapUtil.reSetImageByScal(context, viewHolder.linAiImg, screenWdith / 3, screenWdith / 3);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, Object> itemInfo = list.get(position);
		// Clearing the images first keeps a recycled row from showing the previous item's pictures
		// while the new ones load.
		viewHolder.imgBig.setImageBitmap(null);
		viewHolder.imgSmall1.setImageBitmap(null);
		viewHolder.imgSmall2.setImageBitmap(null);
		viewHolder.imgSmall3.setImageBitmap(null);
		// Both top-level sections start hidden, and exactly one branch below shows one of them
		// again, so a recycled row never keeps the other item type's section.
		viewHolder.linNormal.setVisibility(View.GONE);
		viewHolder.linAi.setVisibility(View.GONE);
        final List<HashMap<String,String>> imgs= (List<HashMap<String, String>>) itemInfo.get("imgs");
        // String concatenation turns a missing value into "null", so only the exact text "true"
        // marks an ad, and a missing key falls through to the news branch.
        final String addPlace=(""+itemInfo.get("isAddPlace")).trim();
        // The mall check comes first, so an item with data_from "third" (any case) is shown as a
        // product even when isAddPlace is "true".
        if ("third".equalsIgnoreCase(""+itemInfo.get("data_from"))) {
			// 表示是ai商城的商品。
			viewHolder.linAi.setVisibility(View.VISIBLE);
			viewHolder.linAiName.setText(""+itemInfo.get("title"));
			setNetImage(""+itemInfo.get("image"),viewHolder.linAiImg);
			viewHolder.txtAiMall.setText(""+itemInfo.get("mall"));
			viewHolder.txtAiSales.setText("销售量:"+itemInfo.get("sales"));
			viewHolder.txtAiPrice.setText("售价:"+itemInfo.get("price"));
		}else if("true".equals(addPlace)){
			// 广告
			viewHolder.linNormal.setVisibility(View.VISIBLE);
			viewHolder.linAddFlag.setVisibility(View.VISIBLE);
			viewHolder.linBig.setVisibility(View.GONE);
			viewHolder.linSmall.setVisibility(View.GONE);
			viewHolder.realativeAdd.setVisibility(View.VISIBLE);
			viewHolder.linControlPart.setVisibility(View.GONE);
			viewHolder.txtName.setVisibility(View.GONE);
			// The ad box keeps the picture's aspect ratio across the usable width. With 1020 px
			// left after subtracting 20dp, a height of 150 and a weight of 320 give 1020*150/320 =
			// 478 px, truncated by the int cast.
			int realWidth=CommonUtil.getScreenWidth(context)-CommonUtil.convertDipToPx(context,20);
			double advertWidth=realWidth;
			// height, weight and systime are read with toString, so ad items must carry all three
			// keys.
			double advertHeight=CommonUtil.getNum(itemInfo.get("height").toString(), 150);
			double pixWidth=CommonUtil.getNum(itemInfo.get("weight").toString(), 320);
			LinearLayout.LayoutParams linearParams=(LinearLayout.LayoutParams)viewHolder.realativeAdd.getLayoutParams();
			int realHeight=(int)(advertWidth*1.0*advertHeight/pixWidth);
			linearParams.height=realHeight;
			viewHolder.realativeAdd.setLayoutParams(linearParams);
			String picShow=(""+itemInfo.get("pic"));
			setNetImage(picShow,viewHolder.imgAdd,1,3);
			viewHolder.txtAddTime.setText(itemInfo.get("systime").toString());
		}else {
			//把普通新闻显示出来。
			viewHolder.linNormal.setVisibility(View.VISIBLE);
			viewHolder.linAddFlag.setVisibility(View.GONE);
			viewHolder.realativeAdd.setVisibility(View.GONE);
			// With no images the row is text only, in txtName. One or two images show the first as
			// a big picture titled by txtNameBig. Three or more show the first three as small
			// pictures, with txtName.
			if (CommonUtil.isTypeEmpty(imgs)) {
				viewHolder.linBig.setVisibility(View.GONE);
				viewHolder.linSmall.setVisibility(View.GONE);
				viewHolder.txtName.setVisibility(View.VISIBLE);
				viewHolder.txtName.setText(itemInfo.get("title").toString());
			} else if (imgs.size() < 3) {
				viewHolder.linBig.setVisibility(View.VISIBLE);
				viewHolder.linSmall.setVisibility(View.GONE);
				setNetImage(
						NetUtil.getPicFullPath(context, getValidImgPath(imgs.get(0))),
						viewHolder.imgBig,1,1);
				viewHolder.txtName.setVisibility(View.GONE);
				viewHolder.txtNameBig.setText(itemInfo.get("title").toString());
			} else {
				// Images past the third are not displayed.
				viewHolder.linBig.setVisibility(View.GONE);
				viewHolder.linSmall.setVisibility(View.VISIBLE);
				setNetImage(
						NetUtil.getPicFullPath(context, getValidImgPath(imgs.get(0))),
						viewHolder.imgSmall1,1,1);
				setNetImage(
						NetUtil.getPicFullPath(context, getValidImgPath(imgs.get(1))),
						viewHolder.imgSmall2,1,1);
				setNetImage(
						NetUtil.getPicFullPath(context, getValidImgPath(imgs.get(2))),
						viewHolder.imgSmall3,1,1);
				viewHolder.txtName.setVisibility(View.VISIBLE);
				viewHolder.txtName.setText(itemInfo.get("title").toString());
			}
			// The footer is shown for every news row. It sets the source, the share count, the
			// time and the view count, then hides the time.
			viewHolder.linControlPart.setVisibility(View.VISIBLE);
			viewHolder.txtFrom.setText(CommonUtil.getSourceFrom(itemInfo));
			// shared, watch, time, systime and play_tour are read with toString, so news items
			// must carry each of them.
			viewHolder.txtDiscuss.setText(CommonUtil.getNum(itemInfo.get("shared").toString(), 0)+"人参与 ▪ ");
			viewHolder.txtTime.setText(""
					+ CommonUtil.getDayHourRemainOnly(itemInfo.get("time").toString(),itemInfo.get("systime").toString()));
			viewHolder.txtWatched.setText(CommonUtil.getNum(itemInfo.get("watch").toString(), 0) + "次浏览");
			// 时间不显示
            viewHolder.txtTime.setVisibility(View.GONE);
			// The share-money badge appears only when play_tour is "true" in any letter case; any
			// other text, including "false", hides it.
			if ("true".equalsIgnoreCase(itemInfo.get("play_tour").toString())) {
				viewHolder.imgShareMoney.setVisibility(View.VISIBLE);
			} else {
				viewHolder.imgShareMoney.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	/**
	 * Keeps the row's views so that getView can rebind without searching the layout again; the
	 * fields are filled once, when the row is inflated.
	 */
	class ViewHolder {
		LinearLayout linAi;
		LinearLayout linAll;
		LinearLayout linNormal;
		LinearLayout linBig;
		RelativeLayout realativeAdd;
		LinearLayout linSmall;
		ImageView linAiImg;
		TextView linAiName;
		ImageView imgBig,imgSmall1, imgSmall2, imgSmall3,imgAdd;
		TextView txtAiMall;
		TextView txtAiSales;
		TextView txtAiPrice;
		TextView txtName, txtNameBig;
		TextView txtFrom, txtDiscuss, txtTime,txtWatched;
		TextView txtAddTime,txtAddFlag;
		LinearLayout linAddFlag;
		LinearLayout linControlPart;
		ImageView imgShareMoney;
	}
	
	
	/**
	 * 初始化轮播图
	 */
	private void initViewPager(RollPagerView mViewPager){
		// The carousel advances every 5000 ms.
		mViewPager.setPlayDelay(5 * 1000);
		//轮播图片适配器
		mLoopAdapter=new TestLoopAdapter(mViewPager);
		mViewPager.setAdapter(mLoopAdapter);
		//轮播图小点
		ColorPointHintView colorPointHintView=new ColorPointHintView(context,ContextCompat.getColor(context,R.color.red),ContextCompat.getColor(context,R.color.white));
		// The dot count passed here is the carousel size at the time of this call.
		colorPointHintView.initView( mLoopAdapter.getImgSize(),2);
		mViewPager.setHintView(colorPointHintView);
		mViewPager.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				// When the carousel is empty this returns an empty map, which the check below
				// skips, so the click does nothing.
				HashMap<String,String> itemInfo=mLoopAdapter.getCurrentPageData(position);
				if (!CommonUtil.isTypeEmpty(itemInfo)) {
					String scrollType=itemInfo.get("scrollType");
					String scrollUrl=itemInfo.get("scrollUrl");
					// scrollType selects the target. smartWx hands scrollUrl to SmartAppUtil; web
					// opens CommonWebActivity with scrollUrl and scrolContent as the title;
					// information and product pass scrollUrl as the id to their detail screens.
					// Any other type opens nothing.
					if ("smartWx".equalsIgnoreCase(scrollType)) {
						SmartAppUtil.sendReqWxStart(context,scrollUrl);
					}else if("web".equalsIgnoreCase(scrollType)){
						//表示是一个网址
						Intent intent = new Intent(context,CommonWebActivity.class);
						intent.putExtra("url", scrollUrl);
						intent.putExtra("title", itemInfo.get("scrolContent"));
						context.startActivity(intent);
					}else if("information".equalsIgnoreCase(scrollType)){
						//表示是一个新闻详情
						Intent intent = new Intent(context, InformationDetailActivity.class);
						intent.putExtra("id", scrollUrl);
						context.startActivity(intent);
					}else if("product".equalsIgnoreCase(scrollType)){
						//产品详情
						Intent intent = new Intent(context, InfoActivity.class);
						intent.putExtra("id", scrollUrl);
						context.startActivity(intent);
					}
					// 进行点击轮播图统计。
					Map<String, String> map = new HashMap<String, String>();
					// The click is counted under click_scroll_product for every non-empty page,
					// including types that opened nothing.
					map.put("scrollType",scrollType);
					map.put("scrollUrl",scrollUrl);
					MobClickUtil.onEventCalculate(context, "click_scroll_product", map, 1);
				}
			}
		});
	}
	
	/**
	 * 根据是否显示高清图返回大图或小图路径。
	 */
	private String getValidImgPath(HashMap<String,String> imgInfo){
		// Returns pic_big when CommonUtil.isShowHPic is true and pic_small otherwise; the result
		// is null if the map lacks that key.
		if (CommonUtil.isShowHPic(context)) {
			return imgInfo.get("pic_big");
		}else{
			return imgInfo.get("pic_small");
		}
	}
	
	
	/**
	 * 设置轮播图的数据，允许动态设置和改变
	 */
	private class TestLoopAdapter extends LoopPagerAdapter {
		/**
		 * Created once and only cleared and refilled afterwards, so the null checks below always
		 * find a list.
		 */
		ArrayList<HashMap<String, String>> imgScrollList = new ArrayList<HashMap<String,String>>();
		
		/**
		 * Replaces the whole contents with the given entries, then notifies the pager so that its
		 * pages rebuild.
		 */
		public void setImgs(ArrayList<HashMap<String, String>> imgList){
			imgScrollList.clear();
			imgScrollList.addAll(imgList);
			notifyDataSetChanged();
		}
		
		public int getImgSize(){
            return imgScrollList == null ? 0 : imgScrollList.size();
        }

		public TestLoopAdapter(RollPagerView viewPager) {
			super(viewPager);
		}

		@Override
		public View getView(ViewGroup container, int position) {
			// Each page inflates a new layout rather than reusing one; the map supplies
			// scrolImgUrl for the picture and scrolContent for the caption.
			RelativeLayout imgLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.item_info_scroll, null);
			ImageView view = imgLayout.findViewById(R.id.imgInfoScroll);
			setNetImage(imgScrollList.get(position).get("scrolImgUrl"),view);
			TextView txt = imgLayout.findViewById(R.id.txtInfoScroll);
			txt.setText(imgScrollList.get(position).get("scrolContent"));
			return imgLayout;
		}

		/**
		 * 返回当前页面对应的数据
		 */
		public HashMap<String,String> getCurrentPageData(int position){
			// position must be a real index within imgScrollList whenever the list is non-empty.
			if (!CommonUtil.isTypeEmpty(imgScrollList)) {
				return imgScrollList.get(position);
			}
            return new HashMap<>();
        }

		@Override
		public int getRealCount() {
			// Reports the number of real pages to LoopPagerAdapter, which loops over them.
			return imgScrollList == null ? 0 : imgScrollList.size();
		}
	}

}
