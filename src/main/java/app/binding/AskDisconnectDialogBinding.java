/*
 * Binds the ask-disconnect dialog layout and exposes its root plus the close, closeImg and sureImg
 * image views as final fields. Either inflate overload inflates the layout and hands the root to
 * bind. bind requires four children, close, closeImg, desc and sureImg, checked in that order. The
 * first absent one aborts with a NullPointerException carrying its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class AskDisconnectDialogBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView close;

  @NonNull public final AppCompatImageView closeImg;

  @NonNull public final AppCompatImageView sureImg;

  public AskDisconnectDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull AppCompatImageView closeImg,
      @NonNull TextView desc, @NonNull AppCompatImageView sureImg) {
    this.rootView = rootView;
    this.close = close;
    this.closeImg = closeImg;
    this.sureImg = sureImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AskDisconnectDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the parent only shapes layout parameters. Adding the view is
    // done explicitly, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_ask_disconnect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AskDisconnectDialogBinding bind(@NonNull View rootView) {
    // Each lookup stores its ID in id before searching, which is how the code after the block
    // knows which view was missing.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.closeImg;
      AppCompatImageView closeImg = ViewBindings.findChildViewById(rootView, id);
      if (closeImg == null) {
        break missingId;
      }

      id = R.id.desc;
      // desc must exist in the layout even though it is only passed to the constructor. Removing
      // it from the layout makes bind throw.
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.sureImg;
      AppCompatImageView sureImg = ViewBindings.findChildViewById(rootView, id);
      if (sureImg == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root must also be a ConstraintLayout, or
      // the cast fails.
      return new AskDisconnectDialogBinding((ConstraintLayout) rootView, close, closeImg, desc,
          sureImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
