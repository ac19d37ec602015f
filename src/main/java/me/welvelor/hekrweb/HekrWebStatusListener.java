package me.welvelor.hekrweb;

public interface HekrWebStatusListener {
    void onGetBackgroundColor(String color);
    void onPageStarted(String url);
    void onPageFinished(String url);
    void onAllPageClose();
    void takePhoto(String path);
    void playVideo(String json);
    void playVideo(String id,String sysCode);
    void play(String json);
    void getRootControlCenter();
    void getSubResourceList(int parentNodeType, final int pid);
    void logout();
    void loginPlayPlatform(String host,String userId,String password);
    void openFingerPrint(int bizType);
}
