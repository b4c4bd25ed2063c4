/*
 * Inflates each view binding the app uses (the downloader screen, the explorer screen and a file
 * row) and checks that every field holds the view with the matching id.
 */
package com.dorlebex.mix.databinding;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;
import android.view.ContextThemeWrapper;

import com.dorlebex.mix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ViewBindingTest {

    @Test
    public void eachBindingInflatesItsLayoutWithEveryViewOfItsDeclaredClass() {
        // A view of another class fails the binding's cast; a missing one makes bind throw.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_DownloadManager));

        // inflate without a parent builds a detached layout; the id checks need no window.
        ActivityDownloaderBinding downloader = ActivityDownloaderBinding.inflate(inflater);
        assertEquals(R.id.ll_progress, downloader.llProgress.getId());
        assertEquals(R.id.progress_bar, downloader.progressBar.getId());
        assertEquals(R.id.tv_progress, downloader.tvProgress.getId());
        assertEquals(R.id.webview, downloader.webview.getId());

        ActivityExplorerBinding explorer = ActivityExplorerBinding.inflate(inflater);
        assertEquals(R.id.btn_back, explorer.btnBack.getId());
        assertEquals(R.id.btn_refresh, explorer.btnRefresh.getId());
        assertEquals(R.id.btn_request_files_permission, explorer.btnRequestFilesPermission.getId());
        assertEquals(R.id.ll_request_files_permission, explorer.llRequestFilesPermission.getId());
        assertEquals(R.id.rv_files, explorer.rvFiles.getId());
        assertEquals(R.id.tv_no_files, explorer.tvNoFiles.getId());
        assertEquals(R.id.tv_warning_tv, explorer.tvWarningTv.getId());

        // The row layout the file list uses for each entry, with its icon, name and size views.
        ItemFileBinding item = ItemFileBinding.inflate(inflater);
        assertEquals(R.id.iv_item_file_icon, item.ivItemFileIcon.getId());
        assertEquals(R.id.tv_item_file_name, item.tvItemFileName.getId());
        assertEquals(R.id.tv_item_file_size, item.tvItemFileSize.getId());
    }
}
