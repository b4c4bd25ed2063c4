/*
 * Drives DownloaderActivity under Robolectric through a download's whole life. startDownload fires
 * the WebView's download listener as the page would, and the test then plays DownloadManager's
 * part by changing the shadow request's sizes and status, while waitFor idles the main looper
 * until the activity's views react. The latest dialog, the page's last evaluated script and the
 * started intents show what the activity did. Each test sets permissions on the shadow package
 * manager and AppOpsManager.
 */
package com.dorlebex.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.util.Pair;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorlebex.mix.explorer.DownloadsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloaderActivityTest {
    /**
     * The link each download starts from. The cookie the first test stores for it must reach the
     * request's headers, and its last segment is the name expected as title and file name.
     */
    private static final String FILE_URL = "http://downloads.example/files/example.txt";
    /**
     * The script the activity is expected to run in the page whenever a download ends or is
     * refused; it clicks the element with id close.
     */
    private static final String CLOSE = "document.getElementById('close').click()";

    @Before
    public void setUp() {
        // All-files access is granted once an external dir is registered.
        ShadowEnvironment.addExternalDir("storage");
    }

    @Test
    public void aDownloadFromThePageShowsItsProgressThenOffersToOpenTheFile() throws Exception {
        // Install permission is granted here and all-files access by setUp, so nothing is missing
        // and no permission dialog may appear.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        // Set before the activity starts, so the request built later finds it as the cookie header
        // session=1.
        CookieManager.getInstance().setCookie(FILE_URL, "session=1");
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals("https://downloads.example", shadowOf(webView).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        DownloadManager.Request request = startDownload(activity);
        ShadowDownloadManager.ShadowRequest shadowRequest = shadowOf(request);
        assertEquals("example.txt", shadowRequest.getTitle());
        File destination = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "example.txt");
        assertEquals(destination.getPath(), shadowRequest.getDestination().getPath());
        assertTrue(shadowRequest.getRequestHeaders().contains(Pair.create("cookie", "session=1")));
        // The User-Agent header carries the agent string that startDownload passes to the
        // listener.
        assertTrue(shadowRequest.getRequestHeaders().contains(Pair.create("User-Agent", "agent")));
        TextView tvProgress = activity.findViewById(R.id.tv_progress);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_progress).getVisibility());
        // Progress shows 0% as soon as the request is enqueued, before the manager has reported
        // anything.
        assertEquals("0%", tvProgress.getText().toString());

        // A total of 100 with 50 so far gives 50 / 100 = 50%, which must appear both as the text
        // 50% and as the bar's progress 50.
        shadowRequest.setTotalSize(100);
        shadowRequest.setBytesSoFar(50);
        shadowRequest.setStatus(DownloadManager.STATUS_RUNNING);
        waitFor(() -> "50%".contentEquals(tvProgress.getText()));
        assertEquals(50, ((ProgressBar) activity.findViewById(R.id.progress_bar)).getProgress());

        // As after a real download, the file is there.
        destination.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, so a file left behind by
        // another run fails here.
        assertTrue(destination.createNewFile());
        // Success must hide the progress, run the close script in the page and show a dialog
        // titled with the file name.
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        waitFor(() -> activity.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
        assertEquals(CLOSE, shadowOf(webView).getLastEvaluatedJavascript());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("example.txt", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        clickPositive(dialog);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadsActivity.class.getName(), open.getComponent().getClassName());
        // The file travels as a Serializable extra and compares equal by path. The mimetype is the
        // one given to the listener.
        assertEquals(destination, open.getSerializableExtra("file"));
        assertEquals("text/plain", open.getStringExtra("mimetype"));
    }

    @Test
    public void withoutInstallPermissionOrAllFilesAccessTheDialogOpensBothSettings() {
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        // Install permission is not granted by default, so this dialog appears even though setUp
        // allows all-files access.
        assertPermissionDialog(R.string.download_request_permission);
        clickPositive(ShadowDialog.getLatestDialog());
        // The last started comes first.
        Intent files = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, files.getAction());
        assertEquals("package:com.m7.downloads", files.getDataString());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, install.getAction());
        assertEquals("package:com.m7.downloads", install.getDataString());

        // Reset so the check below sees only the new activity's dialog. Now install is allowed and
        // all-files access is errored, so either missing permission alone brings up the dialog.
        ShadowDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ERRORED);
        Robolectric.setupActivity(DownloaderActivity.class);
        assertPermissionDialog(R.string.download_request_permission);
    }

    @Test
    public void aFailedDownloadHidesTheProgress() throws Exception {
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        shadowOf(startDownload(activity)).setStatus(DownloadManager.STATUS_FAILED);
        waitFor(() -> activity.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
    }

    @Test
    public void aRemovedDownloadHidesTheProgress() throws Exception {
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        startDownload(activity);
        // Removing the request, instead of reporting a final status, must also hide the progress.
        activity.getSystemService(DownloadManager.class).remove(0);
        waitFor(() -> activity.findViewById(R.id.ll_progress).getVisibility() == View.GONE);
    }

    @Test
    public void aLinkDownloadManagerRefusesClosesThePageElementAndAsksForPermissionAgain() {
        DownloaderActivity activity = Robolectric.setupActivity(DownloaderActivity.class);
        // Without install permission, setup already showed the permission dialog. The reset makes
        // sure the dialog checked below is the one this refusal brings up.
        ShadowDialog.reset();
        WebView webView = activity.findViewById(R.id.webview);
        // DownloadManager.Request accepts only http and https URIs, so this ftp link is refused
        // before anything is enqueued.
        shadowOf(webView).getDownloadListener().onDownloadStart("ftp://downloads.example/example.txt", "agent", null, "text/plain", 1);
        assertEquals(CLOSE, shadowOf(webView).getLastEvaluatedJavascript());
        assertPermissionDialog(R.string.error_request_permission);
        assertEquals(0, shadowOf(activity.getSystemService(DownloadManager.class)).getRequestCount());
    }

    /** Starts a download as the page does, and returns the one request it enqueued. */
    private static DownloadManager.Request startDownload(DownloaderActivity activity) {
        WebView webView = activity.findViewById(R.id.webview);
        shadowOf(webView).getDownloadListener().onDownloadStart(FILE_URL, "agent", "attachment; filename=\"example.txt\"", "text/plain", 41);
        ShadowDownloadManager downloads = shadowOf(activity.getSystemService(DownloadManager.class));
        assertEquals(1, downloads.getRequestCount());
        return downloads.getRequest(0); // each test's first id
    }

    private static void clickPositive(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idle so that work the click posted to the main looper, such as starting activities, runs
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPermissionDialog(int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    /** Idles the main looper, where Volley's answers and the download's reports arrive, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more so that a timeout fails the test instead of falling through.
        assertTrue(condition.getAsBoolean());
    }
}
