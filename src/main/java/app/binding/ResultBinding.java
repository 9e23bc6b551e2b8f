/*
 * Binds the activity_result layout, including two included sub-layouts that are wrapped in their
 * own bindings. inflate builds the tree and hands it to bind, which looks up ids in a fixed order.
 * For each include, bind finds the include's root view and passes it to the nested binding's bind,
 * so the nested lookups run before the remaining ids here are checked. A missing id in this method
 * stops bind with an exception naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.speedfiy.R;
import com.free.speedfiy.widget.round.RoundFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final AppCompatButton boosterButton;

  @NonNull
  public final AppCompatButton networkButton;

  @NonNull
  public final AppCompatImageView adPlaceholderImage;

  /**
   * Nested binding for the included result info layout; its inner views are reached through this
   * object rather than through fields on this class.
   */
  @NonNull
  public final ResultInfoBinding resultInfoLayout;

  @NonNull
  public final ScoringViewBinding scoringViewLayout;

  @NonNull
  public final RoundFrameLayout smallAdContainer;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Also accepts the two image views and two section layouts found by bind, but assigns no field
   * for them. Only the buttons, ad placeholder, ad containers, toolbar and nested bindings are
   * exposed.
   */
  public ResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout bannerAdContainer, @NonNull AppCompatButton boosterButton,
      @NonNull AppCompatButton networkButton, @NonNull AppCompatImageView adPlaceholderImage,
      @NonNull AppCompatImageView boosterImg, @NonNull AppCompatImageView networkImg,
      @NonNull ConstraintLayout boosterLayout,
      @NonNull ConstraintLayout networkLayout,
      @NonNull ResultInfoBinding resultInfoLayout,
      @NonNull ScoringViewBinding scoringViewLayout,
      @NonNull RoundFrameLayout smallAdContainer, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.boosterButton = boosterButton;
    this.networkButton = networkButton;
    this.adPlaceholderImage = adPlaceholderImage;
    this.resultInfoLayout = resultInfoLayout;
    this.scoringViewLayout = scoringViewLayout;
    this.smallAdContainer = smallAdContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      // Field names drop the btn_ and iv_ prefixes of the layout ids; for example btn_booster
      // becomes boosterButton, so searching by id name will not find these fields.
      id = R.id.btn_booster;
      AppCompatButton boosterButton = ViewBindings.findChildViewById(rootView, id);
      if (boosterButton == null) {
        break missingId;
      }

      id = R.id.btn_network;
      AppCompatButton networkButton = ViewBindings.findChildViewById(rootView, id);
      if (networkButton == null) {
        break missingId;
      }

      id = R.id.iv_ad_placeholder;
      AppCompatImageView adPlaceholderImage = ViewBindings.findChildViewById(rootView, id);
      if (adPlaceholderImage == null) {
        break missingId;
      }

      id = R.id.iv_booster;
      AppCompatImageView boosterImg = ViewBindings.findChildViewById(rootView, id);
      if (boosterImg == null) {
        break missingId;
      }

      id = R.id.iv_network;
      AppCompatImageView networkImg = ViewBindings.findChildViewById(rootView, id);
      if (networkImg == null) {
        break missingId;
      }

      id = R.id.layout_booster;
      ConstraintLayout boosterLayout = ViewBindings.findChildViewById(rootView, id);
      if (boosterLayout == null) {
        break missingId;
      }

      id = R.id.layout_network;
      ConstraintLayout networkLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkLayout == null) {
        break missingId;
      }

      id = R.id.resultInfoLayout;
      // Looked up as a plain View because it is the root of an included layout; its inner views
      // are handled by ResultInfoBinding.
      View resultInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (resultInfoLayout == null) {
        break missingId;
      }
      // Runs the nested binding's lookups immediately. Any exception from it comes out of this
      // call, before scoringViewLayout, smallAdContainer and toolbar are checked.
      ResultInfoBinding binding_resultInfoLayout = ResultInfoBinding.bind(resultInfoLayout);

      id = R.id.scoringViewLayout;
      View scoringViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (scoringViewLayout == null) {
        break missingId;
      }
      // Same pattern as the result info include: the null check above covers only the include's
      // root, and the nested bind covers its contents.
      ScoringViewBinding binding_scoringViewLayout = ScoringViewBinding.bind(scoringViewLayout);

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Passes the nested bindings, not the raw include views, so callers get typed access to the
      // contents of the included layouts.
      return new ResultBinding((ConstraintLayout) rootView, bannerAdContainer, boosterButton,
          networkButton, adPlaceholderImage, boosterImg, networkImg, boosterLayout,
          networkLayout, binding_resultInfoLayout, binding_scoringViewLayout,
          smallAdContainer, toolbar);
    }
    // id holds the value set just before the failed lookup in this method. An exception thrown
    // from a nested bind does not pass through here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
