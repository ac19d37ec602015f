package me.welvelor.hekrweb;

import android.util.Log;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Logs console messages and alerts instead of showing them to the user.
 */
public class UIClient extends XWalkUIClient {
    private static final String TAG = UIClient.class.getSimpleName();

    UIClient(XWalkView xwalkView) {
        super(xwalkView);
    }

    @Override
    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId, ConsoleMessageType messageType) {
        Log.d(TAG, "Message: " + message + " line: " + lineNumber);
        // Returning true marks the message as handled after logging. Only the message text and
        // line number are logged.
        return true;
    }

    @Override
    public boolean onJsAlert(XWalkView view, String url, String message, XWalkJavascriptResult result) {
        Log.d(TAG, "Url: " + url + ", message: " + message);
        // The alert is confirmed at once and reported as handled, so the calling script does not
        // wait for any user input and no dialog shows.
        result.confirm();
        return true;
    }

    /**
     * JS window.close工作
     */
    @Override
    public void onJavascriptCloseWindow(XWalkView view){
        Log.d(TAG, "Javascript close window");
        super.onJavascriptCloseWindow(view);
    }
}
