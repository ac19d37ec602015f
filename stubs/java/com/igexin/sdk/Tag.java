// Stand-in for the GeTui push SDK's com.igexin.sdk.Tag: one user tag.
package com.igexin.sdk;

public class Tag {
    private String mName;

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
