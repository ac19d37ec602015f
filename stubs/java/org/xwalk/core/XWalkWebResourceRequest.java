// Stand-in for Crosswalk's org.xwalk.core.XWalkWebResourceRequest, wrapping WebResourceRequest.
package org.xwalk.core;

import android.net.Uri;
import android.webkit.WebResourceRequest;

public class XWalkWebResourceRequest {
    private final WebResourceRequest mRequest;

    XWalkWebResourceRequest(WebResourceRequest request) {
        mRequest = request;
    }

    public Uri getUrl() {
        return mRequest.getUrl();
    }
}
