/*
 * Binds the activity_privacy layout to typed fields for its agree button, close image and privacy
 * text. inflate builds the tree and delegates to bind, which finds each id below the root and
 * throws with the name of the first missing one. The scroll container must exist for bind to
 * succeed, but it is not kept as a field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.free.speedfiy.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PrivacyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton agreeButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView privacyContent;

  /**
   * Field names differ from the ids they come from: agreeButton is looked up as agreeBtn and
   * closeButton as close. Renaming a layout id therefore means changing bind, not these fields.
   */
  public PrivacyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton agreeButton,
      @NonNull ImageView closeButton, @NonNull NestedScrollView nestedView,
      @NonNull TextView privacyContent) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.closeButton = closeButton;
    this.privacyContent = privacyContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // Lookups run in the order agreeBtn, close, nestedView, privacyContent. The first null breaks
    // out with id still set to that view's id.
    missingId: {
      id = R.id.agreeBtn;
      AppCompatButton agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.nestedView;
      NestedScrollView nestedView = ViewBindings.findChildViewById(rootView, id);
      if (nestedView == null) {
        break missingId;
      }

      id = R.id.privacyContent;
      TextView privacyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyContent == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new PrivacyBinding((ConstraintLayout) rootView, agreeButton, closeButton, nestedView,
          privacyContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
