package com.dorlebex.mix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.dorlebex.mix.R;

/**
 * Holds typed references to the views of activity_explorer, checked once at bind time. Instances
 * are created only through inflate or bind.
 */
@SuppressWarnings("ALL")
public final class ActivityExplorerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ExtendedFloatingActionButton btnBack;

  @NonNull
  public final ExtendedFloatingActionButton btnRefresh;

  @NonNull
  public final Button btnRequestFilesPermission;

  @NonNull
  public final LinearLayout llRequestFilesPermission;

  @NonNull
  public final RecyclerView rvFiles;

  @NonNull
  public final TextView tvNoFiles;

  @NonNull
  public final TextView tvWarningTv;

  private ActivityExplorerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExtendedFloatingActionButton btnBack,
      @NonNull ExtendedFloatingActionButton btnRefresh,
      @NonNull Button btnRequestFilesPermission,
      @NonNull LinearLayout llRequestFilesPermission, @NonNull RecyclerView rvFiles,
      @NonNull TextView tvNoFiles, @NonNull TextView tvWarningTv) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.btnRequestFilesPermission = btnRequestFilesPermission;
    this.llRequestFilesPermission = llRequestFilesPermission;
    this.rvFiles = rvFiles;
    this.tvNoFiles = tvNoFiles;
    this.tvWarningTv = tvWarningTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate a new instance of this layout binding into the LayoutInflater provided.
   *
   * @param inflater The inflater to instantiate the views defined in this binding
   * @return The instantiated binding.
   */
  @NonNull
  public static ActivityExplorerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout params are not resolved against any container.
    return inflate(inflater, null, false);
  }

  /**
   * Inflate a new instance of this layout binding into the specified parent and optionally
   * attach to it.
   *
   * @param inflater The LayoutInflater to instantiate the layout and views defined in this binding
   * @param parent Optional parent for the view
   * @param attachToParent Whether the new view should be attached to the ViewGroup parent
   * @return The instantiated binding.
   */
  @NonNull
  public static ActivityExplorerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so the inflated root is returned rather than the parent. Attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_explorer, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the given {@code View} to create an instance of this class.
   *
   * @param rootView the root view of the inflated layout
   * @return An instantiated binding.
   * @throws NullPointerException when a view ID is not found on <code>rootView</code>
   */
  @NonNull
  public static ActivityExplorerBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the missing view's id in "id".
    int id;
    // Views are looked up in order, and the first missing one skips the rest. All seven must exist
    // or binding fails.
    missingId: {
      id = R.id.btn_back;
      ExtendedFloatingActionButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      ExtendedFloatingActionButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      id = R.id.btn_request_files_permission;
      Button btnRequestFilesPermission = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestFilesPermission == null) {
        break missingId;
      }

      id = R.id.ll_request_files_permission;
      LinearLayout llRequestFilesPermission = ViewBindings.findChildViewById(rootView, id);
      if (llRequestFilesPermission == null) {
        break missingId;
      }

      id = R.id.rv_files;
      RecyclerView rvFiles = ViewBindings.findChildViewById(rootView, id);
      if (rvFiles == null) {
        break missingId;
      }

      id = R.id.tv_no_files;
      TextView tvNoFiles = ViewBindings.findChildViewById(rootView, id);
      if (tvNoFiles == null) {
        break missingId;
      }

      id = R.id.tv_warning_tv;
      TextView tvWarningTv = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningTv == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new ActivityExplorerBinding((ConstraintLayout) rootView, btnBack, btnRefresh,
          btnRequestFilesPermission, llRequestFilesPermission, rvFiles, tvNoFiles, tvWarningTv);
    }
    // Turns the numeric id into its resource name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
