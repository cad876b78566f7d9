// Stand-in for the Vitamio player library (io.vov.vitamio, not served by any registry): the player
// handed to the listeners of widget.VideoView, wrapping the platform MediaPlayer that plays.
package io.vov.vitamio;

public class MediaPlayer {

    /** Same values as the platform's info codes, which VideoView passes on unchanged. */
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

    private final android.media.MediaPlayer mPlayer;

    /**
     * Only wraps the platform player and offers none of its controls, unlike Vitamio's
     * MediaPlayer, which plays media itself.
     */
    public MediaPlayer(android.media.MediaPlayer player) {
        mPlayer = player;
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }
}
