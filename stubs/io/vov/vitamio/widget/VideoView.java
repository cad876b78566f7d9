// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): the
// fork's VideoView on the platform's VideoView. It plays the SD address at once, switches to the HD
// address and back at the same position (setDefinition 20/10), passes the player's info, buffering,
// completion and prepared events to Vitamio-style listeners, and on swipes seeks (sideways), sets
// the volume (up/down on the right half) or the window brightness (left half), showing the value in
// the MediaProgress overlay.
package io.vov.vitamio.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import java.util.Locale;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView implements MediaController.MediaPlayerControl {

    private static final int DEFINITION_SD = 10;
    private static final int DEFINITION_HD = 20;

    private Uri mSDUri;
    private Uri mHDUri;
    private int mDefinition = DEFINITION_SD;
    private String mTitle;
    private boolean mSpeedBtn = true;
    private MediaController mController;
    private MediaProgress mMediaProgress;
    private android.media.MediaPlayer mPlayer;
    private MediaPlayer mWrapped;
    private int mBufferPercent;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mGesture = -1;
    private int mStartPosition;
    private int mSeekTo;
    private int mStartVolume;
    private float mStartBrightness;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                wrap(mp);
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                        mBufferPercent = percent;
                        if (mOnBufferingUpdateListener != null) {
                            mOnBufferingUpdateListener.onBufferingUpdate(wrap(mp), percent);
                        }
                    }
                });
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(wrap(mp));
                }
            }
        });
    }

    private MediaPlayer wrap(android.media.MediaPlayer mp) {
        if (mp != mPlayer) {
            mPlayer = mp;
            mWrapped = new MediaPlayer(mp);
        }
        return mWrapped;
    }

    public void setVideoSDURI(Uri uri) {
        mSDUri = uri;
        mDefinition = DEFINITION_SD;
        setVideoURI(uri);
        start();
    }

    public void setVideoHDURI(Uri uri) {
        mHDUri = uri;
    }

    @Override
    public int getDefinition() {
        return mDefinition;
    }

    /** Plays the other address from the current position; ignored when that address is not set. */
    @Override
    public void setDefinition(int definition) {
        Uri uri = definition == DEFINITION_HD ? mHDUri : mSDUri;
        if (uri == null || definition == mDefinition) {
            return;
        }
        int position = getCurrentPosition();
        mDefinition = definition;
        setVideoURI(uri);
        seekTo(position);
        start();
        if (mController != null) {
            mController.show();
        }
    }

    public void setTitle(String title) {
        mTitle = title;
        if (mController != null) {
            mController.setTitleText(title);
        }
    }

    /** Shows or hides the playback speed button of the controller. */
    public void setSpeedBtn(boolean show) {
        mSpeedBtn = show;
        if (mController != null) {
            mController.setSpeedVisible(show);
        }
    }

    void setSpeed(float speed) {
        if (mPlayer != null) {
            mPlayer.setPlaybackParams(mPlayer.getPlaybackParams().setSpeed(speed));
        }
    }

    public void setMediaController(MediaController controller) {
        mController = controller;
        controller.setTitleText(mTitle);
        controller.setSpeedVisible(mSpeedBtn);
        super.setMediaController(controller);
    }

    public void setMediaProgress(MediaProgress mediaProgress) {
        mMediaProgress = mediaProgress;
        mediaProgress.setAnchorView(this);
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener.onInfo(wrap(mp), what, extra);
            }
        });
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                listener.onCompletion(wrap(mp));
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPercent;
    }

    /** Stops playback, frees the player and closes the controller and overlay. */
    public void release() {
        stopPlayback();
        mPlayer = null;
        if (mController != null) {
            mController.hide();
        }
        if (mMediaProgress != null) {
            mMediaProgress.hide();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        if (mMediaProgress == null) {
            return handled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mGesture = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = mDownY - ev.getY();
                AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
                if (mGesture < 0) {
                    if (Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                        break;
                    }
                    mGesture = Math.abs(dx) > Math.abs(dy) ? MediaProgress.changeProgress
                            : mDownX < getWidth() / 2 ? MediaProgress.changeBrightness : MediaProgress.changeVolume;
                    mStartPosition = getCurrentPosition();
                    mStartVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                    if (getContext() instanceof Activity) {
                        float b = ((Activity) getContext()).getWindow().getAttributes().screenBrightness;
                        mStartBrightness = b < 0 ? 0.5f : b;
                    }
                }
                if (mGesture == MediaProgress.changeProgress) {
                    int duration = getDuration();
                    if (duration > 0) {
                        mSeekTo = Math.max(0, Math.min(duration, mStartPosition + (int) (dx / getWidth() * duration)));
                        mMediaProgress.show(time(mSeekTo), time(duration), MediaProgress.changeProgress);
                    }
                } else if (mGesture == MediaProgress.changeVolume) {
                    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, mStartVolume + Math.round(dy / getHeight() * max)));
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                    mMediaProgress.show(volume * 100 / Math.max(1, max) + "%", "", MediaProgress.changeVolume);
                } else if (getContext() instanceof Activity) {
                    Window window = ((Activity) getContext()).getWindow();
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.screenBrightness = Math.max(0.01f, Math.min(1f, mStartBrightness + dy / getHeight()));
                    window.setAttributes(lp);
                    mMediaProgress.show((int) (lp.screenBrightness * 100) + "%", "", MediaProgress.changeBrightness);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mGesture == MediaProgress.changeProgress && getDuration() > 0) {
                    seekTo(mSeekTo);
                }
                mGesture = -1;
                mMediaProgress.hide();
                break;
        }
        return true;
    }

    private static String time(int ms) {
        int s = ms / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
