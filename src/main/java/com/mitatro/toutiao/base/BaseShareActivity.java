/*
 * Stores itself as its context in onCreate and otherwise behaves as BaseFragmentActivity. Its
 * share title, dialog and checkbox fields are not set anywhere in this class.
 */
package com.mitatro.toutiao.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;


public class BaseShareActivity extends BaseFragmentActivity {
	private Context context;
	private String ShareTitle = "";
	private ProgressDialog dialog;
	private CheckBox cb;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState  ) {
		super.onCreate(savedInstanceState);
		context = BaseShareActivity.this;
	}

}
