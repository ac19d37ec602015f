// Stand-in for the video platform SDK's LoginData (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the video platform SDK's login data: the session and the logged-in user.
 */
public class LoginData {

    private String sessionID;
    private int userID;
    private String userName;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getUserID() {
        return userID;
    }

    public void setUserID(int userID) {
        this.userID = userID;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
