/*
 * Sets up an XWalkView with two JavaScript interfaces: the callback-based bridge under
 * _WebViewJavascriptBridge and the event-based direct object under _Matrix. Each gets a default
 * handler that answers any callback with a fixed string. Both objects are built before the
 * interfaces are added, and the public register and call methods forward to one or the other.
 * onDestroy unregisters the direct object from EventBus, and the Back key is kept from the page.
 */
package me.welvelor.hekrweb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.WebSettings;

import org.greenrobot.eventbus.EventBus;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

public class HekrXWalkView extends XWalkView {
    private HekrWebDirect mDirect;
    private HekrWebBridge mBridge;
    private static final String JAVASCRIPT_INTERFACE_BRIDGE_NAME = "_WebViewJavascriptBridge";
    private static final String JAVASCRIPT_INTERFACE_DIRECT_NAME = "_Matrix";
    private ResourceClient mResourceClient;

    public HekrXWalkView(Context context) {
        super(context);
        init();
    }

    public HekrXWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Both objects exist before setDefaultConfiguration and addJavascriptInterface run, so
        // each interface is added with a ready object.
        mDirect = new HekrWebDirect(getContext(), this, new DefaultBridgeHandler());
        mBridge = new HekrWebBridge(getContext(), this, new DefaultBridgeHandler());
        setDefaultConfiguration();
        addJavascriptInterface(mDirect, JAVASCRIPT_INTERFACE_DIRECT_NAME);
        addJavascriptInterface(mBridge, JAVASCRIPT_INTERFACE_BRIDGE_NAME);

        mResourceClient = new ResourceClient(this);
        setResourceClient(mResourceClient);
        setUIClient(new UIClient(this));
    }

    private void setDefaultConfiguration() {
        XWalkSettings webSettings = getSettings();
        // Use the cache first, fall back to the network
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        XWalkPreferences.setValue(XWalkPreferences.JAVASCRIPT_ENABLED, true);
        // Only a debuggable build can be inspected from a debugging host
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING,
                (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        // Pages loaded from files get no access to other origins
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, false);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void registerBridgeHandler(String handlerName, BridgeHandler handler) {
        mBridge.registerHandler(handlerName, handler);
    }

    public void callBridgeHandler(final String handlerName, Object data, BridgeCallback callBack) {
        mBridge.callHandler(handlerName, data, callBack);
    }

    public void registerDirectBridge(String handlerName, BridgeHandler handler) {
        mDirect.registerHandler(handlerName, handler);
    }

    public void callDirectHandler(final String handlerName, Object data) {
        mDirect.callHandler(handlerName, data);
    }

    void setUserResourceClient(XWalkResourceClient userResourceClient) {
        mResourceClient.setUserResourceClient(userResourceClient);
    }

    /**
     * Lets the host expose further objects to the page under names of its own.
     */
    void addExtraJavascriptInterface(Object object, String name) {
        addJavascriptInterface(object, name);
    }

    /**
     * Receives page messages that name no handler: it ignores the data and, when an answer is
     * wanted, replies with a fixed string.
     */
    private class DefaultBridgeHandler implements BridgeHandler {
        @Override
        public void handle(Object data, BridgeCallback callback) {
            if (callback != null) {
                callback.callback("Java said: default back data");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering first releases the bus's reference to the direct object before the view is
        // torn down.
        EventBus.getDefault().unregister(mDirect);
        super.onDestroy();
    }

    /**
     * Back is left to the activity, which asks the page; every other key reaches the page.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event);
    }
}
