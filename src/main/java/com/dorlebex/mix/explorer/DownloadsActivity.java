/*
 * Shows the Downloads folder of external storage once the app may read files, and otherwise shows
 * a prompt that asks for that access. `onCreate` lets the base class inflate and bind views, then
 * sets `root` and calls `setupPermission`, which either lists files and handles an open request at
 * once or waits for a grant. On API 30+ the grant comes from an all-files-access settings screen,
 * and its result is checked again through `isExternalStorageManager`. Older versions use the
 * runtime `READ_EXTERNAL_STORAGE` request, whose answer arrives in `onRequestPermissionsResult`.
 * Both paths end in `onPermissionGrant`.
 */
package com.dorlebex.mix.explorer;

import android.Manifest;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.dorlebex.mix.BuildConfig;
import com.dorlebex.mix.R;

import java.io.File;

public class DownloadsActivity extends ExplorerActivity {

    /**
     * Request code for the pre-API-30 runtime request, matched in `onRequestPermissionsResult` to
     * recognise its answer.
     */
    private static final int FILES_PERMISSION_CODE = 100;

    private View filesPermissionRequestView;
    /**
     * Assigned only on API 30+ and only when access was missing at creation;
     * `requestFilesPermission` launches the settings screens through it on those versions.
     */
    private ActivityResultLauncher<Intent> activityLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File sdcard = Environment.getExternalStorageDirectory();
        // Set after `super.onCreate`, so `bindViews` (called from there) must not read `root`,
        // while `listFiles` in `setupPermission` below needs it.
        root = new File(sdcard, Environment.DIRECTORY_DOWNLOADS);
        setupPermission();
    }

    /**
     * Opens a file handed over by the launching intent as a serializable "file" extra with an
     * optional "mimetype" extra, and does nothing without access or without the file.
     */
    private void handleOpenRequest() {
        if (!hasFilePermission()) {
            return;
        }
        Intent intent = getIntent();
        File file = getFileExtra(intent, "file");
        String mimetype = intent.getStringExtra("mimetype");
        if (file == null) {
            return;
        }
        // The up arrow appears only when the screen was launched to open a file, and
        // `onOptionsItemSelected` finishes on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        openFile(file, mimetype);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        filesPermissionRequestView = findViewById(R.id.ll_request_files_permission);
        TextView tvWarningTv = findViewById(R.id.tv_warning_tv);
        // The warning text is shown only in television UI mode.
        tvWarningTv.setVisibility(isTV() ? View.VISIBLE : View.GONE);
        // The base class's back button is hidden on this screen.
        btnBack.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity and still forwards the item to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void setupPermission() {
        boolean hasPermission = hasFilePermission();
        if (hasPermission) {
            listFiles();
            handleOpenRequest();
        } else {
            registerActivityForResult();
        }
        // The prompt is visible exactly when access was missing at creation.
        showPermissionMessage(!hasPermission);
    }

    private void showPermissionMessage(boolean show) {
        filesPermissionRequestView.setVisibility(show ? View.VISIBLE : View.GONE);
        // The prompt and the refresh button are never visible together.
        btnRefresh.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * A denial leaves the prompt showing, so the user can press the request button again.
     */
    private void onPermissionGrant(boolean hasPermission) {
        if (!hasPermission) return;
        showPermissionMessage(false);
        listFiles();
        handleOpenRequest();
    }

    private void registerActivityForResult() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The result code is ignored and access is checked again, because the settings screen
            // returns no grant flag.
            activityLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> onPermissionGrant(Environment.isExternalStorageManager())
            );
        }
    }

    /**
     * On API 30+ all-files access decides, with the television fallback below; before API 30 only
     * the `READ_EXTERNAL_STORAGE` grant counts.
     */
    private boolean hasFilePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            boolean hasPermission = Environment.isExternalStorageManager();
            // On TVs, fall back to the regular runtime permissions
            if (!hasPermission && isTV()) {
                if (checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    return true;
                return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            }
            return hasPermission;
        }
        return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isTV() {
        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * On API 30+ it tries three settings screens in turn: this app's all-files page, the general
     * all-files list, then the app details page. Each launch failure falls through to the next,
     * and if all three fail a toast asks the user to enable access by hand.
     */
    private void requestFilesPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The package URI points the settings screen at this app.
            Uri packageUri = Uri.parse("package:" + BuildConfig.APPLICATION_ID);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
                activityLauncher.launch(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                try {
                    activityLauncher.launch(intent);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    try {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        activityLauncher.launch(intent);
                    } catch (Exception e3) {
                        e3.printStackTrace();
                        Toast.makeText(this, "Por favor, habilite a permiss\u00e3o de arquivos nas configura\u00e7\u00f5es do dispositivo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // The answer arrives in `onRequestPermissionsResult` under `FILES_PERMISSION_CODE`.
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, FILES_PERMISSION_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case FILES_PERMISSION_CODE:
                // An empty result array means the request was cancelled; it is ignored and the
                // prompt stays visible.
                if (grantResults.length == 0) return;
                onPermissionGrant(grantResults[0] == PackageManager.PERMISSION_GRANTED);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The superclass handles the refresh and back buttons first.
        super.onClick(view);
        if (view.getId() == R.id.btn_request_files_permission) {
            requestFilesPermission();
        }
    }
}
