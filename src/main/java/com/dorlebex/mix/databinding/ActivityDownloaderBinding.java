package com.dorlebex.mix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dorlebex.mix.R;

/**
 * A view binding for the layout resource {@code /res/layout/activity_downloader.xml}.
 */
@SuppressWarnings("ALL")
public final class ActivityDownloaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llProgress;

  @NonNull
  public final LinearProgressIndicator progressBar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final WebView webview;

  private ActivityDownloaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llProgress, @NonNull LinearProgressIndicator progressBar,
      @NonNull TextView tvProgress, @NonNull WebView webview) {
    this.rootView = rootView;
    this.llProgress = llProgress;
    this.progressBar = progressBar;
    this.tvProgress = tvProgress;
    this.webview = webview;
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
  public static ActivityDownloaderBinding inflate(@NonNull LayoutInflater inflater) {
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
  public static ActivityDownloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, so the inflated root is returned rather than the parent. Attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_downloader, parent, false);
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
  public static ActivityDownloaderBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the missing view's id in "id".
    int id;
    // Views are looked up in order, and the first missing one skips the remaining lookups.
    missingId: {
      id = R.id.ll_progress;
      LinearLayout llProgress = ViewBindings.findChildViewById(rootView, id);
      if (llProgress == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      LinearProgressIndicator progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout. Any other root type throws
      // ClassCastException here.
      return new ActivityDownloaderBinding((ConstraintLayout) rootView, llProgress, progressBar,
          tvProgress, webview);
    }
    // Turns the numeric id into its resource name, so the exception names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
