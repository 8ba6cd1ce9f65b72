/*
 * Checked exception that carries a message and the cause of a failed decode.
 */
package app.codec;

/** Thrown by {@link Base64Codec#decode} when its input is not Base64. */
public class CodecException extends Exception {
    public CodecException(String message, Throwable cause) {
        super(message, cause);
    }
}
