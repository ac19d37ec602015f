// Page side of the handler bridge: WebViewJavascriptBridge over the native
// _WebViewJavascriptBridge._handleMessageFromJs(data, responseId, responseData, callbackId, handlerName).
(function () {
    if (window.WebViewJavascriptBridge || !window._WebViewJavascriptBridge) {
        return;
    }
    var handlers = {};
    var responseCallbacks = {};
    var uniqueId = 1;

    function send(data, responseId, responseData, callbackId, handlerName) {
        window._WebViewJavascriptBridge._handleMessageFromJs(data, responseId, responseData, callbackId, handlerName);
    }

    window.WebViewJavascriptBridge = {
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, responseCallback) {
            var callbackId = null;
            if (responseCallback) {
                callbackId = 'js_cb_' + (uniqueId++);
                responseCallbacks[callbackId] = responseCallback;
            }
            send(JSON.stringify(data || {}), null, null, callbackId, handlerName);
        },
        _handleMessageFromJava: function (messageJSON) {
            var message = JSON.parse(messageJSON);
            if (message.responseId) {
                var callback = responseCallbacks[message.responseId];
                delete responseCallbacks[message.responseId];
                if (callback) {
                    callback(message.responseData);
                }
                return;
            }
            var handler = handlers[message.handlerName];
            if (handler) {
                handler(message.data, function (responseData) {
                    if (message.callbackId) {
                        send(null, message.callbackId, JSON.stringify(responseData), null, null);
                    }
                });
            }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
