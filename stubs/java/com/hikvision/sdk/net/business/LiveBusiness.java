// Stand-in for the video platform SDK's LiveBusiness (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.business;

import android.text.TextUtils;
import android.view.SurfaceView;

import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.net.bean.CameraInfo;
import com.hikvision.sdk.net.bean.CustomRect;

/**
 * Stand-in for the video platform SDK's live player: asks the platform for a camera's preview and
 * sends PTZ commands; picture, record, audio and talk are kept as state, nothing is rendered.
 */
public class LiveBusiness extends BaseBusiness {

    private static final String PTZ = "/msp/mobile/ptzCtrl";

    private static final LiveBusiness INSTANCE = new LiveBusiness();

    private boolean mLive;
    private CameraInfo mCamera;
    private boolean mRecording;
    private boolean mAudio;
    private boolean mTalking;
    /** Bumped by every start and stop, so a preview answer coming after them is a failure. */
    private int mGeneration;

    private LiveBusiness() {
    }

    public static LiveBusiness getInstance() {
        return INSTANCE;
    }

    /** Asks the platform for the preview; onSuccess(CameraInfo with playUrl), then live. */
    public void startLiveNet(String cameraId, String sysCode, SurfaceView surfaceView, int streamType,
                             OnVMSNetSDKBusiness callBack) {
        stopLive();
        int generation = mGeneration;
        request("/msp/mobile/getPreviewParam", "&cameraId=" + cameraId + "&sysCode=" + sysCode
                + "&streamType=" + streamType, callBack, p -> {
                    CameraInfo camera = p.toJavaObject(CameraInfo.class);
                    if (generation != mGeneration || TextUtils.isEmpty(camera.getPlayUrl())) {
                        callBack.onFailure();
                        return;
                    }
                    mCamera = camera;
                    mLive = true;
                    callBack.onSuccess(camera);
                });
    }

    /** Plays a url the caller already has; answers at once, onSuccess(playUrl). */
    public void startRealLiveNew(String playUrl, SurfaceView surfaceView, OnVMSNetSDKBusiness callBack) {
        stopLive();
        mLive = !TextUtils.isEmpty(playUrl);
        if (mLive) {
            callBack.onSuccess(playUrl);
        } else {
            callBack.onFailure();
        }
    }

    /** Stops the live view with its record, audio and talk; true when something was live. */
    public boolean stopLive() {
        boolean wasLive = mLive;
        mGeneration++;
        mLive = mRecording = mAudio = mTalking = false;
        mCamera = null;
        return wasLive;
    }

    public int captureLive(String filePath, String picName) {
        return mLive ? writePicture(filePath, picName) : SDKConstant.ERROR_NOT_PLAYING;
    }

    public int startLiveRecord(String filePath, String picName) {
        if (!mLive || mRecording) {
            return SDKConstant.ERROR_NOT_PLAYING;
        }
        int result = createRecordFile(filePath, picName);
        mRecording = result == SDKConstant.SUCCESS;
        return result;
    }

    public void stopLiveRecord() {
        mRecording = false;
    }

    public boolean startLiveAudio() {
        mAudio = mLive;
        return mAudio;
    }

    public boolean stopLiveAudio() {
        mAudio = false;
        return mLive;
    }

    public boolean zoomLive(boolean enable, CustomRect original, CustomRect current) {
        return mLive && (!enable || (original != null && current != null));
    }

    /** PTZ on the live camera; onSuccess(true) once the platform took it. */
    public void ptzCtrl(String action, int command, OnVMSNetSDKBusiness callBack) {
        ptzPresetCtrl(action, command, 0, callBack);
    }

    public void ptzPresetCtrl(String action, int command, int presetIndex, OnVMSNetSDKBusiness callBack) {
        if (mCamera == null) {
            callBack.onFailure();
        } else {
            request(PTZ, ptz(mCamera.getSysCode(), action, command, presetIndex, false), callBack,
                    p -> callBack.onSuccess(true));
        }
    }

    public void ptzCtrlNew(String mspSerAddr, String mspHttpSerPort, String action, int command,
                           boolean isNcgDevice, String cameraSysCode, OnVMSNetSDKBusiness callBack) {
        ptzPresetCtrlNew(mspSerAddr, mspHttpSerPort, action, command, isNcgDevice, cameraSysCode, 0, callBack);
    }

    /** PTZ through the given msp address (host, or scheme://host) and port. */
    public void ptzPresetCtrlNew(String mspSerAddr, String mspHttpSerPort, String action, int command,
                                 boolean isNcgDevice, String cameraSysCode, int presetIndex,
                                 OnVMSNetSDKBusiness callBack) {
        if (invalidSessionID() || TextUtils.isEmpty(mspSerAddr)) {
            callBack.onFailure();
            return;
        }
        String address = mspSerAddr.contains("://") ? mspSerAddr
                : (mLoginAddress.startsWith("https") ? "https://" : "http://") + mspSerAddr;
        address += TextUtils.isEmpty(mspHttpSerPort) ? "" : ":" + mspHttpSerPort;
        request(address, PTZ, ptz(cameraSysCode, action, command, presetIndex, isNcgDevice), callBack,
                p -> callBack.onSuccess(true));
    }

    public int getTalkChannels() {
        return mCamera == null ? 0 : mCamera.getTalkChannels();
    }

    /** Talk on a channel of the live camera; answers at once, onSuccess(true). */
    public void openTalk(int talkChannel, OnVMSNetSDKBusiness callBack) {
        mTalking = mLive && talkChannel >= 1 && talkChannel <= getTalkChannels();
        answer(mTalking, callBack);
    }

    /** Talk through the given talk server while something is live; answers at once. */
    public void openTalkNew(String magSerAddr, int magTalkSerPort, int talkChannel, OnVMSNetSDKBusiness callBack) {
        mTalking = mLive && !TextUtils.isEmpty(magSerAddr) && magTalkSerPort > 0 && talkChannel >= 1
                && (mCamera == null || talkChannel <= mCamera.getTalkChannels());
        answer(mTalking, callBack);
    }

    public void closeTalk() {
        mTalking = false;
    }

    private static String ptz(String sysCode, String action, int command, int presetIndex, boolean ncg) {
        return "&sysCode=" + sysCode + "&action=" + action + "&command=" + command
                + "&presetIndex=" + presetIndex + "&ncg=" + ncg;
    }
}
