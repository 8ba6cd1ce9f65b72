/*
 * Each overload XORs the caller's bytes in place with the key, repeating the key over the array,
 * and builds a String from them with the platform default charset. Java picks the overload by the
 * trailing argument type, and the result is the same for each. For example, -30680 selects the int
 * version, 1482864780L the long one, -2.0564033E9f the float one, -1.235512214E9 the double one,
 * and false, false the two-boolean one.
 */
package app.dialog;

// XORs the bytes in place with the repeating key; the trailing parameters are unused.
public class StringDecoder {
    public static String decode(byte[] bytes, String key) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < encodedBytesLength; i++) {
            // The key index wraps with i % keyLength, so the key "ab" over three bytes uses a, b,
            // a. Narrowing to byte keeps the low 8 bits of each char. An empty key with a
            // non-empty array throws ArithmeticException from the modulo, while an empty array
            // never enters the loop.
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        // The caller's array has been overwritten, so decoding the same array again with the same
        // key restores the original bytes.
        return new String(bytes);
    }

    public static String decode(byte[] bytes, String key, long timestamp) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        // Same loop as the two-argument form; the long argument does not enter the computation.
        for (int i = 0; i < encodedBytesLength; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        return new String(bytes);
    }

    public static String decode(byte[] bytes, String key, boolean isDebugBuild, boolean isVpnActive) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        // Same loop; neither boolean flag changes the bytes.
        for (int i = 0; i < encodedBytesLength; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        return new String(bytes);
    }

    public static String decode(byte[] bytes, String key, float memory) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < encodedBytesLength; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }

        return new String(bytes);
    }

    public static String decode(byte[] myByte, String key, boolean is_smali) {
        int myByteLength = myByte.length;
        int keyLength = key.length();
        // Same per-byte XOR with a wrapping key index, writing back into the caller's array.
        for (int i = 0; i < myByteLength; i++) {
            myByte[i] = (byte) (myByte[i] ^ key.charAt(i % keyLength));
        }

        return new String(myByte);
    }

    public static String decode(byte[] bytes, String key, int timestamp) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        for (int i = 0; i < encodedBytesLength; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        return new String(bytes);
    }

    public static String decode(byte[] bytes, String key, double sortNumber) {
        int encodedBytesLength = bytes.length;
        int keyLength = key.length();
        // Same loop; the double argument only steers overload selection.
        for (int i = 0; i < encodedBytesLength; i++) {
            bytes[i] = (byte) (bytes[i] ^ key.charAt(i % keyLength));
        }
        return new String(bytes);
    }
}
