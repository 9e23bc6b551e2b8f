/*
 * Gives typed access to the activity_menu layout's root ConstraintLayout, its close image view and
 * its menuRecycler list. The inflate overloads inflate the resource and pass the root to bind,
 * which checks close first and then menuRecycler, building the holder only when both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

/**
 * Typed handle onto R.layout.activity_menu. Both close and menuRecycler are required and kept.
 */
public final class MenuBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView close;

  @NonNull public final RecyclerView menuRecycler;

  public MenuBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull RecyclerView menuRecycler) {
    this.rootView = rootView;
    this.close = close;
    this.menuRecycler = menuRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is attached to it below, and just when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break out of this block leaves it naming the missing
    // view.
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.menuRecycler;
      RecyclerView menuRecycler = ViewBindings.findChildViewById(rootView, id);
      if (menuRecycler == null) {
        break missingId;
      }

      return new MenuBinding((ConstraintLayout) rootView, close, menuRecycler);
    }
    // If close is missing, menuRecycler is never searched and the message names close; if only
    // menuRecycler is missing, it names menuRecycler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
