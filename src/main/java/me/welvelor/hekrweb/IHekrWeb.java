/*
 * Declares a web container's lifecycle (init with a host and root view, page loading, reset, back,
 * destroy), plus methods named for returning photo, control-center, login and fingerprint results.
 */
package me.welvelor.hekrweb;

import android.view.ViewGroup;

public interface IHekrWeb {
    void init(HekrWebInterface hekrWebInterface,ViewGroup rootView);
    void initUrl(String url);
    void loadNewUrl(String url, String preUrl);
    void reset();
    void onDestroy();
    void onBackPressed();
    void logout();
    void setHekrWebStatusListener(HekrWebStatusListener hekrWebStatusListener);
    void backPhoto(String key, String image);
    void backSubResourceList(String result);
    void backRootControlCenter(String result);
    void fingerPrintResult(boolean result);
    void backLoginPlayPlatform(String result);
}
