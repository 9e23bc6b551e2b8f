/*
 * Binds the proxy list fragment layout, whose only required child is a RecyclerView exposed as
 * recycler alongside the root. Both inflate overloads finish in bind. bind throws a
 * NullPointerException naming recycler if that view is absent, and otherwise casts the root to
 * ConstraintLayout and wraps it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class ProxyListBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final RecyclerView recycler;

  public ProxyListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. The attach step that follows needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_proxy_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyListBinding bind(@NonNull View rootView) {
    // With a single lookup, id on a break can only be R.id.recycler. The labeled block keeps the
    // failure path uniform.
    int id;
    missingId: {
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws even though recycler was found.
      return new ProxyListBinding((ConstraintLayout) rootView, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
