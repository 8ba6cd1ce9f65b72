/*
 * Wraps a 64-bit NTFS file reference and hands out only its record number.
 */
package jp.co.calvero.filesystem;

/**
 * An NTFS file reference: a 48-bit MFT record number and a 16-bit sequence number.
 */
public class FileReference {
    private final long value;

    public FileReference(long value) {
        this.value = value;
    }

    public long getFileNumber() {
        // Keeps the low 48 bits: 0x0005000000000023 gives record 0x23.
        return value & 0xFFFFFFFFFFFFL;
    }
}
