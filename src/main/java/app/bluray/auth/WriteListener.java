/*
 * Declares the sink a WriteJob writes into: a sector count first, file names and data buffers,
 * then close.
 */
package app.bluray.auth;

/** Receives the sectors of a WriteJob as they are produced, and the name of the file they come from. */
public interface WriteListener {
    void prepare(int sectors);

    void setFileName(String name);

    int writeData(byte[] buf, int length) throws InterruptedException;

    void close();
}
