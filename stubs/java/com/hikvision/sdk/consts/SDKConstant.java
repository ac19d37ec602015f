// Stand-in for the video platform SDK's SDKConstant (no registry serves the SDK); the class comment says what it does.
package com.hikvision.sdk.consts;

/**
 * Stand-in for the video platform SDK's constants: the session of the last login and the codes
 * that capture and record calls return.
 */
public class SDKConstant {

    /** Address (scheme://host:port) and session id of the last login; empty when logged out. */
    public static String LOGIN_ADDRESS = "";
    public static String SESSION_ID = "";

    /** SDK version, sent with record queries. */
    public static String VERSION = "2.0";

    /** Capture and record return codes. */
    public static final int SUCCESS = 0;
    /** Nothing is playing (or, for record, a recording is already running). */
    public static final int ERROR_NOT_PLAYING = -1;
    /** The file could not be written (empty path or name, or an I/O error). */
    public static final int ERROR_FILE = -2;

    private SDKConstant() {
    }
}
