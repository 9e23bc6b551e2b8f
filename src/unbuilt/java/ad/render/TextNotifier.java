/*
 * Contract for showing a text message together with a boolean flag.
 */
package ad.render;

public interface TextNotifier {
  void showText(CharSequence text, boolean b);

}
