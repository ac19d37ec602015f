// Stand-in for Crosswalk's org.xwalk.core.XWalkUIClient: page UI callbacks of an XWalkView.
package org.xwalk.core;

public class XWalkUIClient {

    public enum ConsoleMessageType {
        DEBUG, ERROR, LOG, INFO, WARNING
    }

    public XWalkUIClient(XWalkView view) {
    }

    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        return false;
    }

    // False without answering the result lets the WebView show its own dialog.
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        return false;
    }

    public void onJavascriptCloseWindow(XWalkView view) {
    }
}
