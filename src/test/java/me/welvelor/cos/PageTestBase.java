package me.welvelor.cos;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import me.welvelor.cos.ui.MainActivity;
import me.welvelor.hekrweb.HekrWeb;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Opens MainActivity as the app does and talks to its web view as the page would: through the
 * objects added under _Matrix and _WebViewJavascriptBridge, reading back the scripts they load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PageTestBase {

    @Before
    public void freshWebLayer() throws Exception {
        Field instance = HekrWeb.class.getDeclaredField("mHekrWeb");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            // the last test's page closes, as it does with its screen
            ((HekrWeb) instance.get(null)).onDestroy();
        }
        instance.set(null, null);
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** Idles the main looper until done holds, failing after ten seconds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens MainActivity and waits until the bundled page has been handed to the web view. */
    public static MainActivity openMain(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        waitFor(() -> web(activity) != null && shadowOf(web(activity)).getLastLoadedUrl() != null);
        return activity;
    }

    public static WebView web(Activity activity) {
        ViewGroup container = activity.findViewById(R.id.fl_main_container);
        return container.getChildCount() == 0 ? null
                : (WebView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /** Calls a method of the page's interface object as the page's script does. */
    public static Object call(Activity activity, String name, String method, Object... args) throws Exception {
        Object target = shadowOf(web(activity)).getJavascriptInterface(name);
        for (Method m : target.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new AssertionError(name + "." + method);
    }

    /** The last script or page that the app loaded into the web view. */
    public static String lastLoaded(Activity activity) {
        return shadowOf(web(activity)).getLastLoadedUrl();
    }
}
