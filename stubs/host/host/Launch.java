/*
 * Stand-in for a device's launcher, run in the app's host, Robolectric: starts the stand-in
 * servers on 127.0.0.1, points the app's settings at them, opens the manifest's MAIN/LAUNCHER
 * activity as a launcher would (the user allows the permissions it asks for), follows the screens
 * that it opens and prints the app's log. Run: mvn -q test -Dtest=Launch
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        PlatformServer platform = PlatformServer.start();
        UpdateServer update = UpdateServer.start(new File("stubs/host/update"));
        me.welvelor.hikvision.app.Constants.PLATFORM_ADDRESS = platform.address();
        me.welvelor.cos.utils.Constants.BASE_USER_URL_FORMAL = update.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        // Only the first MAIN/LAUNCHER match is opened, where a device's launcher shows each one
        // to pick; no match throws.
        Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
        Activity activity = open(intent);
        // Screens are followed for 50 passes of about 100 ms, and an opened screen leaves the
        // earlier one resumed, unlike a device, which pauses it.
        for (int i = 0; i < 50; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = open(next);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        System.out.println("Launch: on screen: " + activity.getClass().getName());
        WebView web = findWeb(activity.getWindow().getDecorView());
        System.out.println("Launch: web view page: " + (web == null ? null : shadowOf(web).getLastLoadedUrl()));
        platform.stop();
        update.stop();
    }

    private static WebView findWeb(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = findWeb(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        System.out.println("Launch: opening " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
