/*
 * Binds the attention dialog layout, exposing the root and its confirmation button as fields.
 * Inflation flows through bind, which checks four children in order: attention, content, ok and
 * translate. A missing child stops the lookup, and a NullPointerException names it by resource
 * name. Otherwise the root is cast to ConstraintLayout and wrapped.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class AttentionDialogBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Bound from the layout ID ok, not okButton. Renaming this field does not change which view bind
   * looks for.
   */
  @NonNull public final AppCompatButton okButton;

  public AttentionDialogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView attention,
      @NonNull TextView content, @NonNull AppCompatButton okButton, @NonNull TextView translate) {
    this.rootView = rootView;
    this.okButton = okButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttentionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttentionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching is decided by attachToParent below,
    // which requires a non-null parent when true.
    View root = inflater.inflate(R.layout.dialog_attention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttentionDialogBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so a break leaves the failing ID here for the error
    // message.
    int id;
    missingId: {
      id = R.id.attention;
      TextView attention = ViewBindings.findChildViewById(rootView, id);
      if (attention == null) {
        break missingId;
      }

      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.ok;
      AppCompatButton okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.translate;
      // translate is checked last, so if both content and translate are missing, the exception
      // reports content.
      TextView translate = ViewBindings.findChildViewById(rootView, id);
      if (translate == null) {
        break missingId;
      }

      return new AttentionDialogBinding((ConstraintLayout) rootView, attention, content, okButton,
          translate);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
