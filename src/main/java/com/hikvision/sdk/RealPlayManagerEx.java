/*
 * Lazily created singleton that forwards live-view requests to the LiveBusiness singleton and
 * returns its results unchanged. These cover starting and stopping a stream from a play URL,
 * snapshots, recording, audio, PTZ and two-way talk. It keeps no state beyond the instance, so all
 * live session state sits behind LiveBusiness and is shared with VMSNetSDK's live methods.
 */
package com.hikvision.sdk;

import android.view.SurfaceView;

import com.hikvision.sdk.net.business.LiveBusiness;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

public class RealPlayManagerEx {

    private static RealPlayManagerEx mRealPlayManagerEx = null;

    private RealPlayManagerEx() {

    }

    /**
     * Double-checked creation that locks on VMSNetSDK.class, the same monitor
     * VMSNetSDK.getInstance uses, so the two singletons are created one at a time.
     */
    public static RealPlayManagerEx getInstance() {

        if (mRealPlayManagerEx == null) {
            synchronized (VMSNetSDK.class) {
                if (mRealPlayManagerEx == null) {
                    mRealPlayManagerEx = new RealPlayManagerEx();
                }
            }
        }
        return mRealPlayManagerEx;
    }

    public void startRealPlay(String playUrl, final SurfaceView surfaceView, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        LiveBusiness.getInstance().startRealLiveNew(playUrl, surfaceView, onVMSNetSDKBusiness);
    }

    public boolean stopRealPlay() {
        return LiveBusiness.getInstance().stopLive();
    }

    public int capture(String filePath, String picName) {
        return LiveBusiness.getInstance().captureLive(filePath, picName);
    }

    public int startRecord(String filePath, String picName) {
        return LiveBusiness.getInstance().startLiveRecord(filePath, picName);
    }

    public void stopRecord() {
        LiveBusiness.getInstance().stopLiveRecord();
    }

    public boolean openAudio() {
        return LiveBusiness.getInstance().startLiveAudio();
    }

    public boolean turnoffAudio() {
        return LiveBusiness.getInstance().stopLiveAudio();
    }

    public void startPtzControl(String mspSerAddr, String mspHttpSerPort, String action, int command, boolean isNcgDevice, String cameraSysCode,int presetIndex,OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // A presetIndex of zero or below selects a plain PTZ command and any positive value
        // selects the preset call. For example, 3 sends preset 3, while 0 or -1 sends ptzCtrlNew
        // with no index.
        if(presetIndex <= 0){
            LiveBusiness.getInstance().ptzCtrlNew(mspSerAddr, mspHttpSerPort, action, command, isNcgDevice, cameraSysCode, onVMSNetSDKBusiness);
        }else {
            LiveBusiness.getInstance().ptzPresetCtrlNew(mspSerAddr , mspHttpSerPort ,action, command, isNcgDevice, cameraSysCode, presetIndex, onVMSNetSDKBusiness);
        }

    }

    public void startTalkingWithChannel(String magSerAddr, int magTalkSerPort, int talkChannel, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        LiveBusiness.getInstance().openTalkNew(magSerAddr, magTalkSerPort, talkChannel, onVMSNetSDKBusiness);
    }


    public void stopTalking() {
        LiveBusiness.getInstance().closeTalk();
    }
}
