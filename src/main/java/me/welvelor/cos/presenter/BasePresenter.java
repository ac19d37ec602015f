/*
 * Lifecycle contract for presenters: create binds a view, and destroy is called when the screen
 * ends.
 */
package me.welvelor.cos.presenter;

import me.welvelor.cos.view.IView;

public abstract class BasePresenter {
    public abstract void create(IView view);

    public abstract void destroy();
}
