/*
 * Contract for accepting a render result and dispatching integer-coded events with data.
 */
package ad.render;

public interface RenderDispatcher {
  void render(model.RenderResult renderResult);

  void dispatchEvent(int event, model.EventData eventData);
}
