/*
 * Handles a click by passing its checkbox, context, settings object and dialog, unchanged, to
 * PromoDialog.openUpdateLink. Before that call, onClick runs the string pipeline. decodeSlice
 * takes a key from the encoded table, StringDecoder.decode applies it, and unscramble reverses the
 * per-position character masks.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import org.json.JSONObject;

import unnamed.StringProtectedV1;

public final class RetryClickListener implements View.OnClickListener {
  private static short[] encoded = {};

  public final CheckBox checkBox;

  public final Context context;

  public final JSONObject settings;

  public final Dialog dialog;

  // Undoes the position-dependent character masking of protected strings.
  private static String unscramble(final String obfuscated) {
    final StringBuilder builder = new StringBuilder();
    final char[] chars = obfuscated.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      // Position modulo 4 picks the mask, and the char cast keeps only its low 16 bits. Position 3
      // and every fourth after it are complemented instead.
      switch (i % 4) {
        case 0:
          builder.append((char) (chars[i] ^ 0x53a57a70));
          break;
        case 1:
          builder.append((char) (chars[i] ^ 0x3e1573cd));
          break;
        case 2:
          builder.append((char) (chars[i] ^ 0x265df239));
          break;
        default:
          builder.append((char) (~chars[i]));
          break;
      }
    }
    return builder.toString();
  }

  public RetryClickListener(
      final CheckBox checkBox, Context context, JSONObject settings, Dialog dialog) {
    super();

    this.checkBox = checkBox;

    this.context = context;

    this.settings = settings;

    this.dialog = dialog;
  }

  // Builds a string from a range of the encoded table, XOR-ed with the given key.
  private static String decodeSlice(final int start, final int end, final int key) {
    // The char array is sized end minus start, so start must not exceed end and end must not
    // exceed the table length.
    final char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }

  @StringProtectedV1
  @Override
  public final void onClick(final View view) {
    unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(0, 6, -28798), -1.235512214E9))
        .intern();
    // The references were captured in the constructor and are passed on as they are.
    PromoDialog.openUpdateLink(this.checkBox, context, settings, dialog);
  }
}
