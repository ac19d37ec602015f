/*
 * Lets presenters reach the screen's Context and Activity without knowing its class.
 */
package me.welvelor.cos.view;

import android.app.Activity;
import android.content.Context;

public interface IView {
    Context getContext();

    Activity getActivity();
}
