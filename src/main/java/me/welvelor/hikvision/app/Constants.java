package me.welvelor.hikvision.app;

public final class Constants {

    /**
     * These fields are not final, so any code can reassign them at runtime.
     */
    public static String APP_DATA = "app_data";
    public static String USER_NAME = "user_name";
    public static String PASSWORD = "password";
    public static String ADDRESS_NET = "address_net";
    /**
     * The platform address that loginPlayPlatform falls back to; a run points it at its own host.
     */
    public static String PLATFORM_ADDRESS = "https://203.0.113.10:443";

    private Constants() {
    }

    public interface IntentKey {
        String PARENT_ID = "parentId";
        String PARENT_NODE_TYPE = "parentNodeType";
        String GET_ROOT_NODE = "getRootNode";
        /**
         * The value "getChildNode" differs from the constant name. Senders and readers must both
         * use this constant, not a literal.
         */
        String GET_SUB_NODE = "getChildNode";
        String CAMERA = "Camera";

    }
}
