// Stand-in for the video platform SDK's NetCallBack (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.asynchttp;

import org.apache.http.Header;

/**
 * Stand-in for the video platform SDK's HTTP callback: the answer's status, headers and body.
 */
public abstract class NetCallBack {

    public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

    public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable e);
}
