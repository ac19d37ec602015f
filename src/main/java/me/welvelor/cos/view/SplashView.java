/*
 * Adds one call to IView: move on to the given screen.
 */
package me.welvelor.cos.view;

public interface SplashView extends IView {
    void jump(Class<?> cls);
}
