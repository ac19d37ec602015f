// Stand-in for the video platform SDK's RecordInfo (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

import java.util.List;

/**
 * Stand-in for the video platform SDK's record query answer: the recorded segments in the asked
 * range and the url that plays them as one list.
 */
public class RecordInfo {

    private String segmentListPlayUrl;
    private List<RecordSegment> segments;

    public String getSegmentListPlayUrl() {
        return segmentListPlayUrl;
    }

    public void setSegmentListPlayUrl(String segmentListPlayUrl) {
        this.segmentListPlayUrl = segmentListPlayUrl;
    }

    public List<RecordSegment> getSegments() {
        return segments;
    }

    public void setSegments(List<RecordSegment> segments) {
        this.segments = segments;
    }
}
