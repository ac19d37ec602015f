/*
 * Tests the app's video-platform client against a PlatformServer started fresh on a local port
 * before each test. It drives the client two ways: through the web page's _Matrix bridge calls on
 * MainActivity, and through direct VMSNetSDK and RealPlayManagerEx calls. Each test begins and
 * ends with no session, no login data and no live or playback running, because the SDK and
 * TempDatas are process-wide instances that would otherwise carry one test's login into the next.
 * Page calls are checked by reading the script the app last loaded into the web view, and server
 * traffic by the request log the server keeps.
 */
package me.welvelor.cos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hikvision.sdk.RealPlayManagerEx;
import com.hikvision.sdk.VMSNetSDK;
import com.hikvision.sdk.consts.SDKConstant;
import com.hikvision.sdk.net.bean.CameraInfo;
import com.hikvision.sdk.net.bean.CustomRect;
import com.hikvision.sdk.net.bean.RecordInfo;
import com.hikvision.sdk.net.bean.SubResourceNodeBean;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;
import com.hikvision.sdk.net.business.PswdLevelBusiness;

import java.time.Instant;
import java.util.Calendar;
import java.util.stream.Collectors;

import host.PlatformServer;
import me.welvelor.cos.PageTestBase;
import me.welvelor.hikvision.app.Constants;
import me.welvelor.hikvision.app.TempDatas;
import me.welvelor.hikvision.ui.LiveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PlatformTest extends PageTestBase {
    /**
     * Holds the captures and recordings the tests make; it is removed after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private PlatformServer server;
    private final VMSNetSDK sdk = VMSNetSDK.getInstance();

    /** ok: null until the SDK answers. */
    private static class Answer extends OnVMSNetSDKBusiness {
        /**
         * volatile because the SDK may answer on another thread while the test thread polls ok in
         * await.
         */
        volatile Boolean ok;
        Object value;
        /**
         * value is written before ok, so a thread that sees ok set through the volatile read also
         * sees value.
         */
        @Override public void onSuccess(Object o) { value = o; ok = true; }
        @Override public void onFailure() { ok = false; }
        Answer await() throws InterruptedException { waitFor(() -> ok != null); return this; }
    }

    @Before
    public void startPlatform() throws Exception {
        // A new server per test on a port the system picks, so PLATFORM_ADDRESS is reset each
        // time; the session is then cleared so no earlier login is reused.
        server = PlatformServer.start();
        Constants.PLATFORM_ADDRESS = server.address();
        clearSession();
    }

    @After
    public void stopPlatform() {
        clearSession();
        server.stop();
    }

    private void clearSession() {
        // With SESSION_ID empty the SDK refuses session calls without sending them, as
        // withoutSessionCallsFailAndSendNothing checks.
        SDKConstant.LOGIN_ADDRESS = SDKConstant.SESSION_ID = "";
        // Stops any live or playback left running, so later "not playing" checks start from
        // nothing.
        sdk.stopLiveOpt();
        sdk.stopPlayBackOpt();
        TempDatas.getIns().setLoginData(null);
        TempDatas.getIns().setLoginAddr(null);
    }

    private void login() throws Exception {
        Answer a = new Answer();
        // The server accepts a login only when the MD5 of the password in its data matches the
        // password sent, compared ignoring case.
        sdk.Login(server.address(), "admin", "Admin12345", "", a);
        assertTrue(a.await().ok);
    }

    /** Calls _Matrix.method as the page does; returns the payload of the event it answers with. */
    private static String page(MainActivity a, String method, Object... args) throws Exception {
        // Kept so the wait below only accepts a script loaded after the call.
        String before = lastLoaded(a);
        call(a, "_Matrix", method, args);
        // != : a new script, even if it equals the last
        waitFor(() -> lastLoaded(a) != before && lastLoaded(a).contains("new CustomEvent('" + method + "')"));
        String s = lastLoaded(a);
        // The payload is the quoted argument after "false, false, '" (15 characters, quote
        // included) and before the closing "');document", with escaped double quotes put back;
        // e.g. ...false, false, '{\"callback\":\"success\"}');document... gives
        // {"callback":"success"}.
        return s.substring(s.indexOf("false, false, '") + 15, s.lastIndexOf("');document"))
                .replace("\\\"", "\"");
    }

    private static String login(MainActivity a, String url, String psw) throws Exception {
        // The login event's payload is JSON whose callback field holds the outcome, "success" or
        // "fail".
        return JSON.parseObject(page(a, "loginPlayPlatform", url, "admin", psw)).getString("callback");
    }

    private long count(String call) {
        // The "?" after the name keeps a call from also counting longer names that start with it;
        // the server records a "?" even for a request without a query.
        return server.requests().stream().filter(r -> r.startsWith("/msp/mobile/" + call + "?")).count();
    }

    @Test
    public void loginAnswersThePageAndKeepsTheSession() throws Exception {
        MainActivity a = openMain(null);
        // the server, spelled unlike PLATFORM_ADDRESS
        String url = server.address().replace("127.0.0.1", "localhost");
        // A refused login answers fail and leaves no login data behind.
        assertEquals("fail", login(a, url, "wrong"));
        assertNull(TempDatas.getIns().getLoginData());
        assertEquals("success", login(a, url, "Admin12345"));
        // The kept address is the url as the page passed it, not the spelling in PLATFORM_ADDRESS.
        assertEquals(url, TempDatas.getIns().getLoginAddr());
        assertEquals(SDKConstant.SESSION_ID, TempDatas.getIns().getLoginData().getSessionID());
        assertEquals("success", login(a, "", "Admin12345")); // empty url: PLATFORM_ADDRESS
        assertEquals(server.address(), TempDatas.getIns().getLoginAddr());
    }

    @Test
    public void treeGoesToThePageAndBodyColourQueriesTheRoot() throws Exception {
        login();
        MainActivity a = openMain(null);
        // The root and its children come from the server's data; the names are compared in the
        // order the page receives them.
        assertEquals("Root Control Centre", JSON.parseObject(page(a, "getRootControlCenter")).getString("name"));
        assertEquals("North Gate,South Yard,Empty Region",
                JSON.parseArray(page(a, "getSubResourceList", 1, 1)).stream()
                        .map(n -> ((JSONObject) n).getString("name")).collect(Collectors.joining(",")));
        // bodyUpdate reports the colour that the page answers with, which queries the root
        call(a, "_WebViewJavascriptBridge", "_handleMessageFromJs", "{}", null, null, "cb", "bodyUpdate");
        // The bridge asks the page through evaluateJavascript; the test then plays the page's part
        // by answering that callback with a colour.
        waitFor(() -> shadowOf(web(a)).getLastEvaluatedJavascriptCallback() != null);
        shadowOf(web(a)).getLastEvaluatedJavascriptCallback().onReceiveValue("\"#1565c0\"");
        // Two requests: one from getRootControlCenter above and one caused by the colour answer.
        waitFor(() -> count("getRootCtrlCenter") == 2);
    }

    @Test
    public void playVideoOpensLiveWhichPlaysUntilLeft() throws Exception {
        login();
        MainActivity a = openMain(null);
        // With a JSON node the app opens LiveActivity at once, passing the node as the
        // serializable Camera extra.
        call(a, "_Matrix", "playVideo", "{\"id\":11,\"sysCode\":\"cam0011\"}");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(11, ((SubResourceNodeBean) live.getSerializableExtra("Camera")).getId());
        ActivityController<LiveActivity> c = Robolectric.buildActivity(LiveActivity.class, live).setup();
        String dir = tmp.getRoot().getPath();
        // Capture succeeds only once live play has begun, so this waits for LiveActivity to start
        // playing.
        waitFor(() -> sdk.captureLiveOpt(dir, "live.jpg") == SDKConstant.SUCCESS);
        // Leaving the screen ends play: capture then reports not playing, and stopLiveOpt has
        // nothing to stop.
        c.pause().stop();
        assertEquals(SDKConstant.ERROR_NOT_PLAYING, sdk.captureLiveOpt(dir, "late.jpg"));
        assertFalse(sdk.stopLiveOpt());
    }

    @Test
    public void playVideoByIdGoesThroughBlank() throws Exception {
        MainActivity a = openMain(null);
        // No login in this test. An id and a sysCode given as two strings go through
        // BlankActivity, which passes them on as string extras.
        call(a, "_Matrix", "playVideo", "11", "cam0011");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent blank = shadowOf(a).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), blank.getComponent().getClassName());
        ActivityController<BlankActivity> c = Robolectric.buildActivity(BlankActivity.class, blank).setup();
        Intent live = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("11", live.getStringExtra("id"));
        assertEquals("cam0011", live.getStringExtra("sysCode"));
        // BlankActivity stays while LiveActivity is in front and finishes only when the user comes
        // back to it, which the pause, stop, restart and resume sequence imitates.
        assertFalse(c.get().isFinishing());
        c.pause().stop().restart().resume();
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void logoutClearsTheSessionAndAnswersThePage() throws Exception {
        MainActivity a = openMain(null);
        assertEquals("success", login(a, "", "Admin12345"));
        assertEquals("", page(a, "logout"));
        // Waited for because the clearing need not be done yet when the page is answered.
        waitFor(() -> TempDatas.getIns().getLoginData() == null);
        assertNull(TempDatas.getIns().getLoginAddr());
        assertEquals(1, count("logout"));
    }

    @Test
    public void liveCallsAnswerFromThePlayerState() throws Exception {
        login();
        String dir = tmp.getRoot().getPath();
        Answer start = new Answer(), ptz = new Answer(), talk = new Answer();
        // The play url in the CameraInfo carries the camera's sysCode.
        sdk.startLiveOpt("11", "cam0011", null, 1, start);
        assertTrue(((CameraInfo) start.await().value).getPlayUrl().contains("cam0011"));
        assertEquals(SDKConstant.SUCCESS, sdk.captureLiveOpt(dir, "p.jpg"));
        assertEquals(SDKConstant.SUCCESS, sdk.startLiveRecordOpt(dir, "r.mp4"));
        assertTrue(sdk.startLiveAudioOpt());
        assertTrue(sdk.zoomLiveOpt(true, new CustomRect(), new CustomRect()));
        sdk.sendPTZCtrlCommand(true, "start", 21, 0, ptz);
        assertTrue(ptz.await().ok);
        // The camera data gives two talk channels: opening channel 3 fails, while channel 2
        // succeeds.
        assertEquals(2, sdk.getTalkChannelsOpt());
        sdk.openLiveTalkOpt(3, talk);
        // Both talk answers arrive before openLiveTalkOpt returns, so ok is read without await; an
        // unset ok would fail by unboxing null.
        assertFalse(talk.ok);
        sdk.openLiveTalkOpt(2, talk);
        assertTrue(talk.ok);
        RealPlayManagerEx ex = RealPlayManagerEx.getInstance();
        Answer real = new Answer(), exPtz = new Answer(), none = new Answer();
        ex.startRealPlay("rtsp://127.0.0.1:554/live/cam0012", null, real);
        assertTrue(real.ok);
        ex.startPtzControl("127.0.0.1", server.address().replaceAll(".*:", ""), "stop", 21, false, "cam0012", 3, exPtz);
        assertTrue(exPtz.await().ok);
        assertTrue(server.requests().toString().contains("presetIndex=3"));
        assertTrue(ex.stopRealPlay());
        // nothing plays now
        assertEquals(SDKConstant.ERROR_NOT_PLAYING, sdk.captureLiveOpt(dir, "n.jpg"));
        assertEquals(SDKConstant.ERROR_NOT_PLAYING, ex.startRecord(dir, "n.mp4"));
        assertFalse(ex.openAudio());
        sdk.sendPTZCtrlCommand(true, "start", 21, 0, none);
        assertFalse(none.ok);
        assertFalse(sdk.stopLiveOpt());
    }

    @Test
    public void playbackCallsAnswerFromThePlatformAndPlayerState() throws Exception {
        login();
        Answer info = new Answer(), records = new Answer(), play = new Answer();
        sdk.getPlayBackCameraInfo("11", "cam0011", info);
        CameraInfo camera = (CameraInfo) info.await().value;
        assertEquals("Gate Camera", camera.getName());
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // The window is 07:00 to 13:00 UTC; the server keeps a segment only when it starts before
        // the window ends and ends after the window starts.
        from.setTimeInMillis(Instant.parse("2024-05-01T07:00:00Z").toEpochMilli());
        to.setTimeInMillis(Instant.parse("2024-05-01T13:00:00Z").toEpochMilli());
        sdk.queryRecordSegment(camera, from, to, 0, null, records);
        RecordInfo record = (RecordInfo) records.await().value;
        assertEquals(1, record.getSegments().size()); // 00:00-06:00 lies outside
        // Playback uses the segment list url from the record query; from sets where the picture's
        // clock begins.
        sdk.startPlayBackOpt(null, record.getSegmentListPlayUrl(), from, to, play);
        assertTrue(play.ok);
        assertTrue(sdk.pausePlayBackOpt());
        SystemClock.sleep(5000); // paused: the picture's clock stands
        assertEquals(from.getTimeInMillis(), sdk.getOSDTimeOpt());
        assertTrue(sdk.resumePlayBackOpt());
        // SystemClock.sleep advances Robolectric's clock by 5000 ms, so after resuming the OSD
        // time is exactly from + 5000; the paused 5 s do not count.
        SystemClock.sleep(5000);
        assertEquals(from.getTimeInMillis() + 5000, sdk.getOSDTimeOpt());
        String dir = tmp.getRoot().getPath();
        assertEquals(SDKConstant.SUCCESS, sdk.capturePlaybackOpt(dir, "b.jpg"));
        assertTrue(sdk.stopPlayBackOpt());
        // -1 means there is no playback to read a time from.
        assertEquals(-1, sdk.getOSDTimeOpt());
        assertEquals(SDKConstant.ERROR_NOT_PLAYING, sdk.capturePlaybackOpt(dir, "c.jpg"));
    }

    @Test
    public void passwordLevels() {
        PswdLevelBusiness p = PswdLevelBusiness.getIns();
        // -1 for a 4-character password, one equal to the user name, and digits alone; letters
        // with digits give 0, digits with symbols 1, and upper case, lower case, digits and
        // symbols together 2.
        assertEquals(-1, p.calculatePswdLevel("admin", "Ab1@"));
        assertEquals(-1, p.calculatePswdLevel("admin123", "admin123"));
        assertEquals(-1, p.calculatePswdLevel("admin", "12345678"));
        assertEquals(0, p.calculatePswdLevel("admin", "abc12345"));
        assertEquals(1, p.calculatePswdLevel("admin", "1234@#$%"));
        assertEquals(2, p.calculatePswdLevel("admin", "Abc@1234"));
    }

    @Test
    public void withoutSessionCallsFailAndSendNothing() throws Exception {
        Answer root = new Answer(), logout = new Answer(), live = new Answer();
        // SESSION_ID is still empty from startPlatform, since nothing logs in here.
        sdk.getRootCtrlCenterInfo(1, 1, 15, root);
        sdk.Logout(logout);
        sdk.startLiveOpt("11", "cam0011", null, 1, live);
        // || stops early only if an answer is ok, which fails the test anyway; when all three
        // fail, all three are awaited.
        assertFalse(root.await().ok || logout.await().ok || live.await().ok);
        // The refusals come from the SDK itself, because the server saw no request.
        assertTrue(server.requests().isEmpty());
    }
}
