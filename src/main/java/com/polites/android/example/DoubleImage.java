/*
 * Demo screen that adds a gesture image view to the double_image layout in code and gives it a
 * drawable only two seconds later, through a delayed message to a handler owned by the activity.
 */
package com.polites.android.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.polites.android.GestureImageView;

/**
 * Loads the image into the view after a delay
 */
public class DoubleImage extends Activity{
    private static final int IMAGE_LOAD = 10001;
	
	private GestureImageView view;
	
	private final Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			// Other message codes are ignored; view is assigned in onCreate before the message is
			// sent.
			if(msg.what == IMAGE_LOAD) {
				view.setImageResource(R.drawable.image);
			}
			super.handleMessage(msg);
		}
		
	};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.double_image);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        view = new GestureImageView(this);
        view.setLayoutParams(params);

        ViewGroup vg = (ViewGroup) findViewById(R.id.layout);
        vg.addView(view);
        
        // The view is already attached, so it stays empty for these 2000 ms.
        handler.sendEmptyMessageDelayed(IMAGE_LOAD, 2000);
    }
}
