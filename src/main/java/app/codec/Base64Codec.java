/*
 * Wraps Android's Base64: encode gives one line with no line breaks, and decode turns the
 * platform's IllegalArgumentException for bad input into a checked CodecException that keeps the
 * text and the cause.
 */
package app.codec;

import android.util.Base64;

/** Base64 for the stored (encrypted) passwords of SmbManager and WebDavManager. */
public final class Base64Codec {
    private Base64Codec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws CodecException {
        try {
            return Base64.decode(text, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new CodecException("bad Base64: " + text, e);
        }
    }
}
