/*
 * Renders an embedded video express ad: createView builds a NativeExpressVideoView with the type
 * "embeded_ad" and binds it with the inherited listener. The video model and video listener calls
 * are then passed to that view.
 */
package ad.render;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView;

/**
 * Video embedding advertisement
 *
 */
public class EmbeddedAdRender extends ExpressAdBase {

  public EmbeddedAdRender(Context context, model.AdInfo adData, AdSlot adSlot) {
    super(context, adData, adSlot);
  }

  /**
   * Creates nativeExpressVideoView.
   */
  @Override
  public void createView(Context context, model.AdInfo adData, AdSlot adSlot) {
    expressView = new NativeExpressVideoView(context, adData, adSlot,
        "embeded_ad");

    bindView(expressView, listener);
  }

  @Override
  public video.VideoModel getVideoModel() {
    // Returns null until createView has built the view.
    return expressView != null ? ((NativeExpressVideoView) expressView).getVideoModel() : null;
  }

  @Override
  public void setVideoAdListener(TTNativeExpressAd.ExpressVideoAdListener listener) {
    // A listener passed before createView is dropped rather than kept for later.
    if (expressView != null) {
      expressView.setVideoAdListener(listener);
    }
  }
}
