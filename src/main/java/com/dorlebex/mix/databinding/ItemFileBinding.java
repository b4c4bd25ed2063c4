/*
 * Holds typed references to the item_file layout's root LinearLayout and its icon, name and size
 * views. Both inflate overloads inflate the layout without attaching it, add it to the parent only
 * when asked, and then pass it to bind. bind looks up each view in turn and throws as soon as one
 * is missing, naming that view's id.
 */
package com.dorlebex.mix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dorlebex.mix.R;

@SuppressWarnings("all")
public final class ItemFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivItemFileIcon;

  @NonNull
  public final TextView tvItemFileName;

  @NonNull
  public final TextView tvItemFileSize;

  private ItemFileBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivItemFileIcon,
      @NonNull TextView tvItemFileName, @NonNull TextView tvItemFileSize) {
    this.rootView = rootView;
    this.ivItemFileIcon = ivItemFileIcon;
    this.tvItemFileName = tvItemFileName;
    this.tvItemFileSize = tvItemFileSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_file, parent, false);
    // The parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFileBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the missing view's id in "id".
    int id;
    // Each found view is checked for null before the next lookup, so only the first missing id is
    // reported.
    missingId: {
      id = R.id.iv_item_file_icon;
      ImageView ivItemFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivItemFileIcon == null) {
        break missingId;
      }

      id = R.id.tv_item_file_name;
      TextView tvItemFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFileName == null) {
        break missingId;
      }

      id = R.id.tv_item_file_size;
      TextView tvItemFileSize = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFileSize == null) {
        break missingId;
      }

      // The root must be a LinearLayout; a layout with another root type fails with a
      // ClassCastException here.
      return new ItemFileBinding((LinearLayout) rootView, ivItemFileIcon, tvItemFileName,
          tvItemFileSize);
    }
    // Converts the numeric id into its resource name so the exception message says which view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
