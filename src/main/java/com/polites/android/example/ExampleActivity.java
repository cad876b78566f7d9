/*
 * Base demo activity that hides the title; subclasses call super first, so this request precedes
 * setContentView.
 */
package com.polites.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class ExampleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
