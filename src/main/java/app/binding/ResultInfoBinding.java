/*
 * Holds typed references to layout_result_info: its root ConstraintLayout, the ivCountryFlag image
 * and the tvConnectTime, tvCountryName, tvDownloadSpeed and tvUploadSpeed text views. inflate
 * produces the tree and passes its root to bind, which searches the five children in field order
 * and constructs the holder only when all are there; the first one absent is reported in a
 * NullPointerException.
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

/**
 * Typed handle onto R.layout.layout_result_info, included in activity_result as resultInfoLayout.
 * All five child views are required and kept.
 */
public final class ResultInfoBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView ivCountryFlag;

  @NonNull public final TextView tvConnectTime;

  @NonNull public final TextView tvCountryName;

  @NonNull public final TextView tvDownloadSpeed;

  @NonNull public final TextView tvUploadSpeed;

  public ResultInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivCountryFlag, @NonNull TextView tvConnectTime,
      @NonNull TextView tvCountryName, @NonNull TextView tvDownloadSpeed,
      @NonNull TextView tvUploadSpeed) {
    this.rootView = rootView;
    this.ivCountryFlag = ivCountryFlag;
    this.tvConnectTime = tvConnectTime;
    this.tvCountryName = tvCountryName;
    this.tvDownloadSpeed = tvDownloadSpeed;
    this.tvUploadSpeed = tvUploadSpeed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ResultInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the caller must place the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against the parent without attaching, so the root takes the parent's layout params;
    // the addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.layout_result_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so on a break id identifies the first view not
    // found and the remaining lookups never run.
    missingId: {
      id = R.id.ivCountryFlag;
      AppCompatImageView ivCountryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivCountryFlag == null) {
        break missingId;
      }

      id = R.id.tvConnectTime;
      TextView tvConnectTime = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectTime == null) {
        break missingId;
      }

      id = R.id.tvCountryName;
      TextView tvCountryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCountryName == null) {
        break missingId;
      }

      id = R.id.tvDownloadSpeed;
      TextView tvDownloadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.tvUploadSpeed;
      TextView tvUploadSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvUploadSpeed == null) {
        break missingId;
      }

      // All five were found; rootView must be a ConstraintLayout for this cast to pass.
      return new ResultInfoBinding((ConstraintLayout) rootView, ivCountryFlag, tvConnectTime,
          tvCountryName, tvDownloadSpeed, tvUploadSpeed);
    }
    // Example: with tvDownloadSpeed missing, ivCountryFlag, tvConnectTime and tvCountryName are
    // found, tvUploadSpeed is never searched, and the message ends in id/tvDownloadSpeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
