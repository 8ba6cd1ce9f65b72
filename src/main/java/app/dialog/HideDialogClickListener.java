/*
 * Handles a click by hiding its dialog and then calling PromoDialog.showAlertDialog with the
 * stored context, text and that same dialog. The string pipeline runs first, as in the other
 * dialog listeners, with its own key and masks.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import unnamed.StringProtectedV1;

public final class HideDialogClickListener implements View.OnClickListener {
  private static short[] encoded = {};

  public final Context context;

  public final String text;

  public final Dialog dialog;

  // Undoes the position-dependent character masking of protected strings.
  private static String unscramble(final String obfuscated) {
    final StringBuilder builder = new StringBuilder();
    final char[] chars = obfuscated.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      // The mask is picked by position modulo 4, and every fourth character is complemented
      // instead of XOR-ed.
      switch (i % 4) {
        case 0:
          builder.append((char) (chars[i] ^ 0x53a57aae));
          break;
        case 1:
          builder.append((char) (chars[i] ^ 0x3e157489));
          break;
        case 2:
          builder.append((char) (chars[i] ^ 0x265df99a));
          break;
        default:
          builder.append((char) (~chars[i]));
          break;
      }
    }
    return builder.toString();
  }

  public HideDialogClickListener(Context context, String text, Dialog dialog) {
    super();

    this.context = context;

    this.text = text;

    this.dialog = dialog;
  }

  // Builds a string from a range of the encoded table, XOR-ed with the given key.
  private static String decodeSlice(final int start, final int end, final int key) {
    // The output holds end minus start characters taken from the table and XOR-ed with the key.
    final char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }

  @StringProtectedV1
  @Override
  public final void onClick(final View view) {
    unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(0, 6, -24681), 1482864780L))
        .intern();
    // hide only makes the window invisible, unlike dismiss, so the same dialog instance stays
    // usable when it is passed on below.
    dialog.hide();
    PromoDialog.showAlertDialog(context, text, dialog);
  }
}
