/*
 * Carries JSON messages both ways between native code and the bridge script of a page shown in an
 * XWalkView. Outgoing messages come from callHandler or from answers to page requests. Each is
 * built as a map, turned into one JSON object and run on the main thread as a javascript: URL that
 * calls WebViewJavascriptBridge._handleMessageFromJava. Incoming messages arrive through
 * _handleMessageFromJs. One carrying a responseId settles a callback that _sendData stored under a
 * java_cb_ id. Any other message is routed by handlerName, or to the default handler, and run on
 * the main looper.
 */
package me.welvelor.hekrweb;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import me.welvelor.hekrweb.utils.BridgeUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

class HekrWebBridge implements Serializable {
    private static final long serialVersionUID = -6104743252737638559L;
    private static final String TAG = HekrWebBridge.class.getSimpleName();
    /**
     * Pending answers keyed by the java_cb_ id sent to the page; an entry is removed when an
     * answer with that id arrives.
     */
    private Map<String, BridgeCallback> mResponseCallbacks;
    /**
     * Looked up by the handlerName the page sends; registering a name again replaces the earlier
     * handler.
     */
    private Map<String, BridgeHandler> mMessageHandlers;
    /**
     * Receives page messages that carry no handlerName.
     */
    private BridgeHandler mMessageHandler;
    private XWalkView mXWalkView;
    /**
     * Pre-incremented before use, so the first id handed out is java_cb_1.
     */
    private long mUniqueId;
    /**
     * Bound to the main looper, so handler calls and page scripts run on the UI thread whatever
     * thread the page calls in on.
     */
    private Handler mHandler;

    HekrWebBridge(Context context, XWalkView xwView, BridgeHandler defaultHandler) {
        mHandler = new Handler(context.getMainLooper());
        mXWalkView = xwView;
        mMessageHandler = defaultHandler;
        mMessageHandlers = new HashMap<>();
        // Filled by callHandler and emptied by the page's answers, which come on another thread
        mResponseCallbacks = new ConcurrentHashMap<>();
        mUniqueId = 0;
    }

    void registerHandler(String handlerName, BridgeHandler handler) {
        mMessageHandlers.put(handlerName, handler);
    }

    /**
     * Answers a page request: the page's own callbackId goes back as responseId so its script can
     * match the reply to the request.
     */
    private void _callbackJs(String callbackIdJs, Object data) {
        Map<String, Object> message = new HashMap<>();
        message.put("responseId", callbackIdJs);
        message.put("responseData", data);
        _dispatchMessage(message);
    }

    /**
     * Sends with no handlerName key in the message and no callback.
     */
    private void send(Object data) {
        send(data, null);
    }

    private void send(Object data, BridgeCallback responseCallback) {
        _sendData(data, responseCallback, null);
    }

    /**
     * Builds the message with data always, callbackId only when an answer is wanted, and
     * handlerName only when given. The callback is stored before the message goes out, so an
     * answer cannot arrive ahead of its entry. Example: after one earlier call with a callback, a
     * call with callback and name gives {data, callbackId:"java_cb_2", handlerName}.
     */
    private void _sendData(Object data, BridgeCallback responseCallback, String handlerName) {
        Log.i(TAG, "data:" + data.toString());
        Map<String, Object> message = new HashMap<>();
        message.put("data", data);
        if (responseCallback != null) {
            String callbackId = "java_cb_" + (++mUniqueId);
            mResponseCallbacks.put(callbackId, responseCallback);
            message.put("callbackId", callbackId);
        }
        if (handlerName != null) {
            message.put("handlerName", handlerName);
        }
        _dispatchMessage(message);
    }

    void callHandler(String handlerName) {
        callHandler(handlerName, null, null);
    }

    void callHandler(String handlerName, Object data) {
        callHandler(handlerName, data, null);
    }

    void callHandler(String handlerName, Object data, BridgeCallback responseCallback) {
        _sendData(data, responseCallback, handlerName);
    }


    /**
     * Called by page script through the JavaScript interface, not on the main thread; the code
     * treats any null argument as absent.
     */
    @JavascriptInterface
    public void _handleMessageFromJs(
            final String data, final String responseId,
            final String responseData, String callbackId, String handlerName) {

        // A responseId marks the page's answer to an earlier callHandler; without one the message
        // is a request from the page.
        if (responseId != null) {
            BridgeCallback responseCallback = mResponseCallbacks.get(responseId);
            try {
                // An unknown or already answered id, or no answer at all, has nothing to call
                if (responseCallback != null && responseData != null && !TextUtils.equals("undefined", responseData)) {
                    // An answer that parses as a JSON object is delivered as one; any other
                    // non-empty text makes the constructor throw and is delivered as the raw
                    // string in the catch.
                    responseCallback.callback(new JSONObject(responseData));
                }
            } catch (JSONException e) {
                if (responseCallback != null && !TextUtils.isEmpty(responseData)) {
                    responseCallback.callback(responseData);
                }
                e.printStackTrace();
            }
            // Removed whether or not a callback ran or parsing failed, so a later answer with the
            // same id finds nothing.
            mResponseCallbacks.remove(responseId);
        } else {
            BridgeCallback responseCallback = null;
            // The handler gets a callback only when the page asked for an answer; otherwise it
            // gets null and must allow for that.
            if (callbackId != null) {
                responseCallback = new CallbackJs(callbackId);
            }

            final BridgeHandler handler;
            if (handlerName != null) {
                handler = mMessageHandlers.get(handlerName);
                // An unknown name drops the message without any answer to the page.
                if (handler == null) {
                    Log.e(TAG, "WVJB Warning: No handler for " + handlerName);
                    return;
                }
            } else {
                handler = mMessageHandler;
            }

            final BridgeCallback finalResponseCallback = responseCallback;
            try {
                Log.i(TAG, "data:" + data + "finalResponseCallback:" + finalResponseCallback);
                // The handler runs later on the main thread; this method returns to the page
                // before it does.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An object is handed on as a JSONObject, any other value as its text
                            Object json = new JSONTokener(data).nextValue();
                            handler.handle(json instanceof JSONObject ? json : data, finalResponseCallback);
                        } catch (Exception exception) {
                            Log.e(TAG, "WebViewJavascriptBridge: WARNING: java handler threw. " + exception.getMessage());
                            exception.printStackTrace();
                        }
                    }
                });
            } catch (Exception exception) {
                Log.e(TAG, "WebViewJavascriptBridge: WARNING: java handler threw. " + exception.getMessage());
                exception.printStackTrace();
            }

        }
    }

    /**
     * Copies the map into a JSONObject key by key; a value the JSONObject rejects is logged and
     * left out while the remaining keys are still sent.
     */
    private void _dispatchMessage(Map<String, Object> message) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = message.keySet();

        for (String key : keys) {
            Object value = message.get(key);
            try {
                jsonObject.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        String messageJSON = jsonObject.toString();

        // The JSON text passes through BridgeUtil.doubleEscapeString before it is placed between
        // the single quotes of the script's argument.
        final String javascriptCommand = String.format("javascript:WebViewJavascriptBridge._handleMessageFromJava('%s');", BridgeUtil.doubleEscapeString(messageJSON));

        // Posting to the main handler runs loadUrl on the UI thread and keeps messages in the
        // order they were posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mXWalkView != null && !TextUtils.isEmpty(javascriptCommand)) {
                        mXWalkView.loadUrl(javascriptCommand);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reply object given to native handlers for one page request; each call sends a separate
     * message tagged with the page's callbackId, so calling it twice answers twice.
     */
    private  class CallbackJs implements BridgeCallback {
        private final String callbackIdJs;

        CallbackJs(String callbackIdJs) {
            this.callbackIdJs = callbackIdJs;
        }

        @Override
        public void callback(Object data) {
            _callbackJs(callbackIdJs, data);
        }
    }
}
