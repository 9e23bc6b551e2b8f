/*
 * Gives typed references to the views of the activity_net_perform layout, so callers avoid
 * repeated lookups. inflate builds the view tree from the layout and hands its root to bind. bind
 * looks up every listed id below that root in a fixed order and builds the binding only after all
 * of them are found. The public final fields are set once in the constructor, so a binding stays
 * tied to the one tree it was built from. If a lookup fails, bind throws before any instance
 * exists and names the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.free.speedfiy.R;
import com.free.speedfiy.widget.round.RoundFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Only the value texts, progress bars, status images, ad containers, status text and toolbar are
 * kept as fields. bind still requires the key labels, icons, section layouts and headings to
 * exist, but they cannot be reached through this object.
 */
public final class NetPerformBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bannerAdContainer;

  @NonNull
  public final TextView bypassingValue;

  @NonNull
  public final TextView connectivityValue;

  @NonNull
  public final TextView dnsValue;

  @NonNull
  public final TextView faceValue;

  @NonNull
  public final TextView googleValue;

  @NonNull
  public final TextView latencyValue;

  @NonNull
  public final ProgressBar netProgress;

  @NonNull
  public final AppCompatImageView netStatusImg;

  @NonNull
  public final TextView packetValue;

  @NonNull
  public final ProgressBar proxyProgress;

  @NonNull
  public final AppCompatImageView proxyStatusImg;

  /**
   * Typed as the project's RoundFrameLayout. If the layout declares another class under this id,
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RoundFrameLayout smallAdContainer;

  @NonNull
  public final TextView status;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ProgressBar websiteProgress;

  @NonNull
  public final AppCompatImageView websiteStatusImg;

  /**
   * Takes one argument per looked-up view, in the order bind passes them, and assigns only those
   * that have a field. It does no lookup or null check itself; the non-null guarantee comes from
   * bind, which calls it only after every lookup has succeeded.
   */
  public NetPerformBinding(@NonNull ConstraintLayout rootView, @NonNull TextView availableNetwork,
      @NonNull FrameLayout bannerAdContainer, @NonNull TextView bypassingKey,
      @NonNull TextView bypassingValue, @NonNull AppCompatImageView commonIcon,
      @NonNull ConstraintLayout commonLayout, @NonNull TextView commonWebsite,
      @NonNull TextView connectivityKey, @NonNull TextView connectivityValue,
      @NonNull TextView dnsKey, @NonNull TextView dnsValue, @NonNull TextView faceKey,
      @NonNull TextView faceValue, @NonNull TextView googleKey, @NonNull TextView googleValue,
      @NonNull TextView latencyKey, @NonNull TextView latencyValue,
      @NonNull AppCompatImageView netIcon, @NonNull ConstraintLayout netLayout,
      @NonNull ProgressBar netProgress, @NonNull AppCompatImageView netStatusImg,
      @NonNull TextView networkStatus, @NonNull TextView packetKey, @NonNull TextView packetValue,
      @NonNull AppCompatImageView proxyIcon, @NonNull ConstraintLayout proxyLayout,
      @NonNull ProgressBar proxyProgress, @NonNull TextView proxyService,
      @NonNull AppCompatImageView proxyStatusImg, @NonNull RoundFrameLayout smallAdContainer,
      @NonNull TextView status, @NonNull Toolbar toolbar, @NonNull ProgressBar websiteProgress,
      @NonNull AppCompatImageView websiteStatusImg) {
    this.rootView = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.bypassingValue = bypassingValue;
    this.connectivityValue = connectivityValue;
    this.dnsValue = dnsValue;
    this.faceValue = faceValue;
    this.googleValue = googleValue;
    this.latencyValue = latencyValue;
    this.netProgress = netProgress;
    this.netStatusImg = netStatusImg;
    this.packetValue = packetValue;
    this.proxyProgress = proxyProgress;
    this.proxyStatusImg = proxyStatusImg;
    this.smallAdContainer = smallAdContainer;
    this.status = status;
    this.toolbar = toolbar;
    this.websiteProgress = websiteProgress;
    this.websiteStatusImg = websiteStatusImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the exact view given to bind, so putting it on screen shows the tree these fields
    // point into.
    return rootView;
  }

  @NonNull
  public static NetPerformBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a parent and is not attached
    // anywhere, so the caller must add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NetPerformBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when a parent is given. The parent only supplies
    // layout params for the root, and attaching is done below, so this call returns the layout's
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_net_perform, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if an id is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static NetPerformBinding bind(@NonNull View rootView) {
    // Records the id of each lookup so a missing view can be reported by name.
    int id;
    // Each step sets id before its lookup and breaks out on null, so after the block id holds
    // exactly the id that failed. Lookups stop at the first miss: a layout missing both
    // availableNetwork and toolbar reports only availableNetwork.
    missingId: {
      id = R.id.availableNetwork;
      // findChildViewById searches the views below rootView, so an id carried only by the root
      // itself is not found.
      TextView availableNetwork = ViewBindings.findChildViewById(rootView, id);
      if (availableNetwork == null) {
        break missingId;
      }

      id = R.id.bannerAdContainer;
      FrameLayout bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.bypassingKey;
      TextView bypassingKey = ViewBindings.findChildViewById(rootView, id);
      if (bypassingKey == null) {
        break missingId;
      }

      id = R.id.bypassingValue;
      TextView bypassingValue = ViewBindings.findChildViewById(rootView, id);
      if (bypassingValue == null) {
        break missingId;
      }

      id = R.id.commonIcon;
      AppCompatImageView commonIcon = ViewBindings.findChildViewById(rootView, id);
      if (commonIcon == null) {
        break missingId;
      }

      id = R.id.commonLayout;
      ConstraintLayout commonLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonLayout == null) {
        break missingId;
      }

      id = R.id.common_website;
      TextView commonWebsite = ViewBindings.findChildViewById(rootView, id);
      if (commonWebsite == null) {
        break missingId;
      }

      id = R.id.connectivityKey;
      TextView connectivityKey = ViewBindings.findChildViewById(rootView, id);
      if (connectivityKey == null) {
        break missingId;
      }

      id = R.id.connectivityValue;
      TextView connectivityValue = ViewBindings.findChildViewById(rootView, id);
      if (connectivityValue == null) {
        break missingId;
      }

      id = R.id.dnsKey;
      TextView dnsKey = ViewBindings.findChildViewById(rootView, id);
      if (dnsKey == null) {
        break missingId;
      }

      id = R.id.dnsValue;
      TextView dnsValue = ViewBindings.findChildViewById(rootView, id);
      if (dnsValue == null) {
        break missingId;
      }

      id = R.id.faceKey;
      TextView faceKey = ViewBindings.findChildViewById(rootView, id);
      if (faceKey == null) {
        break missingId;
      }

      id = R.id.faceValue;
      TextView faceValue = ViewBindings.findChildViewById(rootView, id);
      if (faceValue == null) {
        break missingId;
      }

      id = R.id.googleKey;
      TextView googleKey = ViewBindings.findChildViewById(rootView, id);
      if (googleKey == null) {
        break missingId;
      }

      id = R.id.googleValue;
      TextView googleValue = ViewBindings.findChildViewById(rootView, id);
      if (googleValue == null) {
        break missingId;
      }

      id = R.id.latencyKey;
      TextView latencyKey = ViewBindings.findChildViewById(rootView, id);
      if (latencyKey == null) {
        break missingId;
      }

      id = R.id.latencyValue;
      TextView latencyValue = ViewBindings.findChildViewById(rootView, id);
      if (latencyValue == null) {
        break missingId;
      }

      id = R.id.netIcon;
      AppCompatImageView netIcon = ViewBindings.findChildViewById(rootView, id);
      if (netIcon == null) {
        break missingId;
      }

      id = R.id.netLayout;
      ConstraintLayout netLayout = ViewBindings.findChildViewById(rootView, id);
      if (netLayout == null) {
        break missingId;
      }

      id = R.id.netProgress;
      ProgressBar netProgress = ViewBindings.findChildViewById(rootView, id);
      if (netProgress == null) {
        break missingId;
      }

      id = R.id.netStatusImg;
      AppCompatImageView netStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (netStatusImg == null) {
        break missingId;
      }

      id = R.id.networkStatus;
      TextView networkStatus = ViewBindings.findChildViewById(rootView, id);
      if (networkStatus == null) {
        break missingId;
      }

      id = R.id.packetKey;
      TextView packetKey = ViewBindings.findChildViewById(rootView, id);
      if (packetKey == null) {
        break missingId;
      }

      id = R.id.packetValue;
      TextView packetValue = ViewBindings.findChildViewById(rootView, id);
      if (packetValue == null) {
        break missingId;
      }

      id = R.id.proxyIcon;
      AppCompatImageView proxyIcon = ViewBindings.findChildViewById(rootView, id);
      if (proxyIcon == null) {
        break missingId;
      }

      id = R.id.proxyLayout;
      ConstraintLayout proxyLayout = ViewBindings.findChildViewById(rootView, id);
      if (proxyLayout == null) {
        break missingId;
      }

      id = R.id.proxyProgress;
      ProgressBar proxyProgress = ViewBindings.findChildViewById(rootView, id);
      if (proxyProgress == null) {
        break missingId;
      }

      id = R.id.proxyService;
      TextView proxyService = ViewBindings.findChildViewById(rootView, id);
      if (proxyService == null) {
        break missingId;
      }

      id = R.id.proxyStatusImg;
      AppCompatImageView proxyStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (proxyStatusImg == null) {
        break missingId;
      }

      id = R.id.smallAdContainer;
      RoundFrameLayout smallAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (smallAdContainer == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.websiteProgress;
      ProgressBar websiteProgress = ViewBindings.findChildViewById(rootView, id);
      if (websiteProgress == null) {
        break missingId;
      }

      id = R.id.websiteStatusImg;
      AppCompatImageView websiteStatusImg = ViewBindings.findChildViewById(rootView, id);
      if (websiteStatusImg == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. A root that is not a
      // ConstraintLayout throws ClassCastException here, after all lookups have already passed.
      return new NetPerformBinding((ConstraintLayout) rootView, availableNetwork, bannerAdContainer,
          bypassingKey, bypassingValue, commonIcon, commonLayout, commonWebsite, connectivityKey,
          connectivityValue, dnsKey, dnsValue, faceKey, faceValue, googleKey, googleValue,
          latencyKey, latencyValue, netIcon, netLayout, netProgress, netStatusImg, networkStatus,
          packetKey, packetValue, proxyIcon, proxyLayout, proxyProgress, proxyService,
          proxyStatusImg, smallAdContainer, status, toolbar, websiteProgress, websiteStatusImg);
    }
    // Turns the numeric id into its resource name of the form package:id/entry, so a missing
    // toolbar gives a message ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means bind and inflate either return a fully populated
    // binding or throw.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
