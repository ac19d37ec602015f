/*
 * Checks MainActivity end to end under Robolectric, using PageTestBase to open the screen and to
 * call _Matrix as the page would. The bundled page must be unzipped and loaded with restricted
 * settings, page data must persist, and the video, photo and push-id calls must reach their
 * screens or services and come back to the page. Push messages must become notifications whose tap
 * opens the page, which then receives the message exactly once. Shadows stand in for the media
 * player, camera app, permissions, notification manager and push service, and each wait idles the
 * main looper until the expected load appears.
 */
package me.welvelor.cos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.igexin.sdk.PushManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import me.welvelor.cos.PageTestBase;
import me.welvelor.cos.service.GeTuiIntentService;
import me.welvelor.cos.utils.FileUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.xwalk.core.XWalkPreferences;

public class MainActivityTest extends PageTestBase {
    /**
     * The Robolectric application, used for storage paths, permissions, the package manager and
     * system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bundledPageIsUnzippedAndLoaded() throws Exception {
        MainActivity main = openMain(null);
        File index = new File(FileUtil.getHtmlSourceDirectory(app), "index.html");
        assertTrue(index.isFile());
        assertEquals("file://" + index.getAbsolutePath(), lastLoaded(main));
        // a build that isn't debuggable can't be inspected, and the file page reaches no other origin
        assertFalse(XWalkPreferences.getValue(XWalkPreferences.REMOTE_DEBUGGING));
        assertFalse(web(main).getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void pageDataIsKept() throws Exception {
        MainActivity main = openMain(null);
        // With nothing saved yet, getData answers an empty JSON object.
        assertEquals("{}", call(main, "_Matrix", "getData"));
        call(main, "_Matrix", "putData", "{\"city\":\"Hangzhou\"}");
        // putData keeps the text as it is given, and getData returns it unchanged.
        assertEquals("{\"city\":\"Hangzhou\"}", call(main, "_Matrix", "getData"));
        // platform lets the page learn that it runs on Android.
        assertEquals("Android", call(main, "_Matrix", "platform"));
    }

    @Test
    public void videoUrlPlaysUntilTheScreenIsLeft() throws Exception {
        String url = "http://127.0.0.1/video.mp4";
        // The shadow player knows the url as 1000 ms long, so it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = openMain(null);
        call(main, "_Matrix", "video", url);
        // The video call opens the next screen asynchronously, hence the wait for a started
        // activity.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is built into VideoActivity by hand, because Robolectric doesn't
        // launch the next activity by itself.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        waitFor(() -> !players.isEmpty());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // The player must be playing exactly the url the page passed.
        assertEquals(DataSource.toDataSource(url), player.getDataSource());
        waitFor(() -> player.getState() == ShadowMediaPlayer.State.STARTED);
        // Leaving the screen only pauses playback; destroy then releases the player, which the
        // shadow reports as END.
        video.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        video.destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void photoIsTakenAndSentToThePage() throws Exception {
        // Both permissions are granted up front, so the request passes without a refusal.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // A fake camera app resolves ACTION_IMAGE_CAPTURE, so the capture intent has somewhere to
        // go.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // The device also reports a camera feature.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MainActivity main = openMain(null);
        call(main, "_Matrix", "takePhoto", "avatar");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        // The output uri goes through the app's FileProvider authority, not a plain file path.
        assertEquals("me.welvelor.cos.fileprovider",
                ((android.net.Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());

        // A few bytes serve as the picture, so their Base64 can be searched for in the page call.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The app has already made the capture file in the photo folder of its storage before
        // starting the camera; photos[0] is that file.
        File[] photos = new File(FileUtil.getAppStorage(app), "photo").listFiles();
        Files.write(photos[0].toPath(), jpeg);
        // RESULT_OK makes the app read the file and send it to the page as a 'photo' call carrying
        // the tag avatar and the NO_WRAP Base64 of the bytes.
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, null);
        waitFor(() -> lastLoaded(main).contains("'photo'"));
        assertTrue(lastLoaded(main).contains("avatar"));
        assertTrue(lastLoaded(main).contains(Base64.encodeToString(jpeg, Base64.NO_WRAP)));

        // the screen is recreated while the camera is open; the capture still comes back to it
        call(main, "_Matrix", "takePhoto", "avatar");
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        int request = shadowOf(main).getNextStartedActivityForResult().requestCode;
        Bundle state = new Bundle();
        // Saving the state and building a new MainActivity from it recreates the screen while the
        // capture is still pending.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, state);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        // The result arrives at the new screen with the old request code; this part passes when
        // that delivery doesn't throw.
        shadowOf(again).callOnActivityResult(request, Activity.RESULT_OK, null);
    }

    @Test
    public void photoRefusalShowsToast() throws Exception {
        MainActivity main = openMain(null);
        call(main, "_Matrix", "takePhoto", "avatar");
        // RxPermissions asks through a headless fragment tagged RxPermissions, so its appearance
        // shows the request has been made.
        waitFor(() -> main.getFragmentManager().findFragmentByTag("RxPermissions") != null);
        ((RxPermissions.PermissionsFragment) main.getFragmentManager().findFragmentByTag("RxPermissions"))
                .onRequestPermissionsResult(42, new String[]{Manifest.permission.CAMERA},
                        new int[]{PackageManager.PERMISSION_DENIED});
        // Denying CAMERA ends in the tip_camera_auth_fail toast.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(me.welvelor.cos.R.string.tip_camera_auth_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushClientIdReachesThePage() throws Exception {
        MainActivity main = openMain(null);
        // The client id the push SDK reports is the one the page must receive.
        String clientId = PushManager.getInstance().getClientid(app);
        // Running the push intent service once leads to an aliPushDeviceId call carrying that id.
        Robolectric.buildService(GeTuiIntentService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> lastLoaded(main).contains("'aliPushDeviceId'"));
        assertTrue(lastLoaded(main).contains(clientId));
        // getClientId answers with a 'getClientId' script loaded into the page, not with a return
        // value, so the test waits for that load.
        call(main, "_Matrix", "getClientId");
        waitFor(() -> lastLoaded(main).contains("'getClientId'") && lastLoaded(main).contains(clientId));
    }

    /**
     * Feeds one push message through the intent service as the UTF-8 bytes of its payload extra.
     */
    private static void push(String message) throws Exception {
        Robolectric.buildService(GeTuiIntentService.class,
                new Intent().putExtra("payload", message.getBytes("UTF-8"))).create().startCommand(0, 1);
        Thread.sleep(5); // notifications are told apart by the millisecond
    }

    @Test
    public void pushMessageNotifiesAndOpensThePage() throws Exception {
        // a page that was open before has closed with its screen
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        // A first screen gets its web view and bridge object, then is closed completely.
        waitFor(() -> web(closed.get()) != null);
        Object closedBridge = shadowOf(web(closed.get())).getJavascriptInterface("_Matrix");
        closed.pause().stop().destroy();
        // After destroy its _Matrix object must no longer be registered on the EventBus, or it
        // would keep receiving push events.
        assertFalse(EventBus.getDefault().isRegistered(closedBridge));

        // Two pushes give two notifications; the first is then found by its content text.
        push("{\"content\":\"Gate open\"}");
        push("{\"content\":\"Gate closed\"}");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> "Gate open".equals(shadowOf(n).getContentText())).findFirst().get();
        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());

        // Opening it delivers the message to the page as an aliPushMessage call.
        MainActivity main = openMain(tap);
        waitFor(() -> lastLoaded(main).contains("'aliPushMessage'"));
        assertTrue(lastLoaded(main).contains("Gate open"));
        // the message reaches the page once: a page opened later doesn't get it again
        MainActivity next = openMain(null);
        // Idling gives any late delivery its chance to reach the second page before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(lastLoaded(next).contains("'aliPushMessage'"));
    }
}
