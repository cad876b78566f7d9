/*
 * Presents a page of buttons, each of which opens an outside app through ThirdAppStartUtil.
 * initView wires every button to a fixed target: a goods or shop web address, a chat id, a search
 * keyword, or no argument for a home or scan screen. Each click builds its own ThirdAppStartUtil
 * from the activity context, so no launcher state is shared between buttons.
 */
package com.mitatro.toutiao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.mitatro.toutiao.base.BaseFragmentActivity;
import com.mitatro.toutiao.util.ThirdAppStartUtil;

public class ThirdWebActivity extends BaseFragmentActivity {
	
	
	/**
	 * Set in onCreate before initView runs, so every click listener sees the activity rather than
	 * null.
	 */
	private Context context;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thirdweb);
		context=this;
		initView();
	}



	private void initView() {
		// Every listener follows one pattern: a new ThirdAppStartUtil per click, then a single
		// start call with a constant argument.
		findViewById(R.id.jump_to_jd_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				// startByMall receives the full item page address. The same method also serves the
				// shop pages below, so goods and shops differ only in the address passed.
				util.startByMall("https://item.jd.hk/1995265710.html");
			}
		});
		findViewById(R.id.jump_to_jd_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByMall("https://mall.jd.com/index-172781.html");
			}
		});
		findViewById(R.id.jump_to_taobao_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByMall("https://item.taobao.com/item.html?id=604581307075");
			}
		});
		findViewById(R.id.jump_to_taobao_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByMall("https://shop.m.taobao.com/shop/shop_index.htm?shop_id=131259851");
			}
		});
		findViewById(R.id.jump_to_tmall_goods).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByMall("https://detail.tmall.com/item.htm?spm=a1z10.1-b.w5003-18556247754.2.789853d5dEOt6L&id=574185745513&rn=10ec897efa4e02cd686e00e9d7eeec3d&abbucket=14&skuId=4089963491183&scene=taobao_shop");
			}
		});
		findViewById(R.id.jump_to_tmall_shop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByMall("https://yunnanbaiyaoyy.tmall.com/");
			}
		});
		
		findViewById(R.id.jump_to_talk_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				// The chat target is a fixed id string, not taken from user input.
				util.startByQqTalk("12345");
			}
		});
		findViewById(R.id.jump_to_tmall_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				// The search keyword is hard-coded, so this button always runs the same search.
				util.startByTMallSearch("华为");
			}
		});
		findViewById(R.id.jump_to_tmall_home).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				// The home and scan launchers take no arguments, so their target depends only on
				// ThirdAppStartUtil.
				util.startByTMallHome();
			}
		});
		
		findViewById(R.id.jump_to_weixin_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByWeiXinScan();
			}
		});
		findViewById(R.id.jump_to_alipay_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ThirdAppStartUtil util=new ThirdAppStartUtil(context);
				util.startByAlipayScan();
			}
		});
	}
	
	
	
}
