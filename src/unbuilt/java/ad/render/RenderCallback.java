/*
 * Receives a rendered view with its result, or an integer error code.
 */
package ad.render;

import android.view.View;

public interface RenderCallback {
  void onRenderSuccess(View view, model.RenderResult renderResult);

  void onError(int errorCode);
}
