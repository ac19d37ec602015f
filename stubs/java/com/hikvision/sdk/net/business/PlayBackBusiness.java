// Stand-in for the video platform SDK's PlayBackBusiness (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.business;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.net.bean.CameraInfo;
import com.hikvision.sdk.net.bean.CustomRect;
import com.hikvision.sdk.net.bean.RecordInfo;

import java.util.Calendar;

/**
 * Stand-in for the video platform SDK's playback player: asks the platform for a camera and its
 * record segments; playing, pause, record, audio and the OSD clock are kept as state, nothing is
 * rendered.
 */
public class PlayBackBusiness extends BaseBusiness {

    private static final PlayBackBusiness INSTANCE = new PlayBackBusiness();

    private boolean mPlaying;
    private boolean mPaused;
    private boolean mRecording;
    private boolean mAudio;
    /** Played range in epoch ms, ms played before the last resume, and when that resume was. */
    private long mBegin;
    private long mEnd;
    private long mPlayed;
    private long mResumedAt;

    private PlayBackBusiness() {
    }

    public static PlayBackBusiness getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess(CameraInfo). */
    public void getCameraInfo(String cameraId, String sysCode, OnVMSNetSDKBusiness callBack) {
        request("/msp/mobile/getCameraInfo", "&cameraId=" + cameraId + "&sysCode=" + sysCode, callBack,
                p -> callBack.onSuccess(p.toJavaObject(CameraInfo.class)));
    }

    /** Answers onSuccess(RecordInfo): the segments overlapping [startTime, endTime]. */
    public void queryRecordInfo(double version, CameraInfo cameraInfo, Calendar startTime, Calendar endTime,
                                int storageType, String guid, OnVMSNetSDKBusiness callBack) {
        if (cameraInfo == null || startTime == null || endTime == null) {
            callBack.onFailure();
            return;
        }
        request("/msp/mobile/queryRecord", "&cameraId=" + cameraInfo.getId() + "&sysCode=" + cameraInfo.getSysCode()
                + "&startTime=" + startTime.getTimeInMillis() + "&endTime=" + endTime.getTimeInMillis()
                + "&storageType=" + storageType + "&guid=" + (guid == null ? "" : guid) + "&version=" + version,
                callBack, p -> callBack.onSuccess(p.toJavaObject(RecordInfo.class)));
    }

    /** Plays the segment list from startTime; answers at once, onSuccess(true). */
    public void startPlayBack(SurfaceView surfaceView, String segmentListPlayUrl, Calendar startTime,
                              Calendar endTime, OnVMSNetSDKBusiness callBack) {
        stopPlayBack();
        mPlaying = !TextUtils.isEmpty(segmentListPlayUrl) && startTime != null && endTime != null
                && startTime.before(endTime);
        if (mPlaying) {
            mBegin = startTime.getTimeInMillis();
            mEnd = endTime.getTimeInMillis();
            mResumedAt = SystemClock.elapsedRealtime();
        }
        answer(mPlaying, callBack);
    }

    public boolean pausePlayBack() {
        if (!mPlaying || mPaused) {
            return false;
        }
        mPlayed += SystemClock.elapsedRealtime() - mResumedAt;
        mPaused = true;
        return true;
    }

    public boolean resumePlayBack() {
        if (!mPlaying || !mPaused) {
            return false;
        }
        mResumedAt = SystemClock.elapsedRealtime();
        mPaused = false;
        return true;
    }

    public boolean setVideoWindow(SurfaceHolder surfaceHolder) {
        return mPlaying;
    }

    /** Stops playback with its record and audio; true when something was playing. */
    public boolean stopPlayBack() {
        boolean wasPlaying = mPlaying;
        mPlaying = mPaused = mRecording = mAudio = false;
        mPlayed = 0;
        return wasPlaying;
    }

    public int capture(String filePath, String picName) {
        return mPlaying ? writePicture(filePath, picName) : SDKConstant.ERROR_NOT_PLAYING;
    }

    public int startRecord(String filePath, String fileName) {
        if (!mPlaying || mRecording) {
            return SDKConstant.ERROR_NOT_PLAYING;
        }
        int result = createRecordFile(filePath, fileName);
        mRecording = result == SDKConstant.SUCCESS;
        return result;
    }

    public void stopRecord() {
        mRecording = false;
    }

    public boolean startAudio() {
        mAudio = mPlaying;
        return mAudio;
    }

    public boolean stopAudio() {
        mAudio = false;
        return mPlaying;
    }

    public boolean zoomPlayBack(boolean enable, CustomRect original, CustomRect current) {
        return mPlaying && (!enable || (original != null && current != null));
    }

    /** Time shown in the picture, epoch ms: the start time plus what has played; -1 when stopped. */
    public long getOSDTime() {
        if (!mPlaying) {
            return -1;
        }
        long played = mPlayed + (mPaused ? 0 : SystemClock.elapsedRealtime() - mResumedAt);
        return Math.min(mBegin + played, mEnd);
    }
}
