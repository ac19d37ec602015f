/*
 * Drives the page's handler bridge from the Java side. Each test opens MainActivity, sends a
 * handler call with a callback id as the page's script would, then waits until the answering
 * javascript: url carrying that id is loaded. Answers are read from the last loaded url, where the
 * JSON has been escaped, which is why the checks look for backslash-quoted keys and values. Calls
 * the app starts itself, such as onNotify or onUserChange, are matched by their handlerName in the
 * same way.
 */
package me.welvelor.cos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.welvelor.cos.PageTestBase;
import me.welvelor.hekrweb.HekrWeb;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The page's handler bridge: calls come in through _WebViewJavascriptBridge._handleMessageFromJs
 * and answers go back through WebViewJavascriptBridge._handleMessageFromJava.
 */
public class BridgeTest extends PageTestBase {

    /**
     * Fills the five arguments in the bridge's order: data, response id, response data, callback
     * id, handler name; both response slots stay null for a fresh call from the page.
     */
    private static void send(MainActivity main, String handler, String data, String callbackId) throws Exception {
        call(main, "_WebViewJavascriptBridge", "_handleMessageFromJs", data, null, null, callbackId, handler);
    }

    private static void waitForAnswer(MainActivity main, String callbackId) throws Exception {
        // Done only when the last load is a _handleMessageFromJava script whose escaped JSON holds
        // a responseId equal to callbackId, e.g. "responseId":"cb_1".
        waitFor(() -> lastLoaded(main).startsWith("javascript:WebViewJavascriptBridge._handleMessageFromJava(")
                && lastLoaded(main).contains("\\\"responseId\\\":\\\"" + callbackId + "\\\""));
    }

    /**
     * With no login, currentUser answers with a user whose access_token is empty.
     */
    @Test
    public void currentUserIsAnsweredWithTheEmptyUser() throws Exception {
        MainActivity main = openMain(null);
        send(main, "currentUser", "{}", "cb_1");
        waitForAnswer(main, "cb_1");
        assertTrue(lastLoaded(main).contains("\\\"access_token\\\":\\\"\\\""));
    }

    /**
     * Both close and closeAll end the main screen.
     */
    @Test
    public void closeAndCloseAllFinishTheMainScreen() throws Exception {
        MainActivity main = openMain(null);
        send(main, "close", "{}", "cb_1");
        waitFor(main::isFinishing);
        // A second, fresh screen is opened so that closeAll is checked on its own and not on an
        // already finished screen.
        MainActivity again = openMain(null);
        send(again, "closeAll", "{}", "cb_2");
        waitFor(again::isFinishing);
    }

    @Test
    public void notifyIsEchoedAsOnNotify() throws Exception {
        MainActivity main = openMain(null);
        send(main, "notify", "{\"door\":\"open\"}", "cb_1");
        // The check waits for a new onNotify call from the app, not for an answer to cb_1, and
        // then finds the sent data inside it.
        waitFor(() -> lastLoaded(main).contains("\\\"handlerName\\\":\\\"onNotify\\\""));
        assertTrue(lastLoaded(main).contains("\\\"door\\\":\\\"open\\\""));
    }

    @Test
    public void playSoundVibratesOrPlaysTheUri() throws Exception {
        String sound = "file:///android_asset/ring.mp3";
        // The shadow player knows the sound uri as 500 ms long, so it can prepare, start and
        // finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every created player is collected, so the test can take the newest one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        MainActivity main = openMain(null);
        send(main, "playSound", "{\"type\":\"Vibrate\"}", "cb_1");
        waitForAnswer(main, "cb_1");
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The type Vibrate vibrates the device for 1000 ms.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());

        // Any other type is taken as a sound uri to play.
        send(main, "playSound", "{\"type\":\"" + sound + "\"}", "cb_2");
        waitForAnswer(main, "cb_2");
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        // 600 ms on, past the 500 ms length, the clip has ended and the player is released, which
        // the shadow reports as END.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void plainValuesReachTheHandlerAndStrayAnswersAreLeft() throws Exception {
        MainActivity main = openMain(null);
        // The data is a bare JSON string, not an object, and it still reaches the handler.
        send(main, "notify", "\"door open\"", "cb_1");
        waitFor(() -> lastLoaded(main).contains("\\\"handlerName\\\":\\\"onNotify\\\""));
        assertTrue(lastLoaded(main).contains("door open"));
        // Calls the app sends to the page carry ids of the form java_cb_ followed by digits; one
        // is taken to fake the page's answer.
        Matcher id = Pattern.compile("java_cb_\\d+").matcher(lastLoaded(main));
        assertTrue(id.find());
        // the page answers with no data, then the same call again
        call(main, "_WebViewJavascriptBridge", "_handleMessageFromJs", null, id.group(), null, null, null);
        // The test passes when neither the answer without data nor the repeat for an id already
        // answered throws.
        call(main, "_WebViewJavascriptBridge", "_handleMessageFromJs", null, id.group(), "{}", null, null);
    }

    @Test
    public void touchIdIsAnsweredByTheFingerprintResult() throws Exception {
        MainActivity main = openMain(null);
        send(main, "touchIDAuth", "{}", "cb_1");
        // Idling once lets the touchIDAuth call get under way before the fingerprint result
        // arrives.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The result is fed straight in; true comes back to the page as responseData true.
        HekrWeb.getInstance().fingerPrintResult(true);
        waitForAnswer(main, "cb_1");
        assertTrue(lastLoaded(main).contains("\\\"responseData\\\":true"));
    }

    @Test
    public void loadInjectsTheBridgeAndTheFirstLoadSendsTheUser() throws Exception {
        MainActivity main = openMain(null);
        WebView web = web(main);
        // The page's load events are replayed by hand, since the shadow web view does not load
        // pages itself.
        shadowOf(web).getWebViewClient().onPageStarted(web, lastLoaded(main), null);
        // On page start the app injects the bridge object by evaluating script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        shadowOf(web).getWebViewClient().onPageFinished(web, lastLoaded(main));
        // After onPageFinished the first load sends the page an onUserChange call.
        waitFor(() -> lastLoaded(main).contains("\\\"handlerName\\\":\\\"onUserChange\\\""));
    }

    @Test
    public void backFinishesOnlyWhenThePageDoesNotHandleIt() throws Exception {
        MainActivity main = openMain(null);
        main.onBackPressed();
        // Back is first offered to the page by evaluated script; the reply true means the page
        // handled it and the screen stays.
        shadowOf(web(main)).getLastEvaluatedJavascriptCallback().onReceiveValue("true");
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The reply false leaves Back to the activity, which then finishes.
        shadowOf(web(main)).getLastEvaluatedJavascriptCallback().onReceiveValue("false");
        assertTrue(main.isFinishing());
    }
}
