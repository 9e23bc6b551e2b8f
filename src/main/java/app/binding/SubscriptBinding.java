/*
 * Binds the subscription screen layout and exposes the root and the close image view as fields.
 * Either inflate overload passes the inflated root to bind. bind requires thirteen children:
 * close, contentRecycler, privacyPolicy, startSubscriptBtn, sub1 to sub5, subGuideLine, subsText,
 * termsOfService and topImg, checked in that order. The first absent one raises a
 * NullPointerException naming its resource ID. Otherwise the root is cast to ConstraintLayout and
 * the binding is built.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class SubscriptBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * The close image is the only child exposed as a field. The other twelve required children are
   * reached only through lookups made elsewhere.
   */
  @NonNull public final AppCompatImageView close;

  public SubscriptBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView close,
      @NonNull RecyclerView contentRecycler, @NonNull TextView privacyPolicy,
      @NonNull AppCompatButton startSubscriptBtn, @NonNull TextView sub1, @NonNull TextView sub2,
      @NonNull TextView sub3, @NonNull TextView sub4, @NonNull TextView sub5,
      @NonNull Guideline subGuideLine, @NonNull TextView subsText, @NonNull TextView termsOfService,
      @NonNull AppCompatImageView topImg) {
    this.rootView = rootView;
    this.close = close;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent shapes layout parameters without receiving the view. Attaching happens only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_subscript, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptBinding bind(@NonNull View rootView) {
    // Each step writes its ID here before searching, so a break leaves the ID of the first missing
    // view. For example, if sub3 and topImg are both absent, sub3 is reported.
    int id;
    missingId: {
      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.contentRecycler;
      RecyclerView contentRecycler = ViewBindings.findChildViewById(rootView, id);
      if (contentRecycler == null) {
        break missingId;
      }

      id = R.id.privacyPolicy;
      TextView privacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicy == null) {
        break missingId;
      }

      id = R.id.startSubscriptBtn;
      AppCompatButton startSubscriptBtn = ViewBindings.findChildViewById(rootView, id);
      if (startSubscriptBtn == null) {
        break missingId;
      }

      id = R.id.sub1;
      TextView sub1 = ViewBindings.findChildViewById(rootView, id);
      if (sub1 == null) {
        break missingId;
      }

      id = R.id.sub2;
      TextView sub2 = ViewBindings.findChildViewById(rootView, id);
      if (sub2 == null) {
        break missingId;
      }

      id = R.id.sub3;
      TextView sub3 = ViewBindings.findChildViewById(rootView, id);
      if (sub3 == null) {
        break missingId;
      }

      id = R.id.sub4;
      TextView sub4 = ViewBindings.findChildViewById(rootView, id);
      if (sub4 == null) {
        break missingId;
      }

      id = R.id.sub5;
      TextView sub5 = ViewBindings.findChildViewById(rootView, id);
      if (sub5 == null) {
        break missingId;
      }

      id = R.id.subGuideLine;
      // The Guideline is checked like any text view, so removing it from the layout makes bind
      // throw.
      Guideline subGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (subGuideLine == null) {
        break missingId;
      }

      id = R.id.subsText;
      TextView subsText = ViewBindings.findChildViewById(rootView, id);
      if (subsText == null) {
        break missingId;
      }

      id = R.id.termsOfService;
      TextView termsOfService = ViewBindings.findChildViewById(rootView, id);
      if (termsOfService == null) {
        break missingId;
      }

      id = R.id.topImg;
      AppCompatImageView topImg = ViewBindings.findChildViewById(rootView, id);
      if (topImg == null) {
        break missingId;
      }

      // Every one of the thirteen lookups has succeeded by now. The root still has to be a
      // ConstraintLayout, or the cast throws ClassCastException.
      return new SubscriptBinding((ConstraintLayout) rootView, close, contentRecycler, privacyPolicy,
          startSubscriptBtn, sub1, sub2, sub3, sub4, sub5, subGuideLine, subsText, termsOfService,
          topImg);
    }
    // The missing ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
