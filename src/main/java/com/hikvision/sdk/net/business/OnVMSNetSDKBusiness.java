/*
 * Callback base whose handlers all default to doing nothing, so callers override only what they
 * need.
 */
package com.hikvision.sdk.net.business;

public abstract class OnVMSNetSDKBusiness {

    /**
     * <b>function:</b>成功回调
     *
     * @param objects: 成功对象
     */
    public void onSuccess(Object objects) {

    }

    ;

    /**
     * <b>function:</b>失败回调
     */
    public void onFailure() {

    }

    ;

    /**
     * <b>function:</b>消息回调
     */
    public void onStatusCallback(int status) {
    }

    ;
}
