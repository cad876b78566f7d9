package com.mitatro.toutiao.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;

import com.mitatro.toutiao.author.MultiAuthor;
import com.mitatro.toutiao.util.StaticClass;

import java.util.HashMap;

public class BaseShareActivity extends BaseFragmentActivity {
	private Context context;
	private String ShareTitle = "";
	private ProgressDialog dialog;
	private CheckBox cb;

	/**
	 * 获取分享的url地址
	 *
	 * @param id
	 * @param shareType
	 * @return
	 */
	public String getInformmationShareUrl(String id, String shareType) {
		// The article share uses information_detail and information_shared_click. The product
		// share uses product_detail and product_shared_click.
		return "http://www.share-host.example/api/User/articleShare?AuData=" + getInfomationAuData(id, shareType) ;
	}
	public String getProductShareUrl(String id, String shareType) {
		return "http://www.share-host.example/api/User/shareweb?AuData=" + getProductAuData(id, shareType) ;
	}




	private static String getAuData(String product_detail,String shareType) {
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("product_detail", product_detail);
		mapParams.put("userId", StaticClass.hashMapUserInfo.get("id"));
		mapParams.put("action", "product_shared_click");
		mapParams.put("shareType", shareType);
		// AuData is whatever MultiAuthor.getMulueResult produces for these four parameters. userId
		// is included whether or not a user is logged in.
		return MultiAuthor.getMulueResult(mapParams);
	}

	private static String getInfomationAuData(String information_detail,String shareType) {
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("information_detail", information_detail);
		mapParams.put("userId", StaticClass.hashMapUserInfo.get("id"));
		mapParams.put("action", "information_shared_click");
		mapParams.put("shareType", shareType);
		return MultiAuthor.getMulueResult(mapParams);
	}



	private static String getProductAuData(String product_detail,String shareType) {
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("product_detail", product_detail);
		mapParams.put("userId", StaticClass.hashMapUserInfo.get("id"));
		mapParams.put("action", "product_shared_click");
		mapParams.put("shareType", shareType);
		return MultiAuthor.getMulueResult(mapParams);
	}




	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState  ) {
		super.onCreate(savedInstanceState);
		// Kept as this activity so that later helpers hold an Activity context.
		context = BaseShareActivity.this;
	}

}
