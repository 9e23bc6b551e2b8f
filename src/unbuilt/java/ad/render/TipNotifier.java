/*
 * Contract for showing a coded tip and for switching the sound mute on or off.
 */
package ad.render;

public interface TipNotifier {
  void showTip(CharSequence text, int code);

  void setSoundMute(boolean isSoundMute);
}
