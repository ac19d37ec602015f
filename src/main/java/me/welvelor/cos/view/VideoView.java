/*
 * Playback controls that a video screen offers its presenter.
 */
package me.welvelor.cos.view;

public interface VideoView extends IView {
    void init();

    void start();

    void pause();

    void exit();
}
