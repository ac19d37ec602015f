/*
 * Callbacks for page events (start, finish, background colour, all pages closed) and page
 * requests: photos, video, control-center lists, login, logout, fingerprint.
 */
package me.welvelor.hekrweb;

public interface HekrWebStatusListener {
    void onGetBackgroundColor(String color);
    void onPageStarted(String url);
    void onPageFinished(String url);
    void onAllPageClose();
    void takePhoto(String key);
    void playVideo(String json);
    void playVideo(String id,String sysCode);
    void play(String url);
    void getRootControlCenter();
    void getSubResourceList(int parentNodeType, final int pid);
    void logout();
    void loginPlayPlatform(String host,String name,String password);
    void openFingerPrint(int bizType);
}
