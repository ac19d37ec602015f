// Stand-in for Crosswalk's org.xwalk.core.ClientCertRequest, wrapping the WebView one.
package org.xwalk.core;

public class ClientCertRequest {
    private final android.webkit.ClientCertRequest mRequest;

    ClientCertRequest(android.webkit.ClientCertRequest request) {
        mRequest = request;
    }

    public void cancel() {
        mRequest.cancel();
    }
}
