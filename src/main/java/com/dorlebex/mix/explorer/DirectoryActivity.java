/*
 * Shows a chosen subfolder: root is set from the launch intent before listFiles runs, so the
 * inherited listing reads that folder.
 */
package com.dorlebex.mix.explorer;

import android.os.Bundle;

/**
 * Lists the folder passed in the launch intent's "root" extra. The back button, wired by
 * ExplorerActivity, finishes it.
 */
public class DirectoryActivity extends ExplorerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = getFileExtra(getIntent(), "root");
        listFiles();
    }
}
