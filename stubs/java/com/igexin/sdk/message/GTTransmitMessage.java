// Stand-in for the GeTui push SDK's com.igexin.sdk.message.GTTransmitMessage: a pass-through message.
package com.igexin.sdk.message;

public class GTTransmitMessage {
    private final byte[] mPayload;

    public GTTransmitMessage(byte[] payload) {
        mPayload = payload;
    }

    public byte[] getPayload() {
        return mPayload;
    }
}
