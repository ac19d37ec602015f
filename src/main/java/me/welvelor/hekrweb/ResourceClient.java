/*
 * Wraps a Crosswalk resource client so an app can plug in its own client while this class keeps
 * injecting a JavaScript bridge. When a user client is set, each callback is passed to it, and
 * most then also run the base handling. URL overriding and request interception ask either the
 * user client or the base class, never both. On each load start, the bridge script is read from a
 * raw resource and run in the page before the user client is told.
 */
package me.welvelor.hekrweb;

import android.net.http.SslError;
import android.os.Build;
import android.util.Log;
import android.webkit.ValueCallback;

import java.io.InputStream;
import java.util.Map;

import me.welvelor.hekrweb.utils.BridgeUtil;
import me.welvelor.support.utils.LogUtil;

import org.xwalk.core.ClientCertRequest;
import org.xwalk.core.XWalkHttpAuthHandler;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;
import org.xwalk.core.XWalkWebResourceRequest;
import org.xwalk.core.XWalkWebResourceResponse;

class ResourceClient extends XWalkResourceClient {
    private static final String TAG = ResourceClient.class.getSimpleName();
    /**
     * Delegate set after construction; while it is null, callbacks get only this class's own
     * handling.
     */
    private XWalkResourceClient mUserResourceClient;

    ResourceClient(XWalkView webView) {
        super(webView);
    }

    /**
     * May be called at any time, since each later callback reads the field afresh; passing null
     * goes back to the base handling.
     */
    void setUserResourceClient(XWalkResourceClient resourceClient) {
        mUserResourceClient = resourceClient;
    }

    @Override
    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        boolean override = false;
        // The user client's answer is final when one is set; the base class is asked only when
        // there is no delegate, so the two answers are never merged.
        if (mUserResourceClient != null) {
            override = mUserResourceClient.shouldOverrideUrlLoading(view, url);
        } else {
            Log.i(TAG, "WebViewJavascriptBridge:shouldOverrideUrlLoading:URL:" + url);
            override = super.shouldOverrideUrlLoading(view, url);
        }
        return override;
    }

    @Override
    public XWalkWebResourceResponse shouldInterceptLoadRequest(XWalkView view, XWalkWebResourceRequest request) {
        XWalkWebResourceResponse response = null;
        // Same either-or rule: with a delegate, its null return means the request is not
        // intercepted, and the base class is not consulted.
        if (mUserResourceClient != null) {
            response = mUserResourceClient.shouldInterceptLoadRequest(view, request);
        } else {
            Log.i(TAG, "WebViewJavascriptBridge:shouldInterceptRequest:URL:" + request.getUrl());
            response = super.shouldInterceptLoadRequest(view, request);
        }

        return response;
    }

    @Override
    public void onLoadStarted(XWalkView view, String url) {
        // The bridge script is injected first, so it is re-read and run on every navigation,
        // reloads included, before the user client sees the start.
        loadWebViewJavascriptBridgeJs(view);
        if (mUserResourceClient != null) {
            mUserResourceClient.onLoadStarted(view, url);
        }
        super.onLoadStarted(view, url);
    }

    @Override
    public void onReceivedSslError(XWalkView view, ValueCallback<Boolean> callback, SslError error) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onReceivedSslError(view, callback, error);
        }
    }

    @Override
    public void onLoadFinished(XWalkView view, String url) {
        LogUtil.d(TAG, "onLoadFinished");
        // Unlike the neighbouring callbacks, the base onLoadFinished is not called here; only the
        // delegate is notified.
        if (mUserResourceClient != null) {
            mUserResourceClient.onLoadFinished(view, url);
        }

    }

    @Override
    public void onDocumentLoadedInFrame(XWalkView view, long frameId) {
        // For these notifications the delegate runs first and the base class after, so base
        // handling still happens when a delegate is set.
        if (mUserResourceClient != null) {
            mUserResourceClient.onDocumentLoadedInFrame(view, frameId);
        }
        super.onDocumentLoadedInFrame(view, frameId);
    }

    @Override
    public void onProgressChanged(XWalkView view, int progressInPercent) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onProgressChanged(view, progressInPercent);
        }
        super.onProgressChanged(view, progressInPercent);
    }

    @Override
    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onReceivedLoadError(view, errorCode, description, failingUrl);
        }
        super.onReceivedLoadError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedClientCertRequest(XWalkView view, ClientCertRequest handler) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onReceivedClientCertRequest(view, handler);
        }
        super.onReceivedClientCertRequest(view, handler);
    }

    @Override
    public void onReceivedResponseHeaders(XWalkView view, XWalkWebResourceRequest request, XWalkWebResourceResponse cancel) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onReceivedResponseHeaders(view, request, cancel);
        }
        super.onReceivedResponseHeaders(view, request, cancel);
    }

    @Override
    public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
        if (mUserResourceClient != null) {
            mUserResourceClient.doUpdateVisitedHistory(view, url, isReload);
        }
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedHttpAuthRequest(XWalkView view, XWalkHttpAuthHandler handler, String host, String realm) {
        if (mUserResourceClient != null) {
            mUserResourceClient.onReceivedHttpAuthRequest(view, handler, host, realm);
        }
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data) {
        if (mUserResourceClient != null) {
            mUserResourceClient.createXWalkWebResourceResponse(mimeType, encoding, data);
        }
        return super.createXWalkWebResourceResponse(mimeType, encoding, data);
    }

    @Override
    public XWalkWebResourceResponse createXWalkWebResourceResponse(String mimeType, String encoding, InputStream data, int statusCode, String reasonPhrase, Map<String, String> responseHeaders) {
        if (mUserResourceClient != null) {
            mUserResourceClient.createXWalkWebResourceResponse(mimeType, encoding, data, statusCode, reasonPhrase, responseHeaders);
        }
        return super.createXWalkWebResourceResponse(mimeType, encoding, data, statusCode, reasonPhrase, responseHeaders);
    }


    /**
     * Reads the whole raw resource into a string on each call, then runs it in the given view.
     */
    private void loadWebViewJavascriptBridgeJs(XWalkView webView) {
        InputStream is = webView.getContext().getResources().openRawResource(me.welvelor.hekrweb.R.raw.webviewjavascriptdirect);
        String varJs = BridgeUtil.convertStreamToString(is);
        // KitKat (API 19) and later run the script through evaluateJavascript, whose callback only
        // logs; older versions load it as a javascript: URL, which runs it in the current page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(varJs, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                    Log.v(TAG, "On js embedding enabled");
                }
            });
        } else {
            webView.loadUrl("javascript:" + varJs);
        }
    }
}
