/*
 * Binds the update dialog layout, exposing the root, the close image, the description text and the
 * confirm button as fields. Both inflate overloads lead to bind, which checks close, desc and ok
 * in order. The first absent child raises a NullPointerException naming its ID. Otherwise the root
 * is cast to ConstraintLayout and wrapped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class UpdateDialogBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView close;

  @NonNull public final TextView desc;

  /**
   * Bound from the layout ID ok, so renaming this field leaves the layout contract unchanged.
   */
  @NonNull public final AppCompatButton okButton;

  public UpdateDialogBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull TextView desc, @NonNull AppCompatButton okButton) {
    this.rootView = rootView;
    this.close = close;
    this.desc = desc;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here. When attachToParent is true, it must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateDialogBinding bind(@NonNull View rootView) {
    // Keeps the ID of the lookup in progress, so after a break it names the missing child.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      // Reached only when all three children were found. The cast requires the root to be a
      // ConstraintLayout.
      return new UpdateDialogBinding((ConstraintLayout) rootView, close, desc, okButton);
    }
    // The numeric ID is resolved to its resource name so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
