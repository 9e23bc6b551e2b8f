/*
 * Holds typed references to the activity_about layout's root, its email and version text views and
 * its toolbar. inflate builds the view tree and passes the root to bind, which finds each child by
 * id and constructs the holder; getRoot returns that root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

/**
 * Typed handle onto R.layout.activity_about. All three child views are required and kept.
 */
public final class AboutBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView email;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TextView version;

  public AboutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView email,
      @NonNull Toolbar toolbar, @NonNull TextView version) {
    this.rootView = rootView;
    this.email = email;
    this.toolbar = toolbar;
    this.version = version;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching: the caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; the root is added to it afterwards, and only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so a break leaves it naming the first missing view and
    // the later lookups are skipped.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      return new AboutBinding((ConstraintLayout) rootView, email, toolbar, version);
    }
    // Example: if email and toolbar are found but version is not, id is R.id.version and the
    // message ends with its resource name, id/version.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
