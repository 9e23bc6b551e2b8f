/*
 * Binds the activity_home layout into typed fields: the root ConstraintLayout plus ten children,
 * among them banner and small ad containers, a Lottie connectAnim, a FasterServerView, a
 * SlideToggleView, a button and a toolbar. Inflating routes through bind, which looks each child
 * up by id in alphabetical order and builds the holder only if all ten are present; otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.free.speedfiy.R;
import com.free.speedfiy.widget.FasterServerView;
import com.free.speedfiy.widget.SlideToggleView;
import com.free.speedfiy.widget.round.RoundFrameLayout;

/**
 * Typed handle onto R.layout.activity_home. Every child view it looks up is required and kept.
 */
public final class HomeBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final FrameLayout bannerAdContainer;

  @NonNull public final LottieAnimationView connectAnim;

  @NonNull public final TextView downTimeTxt;

  @NonNull public final ConstraintLayout netPerformance;

  @NonNull public final FasterServerView serverView;

  @NonNull public final SlideToggleView slideToggleView;

  @NonNull public final RoundFrameLayout smallAdContainer;

  @NonNull public final TextView stopStr;

  @NonNull public final Button toggleBtn;

  @NonNull public final Toolbar toolbar;

  /**
   * Stores the views as given without checks; bind is the path that verifies each one exists
   * before calling this.
   */
  public HomeBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bannerAdContainer,
      @NonNull LottieAnimationView connectAnim, @NonNull TextView downTimeTxt,
      @NonNull ConstraintLayout netPerformance, @NonNull FasterServerView serverView,
      @NonNull SlideToggleView slideToggleView, @NonNull RoundFrameLayout smallAdContainer,
      @NonNull TextView stopStr, @NonNull Button toggleBtn, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.connectAnim = connectAnim;
    this.downTimeTxt = downTimeTxt;
    this.netPerformance = netPerformance;
    this.serverView = serverView;
    this.slideToggleView = slideToggleView;
    this.smallAdContainer = smallAdContainer;
    this.stopStr = stopStr;
    this.toggleBtn = toggleBtn;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the returned root is free to be
    // set as content or added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed through: the parent only lends layout params during inflation,
    // and addView attaches the root afterwards when requested.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id, looks the view up under rootView and breaks out of this block on null, so
    // id names the view that failed; the lookups return an unchecked type, so a view with a
    // matching id but another class throws ClassCastException at its assignment.
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.connectAnim;
      LottieAnimationView connectAnim = ViewBindings.findChildViewById(rootView, id);
      if (connectAnim == null) {
        break missingId;
      }

      id = R.id.downTimeTxt;
      TextView downTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (downTimeTxt == null) {
        break missingId;
      }

      id = R.id.netPerformance;
      ConstraintLayout netPerformance = ViewBindings.findChildViewById(rootView, id);
      if (netPerformance == null) {
        break missingId;
      }

      id = R.id.serverView;
      FasterServerView serverView = ViewBindings.findChildViewById(rootView, id);
      if (serverView == null) {
        break missingId;
      }

      id = R.id.slideToggleView;
      SlideToggleView slideToggleView = ViewBindings.findChildViewById(rootView, id);
      if (slideToggleView == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.stopStr;
      TextView stopStr = ViewBindings.findChildViewById(rootView, id);
      if (stopStr == null) {
        break missingId;
      }

      id = R.id.toggleBtn;
      Button toggleBtn = ViewBindings.findChildViewById(rootView, id);
      if (toggleBtn == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Only reached once all ten lookups succeed; rootView must be a ConstraintLayout for this
      // cast.
      return new HomeBinding((ConstraintLayout) rootView, bannerAdContainer, connectAnim,
          downTimeTxt, netPerformance, serverView, slideToggleView, smallAdContainer, stopStr,
          toggleBtn, toolbar);
    }
    // Example: a layout missing toggleBtn passes the first eight lookups, breaks with id equal to
    // R.id.toggleBtn without ever searching for toolbar, and the exception message ends in
    // id/toggleBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
