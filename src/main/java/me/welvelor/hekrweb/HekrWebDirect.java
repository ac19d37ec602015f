/*
 * Exposes named methods to page script as a second JavaScript interface and talks back to the page
 * through DOM CustomEvents. Each page-facing method packs its arguments into a string and routes
 * it through _handleMessageFromJs to the handler registered under a fixed name, which runs on the
 * main thread. A handler's answer, and anything sent with callHandler, goes out through
 * _dispatchMessage as a CustomEvent named after the handler, with the message text as its detail.
 * From construction the instance is also subscribed to EventBus and turns push client-id,
 * device-id and message events into page events, keeping the last push device id and whether a
 * client id was already sent.
 */
package me.welvelor.hekrweb;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.igexin.sdk.PushManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import me.welvelor.hekrweb.utils.BridgeUtil;
import me.welvelor.hekrweb.utils.Constants;
import me.welvelor.hekrweb.utils.SpUtil;
import me.welvelor.support.event.ClientIdEvent;
import me.welvelor.support.event.PushDeviceIdEvent;
import me.welvelor.support.event.PushMessageEvent;
import me.welvelor.support.utils.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkView;

public class HekrWebDirect implements Serializable {
    private static final long serialVersionUID = -6104743252737638559L;
    private static final String TAG = HekrWebDirect.class.getSimpleName();
    private Map<String, BridgeCallback> mResponseCallbacks;
    private Map<String, BridgeHandler> mMessageHandlers;
    private BridgeHandler mMessageHandler;
    private XWalkView mXWalkView;
    private Handler mHandler;

    /**
     * Set once a client id has gone to the page, by getClientId or by the event; after that, later
     * ClientIdEvents are ignored, though the page can still ask again through getClientId.
     */
    private boolean hasDispatchClientId = false;

    /**
     * Last non-empty id from a PushDeviceIdEvent; empty until one arrives, and aliPushDeviceId
     * sends whatever it holds.
     */
    private String pushDeviceId = "";

    HekrWebDirect(Context context, XWalkView xwView, BridgeHandler defaultHandler) {
        mHandler = new Handler(context.getMainLooper());
        mXWalkView = xwView;
        mMessageHandler = defaultHandler;
        mMessageHandlers = new HashMap<>();
        mResponseCallbacks = new HashMap<>();
        // Registers the @Subscribe methods below; HekrXWalkView.onDestroy unregisters it, and
        // until then the bus keeps a reference to this instance.
        EventBus.getDefault().register(this);
    }

    void registerHandler(String handlerName, BridgeHandler handler) {
        mMessageHandlers.put(handlerName, handler);
    }

    /**
     * Answer path for a handler's reply: the handler name doubles as the event name, so the photo
     * handler's answer is dispatched as event photo.
     */
    private void _callbackJs(String handlerName, Object data) {
        String message = data.toString();
        Log.i(TAG, "data:" + message);
        _dispatchMessage(handlerName, message);
    }

    /**
     * Sends data by its toString, so a JSONObject goes as JSON text and a String as it is.
     */
    private void _sendData(String handlerName, Object data) {
        String message = data.toString();
        Log.i(TAG, "data:" + message);
        _dispatchMessage(handlerName, message);
    }

    void callHandler(String handlerName, Object data) {
        _sendData(handlerName, data);
    }

    /**
     * Entry used by the page-facing methods below; every shown caller passes a null responseId and
     * a fixed handlerName, so the request branch is the one that runs for them.
     */
    private void _handleMessageFromJs(final String data, final String responseId,
                                      final String responseData, final String handlerName) {
        if (responseId != null) {
            BridgeCallback responseCallback = mResponseCallbacks.get(responseId);
            try {
                if (!TextUtils.equals("undefined", responseData)) {
                    responseCallback.callback(new JSONObject(responseData));
                }
            } catch (JSONException e) {
                if (responseCallback != null && !TextUtils.isEmpty(responseData)) {
                    responseCallback.callback(responseData);
                }
                e.printStackTrace();
            }
            mResponseCallbacks.remove(responseId);
        } else {
            BridgeCallback responseCallback = null;
            // Every named request gets a callback, whether or not the page wants an answer, so a
            // handler can always reply.
            if (handlerName != null) {
                responseCallback = new CallbackJs(handlerName);
            }

            final BridgeHandler handler;
            if (handlerName != null) {
                handler = mMessageHandlers.get(handlerName);
                // With no handler registered under that name the request is dropped with a log
                // line and the page hears nothing.
                if (handler == null) {
                    Log.e(TAG, "WVJB Warning: No handler for " + handlerName);
                    return;
                }
            } else {
                handler = mMessageHandler;
            }

            final BridgeCallback finalResponseCallback = responseCallback;
            try {
                // Payloads may carry credentials, so only the handler name is logged
                Log.i(TAG, "handlerName:" + handlerName + "finalResponseCallback:" + finalResponseCallback);
                // The handler runs on the main thread after this method has already returned to
                // the page's calling thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // nextValue decides the form: an object is parsed again into a
                            // JSONObject for the handler, an array is only logged and never
                            // reaches the handler, and any other value such as a bare word passes
                            // the raw string on.
                            Object object = new JSONTokener(data).nextValue();
                            if (object instanceof JSONObject) {
                                JSONObject jsonObject = new JSONObject(data);
                                handler.handle(jsonObject, finalResponseCallback);
                            } else if (object instanceof JSONArray) {
                                Log.d(TAG, object.toString());
                                Log.d(TAG, "JsonArray, no callback");
                            } else {
                                handler.handle(data, finalResponseCallback);
                            }
                        } catch (JSONException e) {
                            handler.handle(data, finalResponseCallback);
                            e.printStackTrace();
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
     * The name goes into the script as it is and only the message passes through
     * BridgeUtil.doubleEscapeString. The event is created without bubbling or cancelling and fired
     * on document, and its detail is the message string, so page listeners get text such as the
     * getClientId object and parse it themselves.
     */
    private void _dispatchMessage(String handlerName, String message) {
        final String javascriptCommand = String.format(
        "javascript:var event = new CustomEvent('%s');event.initCustomEvent('%s', false, false, '%s');document.dispatchEvent(event);",handlerName, handlerName,BridgeUtil.doubleEscapeString(message));

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mXWalkView != null && !TextUtils.isEmpty(javascriptCommand)) {
                        LogUtil.d(TAG, javascriptCommand);
                        mXWalkView.loadUrl(javascriptCommand);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronous calls: the returned string goes straight back to page script as the result of
     * the call.
     */
    @JavascriptInterface
    public String callFromJs() {
        return "Java return result";
    }

    @JavascriptInterface
    public String platform() {
        return "Android";
    }

    /**
     * Reply object given to handlers; it keeps the handler name, which becomes the event name of
     * every reply it sends.
     */
    private class CallbackJs implements BridgeCallback {
        private final String handlerName;

        CallbackJs(String handlerName) {
            this.handlerName = handlerName;
        }

        @Override
        public void callback(Object data) {
            _callbackJs(handlerName, data);
        }
    }

    /**
     * Hands the page's key to the photo handler as plain data.
     */
    @JavascriptInterface
    public void takePhoto(String key) {
        _handleMessageFromJs(key, null, null, "photo");
    }

    @JavascriptInterface
    public void putData(String data) {
        LogUtil.d(TAG, "PutData: " + data);
        // Saves under Constants.WEB_DATA; getData reads the same key back.
        SpUtil.putString(mXWalkView.getContext(), Constants.WEB_DATA, data);
    }

    @JavascriptInterface
    public String getData() {
        String data = SpUtil.getString(mXWalkView.getContext(), Constants.WEB_DATA);
        LogUtil.d(TAG, "GetData: " + data);
        // Nothing stored, or an empty value, gives the page an empty JSON object, so the result
        // can be parsed either way.
        if (TextUtils.isEmpty(data)) {
            data = "{}";
        }
        return data;
    }

    /**
     * Returns nothing to the caller; the id comes back as a getClientId event, and only if the
     * push SDK already has one. Otherwise onMessageEvent sends it once a ClientIdEvent arrives.
     */
    @JavascriptInterface
    public void getClientId() {
        String data = PushManager.getInstance().getClientid(mXWalkView.getContext());
        if (!TextUtils.isEmpty(data)) {
            try {
                LogUtil.d(TAG, "GetClientId: " + data);
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("clientId", data);
                _dispatchMessage("getClientId", jsonObject.toString());
                hasDispatchClientId = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @JavascriptInterface
    public void video(String url) {
        // Routed to the handler named play, whose answers come back as event play.
        _handleMessageFromJs(url, null, null, "play");
    }

    // 获取控制中心根节点
    @JavascriptInterface
    public void getRootControlCenter() {
        _handleMessageFromJs("", null, null, "getRootControlCenter");
    }
    // 获取控制中心节点
    @JavascriptInterface
    public void getSubResourceList(int parentNodeType,int pid) {
        // Example: arguments 1 and 5 give {"parentNodeType":1,"pid":5}, which reaches the handler
        // as a JSONObject.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("parentNodeType",parentNodeType);
            jsonObject.putOpt("pid",pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _handleMessageFromJs(jsonObject.toString(), null, null, "getSubResourceList");
    }

    @JavascriptInterface
    public void logout() {
        _handleMessageFromJs("", null, null, "logout");
    }

    @JavascriptInterface
    public void loginPlayPlatform(final String url, final String name, final String psw) {
        // putOpt skips null values, so an argument the page leaves out is missing from the object
        // rather than stored as null.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("url",url);
            jsonObject.putOpt("name",name);
            jsonObject.putOpt("psw",psw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        _handleMessageFromJs(jsonObject.toString(), null, null, "loginPlayPlatform");
    }

    @JavascriptInterface
    public void playVideo(final String json) {
        _handleMessageFromJs(json, null, null, "playVideo");
    }

    /**
     * The two-argument form uses handler playVideo2, so it needs its own registration apart from
     * the one-argument playVideo.
     */
    @JavascriptInterface
    public void playVideo(final String id, final String sysCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("id",id);
            jsonObject.putOpt("sysCode",sysCode);
            _handleMessageFromJs(jsonObject.toString(), null, null, "playVideo2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replies at once with the stored id, which is the empty string if no PushDeviceIdEvent has
     * arrived yet.
     */
    @JavascriptInterface
    public void aliPushDeviceId(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceId",pushDeviceId);
            _dispatchMessage("aliPushDeviceId",jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the UI thread; because of the flag it sends only the first non-empty id, and only
     * when getClientId has not already sent one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ClientIdEvent message) {
        final String clientId = message.getClientId();
        if (!hasDispatchClientId && !TextUtils.isEmpty(clientId)) {
            try {
                LogUtil.d(TAG, "SendClientId: " + clientId);
                JSONObject jsonObject = new JSONObject();
                jsonObject.putOpt("clientId", clientId);
                _dispatchMessage("getClientId", jsonObject.toString());
                hasDispatchClientId = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sticky, so an id posted before this instance registered is still delivered when it
     * registers; removing the sticky event afterwards keeps it from reaching later subscribers.
     * With the default thread mode this runs on the posting thread, and _dispatchMessage still
     * moves the script onto the main thread.
     */
    @Subscribe(sticky = true)
    public void OnEvent(PushDeviceIdEvent bean) {
        if(!TextUtils.isEmpty(bean.getDeviceId())){
            pushDeviceId = bean.getDeviceId();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("deviceId",bean.getDeviceId());
                _dispatchMessage("aliPushDeviceId",jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().removeStickyEvent(PushDeviceIdEvent.class);
    }

    /**
     * Same sticky pattern for push messages: non-empty text goes out as event aliPushMessage
     * inside an object under the aliPushMessage key.
     */
    @Subscribe(sticky = true)
    public void OnEvent(PushMessageEvent bean) {
        if(!TextUtils.isEmpty(bean.getMessage())){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("aliPushMessage",bean.getMessage());
                _dispatchMessage("aliPushMessage",jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().removeStickyEvent(PushMessageEvent.class);
    }

}
