// Stand-in for the androidx.viewbinding:viewbinding artifact, which the package registry here does not serve.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Lookup helper used by the generated-style binding classes. */
public final class ViewBindings {
  private ViewBindings() {}

  /**
   * Finds the first descendant of rootView (not rootView itself) that has the given id, or null.
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> T findChildViewById(View rootView, int id) {
    if (!(rootView instanceof ViewGroup)) {
      return null;
    }
    ViewGroup group = (ViewGroup) rootView;
    for (int i = 0; i < group.getChildCount(); i++) {
      View found = group.getChildAt(i).findViewById(id);
      if (found != null) {
        return (T) found;
      }
    }
    return null;
  }
}
