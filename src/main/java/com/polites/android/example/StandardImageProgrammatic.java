/*
 * Full-screen image preview whose source comes from intent extras: with type "Net" the image is
 * downloaded by NetImageUtil into the given cache folder and shown when ready, otherwise a
 * drawable resource id is shown at once. getIntentData must run before the view is built, since
 * onCreate branches on the fields it fills.
 */
package com.polites.android.example;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.polites.android.GestureImageView;

/*
图片预览使用
 */
public class StandardImageProgrammatic extends ExampleActivity {

	protected GestureImageView view;
    private Context context;
    private NetImageUtil netImageUtil;

    public String type;
    public String url;
    public int resId;
    private String cacheFile = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.empty);
        context = this;
        getIntentData();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view = new GestureImageView(this);
        view.setLayoutParams(params);

        ViewGroup vg = (ViewGroup) findViewById(R.id.layout);

        if("Net".equals(type)) {
            netImageUtil = new NetImageUtil(view, context);
            // url and cacheFile become params[0] and params[1] of the task.
            netImageUtil.execute(url,cacheFile);
        } else {
            view.setImageResource(resId);
        }
        // Added after loading starts; a downloaded image arrives later on the UI thread.
        vg.addView(view);
    }

    private void getIntentData() {
        try {
            Bundle extras = getIntent().getExtras();
            // The default is the field's current value, null, when the extra is absent.
            type = extras.getString("type", type);
            cacheFile = extras.getString("cacheFile");
            if ("Net".equals(type)) {
                url = extras.getString("Url");
            } else {
                resId = extras.getInt("resId");
            }
        } catch (Exception e) {
            // Reached e.g. when the intent carries no extras; context was assigned before this
            // method runs.
            Toast.makeText(context, "无法打开大图", Toast.LENGTH_SHORT).show();
        }
    }
}
