// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences: process-wide boolean settings.
package org.xwalk.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Unset keys read as false, except JAVASCRIPT_ENABLED, which starts true. Each setValue is
 * applied to every live XWalkView.
 */
public class XWalkPreferences {
    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String JAVASCRIPT_ENABLED = "enable-javascript";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";

    private static final Map<String, Boolean> sValues = new HashMap<>();
    private static final Set<XWalkView> sViews = Collections.newSetFromMap(new WeakHashMap<XWalkView, Boolean>());

    static {
        sValues.put(JAVASCRIPT_ENABLED, true);
    }

    /**
     * Any key is stored, and REMOTE_DEBUGGING never reaches a view; Crosswalk throws a
     * RuntimeException for unsupported keys and turns on remote debugging for that one.
     */
    public static void setValue(String key, boolean enabled) {
        ArrayList<XWalkView> views;
        synchronized (XWalkPreferences.class) {
            sValues.put(key, enabled);
            views = new ArrayList<>(sViews);
        }
        for (XWalkView view : views) {
            view.applyPreferences();
        }
    }

    public static synchronized boolean getValue(String key) {
        return Boolean.TRUE.equals(sValues.get(key));
    }

    static synchronized void register(XWalkView view) {
        sViews.add(view);
    }
}
