/*
 * Binds activity_location into typed fields: the root ConstraintLayout, banner and small ad
 * containers, the flag, refresh and returnButton image views, the ipText view, a LoadingView, and
 * the included infoView block wrapped in its own LocInfoBinding. bind looks the eight children up
 * in order and returns the holder only if each is present, otherwise throwing a
 * NullPointerException with the first missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;
import com.free.speedfiy.widget.LoadingView;
import com.free.speedfiy.widget.round.RoundFrameLayout;

/**
 * Typed handle onto R.layout.activity_location. infoView is the included layout_loc_info, bound
 * through LocInfoBinding.
 */
public final class LocationBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout bannerAdContainer;

  @NonNull public final AppCompatImageView flag;

  /**
   * Holds the included block as a binding rather than a View, so its children are reached through
   * it.
   */
  @NonNull public final LocInfoBinding infoView;

  @NonNull public final TextView ipText;

  @NonNull public final LoadingView loadingView;

  @NonNull public final AppCompatImageView refresh;

  @NonNull public final AppCompatImageView returnButton;

  @NonNull public final RoundFrameLayout smallAdContainer;

  public LocationBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bannerAdContainer,
      @NonNull AppCompatImageView flag, @NonNull LocInfoBinding infoView, @NonNull TextView ipText,
      @NonNull LoadingView loadingView, @NonNull AppCompatImageView refresh,
      @NonNull AppCompatImageView returnButton, @NonNull RoundFrameLayout smallAdContainer) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.flag = flag;
    this.infoView = infoView;
    this.ipText = ipText;
    this.loadingView = loadingView;
    this.refresh = refresh;
    this.returnButton = returnButton;
    this.smallAdContainer = smallAdContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving placement of the root to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false gives the root the parent's layout params; it joins the
    // parent only through the addView call below.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup records its id first, so breaking out here leaves id naming the view that was
    // not found.
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.flag;
      AppCompatImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.infoView;
      // Fetched as a plain View because it is the root of an included layout; the next line hands
      // it to LocInfoBinding.bind instead of keeping it directly.
      View infoView = ViewBindings.findChildViewById(rootView, id);
      if (infoView == null) {
        break missingId;
      }
      LocInfoBinding binding_infoView = LocInfoBinding.bind(infoView);

      id = R.id.ipText;
      TextView ipText = ViewBindings.findChildViewById(rootView, id);
      if (ipText == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.refresh;
      AppCompatImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.returnButton;
      AppCompatImageView returnButton = ViewBindings.findChildViewById(rootView, id);
      if (returnButton == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; rootView has to be a ConstraintLayout for
      // this cast.
      return new LocationBinding((ConstraintLayout) rootView, bannerAdContainer, flag,
          binding_infoView, ipText, loadingView, refresh, returnButton, smallAdContainer);
    }
    // Example: with refresh absent, the search stops after loadingView, id holds R.id.refresh,
    // returnButton and smallAdContainer are never looked up, and the message ends in id/refresh.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
