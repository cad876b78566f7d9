/*
 * Shows download progress for an upgrade package in a dialog: the amount in megabytes, a rounded
 * percentage, and a button that installs the package from a given local path. Setters called
 * before the dialog's views exist keep their values in fields, and onCreate replays them once the
 * layout is inflated. Progress and max changes go to the ProgressBar, then to
 * notifyProgreessPercent, which rebuilds both labels either at once or through a Handler message.
 * After each show the window is resized to 80% of the display width and 160dp high.
 */
package com.example.lib_upgradeversion.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.lib_upgradeversion.R;
import com.example.lib_upgradeversion.util.Tools;
import com.example.lib_upgradeversion.util.UpgradeApkUtil;

import java.io.File;
import java.text.NumberFormat;

public class CommonProgressDialog extends AlertDialog {
    private String TAG = "DYL";
    /**
     * Filled by setLocalFilePath; the install button does anything only when this names a file
     * that exists.
     */
    private String apkLocalPath = "";

    private Context context;
    private ProgressBar mProgress;
    private NumberFormat mProgressPercentFormat;
    private Handler mViewUpdateHandler;
    private TextView mProgressNumber;
    private TextView mProgressPercent;
    private TextView mTxtInstall;

    private CharSequence mMessage;
    private TextView mProgressMessage;

    /**
     * True between onStart and onStop; while it is false, setProgress keeps the value in
     * mProgressVal instead of touching the bar.
     */
    private boolean mHasStarted;

    /**
     * mProgressVal and mMax hold values given before the views exist; onCreate replays each only
     * when it is above zero.
     */
    private int mProgressVal;

    private int mMax;

    private String mProgressNumberFormat;


    public CommonProgressDialog(Context context) {
        super(context);
        this.context = context;
        initFormats();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_progress_dialog);

        mTxtInstall = findViewById(R.id.txt_install);
        mProgress = findViewById(R.id.progress);
        mProgressNumber = findViewById(R.id.progress_number);
        mProgressPercent = findViewById(R.id.progress_percent);
        mProgressMessage = findViewById(R.id.progress_message);

        mTxtInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(apkLocalPath)) {
                    File file = new File(apkLocalPath);
                    if (file.exists()) {
                        UpgradeApkUtil.installAPk(context, apkLocalPath);
                    }
                }
            }
        });

        // The Handler is created before onProgressChanged and the replayed setMax, because both
        // send it a message; each message redraws the labels from the bar's current values.
        mViewUpdateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                notifyProgreessPercent();
            }
        };
        // The queued message is handled after onCreate returns, so the labels it draws already
        // include the replayed max and progress.
        onProgressChanged();
        if (mMessage != null) {
            setMessage(mMessage);
        }
        if (mMax > 0) {
            setMax(mMax);
        }
        if (mProgressVal > 0) {
            mProgress.setProgress(mProgressVal);
        }

    }

    private void notifyProgreessPercent() {
        int progress = mProgress.getProgress();
        int max = mProgress.getMax();
        notifyProgreessPercent(progress, max);
    }

    private void notifyProgreessPercent(int progress, int max) {
        // Treats progress and max as bytes shown in mebibytes: with progress 5242880 and max
        // 10485760 the number label reads 5.00M/10.00M, and the fraction 0.5 is formatted as 50%.
        double size = (double) 1024 * 1024;
        double progressM = progress / size;
        double maxM = max / size;

        if (mProgressNumberFormat != null) {
            mProgressNumber.setText(String.format(mProgressNumberFormat, progressM, maxM));
        } else {
            mProgressNumber.setText("");
        }

        if (mProgressPercentFormat != null) {
            double percent = (double) progress / (double) max;
            SpannableString tmp = new SpannableString(mProgressPercentFormat.format(percent));
            // The whole percent text is bold.
            tmp.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, tmp.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mProgressPercent.setText(tmp);
        } else {
            mProgressPercent.setText("");
        }
    }


    @Override
    public void show() {
        super.show();
        // onCreate runs inside the first super.show(), so sizing comes after the content is set
        // up; the width is 80% of the display in pixels, e.g. 864 for 1080.
        resetDialog();
    }

    private void resetDialog() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (getScreenWidth(context) * 0.8);
        layoutParams.height = Tools.dp2px(context, 160.0F);
        window.setAttributes(layoutParams);
    }

    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    private void initFormats() {
        mProgressNumberFormat = "%1.2fM/%2.2fM";
        mProgressPercentFormat = NumberFormat.getPercentInstance();
        mProgressPercentFormat.setMaximumFractionDigits(0); // Round it
    }

    private void onProgressChanged() {
        mViewUpdateHandler.sendEmptyMessage(0);
    }

    public int getMax() {
        // Reads the bar once it exists, otherwise the value stored for replay.
        if (mProgress != null) {
            return mProgress.getMax();
        }
        return mMax;
    }

    public void setMax(int max) {
        if (mProgress != null) {
            if (max >= 0) {
                mProgress.setMax(max);
                onProgressChanged();
            } else {
                // A negative size leaves the bar's max as it was and shows a fixed text in place
                // of the megabyte amounts.
                mProgressNumber.setText("未知大小");
            }
        } else {
            mMax = max;
        }
    }

    public void setIndeterminate(boolean indeterminate) {
        if (mProgress != null) {
            mProgress.setIndeterminate(indeterminate);
        }
    }

    public void setProgress(int value) {
        if (mHasStarted) {
            mProgress.setProgress(value);
            // Labels are redrawn directly here rather than through the Handler.
            notifyProgreessPercent(value, getMax());
        } else {
            mProgressVal = value;
        }
    }

    @Override
    public void setMessage(CharSequence message) {
        // Before onCreate the text is kept in mMessage and set there.
        if (mProgressMessage != null) {
            mProgressMessage.setText(message);
        } else {
            mMessage = message;
        }
    }

    public void setProgressStyle(int style) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        mHasStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHasStarted = false;
    }

    public void setReInstallEnable(boolean repeatInstall) {
        // Swaps the megabyte label for the install button; both views are looked up in onCreate,
        // so this needs the dialog to have been created.
        mTxtInstall.setVisibility(repeatInstall ? View.VISIBLE : View.GONE);
        mProgressNumber.setVisibility(repeatInstall ? View.GONE : View.VISIBLE);
    }

    public void setLocalFilePath(String file) {
        apkLocalPath = file;
    }
}
