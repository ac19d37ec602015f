/*
 * Tests app start-up under Robolectric. Creating the Application sets up the SDK and starts the
 * push service. The splash screen then opens MainActivity and finishes once the three permissions
 * are granted. It stays with a toast when one is refused, and clears the app's stored page when
 * the stored version tag differs from this build's.
 */
package me.welvelor.cos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.hikvision.sdk.VMSNetSDK;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;

import me.welvelor.cos.PageTestBase;
import me.welvelor.cos.service.GeTuiPushService;
import me.welvelor.cos.utils.FileUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SplashActivityTest extends PageTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startInitialisesAndOpensMainOnceAllowed() throws Exception {
        // Both hold before any activity is built, so they come from creating the Application.
        assertSame(app, VMSNetSDK.getApplication());
        assertEquals(GeTuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        grant();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalShowsToastAndStays() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A denial is handed straight to the RxPermissions fragment once it is attached, as the
        // system would after the user refuses.
        waitFor(() -> splash.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        ((RxPermissions.PermissionsFragment) splash.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.READ_PHONE_STATE},
                        new int[]{PackageManager.PERMISSION_DENIED});
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("请打开相应权限", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void versionChangeClearsStorageAndStoresTheCode() throws Exception {
        // A file in the stored page folder that shows whether storage was cleared.
        File old = new File(FileUtil.getAppStorage(app), "resource/index.html");
        assertTrue(old.getParentFile().mkdirs() && old.createNewFile());
        // A stored tag of 0 differs from the one this build writes, which the last assert shows is
        // 1, so start-up deletes the old page and writes the new tag.
        app.getSharedPreferences("Default", Context.MODE_PRIVATE).edit().putInt("version_tag", 0).apply();
        grant();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor(splash::isFinishing);
        assertFalse(old.exists());
        assertEquals(1, app.getSharedPreferences("Default", Context.MODE_PRIVATE).getInt("version_tag", -1));
    }
}
