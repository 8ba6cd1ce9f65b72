/*
 * Declares the drive side of a burn: probing the disc, erasing or formatting it, writing a
 * WriteJob and ejecting. The boolean steps report success or failure, and getLastResult carries
 * the details of the last operation; the progress getters expose the running write.
 */
package app.bluray.auth;

/** An optical drive on which a WriteJob is burnt: disc probe, erase and format, write, eject. */
public interface DiscWriter {
    DiscInfo getDiscInfo();

    DeviceResult getLastResult();

    WriteJob getWriteJob();

    /** Sets the drive's test-write bit: the next burn is simulated. */
    void requestErase();

    boolean startWrite();

    int getTotalBlocks();

    boolean isWriting();

    void cancelWrite();

    boolean finishWrite();

    /** Ejects the disc. */
    boolean close();

    int getPhase();

    String getCurrentFile();

    int getWrittenBlocks();

    /** Blanks a DVD-RW/CD-RW (quick: minimal blank) or formats a DVD+RW. */
    boolean format(boolean quick);

    /** Formats a BD-RE. */
    boolean erase();

    /** Ends a BD-RE erase: writes zeros over its first sectors. */
    void finishErase();

    boolean isMultiSession();

    boolean isErased();
}
