/*
 * Receives a ready ExpressRender with its result, or an integer status code.
 */
package ad.render;

import android.view.View;

public interface ViewRenderListener {
  void onViewReady(dynamic.ExpressRender<? extends View> view, model.RenderResult renderResult);

  void onStatusCode(int status);
}
