// Stand-in for the VLC player's org.videolan.vlc.VlcVideoView, playing with android.media.MediaPlayer.
package org.videolan.vlc;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.videolan.vlc.listener.MediaListenerEvent;

/**
 * Each startPlay creates a new MediaPlayer (releasing the previous one), sets the url as data
 * source and prepares it asynchronously; it starts once prepared. Player errors, thrown or
 * reported, go to eventError and are never thrown.
 */
public class VlcVideoView extends SurfaceView implements SurfaceHolder.Callback {
    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private MediaListenerEvent mListener;

    public VlcVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setMediaListenerEvent(MediaListenerEvent listener) {
        mListener = listener;
    }

    public void startPlay(String url) {
        release();
        mPlayer = new MediaPlayer();
        PlayerListener listener = new PlayerListener();
        mPlayer.setOnPreparedListener(listener);
        mPlayer.setOnErrorListener(listener);
        mPlayer.setOnCompletionListener(listener);
        if (mListener != null) {
            mListener.eventPlayInit(true);
        }
        try {
            mPlayer.setDataSource(url);
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    public void pause() {
        try {
            if (mPlayer != null && mPlayer.isPlaying()) {
                mPlayer.pause();
                if (mListener != null) {
                    mListener.eventPlay(false);
                }
            }
        } catch (RuntimeException e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    // Releases the player, reporting eventStop(false) when there was one.
    public void onDestory() {
        if (mPlayer != null) {
            release();
            if (mListener != null) {
                mListener.eventStop(false);
            }
        }
    }

    private void release() {
        MediaPlayer player = mPlayer;
        mPlayer = null;
        if (player != null) {
            try {
                player.release();
            } catch (RuntimeException ignored) {
                // dropped either way
            }
        }
    }

    private void reportError(int what) {
        if (mListener != null) {
            mListener.eventError(what, true);
        }
    }

    private void setDisplay(SurfaceHolder holder) {
        mHolder = holder;
        try {
            if (mPlayer != null) {
                mPlayer.setDisplay(holder);
            }
        } catch (RuntimeException e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        setDisplay(null);
    }

    // Ignores callbacks from players already replaced or released.
    private class PlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != mPlayer) {
                return;
            }
            try {
                mp.start();
                if (mListener != null) {
                    mListener.eventPlay(true);
                }
            } catch (RuntimeException e) {
                reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mp == mPlayer) {
                reportError(what);
            }
            return true;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mp == mPlayer && mListener != null) {
                mListener.eventStop(false);
            }
        }
    }
}
