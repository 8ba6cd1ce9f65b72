/*
 * Handles a click by starting an Intent, using the stored context. The action and a data prefix
 * come from the string pipeline, and the app's own package name is appended to the data URI. The
 * strings are decoded in order from consecutive six-entry table slices: 0-6, 6-12, 12-18, 18-24
 * and 24-30. Every exception is caught and dropped, so a failed launch leaves the click with no
 * effect.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import unnamed.StringProtectedV1;

public final class PackageIntentClickListener implements View.OnClickListener {
  private static short[] encoded = {};

  public final Context context;

  // Undoes the position-dependent character masking of protected strings.
  private static String unscramble(final String obfuscated) {
    final StringBuilder builder = new StringBuilder();
    final char[] chars = obfuscated.toCharArray();
    for (int i = 0; i < chars.length; ++i) {
      switch (i % 4) {
        case 0:
          builder.append((char) (chars[i] ^ 0x53a57aec));
          break;
        case 1:
          builder.append((char) (chars[i] ^ 0x3e1577d0));
          break;
        case 2:
          builder.append((char) (chars[i] ^ 0x265e697d));
          break;
        default:
          builder.append((char) (~chars[i]));
          break;
      }
    }
    return builder.toString();
  }

  public PackageIntentClickListener(Context context) {
    super();

    this.context = context;
  }

  // Builds a string from a range of the encoded table, XOR-ed with the given key.
  private static String decodeSlice(final int start, final int end, final int key) {
    // Each slice is six characters, since every call passes end equal to start plus 6.
    final char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encoded[start + i] ^ key);
    }
    return new String(chars);
  }

  @StringProtectedV1
  @Override
  public final void onClick(final View view) {
    try {
      unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(0, 6, -31982), 22810))
          .intern();

      unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(6, 12, -17752), 1.5235444E9f))
          .intern();

      final String action =
          unscramble(
                  StringDecoder.decode(new byte[] {}, decodeSlice(12, 18, -31334), 581860724L))
              .intern();

      // The action string is the one decoded from slice 12 to 18.
      final Intent intent = new Intent(action);

      unscramble(StringDecoder.decode(new byte[] {}, decodeSlice(18, 24, -32688), -2086011057L))
          .intern();

      // The URI is the decoded prefix followed by the package name, so a prefix P and package
      // com.example.app give P immediately followed by com.example.app, with no separator added.
      intent.setData(
          Uri.parse(
              unscramble(
                          StringDecoder.decode(
                                  new byte[] {}, decodeSlice(24, 30, -30293), false, false))
                      .intern()
                  + context.getPackageName()));

      // Any failure here, such as no activity matching the intent, ends in the empty catch block
      // below.
      context.startActivity(intent);

    } catch (Exception e) {
    }
  }
}
