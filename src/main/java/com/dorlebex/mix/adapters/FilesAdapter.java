/*
 * Shows an array of files as list rows, each with the file name, a size label for anything that is
 * not a directory, and an icon picked from whether it is a directory or an image MIME type. If the
 * file parses as an APK archive, that icon is replaced by the package's own icon. setFiles swaps
 * the whole array and rebinds every row. A click looks up the row's file by adapter position and
 * passes it, with its MIME type, to the optional listener.
 */
package com.dorlebex.mix.adapters;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.mix.R;

import java.io.File;
import java.util.Locale;

@SuppressWarnings("all")
public class FilesAdapter extends RecyclerView.Adapter<FilesAdapter.ViewHolder> {
    /**
     * Starts empty so getItemCount returns 0 before the first setFiles call.
     */
    private File[] files = {};
    private OnItemSelectedListener onItemSelectedListener;
    private final Context context;

    private String getSize(File file) {
        String[] sizeNames = { "B", "KB", "MB", "GB", "TB" };

        float size = file.length();
        int index = 0;

        // Divides by 1024 while the value is above 1000, so a value between 1000 and 1024 shows as
        // below 1 in the next unit. For example, 1,500,000 bytes becomes 1464.84 and then 1.43,
        // with index 2, giving "1.43 MB".
        while (size > 1000) {
            size /= 1024;
            index++;
        }

        return String.format(Locale.getDefault(), "%.2f %s", size, sizeNames[index]);
    }

    public FilesAdapter(Context context) {
        this.context = context;
    }

    public void setFiles(File[] files) {
        // Replaces the whole array, so every row is rebound rather than animated.
        this.files = files;
        notifyDataSetChanged();
    }

    public File[] getFiles() {
        return files;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        File file = files[position];
        holder.tvFilename.setText(file.getName());
        // Holders are recycled, so visibility is set on every bind; otherwise a directory row
        // could keep a file's size label.
        holder.tvFileSize.setVisibility(file.isDirectory() ? View.GONE : View.VISIBLE);
        holder.tvFileSize.setText(getSize(file));
        holder.loadIcon(file);
    }

    @Override
    public int getItemCount() {
        return files.length;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(File file, String mimeType);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected TextView tvFilename;
        protected TextView tvFileSize;
        protected ImageView ivIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            tvFilename = itemView.findViewById(R.id.tv_item_file_name);
            tvFileSize = itemView.findViewById(R.id.tv_item_file_size);
            ivIcon = itemView.findViewById(R.id.iv_item_file_icon);
        }

        @SuppressWarnings("deprecation")
        protected void loadIcon(File file) {
            String mimeType = getMimeType(file);
            // Resets padding on each bind because the APK branch clears it on a holder that may be
            // reused.
            ivIcon.setPadding(8, 8, 8, 8);
            if (file.isDirectory()) {
                ivIcon.setImageResource(R.drawable.folder);
            } else if (mimeType.contains("image/")) {
                ivIcon.setImageResource(R.drawable.image);
            } else {
                ivIcon.setImageResource(R.drawable.file);
            }

            // Files that parse as an APK show the app's own icon instead
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getPath(), 0);
            // Files that do not parse as a package keep the generic icon chosen above.
            if (packageInfo == null) { return; }
            // Points the package info at the archive file so loadIcon can read the icon resource
            // from it.
            packageInfo.applicationInfo.publicSourceDir = file.getPath();
            Drawable apkIcon = packageInfo.applicationInfo.loadIcon(pm);
            ivIcon.setPadding(0, 0, 0, 0);
            ivIcon.setImageDrawable(apkIcon);
        }

        private String getMimeType(File file) {
            // Spaces are removed because the URL-based extension parser can return no extension
            // for names containing them.
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName().replace(" ", ""));

            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // An unknown extension gives an empty string, never null, so callers can run
            // contains() on the result.
            return mimeType != null ? mimeType : "";
        }

        @Override
        public void onClick(View v) {
            if (onItemSelectedListener == null) { return; }
            int position = getAdapterPosition();
            // A row being removed or not yet laid out has no position and must not index the
            // array.
            if (position == RecyclerView.NO_POSITION) { return; }
            File file = files[position];

            String mimeType = getMimeType(file);
            onItemSelectedListener.onItemSelected(file, mimeType);
        }
    }
}
