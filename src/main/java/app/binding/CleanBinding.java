/*
 * Wraps the activity_clean layout, whose root must be a ConstraintLayout, with a typed reference
 * to its garbageText view. Both inflate overloads end in bind, which fails with a
 * NullPointerException naming garbageText when that view is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

/**
 * Typed handle onto R.layout.activity_clean, whose only required child is garbageText.
 */
public final class CleanBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView garbageText;

  public CleanBinding(@NonNull ConstraintLayout rootView, @NonNull TextView garbageText) {
    this.rootView = rootView;
    this.garbageText = garbageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CleanBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates standalone: no parent for layout params and nothing attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CleanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clean, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CleanBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labelled block either returns the binding or breaks with id set to
    // R.id.garbageText, which the message below turns into a resource name.
    missingId: {
      id = R.id.garbageText;
      TextView garbageText = ViewBindings.findChildViewById(rootView, id);
      if (garbageText == null) {
        break missingId;
      }

      return new CleanBinding((ConstraintLayout) rootView, garbageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
