/*
 * Base screen that lists the entries of the directory `root` in a vertical list and opens
 * whichever entry the user selects. `onCreate` inflates the layout and calls `bindViews`, which
 * subclasses extend to bind their own views. Subclasses set `root`, and `listFiles` does nothing
 * while it is null. Selecting a directory starts `DirectoryActivity` with that directory as its
 * "root" extra, and selecting a file hands a content URI for it to an `ACTION_VIEW` handler.
 */
package com.dorlebex.mix.explorer;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dorlebex.mix.R;
import com.dorlebex.mix.adapters.FilesAdapter;

import java.io.File;
import java.util.Arrays;

public class ExplorerActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null until a subclass sets it.
     */
    protected File root;
    private FilesAdapter filesAdapter;
    private TextView tvNoFiles;
    protected ExtendedFloatingActionButton btnRefresh;
    protected Button btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explorer);
        // `bindViews` runs inside this call, before a subclass's `onCreate` continues past
        // `super.onCreate`.
        bindViews();
    }

    protected void bindViews() {
        // Clicks on the permission button reach `onClick`, which ignores that id here; subclasses
        // handle it.
        findViewById(R.id.btn_request_files_permission).setOnClickListener(this);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvNoFiles = findViewById(R.id.tv_no_files);
        RecyclerView rvFiles = findViewById(R.id.rv_files);
        filesAdapter = new FilesAdapter(this);
        // The listener field is initialised at construction, so it is already non-null here.
        filesAdapter.setOnItemSelectedListener(onFileSelectedListener);
        rvFiles.setAdapter(filesAdapter);
        rvFiles.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rvFiles.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    /**
     * API 33+ uses the typed overload, and older versions cast instead; either way the result is
     * null when the extra is absent.
     */
    protected File getFileExtra(Intent intent, String extra) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getSerializableExtra(extra, File.class);
        }
        return (File) intent.getSerializableExtra(extra);
    }

    final FilesAdapter.OnItemSelectedListener onFileSelectedListener = (file, mimeType) -> {
        if (file.isDirectory()) {
            Intent intent = new Intent(this, DirectoryActivity.class);
            intent.putExtra("root", file);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            openFile(file, mimeType);
        }
    };

    /**
     * If `getUriForFile` fails, the outer catch shows the exception message. If no app accepts the
     * intent, the inner catch shows the "no app" message instead.
     */
    protected void openFile(File file, String mimeType) {
        try {
            Uri uri = FileProvider.getUriForFile(this, "com.m7.downloads.provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // The read grant lets the receiving app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (Exception exception) {
                exception.printStackTrace();
                Toast.makeText(this, R.string.no_app_for_mimetype, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception exception) {
            Toast.makeText(this, exception.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    protected void listFiles() {
        if (root == null) {
            return;
        }
        File[] files = root.listFiles();
        // `listFiles` gives null when `root` can't be listed; both null and an empty array show
        // the empty label.
        boolean noFiles = files == null || files.length == 0;
        tvNoFiles.setVisibility(noFiles ? View.VISIBLE : View.GONE);
        if (files == null) {
            return;
        }
        File[] currentFiles = filesAdapter.getFiles();
        // The comparison is element-wise by path and order, so a refresh with the same entries in
        // the same order skips resetting the adapter. Any change in the entries does update it.
        if (Arrays.equals(currentFiles, files)) {
            return;
        }
        filesAdapter.setFiles(files);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_refresh) {
            listFiles();
        } else if (view.getId() == R.id.btn_back) {
            finish();
        }
    }
}
