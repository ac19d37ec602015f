/*
 * Presenter for the video screen; create keeps the view only when it is a VideoView.
 */
package me.welvelor.cos.presenter;

import me.welvelor.cos.view.IView;
import me.welvelor.cos.view.VideoView;

public class VideoPresenter extends BasePresenter {
    private VideoView mVideoView;

    @Override
    public void create(IView view) {
        if (view instanceof VideoView) {
            mVideoView = (VideoView) view;
        } else {
            // Any other view type fails here at once, not later at a cast.
            throw new RuntimeException();
        }
    }

    @Override
    public void destroy() {

    }
}
