/*
 * Wraps the inflated ask-cancel dialog layout and exposes its description text, left and right
 * text views and two plain View children as final fields, so callers need no per-view lookups.
 * Both inflate overloads end in bind. bind looks up each child by ID in a fixed order and throws a
 * NullPointerException naming the first ID it cannot find. Otherwise it builds the binding around
 * the root, which must be a ConstraintLayout.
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

public final class AskCancelDialogBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView desc;

  @NonNull public final TextView leftTxt;

  @NonNull public final View line1;

  @NonNull public final View line2;

  @NonNull public final TextView rightTxt;

  public AskCancelDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView desc,
      @NonNull TextView leftTxt, @NonNull View line1, @NonNull View line2,
      @NonNull TextView rightTxt) {
    this.rootView = rootView;
    this.desc = desc;
    this.leftTxt = leftTxt;
    this.line1 = line1;
    this.line2 = line2;
    this.rightTxt = rightTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskCancelDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskCancelDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so it only supplies layout parameters and the
    // attach happens below. When attachToParent is true the parent must be non-null, or the
    // addView call throws.
    View root = inflater.inflate(R.layout.dialog_ask_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskCancelDialogBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that after a break it still holds the ID of the
    // failed lookup. For example, if leftTxt is absent, id equals R.id.leftTxt when the exception
    // is built.
    int id;
    missingId: {
      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.leftTxt;
      TextView leftTxt = ViewBindings.findChildViewById(rootView, id);
      if (leftTxt == null) {
        break missingId;
      }

      id = R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.rightTxt;
      TextView rightTxt = ViewBindings.findChildViewById(rootView, id);
      if (rightTxt == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout,
      // even when every child was found.
      return new AskCancelDialogBinding((ConstraintLayout) rootView, desc, leftTxt, line1, line2,
          rightTxt);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name, so the message
    // identifies the missing view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
