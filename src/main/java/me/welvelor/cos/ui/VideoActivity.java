/*
 * Plays a single stream url in a VlcVideoView. The url comes from the "url" extra in onCreate.
 * Each onStart calls start, which calls init, which registers the player listener and starts
 * playback. onStop pauses the player and onDestroy releases it. VideoPresenter is created with
 * this screen as its VideoView.
 */
package me.welvelor.cos.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import me.welvelor.cos.R;
import me.welvelor.cos.presenter.VideoPresenter;
import me.welvelor.cos.view.VideoView;
import me.welvelor.support.utils.LogUtil;

import org.videolan.vlc.VlcVideoView;
import org.videolan.vlc.listener.MediaListenerEvent;

/**
 * used to play video with vlc
 */

public class VideoActivity extends AppCompatActivity implements VideoView {
    private static final String TAG = VideoActivity.class.getSimpleName();

    @BindView(R.id.video_player)
    VlcVideoView video_player;

    /**
     * Stays "" when the intent has no url or an empty one, and init then starts playback with that
     * empty string.
     */
    private String mUrl = "";
    private VideoPresenter mPresenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        getUrl();
        mPresenter = new VideoPresenter();
        mPresenter.create(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        LogUtil.d(TAG, "onSaveInstanceState");
        // An empty url is not saved, so restoring leaves mUrl as getUrl set it.
        if (!TextUtils.isEmpty(mUrl)) {
            outState.putString("url", mUrl);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.d(TAG, "onRestoreInstanceState");
        // The saved String passes the getSerializable check because String is Serializable. This
        // runs after onStart, so a restored url is used only from the next start.
        if (savedInstanceState != null && savedInstanceState.getSerializable("url") != null) {
            mUrl = savedInstanceState.getString("url");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void getUrl() {
        Intent intent = getIntent();
        // getStringExtra is read twice: once for the empty check and once for the value.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            mUrl = intent.getStringExtra("url");
        } else {
            LogUtil.d(TAG, "The video url is invalid");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        exit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void init() {
        video_player.setMediaListenerEvent(new MediaListenerEvent() {
            @Override
            public void eventBuffing(float buffing, boolean show) {
            }

            @Override
            public void eventPlayInit(boolean openClose) {
            }

            @Override
            public void eventStop(boolean isPlayError) {
            }

            @Override
            public void eventError(int error, boolean show) {
            }

            @Override
            public void eventPlay(boolean isPlaying) {
            }
        });
        video_player.startPlay(mUrl);
    }

    @Override
    public void start() {
        LogUtil.d(TAG, "HasPrepared, start");
        init();
    }

    @Override
    public void pause() {
        LogUtil.d(TAG, "Pause");
        // Pausing here is undone by the next onStart, which calls init.
        video_player.pause();
    }

    @Override
    public void exit() {
        LogUtil.d(TAG, "Exit");
        // Releases the player; called from onDestroy after super.onDestroy.
        video_player.onDestory();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
