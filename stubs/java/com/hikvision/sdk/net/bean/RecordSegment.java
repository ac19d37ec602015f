// Stand-in for the video platform SDK's RecordSegment (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the video platform SDK's record segment: begin and end, in epoch milliseconds.
 */
public class RecordSegment {

    private long beginTime;
    private long endTime;

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
