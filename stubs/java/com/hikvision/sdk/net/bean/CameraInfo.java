// Stand-in for the video platform SDK's CameraInfo (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the video platform SDK's camera info: the camera, its talk channels and, from a
 * preview request, its play url.
 */
public class CameraInfo {

    private String id;
    private String name;
    private String sysCode;
    private boolean online;
    private int talkChannels;
    private String playUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getTalkChannels() {
        return talkChannels;
    }

    public void setTalkChannels(int talkChannels) {
        this.talkChannels = talkChannels;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
