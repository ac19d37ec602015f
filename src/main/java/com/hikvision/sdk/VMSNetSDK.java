/*
 * Main SDK entry point: a singleton whose instance methods forward login, logout and resource-tree
 * queries to LoginBusiness and ResourceBusiness, live-view controls to LiveBusiness, and
 * recorded-playback controls to PlayBackBusiness. Network requests report back through the
 * OnVMSNetSDKBusiness callback, while control calls return the business layer's boolean or int
 * directly. The live methods drive the same LiveBusiness singleton as RealPlayManagerEx, so a
 * stream started through either class is stopped by the same stopLive call. Apart from the
 * instance, the class holds only the Application passed to init.
 */
package com.hikvision.sdk;

import android.app.Application;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.net.bean.CameraInfo;
import com.hikvision.sdk.net.bean.CustomRect;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.LiveBusiness;
import com.hikvision.sdk.net.business.LoginBusiness;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.net.business.PlayBackBusiness;
import com.hikvision.sdk.net.business.ResourceBusiness;

import java.util.Calendar;

public class VMSNetSDK {

    /**
     * Set only by init and read through getApplication; it stays null until init has run.
     */
    private static Application APPLICATION;

    private static VMSNetSDK mVMSNetSDK = null;

    private VMSNetSDK() {

    }

    /**
     * Double-checked creation under the class lock. The constructor does no work, so it does not
     * matter whether this runs before or after the static init.
     */
    public static VMSNetSDK getInstance() {
        if (mVMSNetSDK == null) {
            synchronized (VMSNetSDK.class) {
                if (mVMSNetSDK == null) {
                    mVMSNetSDK = new VMSNetSDK();
                }
            }
        }
        return mVMSNetSDK;
    }

    /**
     * 初始化VMSNetSDK
     *
     * @param application
     */
    public static void init(Application application) {
        // Stored statically, so a later init call replaces the Application for every caller.
        APPLICATION = application;
    }

    public static Application getApplication() {
        return APPLICATION;
    }

    /**
     * 通过传入服务器地址并验证登陆，异步操作
     *
     * @param loginAddress        服务地址
     * @param username            用户名
     * @param password            密码
     * @param macAddress          MAC地址
     * @param onVMSNetSDKBusiness 回调
     */
    public void Login(String loginAddress, String username, String password, String macAddress,OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // Returns at once and the outcome arrives later on the callback. On success, LoginBusiness
        // stores the address and session id in SDKConstant and TempData.
        LoginBusiness.getInstance().login(loginAddress, username, password, macAddress, onVMSNetSDKBusiness);
    }

    public void Logout(OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        LoginBusiness.getInstance().logout(onVMSNetSDKBusiness);
    }

    /**
     * 获取根级目录
     *
     * @param curPage             分页号
     * @param sysType             数据类型
     * @param numPerPage          分页大小
     * @param onVMSNetSDKBusiness 回调
     */
    public void getRootCtrlCenterInfo(int curPage, int sysType, int numPerPage, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // curPage and numPerPage are passed through untouched, and the result arrives on the
        // callback rather than as a return value.
        ResourceBusiness.getInstance().getRootCtrlCenterInfo(curPage, sysType, numPerPage, onVMSNetSDKBusiness);
    }
    
    /**
     * 获取子目录
     *
     * @param curPage             查询页数
     * @param numPerPage          查询每页数量
     * @param sysType             数据类型
     * @param parentNodeType      父节点类型
     * @param pId                 父节点id
     * @param onVMSNetSDKBusiness 回调
     */
    public void getSubResourceList(int curPage, int numPerPage,  int sysType, int parentNodeType,
                                    String pId, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // The argument order here differs from getRootCtrlCenterInfo, with numPerPage coming
        // before sysType.
        ResourceBusiness.getInstance().getSubResourceList(curPage, numPerPage, sysType, parentNodeType, pId, onVMSNetSDKBusiness);
    }

    /**
     * 检查预览权限
     *
     * @param camera
     * @return
     */
    public boolean checkLivePermission(SubResourceNodeBean camera) {

        // A synchronous check with no callback, so its result can gate a following startLiveOpt
        // call.
        return ResourceBusiness.getInstance().isHasLivePermission(camera);
    }

    public boolean checkPlayBackPermission(SubResourceNodeBean camera) {
        return ResourceBusiness.getInstance().isHasPlayBackPermission(camera);

    }

    public void startLiveOpt(String cameraId, String sysCode, SurfaceView surfaceView, int streamType,
                             OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // Starts live view by camera id and system code, unlike RealPlayManagerEx.startRealPlay,
        // which takes a ready play URL. streamType is passed through unchanged.
        LiveBusiness.getInstance().startLiveNet(cameraId, sysCode, surfaceView, streamType, onVMSNetSDKBusiness);
    }

    public boolean stopLiveOpt() {
        return LiveBusiness.getInstance().stopLive();
    }

    public int captureLiveOpt(String filePath, String picName) {
        return LiveBusiness.getInstance().captureLive(filePath, picName);
    }

    public int startLiveRecordOpt(String filePath, String picName) {
        return LiveBusiness.getInstance().startLiveRecord(filePath, picName);
    }

    public void stopLiveRecordOpt() {
        LiveBusiness.getInstance().stopLiveRecord();
    }

    public boolean startLiveAudioOpt() {
        return LiveBusiness.getInstance().startLiveAudio();
    }

    public boolean stopLiveAudioOpt() {
        return LiveBusiness.getInstance().stopLiveAudio();
    }

    public boolean zoomLiveOpt(boolean enable, CustomRect original, CustomRect current) {
        return LiveBusiness.getInstance().zoomLive(enable, original, current);
    }

    public void sendPTZCtrlCommand(boolean isNormal, String action, int command, int presetIndex,
                                   OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // The branch is chosen by isNormal, not by presetIndex. When isNormal is true, presetIndex
        // is ignored, so a preset call needs isNormal set to false.
        if (isNormal) {
            LiveBusiness.getInstance().ptzCtrl(action, command, onVMSNetSDKBusiness);
        } else {
            LiveBusiness.getInstance().ptzPresetCtrl(action, command, presetIndex, onVMSNetSDKBusiness);
        }

    }

    public int getTalkChannelsOpt() {
        return LiveBusiness.getInstance().getTalkChannels();
    }

    public void openLiveTalkOpt(int talkChannel, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        LiveBusiness.getInstance().openTalk(talkChannel, onVMSNetSDKBusiness);
    }


    public void closeLiveTalkOpt() {
        LiveBusiness.getInstance().closeTalk();
    }

    public void getPlayBackCameraInfo(String cameraId, String sysCode, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        PlayBackBusiness.getInstance().getCameraInfo(cameraId, sysCode, onVMSNetSDKBusiness);
    }

    public void queryRecordSegment(CameraInfo cameraInfo, Calendar startTime, Calendar endTime,
                                   int storageType, String guid, OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // The SDK version constant is parsed with Double.valueOf on every call and passed to
        // queryRecordInfo as its first argument. Double.valueOf throws NumberFormatException if
        // the constant is not a numeric string.
        PlayBackBusiness.getInstance().queryRecordInfo(Double.valueOf(SDKConstant.VERSION), cameraInfo, startTime, endTime, storageType, guid, onVMSNetSDKBusiness);
    }

    public void startPlayBackOpt(SurfaceView surfaceView, String segmentListPlayUrl, Calendar startTime, Calendar endTime,
                                 OnVMSNetSDKBusiness onVMSNetSDKBusiness) {
        // Takes a play URL and a time range, and the result arrives on the callback. The pause,
        // resume, capture, record, audio, zoom and OSD calls below act on PlayBackBusiness, not
        // LiveBusiness.
        PlayBackBusiness.getInstance().startPlayBack(surfaceView, segmentListPlayUrl, startTime, endTime, onVMSNetSDKBusiness);
    }

    public boolean pausePlayBackOpt() {
        return PlayBackBusiness.getInstance().pausePlayBack();
    }

    public boolean resumePlayBackOpt() {
        return PlayBackBusiness.getInstance().resumePlayBack();
    }

    public boolean setVideoWindowOpt(SurfaceHolder surfaceHolder) {
        // Passes a SurfaceHolder rather than the SurfaceView given to startPlayBackOpt, and
        // returns PlayBackBusiness's boolean unchanged.
        return PlayBackBusiness.getInstance().setVideoWindow(surfaceHolder);

    }

    public boolean stopPlayBackOpt() {
        return PlayBackBusiness.getInstance().stopPlayBack();
    }

    public int capturePlaybackOpt(String filePath, String picName) {
        return PlayBackBusiness.getInstance().capture(filePath, picName);
    }

    public int startPlayBackRecordOpt(String filePath, String fileName) {
        return PlayBackBusiness.getInstance().startRecord(filePath, fileName);
    }

    public void stopPlayBackRecordOpt() {
        PlayBackBusiness.getInstance().stopRecord();
    }

    public boolean startPlayBackAudioOpt() {
        return PlayBackBusiness.getInstance().startAudio();

    }

    public boolean stopPlayBackAudioOpt() {
        return PlayBackBusiness.getInstance().stopAudio();
    }

    public boolean zoomPlayBackOpt(boolean enable, CustomRect original, CustomRect current) {
        // Takes the same arguments as zoomLiveOpt but applies them to the playback stream.
        return PlayBackBusiness.getInstance().zoomPlayBack(enable, original, current);
    }

    public long getOSDTimeOpt() {
        // Returns PlayBackBusiness's OSD time as a long, unchanged.
        return PlayBackBusiness.getInstance().getOSDTime();
    }

}
