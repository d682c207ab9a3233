/*
 * Stand-in for the video player library's VideoView (io.vov.vitamio, not served): wraps Android's
 * VideoView and hands its player events on as the library's. Until the stream is prepared it
 * reports position 0 and duration -1, as Android's VideoView does.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import io.vov.vitamio.MediaPlayer;

/**
 * Wraps Android's VideoView and passes listeners a wrapper player that is created only on
 * preparation. Before that, and again after each setVideoURI, listeners receive null and position
 * and duration read 0 and -1.
 */
public class VideoView extends FrameLayout {
    private final android.widget.VideoView view;
    private MediaPlayer player;
    private MediaPlayer.OnPreparedListener onPrepared;
    private MediaPlayer.OnBufferingUpdateListener onBuffering;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        view = new android.widget.VideoView(context);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        view.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                player = new MediaPlayer(mp);
                mp.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(android.media.MediaPlayer m, int percent) {
                        if (onBuffering != null) onBuffering.onBufferingUpdate(player, percent);
                    }
                });
                if (onPrepared != null) onPrepared.onPrepared(player);
            }
        });
    }

    public void setVideoURI(Uri uri) {
        player = null;
        view.setVideoURI(uri);
    }

    public void setMediaController(MediaController controller) {
        view.setMediaController(controller);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        onPrepared = l;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
        onBuffering = l;
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener l) {
        view.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return l.onInfo(player, what, extra);
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener l) {
        view.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                l.onCompletion(player);
            }
        });
    }

    public boolean isPlaying() {
        return view.isPlaying();
    }

    public void start() {
        view.start();
    }

    public void pause() {
        view.pause();
    }

    public long getCurrentPosition() {
        return player == null ? 0 : view.getCurrentPosition();
    }

    public long getDuration() {
        return player == null ? -1 : view.getDuration();
    }
}
