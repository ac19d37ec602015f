// Stand-in for Crosswalk's org.xwalk.core.XWalkJavascriptResult, wrapping android.webkit.JsResult.
package org.xwalk.core;

import android.webkit.JsResult;

public class XWalkJavascriptResult {
    private final JsResult mResult;
    boolean mAnswered;

    XWalkJavascriptResult(JsResult result) {
        mResult = result;
    }

    public void confirm() {
        mAnswered = true;
        mResult.confirm();
    }

    public void cancel() {
        mAnswered = true;
        mResult.cancel();
    }
}
