// Stand-in for the androidx.viewbinding:viewbinding artifact, which the package registry here does not serve.
package androidx.viewbinding;

import android.view.View;

/** A class that holds the views of one layout. */
public interface ViewBinding {
  /** The outermost view of the layout. */
  View getRoot();
}
