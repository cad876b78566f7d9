/*
 * A bottom-anchored dialog for entering text with a live character counter against a fixed limit.
 * onCreate builds the view and window settings, and initEvent adds a watcher that recolours the
 * counter and submit button as the text changes. On submit, empty or over-limit text is reported
 * through the listener's getContentError. Valid text is passed to getContent together with the
 * three values from setParams, after which the input is cleared and the dialog closes. A listener
 * must be set with setLisener, because every callback, including the one on show, goes through it.
 */
package com.mitatro.toutiao.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.mitatro.toutiao.R;

public class InputDialog extends Dialog implements View.OnClickListener {

	/**
	 * The same limit drives the counter text, its colouring and the submit check, so changing it
	 * keeps all three consistent.
	 */
	public static final int TEXT_COUNT_LIMIT = 500;
	private EditText input;
	private TextView submit, cancel, limit;
	private int colorSuit, colorUnsuit;
	private InputContentLisener lisener;
	/**
	 * These values are not read here; they are passed unchanged to getContent, so setParams should
	 * be called before the user submits.
	 */
	private String replyType, replayId, replyName;

	public InputDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public InputDialog(Context context) {
		super(context);
	}

	protected InputDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View v = View.inflate(getContext(), R.layout.ui_input_dialog, null);
		submit = (TextView) v.findViewById(R.id.tv_essay_detail_input_submit);
		cancel = (TextView) v.findViewById(R.id.tv_essay_detail_input_cancel);
		limit = (TextView) v.findViewById(R.id.tv_essay_detail_input_count);
		limit.setText("0/" + TEXT_COUNT_LIMIT);
		input = (EditText) v.findViewById(R.id.et_essay_detail_input_content);

		// The window gets a transparent background and is pinned to the bottom of the screen with
		// a content-sized height.
		Window win = this.getWindow();
		Display display = win.getWindowManager().getDefaultDisplay();
		win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = display.getWidth();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);
		setContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// This replaces the display width set above with MATCH_PARENT, so the final window width
		// comes from this call.
		win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		colorUnsuit = this.getContext().getResources().getColor(R.color.red);
		colorSuit = Color.parseColor("#bfbfbf");

		initEvent();
	}

	private void initEvent() {
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Worked cases: 0 characters leave submit in the same colour as colorSuit; 1 to
				// 500 highlight it; at 501 the counter turns colorUnsuit and submit goes back to
				// the colorSuit value, matching the checks in onClick.
				int length = s.length();
				limit.setText(length + "/" + TEXT_COUNT_LIMIT);
				if (length <= TEXT_COUNT_LIMIT) {
					limit.setTextColor(colorSuit);
					if (length > 0) {
						submit.setTextColor(Color.parseColor("#426bf2"));
					} else {
						submit.setTextColor(Color.parseColor("#bfbfbf"));
					}
				} else {
					limit.setTextColor(colorUnsuit);
					submit.setTextColor(Color.parseColor("#bfbfbf"));
				}
			}
		});
	}

	public void setParams (String replyType, String replayId, String replyName) {
		this.replayId = replayId;
		this.replyName = replyName;
		this.replyType = replyType;
	}

	@Override
	public void show() {
		super.show();
		// This runs after super.show() because Dialog calls onCreate during the first show, and
		// input does not exist before that.
		if (lisener != null)
			lisener.showState(input,true);
		input.setHint("输入举报内容:");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_essay_detail_input_cancel:
				dismiss();
				break;
			case R.id.tv_essay_detail_input_submit:
				String data = input.getText().toString();
				// These checks mirror the counter colours: empty text and text longer than
				// TEXT_COUNT_LIMIT are both rejected.
				if (TextUtils.isEmpty(data)) {
					if (lisener != null)
						lisener.getContentError("什么都没写呢!!");
				} else if (data.length() > TEXT_COUNT_LIMIT) {
					if (lisener != null)
						lisener.getContentError("写的有点多!!");
				} else {
					// 数据合法
					if (lisener != null) {
						// Without a listener, valid text is neither sent nor cleared and the
						// dialog stays open; clearing it runs the watcher, so the counter resets
						// to 0.
						lisener.getContent(data, replyType, replayId, replyName);
						input.setText("");
						dismiss();
					}
				}
				break;
			default:
				break;
		}
	}

	public void setLisener(InputContentLisener lasiener) {
		this.lisener = lasiener;
	}

	public interface InputContentLisener {
		void getContent(String replayContent, String replyType, String replayId, String replyName);

		void getContentError(String msg);

		void showState(EditText input, boolean isShow);
	}
}
