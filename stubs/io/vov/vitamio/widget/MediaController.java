// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): the
// platform's MediaController (play/pause, seek bar, times) with the fork's top row over it: a close
// button (when a close callback is set), the title, a playback speed button and a definition button
// that opens the tree's MediaDefinitionPopup. setGlobalBottonViewHide(true) hides the platform bar
// (live streams).
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MediaController extends android.widget.MediaController {

    /** The player a controller drives, with the SD (10) / HD (20) definition switch. */
    public interface MediaPlayerControl extends android.widget.MediaController.MediaPlayerControl {
        int getDefinition();

        void setDefinition(int definition);
    }

    public interface InterfaceOnCloseClick {
        void onCloseClick();
    }

    private static final float[] SPEEDS = {1f, 1.25f, 1.5f, 2f};

    private android.widget.MediaController.MediaPlayerControl mPlayer;
    private View mAnchor;
    private View mBottomBar;
    private TextView mCloseView;
    private TextView mTitleView;
    private TextView mSpeedView;
    private TextView mDefinitionView;
    private MediaDefinitionPopup mDefinitionPopup;
    private InterfaceOnCloseClick mOnCloseClick;
    private String mTitle;
    private boolean mSpeedVisible = true;
    private boolean mBottomHide;
    private int mSpeedIndex;

    public MediaController(Context context) {
        super(context);
    }

    public void setInterfaceOnCloseClick(InterfaceOnCloseClick onCloseClick) {
        mOnCloseClick = onCloseClick;
        refresh();
    }

    public void setGlobalBottonViewHide(boolean hide) {
        mBottomHide = hide;
        refresh();
    }

    void setTitleText(String title) {
        mTitle = title;
        refresh();
    }

    void setSpeedVisible(boolean visible) {
        mSpeedVisible = visible;
        refresh();
    }

    @Override
    public void setMediaPlayer(android.widget.MediaController.MediaPlayerControl player) {
        super.setMediaPlayer(player);
        mPlayer = player;
    }

    @Override
    public void setAnchorView(View view) {
        super.setAnchorView(view);
        mAnchor = view;
        mBottomBar = getChildAt(0);
        removeView(mBottomBar);
        LinearLayout top = new LinearLayout(getContext());
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0xCC000000);
        mCloseView = label("关闭");
        mCloseView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCloseClick != null) {
                    mOnCloseClick.onCloseClick();
                }
            }
        });
        top.addView(mCloseView);
        mTitleView = label("");
        mTitleView.setSingleLine(true);
        top.addView(mTitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mSpeedView = label("");
        mSpeedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSpeedIndex = (mSpeedIndex + 1) % SPEEDS.length;
                if (mPlayer instanceof VideoView) {
                    ((VideoView) mPlayer).setSpeed(SPEEDS[mSpeedIndex]);
                }
                refresh();
            }
        });
        top.addView(mSpeedView);
        mDefinitionView = label("");
        mDefinitionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDefinitionPopup == null) {
                    mDefinitionPopup = new MediaDefinitionPopup(getContext());
                    mDefinitionPopup.setMediaPlayer((MediaPlayerControl) mPlayer);
                    mDefinitionPopup.setAnchorView(mAnchor);
                }
                mDefinitionPopup.show(mAnchor, 3000);
            }
        });
        top.addView(mDefinitionView);
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.addView(top);
        box.addView(mBottomBar);
        addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        refresh();
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
        refresh();
    }

    private TextView label(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(15);
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void refresh() {
        if (mTitleView == null) {
            return;
        }
        mCloseView.setVisibility(mOnCloseClick != null ? VISIBLE : GONE);
        mTitleView.setText(mTitle);
        mSpeedView.setVisibility(mSpeedVisible ? VISIBLE : GONE);
        mSpeedView.setText(SPEEDS[mSpeedIndex] + "X");
        if (mPlayer instanceof MediaPlayerControl) {
            mDefinitionView.setVisibility(VISIBLE);
            mDefinitionView.setText(((MediaPlayerControl) mPlayer).getDefinition() == 20 ? "高清" : "标清");
        } else {
            mDefinitionView.setVisibility(GONE);
        }
        mBottomBar.setVisibility(mBottomHide ? GONE : VISIBLE);
    }
}
