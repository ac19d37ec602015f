/*
 * Tests the page update flow on MainActivity against an UpdateServer serving bundles from a
 * temporary folder, with BASE_USER_URL_FORMAL pointed at it. Each test puts a bundle under a tag
 * name: a folder with an index.html, or a file that is not a zip. It then opens MainActivity,
 * waits for the offer dialog and presses its positive button. Finally it checks the dialog that
 * follows, the update_tag kept in the Default preferences, and whether the web view reloads the
 * local index.html. Dialogs are found through the latest dialog Robolectric records, reloads
 * through the web view's last loaded url.
 */
package me.welvelor.cos.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import host.UpdateServer;
import me.welvelor.cos.PageTestBase;
import me.welvelor.cos.R;
import me.welvelor.cos.utils.Constants;
import me.welvelor.cos.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** The page update job against the stand-in update server. */
public class UpdateTest extends PageTestBase {
    @Rule
    public TemporaryFolder bundles = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateServer server;

    @Before
    public void startServer() throws Exception {
        server = UpdateServer.start(bundles.getRoot());
        // The next MainActivity asks this test's server for updates.
        Constants.BASE_USER_URL_FORMAL = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The folder name is the tag offered; once accepted, its index.html ends up in the html source
     * directory, as the first test checks.
     */
    private File bundle(String tag, String index) throws Exception {
        File dir = bundles.newFolder(tag);
        Files.write(new File(dir, "index.html").toPath(), index.getBytes(StandardCharsets.UTF_8));
        return dir;
    }

    private static String title(Dialog dialog) {
        // Null unless the dialog is a MaterialDialog still showing, so a dismissed dialog with a
        // matching title is never taken.
        return dialog instanceof MaterialDialog && dialog.isShowing()
                ? ((MaterialDialog) dialog).getTitleView().getText().toString() : null;
    }

    private static MaterialDialog dialogTitled(String title) throws InterruptedException {
        waitFor(() -> title.equals(title(ShadowDialog.getLatestDialog())));
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(MaterialDialog dialog) {
        // Every dialog here is driven by its positive button: it accepts the offer, cancels the
        // download or confirms a failure.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private String indexUrl() {
        return "file://" + new File(FileUtil.getHtmlSourceDirectory(app), "index.html").getAbsolutePath();
    }

    private String keptTag() {
        // Empty when no tag was kept, which is how failed and cancelled updates are checked.
        return app.getSharedPreferences("Default", Context.MODE_PRIVATE).getString("update_tag", "");
    }

    /** Marks the web view, if any, so that a later load of the page shows. */
    private static void mark(MainActivity activity) {
        // The web view may not exist yet; the waits after a mark also require it to exist.
        if (web(activity) != null) {
            web(activity).loadUrl("about:blank");
        }
    }

    @Test
    public void newTagDownloadsUnzipsReloadsAndKeepsTag() throws Exception {
        bundle("3", "<html>new</html>");
        MainActivity activity = openMain(null);
        // Accepting the offer at once replaces it with the download progress dialog.
        click(dialogTitled("页面更新"));
        assertEquals("下载中", title(ShadowDialog.getLatestDialog()));
        mark(activity);
        // Waits for the index.html load after the mark, which shows the page was reloaded after
        // the update.
        waitFor(() -> web(activity) != null && indexUrl().equals(lastLoaded(activity)));
        // One child only: the reload did not add a second web view.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fl_main_container)).getChildCount());
        assertEquals("<html>new</html>", new String(Files.readAllBytes(
                new File(FileUtil.getHtmlSourceDirectory(app), "index.html").toPath()), StandardCharsets.UTF_8));
        assertEquals("3", keptTag());

        Dialog last = ShadowDialog.getLatestDialog();
        ShadowLog.clear();
        // A second MainActivity with tag 3 kept finishes its update check without showing any new
        // dialog.
        openMain(null);
        waitFor(() -> ShadowLog.getLogsForTag("MainPresenter").stream()
                .anyMatch(l -> l.msg.equals("Get update message complete")));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void missingBundleShowsDownloadFail() throws Exception {
        File dir = bundle("3", "<html>new</html>");
        openMain(null);
        MaterialDialog hint = dialogTitled("页面更新");
        // The bundle is removed after the offer but before accepting it; its files go first
        // because File.delete does not remove a folder that still holds files.
        for (File f : dir.listFiles()) {
            f.delete();
        }
        dir.delete();
        click(hint);
        dialogTitled("下载失败");
        assertEquals("", keptTag());
    }

    @Test
    public void bundleThatCannotUnzipShowsUpdateFailWhoseOkLoadsPage() throws Exception {
        // Tag 4 is a plain text file, so the download arrives but unzipping fails.
        Files.write(bundles.newFile("4").toPath(), "not a zip".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = openMain(null);
        click(dialogTitled("页面更新"));
        MaterialDialog fail = dialogTitled("更新失败");
        assertEquals("", keptTag());
        mark(activity);
        // The failure dialog's positive button loads the local page that is already there.
        click(fail);
        waitFor(() -> web(activity) != null && indexUrl().equals(lastLoaded(activity)));
    }

    @Test
    public void cancelStopsTheDownload() throws Exception {
        bundle("3", "<html>new</html>");
        MainActivity activity = openMain(null);
        click(dialogTitled("页面更新"));
        MaterialDialog progress = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载中", title(progress));
        // The progress dialog's positive button cancels the download.
        click(progress);
        mark(activity);
        // Gives a late download result 1.5 s of real time to show up.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        // No later dialog, no kept tag and no reload: the page stays at the mark.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertEquals("", keptTag());
        assertEquals("about:blank", lastLoaded(activity));
    }
}
