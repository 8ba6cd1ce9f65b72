/*
 * Chains two dialogs. A click on the attached view dismisses the current dialog, and when this
 * object is also that dialog's dismiss listener, the next dialog is shown. The click path first
 * runs the same slice, decode and unscramble sequence as the other listeners, with its own key and
 * masks.
 */
package app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import unnamed.StringProtectedV1;

public final class DismissDialogListener implements View.OnClickListener, DialogInterface.OnDismissListener {
  private static short[] encoded = {};

  public final Dialog current;

  public final Dialog next;

  // Undoes the position-dependent character masking of protected strings.
  private static String unscramble(final String obfuscated) {
    final StringBuilder builder = new StringBuilder();
    final char[] chars = obfuscated.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 4) {
        case 0:
          builder.append((char) (chars[i] ^ 0x53a57acd));
          break;
        case 1:
          builder.append((char) (chars[i] ^ 0x3e157772));
          break;
        case 2:
          builder.append((char) (chars[i] ^ 0x265e65c2));
          break;
        default:
          builder.append((char) (~chars[i]));
          break;
      }
    }
    return builder.toString();
  }

  public DismissDialogListener(final Dialog current, final Dialog next) {
    super();

    this.current = current;

    this.next = next;
  }

  // Builds a string from a range of the encoded table, XOR-ed with the given key.
  private static String decodeSlice(final int start, final int end, final int key) {
    // Reads table entries start to end minus one; each is XOR-ed with the key and cut to a char.
    final char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }

  @StringProtectedV1
  @Override
  public final void onClick(final View view) {
    unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(0, 6, -32646), -2.0564033E9f))
        .intern();
    // This only leads to onDismiss if the object has been registered as current's
    // OnDismissListener, which the constructor does not do.
    current.dismiss();
  }

  @Override
  public final void onDismiss(final DialogInterface dialog) {
    // The dismissed-dialog argument is not checked, so any dialog this listener is registered on
    // opens next when it closes.
    next.show();
  }
}
