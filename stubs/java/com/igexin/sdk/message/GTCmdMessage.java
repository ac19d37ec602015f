// Stand-in for the GeTui push SDK's com.igexin.sdk.message.GTCmdMessage: a command result.
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int mAction;

    public GTCmdMessage(int action) {
        mAction = action;
    }

    public int getAction() {
        return mAction;
    }
}
