/*
 * Binds the activity_proxy_filter layout, giving typed access to its RecyclerView, Lottie loading
 * animation and toolbar. inflate builds the tree and delegates to bind. bind finds the three ids
 * below the root in order and builds the binding only when none is missing; otherwise it throws
 * with the missing id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.free.speedfiy.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProxyFilterBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView appInfoRecycler;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final Toolbar toolbar;

  public ProxyFilterBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView appInfoRecycler, @NonNull LottieAnimationView loadingView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appInfoRecycler = appInfoRecycler;
    this.loadingView = loadingView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProxyFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProxyFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_proxy_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProxyFilterBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // Each lookup result is cast to the type of its local variable. A view of the wrong class
    // under appInfoRecycler throws ClassCastException here instead of reaching the null check.
    missingId: {
      id = R.id.appInfoRecycler;
      RecyclerView appInfoRecycler = ViewBindings.findChildViewById(rootView, id);
      if (appInfoRecycler == null) {
        break missingId;
      }

      id = R.id.loadingView;
      LottieAnimationView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ProxyFilterBinding((ConstraintLayout) rootView, appInfoRecycler, loadingView,
          toolbar);
    }
    // Reached only through break, with id holding the first id that came back null; the resource
    // name makes the exception text readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
