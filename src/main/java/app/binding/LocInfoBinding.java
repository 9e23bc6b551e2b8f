/*
 * Binds the location-info layout, exposing the root and the value text views for city, country,
 * latitude, longitude and region so callers can fill them in. The layout contract is wider than
 * the fields. bind requires thirteen children: the five value views, five matching text views and
 * three Guidelines named line, line2 and line3. It checks them in a fixed order, and the first one
 * it cannot find raises a NullPointerException naming its ID. Otherwise the root is cast to
 * ConstraintLayout and the binding is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.free.speedfiy.R;

public final class LocInfoBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  /**
   * The value fields are the views callers write data into. The matching text views and guidelines
   * are only required to be present.
   */
  @NonNull public final TextView cityValue;

  @NonNull public final TextView countryValue;

  @NonNull public final TextView latValue;

  @NonNull public final TextView lngValue;

  @NonNull public final TextView regionValue;

  public LocInfoBinding(@NonNull ConstraintLayout rootView, @NonNull TextView cityText,
      @NonNull TextView cityValue, @NonNull TextView countryText, @NonNull TextView countryValue,
      @NonNull TextView latText, @NonNull TextView latValue, @NonNull Guideline line,
      @NonNull Guideline line2, @NonNull Guideline line3, @NonNull TextView lngText,
      @NonNull TextView lngValue, @NonNull TextView regionText, @NonNull TextView regionValue) {
    this.rootView = rootView;
    this.cityValue = cityValue;
    this.countryValue = countryValue;
    this.latValue = latValue;
    this.lngValue = lngValue;
    this.regionValue = regionValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here. Attaching is a separate step,
    // and it requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_loc_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocInfoBinding bind(@NonNull View rootView) {
    // After a break, id holds the ID of the first missing view in lookup order. For example, if
    // regionText and regionValue are both absent, the message names regionText, because it is
    // checked first.
    int id;
    missingId: {
      id = R.id.cityText;
      TextView cityText = ViewBindings.findChildViewById(rootView, id);
      if (cityText == null) {
        break missingId;
      }

      id = R.id.cityValue;
      TextView cityValue = ViewBindings.findChildViewById(rootView, id);
      if (cityValue == null) {
        break missingId;
      }

      id = R.id.countryText;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.countryValue;
      TextView countryValue = ViewBindings.findChildViewById(rootView, id);
      if (countryValue == null) {
        break missingId;
      }

      id = R.id.latText;
      TextView latText = ViewBindings.findChildViewById(rootView, id);
      if (latText == null) {
        break missingId;
      }

      id = R.id.latValue;
      TextView latValue = ViewBindings.findChildViewById(rootView, id);
      if (latValue == null) {
        break missingId;
      }

      id = R.id.line;
      // The three Guidelines are required just like the text views, so deleting a guideline from
      // the layout makes every bind call throw.
      Guideline line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      Guideline line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      Guideline line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.lngText;
      TextView lngText = ViewBindings.findChildViewById(rootView, id);
      if (lngText == null) {
        break missingId;
      }

      id = R.id.lngValue;
      TextView lngValue = ViewBindings.findChildViewById(rootView, id);
      if (lngValue == null) {
        break missingId;
      }

      id = R.id.regionText;
      TextView regionText = ViewBindings.findChildViewById(rootView, id);
      if (regionText == null) {
        break missingId;
      }

      id = R.id.regionValue;
      TextView regionValue = ViewBindings.findChildViewById(rootView, id);
      if (regionValue == null) {
        break missingId;
      }

      // Every one of the thirteen lookups has succeeded by this point. The cast still requires the
      // root to be a ConstraintLayout.
      return new LocInfoBinding((ConstraintLayout) rootView, cityText, cityValue, countryText,
          countryValue, latText, latValue, line, line2, line3, lngText, lngValue, regionText,
          regionValue);
    }
    // Converts the int ID into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
