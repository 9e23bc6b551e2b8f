/*
 * Gives typed access to the activity_account layout: its root, a toolbar, and the validValue and
 * vipStatus text views. bind checks the children in that order and either builds the holder or
 * throws naming the first one absent; both inflate overloads feed their root into bind.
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
 * Typed handle onto R.layout.activity_account. All three child views are required and kept.
 */
public final class AccountBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final Toolbar toolbar;

  @NonNull public final TextView validValue;

  @NonNull public final TextView vipStatus;

  public AccountBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView validValue, @NonNull TextView vipStatus) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.validValue = validValue;
    this.vipStatus = vipStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching lets the root take the parent's layout
    // params; addView below attaches it only on request.
    View root = inflater.inflate(R.layout.activity_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.validValue;
      TextView validValue = ViewBindings.findChildViewById(rootView, id);
      if (validValue == null) {
        break missingId;
      }

      id = R.id.vipStatus;
      TextView vipStatus = ViewBindings.findChildViewById(rootView, id);
      if (vipStatus == null) {
        break missingId;
      }

      // Reached only when all three views were found; rootView must itself be a ConstraintLayout
      // or this cast throws ClassCastException.
      return new AccountBinding((ConstraintLayout) rootView, toolbar, validValue, vipStatus);
    }
    // For a layout with a toolbar but no validValue, the block breaks with id equal to
    // R.id.validValue, vipStatus is never searched, and the message carries that id's resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
