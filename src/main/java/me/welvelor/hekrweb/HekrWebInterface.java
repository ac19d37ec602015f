/*
 * Declares what a web host supplies: a Context and an onFinish call.
 */
package me.welvelor.hekrweb;

import android.content.Context;

public interface HekrWebInterface {
    Context getContext();
    void onFinish();
}
