/*
 * Binds the connect-failure dialog layout and exposes the root, the close image and the retry
 * button as fields. The inflate overloads delegate to bind, which verifies close, desc and
 * tryAgain in that order. Any absent child raises a NullPointerException with that child's
 * resource name. Otherwise the root is cast to ConstraintLayout and wrapped.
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

public final class ConnectFailDialogBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView close;

  /**
   * Found under the layout ID tryAgain. The field name differs, so it is the ID in bind that links
   * it to the layout.
   */
  @NonNull public final AppCompatButton tryAgainButton;

  public ConnectFailDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView close, @NonNull TextView desc,
      @NonNull AppCompatButton tryAgainButton) {
    this.rootView = rootView;
    this.close = close;
    this.tryAgainButton = tryAgainButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConnectFailDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConnectFailDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root parent-specific layout
    // parameters. The explicit addView then attaches it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_connect_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConnectFailDialogBinding bind(@NonNull View rootView) {
    // id is assigned before every search so the code after the labeled block can report exactly
    // which view was absent.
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

      id = R.id.tryAgain;
      AppCompatButton tryAgainButton = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainButton == null) {
        break missingId;
      }

      // Only reached when close, desc and tryAgain were all found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new ConnectFailDialogBinding((ConstraintLayout) rootView, close, desc, tryAgainButton);
    }
    // Resolves the failing numeric ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
