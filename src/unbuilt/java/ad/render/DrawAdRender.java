/*
 * Variant of EmbeddedAdRender whose createView builds the NativeExpressVideoView with the type
 * "draw_ad", and which forwards the interrupt-video-play flag to that view.
 */
package ad.render;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressVideoView;

public class DrawAdRender extends EmbeddedAdRender {

  public DrawAdRender(Context context, model.AdInfo adData, AdSlot adSlot) {
    super(context, adData, adSlot);
  }

  /**
   * Creates nativeExpressVideoView.
   */
  @Override
  public void createView(Context context, model.AdInfo adData, AdSlot adSlot) {
    // Stored before the view is built, so the field matches the type string passed in.
    adType = "draw_ad";

    expressView = new NativeExpressVideoView(context, adData, adSlot,
        adType);

    bindView(expressView, listener);
  }

  @Override
  public void setCanInterruptVideoPlay(boolean canInterrupt) {
    // Ignored until createView has built the view, which the cast relies on.
    if (expressView != null) {
      ((NativeExpressVideoView) expressView).setCanInterruptVideoPlay(canInterrupt);
    }
  }

}
