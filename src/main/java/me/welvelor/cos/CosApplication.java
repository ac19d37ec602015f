/*
 * Starts the video SDK and then the push agent, once per process, before any activity is created.
 */
package me.welvelor.cos;

import android.app.Application;

import com.hikvision.sdk.VMSNetSDK;

import me.welvelor.cos.utils.PushAgent;

public class CosApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        VMSNetSDK.init(this);
        PushAgent.initialize(this);
    }
}
