/*
 * Declares the file tree of one disc: entries are added by their disc path, whole or as a byte
 * range of a source, and write hands the produced sectors to a WriteListener.
 */
package app.bluray.auth;

/** The file tree of one disc: files are added under their path on the disc, then written as one image. */
public interface WriteJob {
    int getSectorsUsed();

    void writeDisc();

    void clear();

    boolean addEntry(String[] path, String sourceName);

    /** Adds the part of sourceName that starts at offset and is length bytes long. */
    boolean addEntryWithSize(String[] path, String sourceName, long offset, long length);

    void setVolumeLabel(String label);

    void write(WriteListener listener) throws Exception;
}
