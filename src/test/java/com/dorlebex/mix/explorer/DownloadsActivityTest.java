/*
 * Tests the file explorer screens against a real Download folder under Robolectric's external
 * storage. setUp empties and recreates that folder. Each test writes files of chosen sizes with
 * file(), starts DownloadsActivity or DirectoryActivity, and reads rows back through row(), which
 * lays out the list so its rows exist. setAllFilesAccess switches all-files access on the shadow
 * AppOpsManager, and started intents and toasts show what a tap did.
 */
package com.dorlebex.mix.explorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.mix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
    private File downloads;

    @Before
    public void setUp() throws IOException {
        // All-files access can be asked once an external dir is registered. FileProvider keeps the
        // first external storage it sees, so each test takes the same one with an empty Download.
        File storage = ShadowEnvironment.addExternalDir("storage");
        // Points Environment's external storage at the registered dir, so the Download folder
        // built below lies inside it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        if (downloads.exists()) {
            try (Stream<Path> paths = Files.walk(downloads.toPath())) {
                // Reverse path order visits children before their parents, since File.delete
                // leaves a non-empty folder in place.
                paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        // mkdirs returns false when the folder still exists, so a failed clean-up stops the test
        // here.
        assertTrue(downloads.mkdirs());
    }

    @Test
    public void listsTheDownloadFolderWithNamesSizesAndIcons() throws IOException {
        file(downloads, "notes.txt", 1000);
        // 1000 bytes shows as 1000.00 B, while 1,500,000 / 1024 / 1024 = 1.4305 shows as 1.43 MB,
        // so units step by 1024.
        file(downloads, "photo.png", 1_500_000);
        assertTrue(new File(downloads, "music").mkdir());

        DownloadsActivity activity = Robolectric.setupActivity(DownloadsActivity.class);

        assertEquals(View.GONE, activity.findViewById(R.id.ll_request_files_permission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        // Two files and the folder, one row each.
        assertEquals(3, ((RecyclerView) activity.findViewById(R.id.rv_files)).getAdapter().getItemCount());
        assertRow(row(activity, "notes.txt"), "1000.00 B", R.drawable.file);
        assertRow(row(activity, "photo.png"), "1.43 MB", R.drawable.image);
        View folder = row(activity, "music");
        assertEquals(View.GONE, folder.findViewById(R.id.tv_item_file_size).getVisibility());
        assertEquals(R.drawable.folder, icon(folder));
    }

    @Test
    public void tappingAFolderBrowsesItInDirectoryActivityUntilBack() throws IOException {
        File folder = new File(downloads, "music");
        assertTrue(folder.mkdir());
        file(folder, "song.mp3", 10);
        DownloadsActivity downloadsActivity = Robolectric.setupActivity(DownloadsActivity.class);

        // The folder tap starts DirectoryActivity, whose root comes from this intent's extra, so
        // building it from the captured intent lists the tapped folder.
        row(downloadsActivity, "music").performClick();
        Intent intent = shadowOf(downloadsActivity).getNextStartedActivity();
        assertEquals(DirectoryActivity.class.getName(), intent.getComponent().getClassName());
        DirectoryActivity directory = Robolectric.buildActivity(DirectoryActivity.class, intent).setup().get();

        // Only song.mp3 appears: the list shows the tapped folder's contents, not those of
        // Download.
        assertEquals(1, ((RecyclerView) directory.findViewById(R.id.rv_files)).getAdapter().getItemCount());
        row(directory, "song.mp3");
        directory.findViewById(R.id.btn_back).performClick();
        assertTrue(directory.isFinishing());
    }

    @Test
    public void withoutAccessThePanelAsksForItAndTheGrantListsTheFolder() throws IOException {
        file(downloads, "notes.txt", 1);
        // Access is refused before setup, so the activity starts showing the request panel.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED);
        DownloadsActivity activity = Robolectric.setupActivity(DownloadsActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_request_files_permission).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_refresh).getVisibility());

        activity.findViewById(R.id.btn_request_files_permission).performClick();
        // The settings screen is started for a result, which is how the grant comes back.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, request.getAction());
        assertEquals("package:com.m7.downloads", request.getDataString());

        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        // Access is switched on before the result arrives, since the result is what makes the
        // activity check again.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_request_files_permission).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_refresh).getVisibility());
        row(activity, "notes.txt");
    }

    @Test
    public void anEmptyFolderShowsNoFilesUntilRefreshFindsOne() throws IOException {
        DownloadsActivity activity = Robolectric.setupActivity(DownloadsActivity.class);
        // An empty folder shows the no-files text instead of rows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_files).getVisibility());

        file(downloads, "later.txt", 1);
        // Refresh rereads the folder and picks up a file written after the activity started.
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_files).getVisibility());
        row(activity, "later.txt");
    }

    @Test
    public void tappingAFileViewsItThroughTheProviderOrToastsWhenNoAppCan() throws IOException {
        file(downloads, "notes.txt", 1);
        DownloadsActivity activity = Robolectric.setupActivity(DownloadsActivity.class);

        row(activity, "notes.txt").performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file goes out as a content URI from the app's file provider, not as a file path,
        // with read access granted by the flag checked below.
        assertEquals("content://com.m7.downloads.provider/external/Download/notes.txt", view.getDataString());
        assertEquals("text/plain", view.getType());
        assertNotEquals(0, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertNull(ShadowToast.getTextOfLatestToast());

        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // when nothing resolves the intent, and the activity answers that with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(activity, "notes.txt").performClick();
        assertEquals(activity.getString(R.string.no_app_for_mimetype), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startedWithAFileItOpensItAtOnceAndUpFinishes() throws IOException {
        File apk = file(downloads, "app.apk", 1);
        // The same file and mimetype extras that DownloaderActivity sends when a finished download
        // is opened.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadsActivity.class)
                .putExtra("file", apk)
                .putExtra("mimetype", "application/vnd.android.package-archive");
        DownloadsActivity activity = Robolectric.buildActivity(DownloadsActivity.class, intent).setup().get();

        // Setup alone opens the file; no tap is needed.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.m7.downloads.provider/external/Download/app.apk", view.getDataString());
        assertEquals("application/vnd.android.package-archive", view.getType());
        assertNotEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Up, the home item, finishes this screen.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    private static File file(File folder, String name, long size) throws IOException {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its exact size without writing any content.
            out.setLength(size);
        }
        return file;
    }

    private static void setAllFilesAccess(int mode) {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), context.getPackageName(), mode);
    }

    /** The list's row that shows the file name; fails when there is none. */
    private static View row(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.rv_files);
        // A RecyclerView creates its rows only during layout, so without measure and layout
        // getChildCount would be 0. An area of 1000 by 2000 px leaves room for every row these
        // tests make.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the shown CharSequence without converting it to a String
            // first.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_item_file_name)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + name);
    }

    private static void assertRow(View row, String size, int icon) {
        TextView tvSize = row.findViewById(R.id.tv_item_file_size);
        assertEquals(View.VISIBLE, tvSize.getVisibility());
        assertEquals(size, tvSize.getText().toString());
        assertEquals(icon, icon(row));
    }

    private static int icon(View row) {
        // The shadow drawable reports the resource it was loaded from, so icons are compared as
        // R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.iv_item_file_icon)).getDrawable()).getCreatedFromResId();
    }
}
