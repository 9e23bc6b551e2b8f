/*
 * Binds the scoring layout to typed fields. inflate inflates the layout without attaching it, adds
 * it to the parent when asked, and hands the root to bind. bind looks up the star view by ID and
 * wraps the root and the star view in a binding. bind casts the root to ConstraintLayout and
 * throws NullPointerException naming the missing resource when the star view is absent, so callers
 * get either a complete binding or an exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;
import com.free.speedfiy.widget.ScoringStarView;

/**
 * Typed handle onto R.layout.layout_scoring_view, included in activity_result as
 * scoringViewLayout. Its only required child is ratingStarView.
 */
public final class ScoringViewBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final ScoringStarView ratingStarView;

  public ScoringViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ScoringStarView ratingStarView) {
    this.rootView = rootView;
    this.ratingStarView = ratingStarView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScoringViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScoringViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, which bind needs. The parent still supplies layout parameters, and attaching
    // happens separately below.
    View root = inflater.inflate(R.layout.layout_scoring_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScoringViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block sends a failed lookup to one shared error path; after the block, id holds
    // the ID whose view was not found.
    missingId: {
      id = R.id.ratingStarView;
      ScoringStarView ratingStarView = ViewBindings.findChildViewById(rootView, id);
      if (ratingStarView == null) {
        break missingId;
      }

      return new ScoringViewBinding((ConstraintLayout) rootView, ratingStarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
