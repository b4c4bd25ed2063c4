// Stand-in for androidx.viewbinding (ViewBinding), which no package registry serves: only what the
// app's bindings use.
package androidx.viewbinding;

import android.view.View;

/** A binding of an inflated layout's views. */
public interface ViewBinding {
    /** The root view of the bound layout. */
    View getRoot();
}
