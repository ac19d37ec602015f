// Stand-in for the video platform SDK's ResourceBusiness (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.business;

import com.alibaba.fastjson.JSONArray;
import com.hikvision.sdk.net.bean.RootCtrlCenter;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video platform SDK's resource tree: the root control centre, a node's children
 * and a camera's rights (userCapability 1 live, 2 playback).
 */
public class ResourceBusiness extends BaseBusiness {

    private static final ResourceBusiness INSTANCE = new ResourceBusiness();

    private ResourceBusiness() {
    }

    public static ResourceBusiness getInstance() {
        return INSTANCE;
    }

    /** Answers onSuccess(RootCtrlCenter). */
    public void getRootCtrlCenterInfo(int curPage, int sysType, int numPerPage, OnVMSNetSDKBusiness callBack) {
        request("/msp/mobile/getRootCtrlCenter", "&curPage=" + curPage + "&sysType=" + sysType
                + "&numPerPage=" + numPerPage, callBack, p -> callBack.onSuccess(p.toJavaObject(RootCtrlCenter.class)));
    }

    /** Answers onSuccess(List of SubResourceNodeBean): one page of the node's children. */
    public void getSubResourceList(int curPage, int numPerPage, int sysType, int parentNodeType, String pId,
                                   OnVMSNetSDKBusiness callBack) {
        request("/msp/mobile/getSubResourceList", "&curPage=" + curPage + "&numPerPage=" + numPerPage
                + "&sysType=" + sysType + "&parentNodeType=" + parentNodeType + "&pId=" + pId, callBack, p -> {
                    JSONArray list = p.getJSONArray("list");
                    List<SubResourceNodeBean> nodes = new ArrayList<>();
                    if (list != null) {
                        nodes.addAll(list.toJavaList(SubResourceNodeBean.class));
                    }
                    callBack.onSuccess(nodes);
                });
    }

    public boolean isHasLivePermission(SubResourceNodeBean camera) {
        return hasRight(camera, 1);
    }

    public boolean isHasPlayBackPermission(SubResourceNodeBean camera) {
        return hasRight(camera, 2);
    }

    private static boolean hasRight(SubResourceNodeBean camera, int right) {
        return camera != null && camera.getUserCapability() != null && camera.getUserCapability().contains(right);
    }
}
