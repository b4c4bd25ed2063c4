/*
 * Hosts a web page whose file downloads are handed to the shared Downloader, then shows a
 * percentage bar and finally a dialog that offers to open the finished file in DownloadsActivity.
 * On creation it checks storage and package-install access. If either is missing, it shows a
 * dialog whose positive button opens the install-source setting and then the storage grant. The
 * activity registers itself as the Downloader's single progress listener. Progress, completion and
 * error callbacks therefore arrive on the Downloader's polling thread and are moved to the UI
 * thread before any view is touched.
 */
package com.dorlebex.mix;

import android.Manifest;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.sytenor.downloader.download.Downloader;
import com.dorlebex.mix.explorer.DownloadsActivity;

import java.io.File;
import java.util.Locale;

public class DownloaderActivity extends AppCompatActivity implements Downloader.OnDownloadProgressListener {
    /**
     * Request code passed with the read and write storage request used before Android 11.
     */
    private static final int WRITE_PERMISSION_CODE = 100;
    private WebView webView;
    private View progressView;
    private TextView tvProgress;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloader);
        // The dialog only needs the activity context, so it can be shown before the views are
        // bound.
        if (!hasFilePermission() || !hasInstallPermission()) {
            showRequestPermissionDialog();
        }
        bindViews();
    }

    private void bindViews() {
        progressView = findViewById(R.id.ll_progress);
        tvProgress = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.progress_bar);
        // Initialize the webview
        webView= findViewById(R.id.webview);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://downloads.example");
        webView.getSettings().setJavaScriptEnabled(true);
        // Set the download listener
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            try {
                // Start the download
                final Downloader downloader = Downloader.getInstance(this);
                // The listener is set again on each download because the Downloader is a single
                // shared instance holding one listener, so the latest activity receives the
                // callbacks.
                downloader.setOnDownloadProgressListener(this);
                downloader.download(url, userAgent, contentDisposition, mimetype);
                // The bar is reset to 0 before the first poll arrives, which clears any value left
                // from an earlier download.
                progressView.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                tvProgress.setText("0%");
            } catch(Exception e) {
                webView.evaluateJavascript("document.getElementById('close').click()", null);
                showRequestPermissionDialog(true);
                e.printStackTrace();
            }
        });
    }

    /**
     * On Android 11 and later, all-files access counts. On a TV without it, either runtime grant
     * is accepted. Below Android 11, both read and write must be granted.
     */
    private boolean hasFilePermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final boolean hasPermission = Environment.isExternalStorageManager();
            if(!hasPermission && isTV()) {
                return checkSelfPermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            } else {
                return hasPermission;
            }
        } else {
            return checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private boolean hasInstallPermission() {
        // Before Android 8 there is no per-app install-source switch, so the method returns true.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    private boolean isTV() {
        final UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        return uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    private void showRequestPermissionDialog() {
        showRequestPermissionDialog(false);
    }

    private void showRequestPermissionDialog(boolean retryText) {
        // The retry wording is used after a failed download and the first-time wording otherwise.
        // The title adds the device manufacturer.
        final int messageRes = retryText ? R.string.error_request_permission : R.string.download_request_permission;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Permissão necessária - " + Build.MANUFACTURER);
        alertDialogBuilder.setMessage(getString(messageRes));

        // One tap launches both screens, the install-source setting first and then the storage
        // grant.
        alertDialogBuilder.setPositiveButton("Vamos lá", (dialog, which) -> {
            requestInstallPermission();
            requestWritePermission();
        });
        alertDialogBuilder.setNegativeButton("Agora não", null);
        alertDialogBuilder.show();

    }

    private void requestInstallPermission() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final Uri packageUri = Uri.parse("package:" + BuildConfig.APPLICATION_ID);
            startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri));
        }
    }

    private void requestStoragePermissions() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, WRITE_PERMISSION_CODE);
    }

    private void requestWritePermission() {
        // Tries the per-app all-files screen, then the general all-files list, then the app
        // details page. A toast is shown only when none of these can be started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Uri packageUri = Uri.parse("package:" + BuildConfig.APPLICATION_ID);
            try {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, packageUri);
                startActivity(intent);
            } catch (Exception e) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                try {
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    try {
                        intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                        startActivity(intent);
                    } catch (Exception e2) {
                        Toast.makeText(this, "Por favor, habilite a permissão de arquivos nas configurações do dispositivo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else { // Versions inferior to Android 11
            requestStoragePermissions();
        }
    }

    private void openDownloadManager(File destination, String mimeType) {
        // If the reported file does not exist on disk, a toast is shown and nothing opens.
        if(!destination.exists()) {
            Toast.makeText(this, "Para que o download funcione, é necessário aceitar a permissão de uso de armazenamento \"O tempo todo\" ", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            final Intent intent = new Intent(this, DownloadsActivity.class);
            // The File is passed as a Serializable extra together with the MIME type for
            // DownloadsActivity to read.
            intent.putExtra("file", destination);
            intent.putExtra("mimetype", mimeType);
            startActivity(intent);
        } catch (ActivityNotFoundException exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onDownloadProgress(int progress) {
        // Called from the polling thread, so views are updated on the UI thread. For example, 42
        // is shown as "42%".
        runOnUiThread(() -> {
            tvProgress.setText(String.format(Locale.getDefault(), "%d%%", progress));
            progressBar.setProgress(progress);
        });
    }

    @Override
    public void onDownloadComplete(File destination, String mimeType) {
        runOnUiThread(() -> {
            // Hides the bar and closes the page element before asking whether to open the file.
            progressView.setVisibility(View.GONE);
            webView.evaluateJavascript("document.getElementById('close').click()", null);
            // Show dialog and ask the user to open it
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(destination.getName());
            alertDialogBuilder.setMessage("O arquivo foi baixado com sucesso, você gostaria de abri-lo no gerenciador de downloads?");
            alertDialogBuilder.setPositiveButton("Abrir", (dialog, which) -> openDownloadManager(destination, mimeType));
            alertDialogBuilder.setNegativeButton("Fechar", null);
            alertDialogBuilder.show();
        });
    }

    @Override
    public void onDownloadError() {
        // A failure only hides the bar and shows no message.
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }
}
