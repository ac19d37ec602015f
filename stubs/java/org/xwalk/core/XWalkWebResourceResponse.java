// Stand-in for Crosswalk's org.xwalk.core.XWalkWebResourceResponse, wrapping WebResourceResponse.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkWebResourceResponse {
    private final WebResourceResponse mResponse;

    XWalkWebResourceResponse(WebResourceResponse response) {
        mResponse = response;
    }

    WebResourceResponse getResponse() {
        return mResponse;
    }
}
