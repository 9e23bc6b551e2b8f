/*
 * Contract for receiving integer-coded ad events together with their EventData.
 */
package ad.render;

public interface AdEventListener {
  void onEvent(int event, model.EventData eventData);
}
