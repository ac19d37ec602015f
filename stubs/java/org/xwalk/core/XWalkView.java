// Stand-in for Crosswalk's org.xwalk.core.XWalkView: a FrameLayout around an android.webkit.WebView.
package org.xwalk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.webkit.ConsoleMessage;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

// The inner WebView is the first child; its clients forward to the XWalk clients set here.
public class XWalkView extends FrameLayout {
    private final WebView mWebView;
    private final XWalkSettings mSettings;
    private XWalkResourceClient mResourceClient;
    private XWalkUIClient mUIClient;
    private boolean mDestroyed;

    public XWalkView(Context context) {
        this(context, null);
    }

    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mSettings = new XWalkSettings(mWebView.getSettings());
        mResourceClient = new XWalkResourceClient(this);
        mUIClient = new XWalkUIClient(this);
        mWebView.setWebViewClient(new ViewClient());
        mWebView.setWebChromeClient(new ChromeClient());
        XWalkPreferences.register(this);
        applyPreferences();
    }

    void applyPreferences() {
        if (mDestroyed) {
            return;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(XWalkPreferences.getValue(XWalkPreferences.JAVASCRIPT_ENABLED));
        settings.setAllowUniversalAccessFromFileURLs(
                XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
    }

    public XWalkSettings getSettings() {
        return mSettings;
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        mWebView.evaluateJavascript(script, callback);
    }

    /**
     * The system WebView exposes only methods annotated android.webkit.JavascriptInterface, so a
     * method marked only with the org.xwalk.core annotation stays hidden from JavaScript here,
     * unlike under Crosswalk.
     */
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    public void setResourceClient(XWalkResourceClient client) {
        mResourceClient = client != null ? client : new XWalkResourceClient(this);
    }

    public void setUIClient(XWalkUIClient client) {
        mUIClient = client != null ? client : new XWalkUIClient(this);
    }

    public void onDestroy() {
        if (!mDestroyed) {
            mDestroyed = true;
            mWebView.destroy();
        }
    }

    private class ViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mResourceClient.onLoadStarted(XWalkView.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mResourceClient.onLoadFinished(XWalkView.this, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            mResourceClient.onDocumentLoadedInFrame(XWalkView.this, 0);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return mResourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            XWalkWebResourceResponse response = mResourceClient.shouldInterceptLoadRequest(
                    XWalkView.this, new XWalkWebResourceRequest(request));
            return response != null ? response.getResponse() : null;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            mResourceClient.onReceivedSslError(XWalkView.this, new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean proceed) {
                    if (proceed != null && proceed) {
                        handler.proceed();
                    } else {
                        handler.cancel();
                    }
                }
            }, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mResourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, android.webkit.ClientCertRequest request) {
            mResourceClient.onReceivedClientCertRequest(XWalkView.this, new ClientCertRequest(request));
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
            mResourceClient.onReceivedResponseHeaders(XWalkView.this,
                    new XWalkWebResourceRequest(request), new XWalkWebResourceResponse(response));
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mResourceClient.doUpdateVisitedHistory(XWalkView.this, url, isReload);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            mResourceClient.onReceivedHttpAuthRequest(XWalkView.this, new XWalkHttpAuthHandler(handler), host, realm);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mResourceClient.onProgressChanged(XWalkView.this, newProgress);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            ConsoleMessage.MessageLevel level = message.messageLevel();
            XWalkUIClient.ConsoleMessageType type = level == ConsoleMessage.MessageLevel.TIP
                    ? XWalkUIClient.ConsoleMessageType.INFO : XWalkUIClient.ConsoleMessageType.valueOf(level.name());
            return mUIClient.onConsoleMessage(XWalkView.this, message.message(), message.lineNumber(),
                    message.sourceId(), type);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            XWalkJavascriptResult wrapped = new XWalkJavascriptResult(result);
            // An alert already answered by the client counts as handled, so no second dialog shows.
            return mUIClient.onJsAlert(XWalkView.this, url, message, wrapped) || wrapped.mAnswered;
        }

        @Override
        public void onCloseWindow(WebView window) {
            mUIClient.onJavascriptCloseWindow(XWalkView.this);
        }
    }
}
