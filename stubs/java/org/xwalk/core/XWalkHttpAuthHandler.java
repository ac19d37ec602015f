// Stand-in for Crosswalk's org.xwalk.core.XWalkHttpAuthHandler, wrapping HttpAuthHandler.
package org.xwalk.core;

import android.webkit.HttpAuthHandler;

public class XWalkHttpAuthHandler {
    private final HttpAuthHandler mHandler;

    XWalkHttpAuthHandler(HttpAuthHandler handler) {
        mHandler = handler;
    }

    public void cancel() {
        mHandler.cancel();
    }
}
