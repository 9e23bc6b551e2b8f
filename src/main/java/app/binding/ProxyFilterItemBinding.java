/*
 * Binds a proxy-filter list item showing an app icon, the app name and a check image, and exposes
 * each of them plus the root as fields. Inflation always ends in bind. bind finds appIcon, appName
 * and checkImg in that order. A missing one stops the lookup, and a NullPointerException carries
 * its resource name. Otherwise the root is cast to ConstraintLayout and wrapped.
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
import com.free.speedfiy.widget.round.RoundImageView;

public final class ProxyFilterItemBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * Typed as the custom RoundImageView, so the layout must declare this exact view class for the
   * appIcon ID.
   */
  @NonNull public final RoundImageView appIcon;

  @NonNull public final TextView appName;

  @NonNull public final AppCompatImageView checkImg;

  public ProxyFilterItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundImageView appIcon, @NonNull TextView appName,
      @NonNull AppCompatImageView checkImg) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appName = appName;
    this.checkImg = checkImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyFilterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyFilterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout parameters. When attachToParent is true the view
    // is added explicitly, which requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_proxy_filter_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyFilterItemBinding bind(@NonNull View rootView) {
    // Stores each ID before its lookup so that a failed lookup leaves the right ID here for the
    // exception.
    int id;
    missingId: {
      id = R.id.appIcon;
      // The generic lookup is typed by the assignment. If the appIcon view is not a
      // RoundImageView, a ClassCastException is thrown here rather than the missing-view
      // exception.
      RoundImageView appIcon = ViewBindings.findChildViewById(rootView, id);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.checkImg;
      AppCompatImageView checkImg = ViewBindings.findChildViewById(rootView, id);
      if (checkImg == null) {
        break missingId;
      }

      // All three children were found. A root that is not a ConstraintLayout still fails the cast.
      return new ProxyFilterItemBinding((ConstraintLayout) rootView, appIcon, appName, checkImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
