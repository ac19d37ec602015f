// Stand-in for the video platform SDK's SubResourceNodeBean (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the video platform SDK's resource node: a control centre, region or camera under a
 * parent, with a camera's online state and rights (userCapability: 1 live, 2 playback).
 */
public class SubResourceNodeBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private int nodeType;
    private int parentId;
    private String sysCode;
    private boolean online;
    private List<Integer> userCapability;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getSysCode() {
        return sysCode;
    }

    public void setSysCode(String sysCode) {
        this.sysCode = sysCode;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public List<Integer> getUserCapability() {
        return userCapability;
    }

    public void setUserCapability(List<Integer> userCapability) {
        this.userCapability = userCapability;
    }
}
