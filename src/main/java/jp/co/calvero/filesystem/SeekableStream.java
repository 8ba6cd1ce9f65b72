/*
 * A byte stream with a movable position; reads and writes report their outcome through FsResult.
 */
package jp.co.calvero.filesystem;

public interface SeekableStream {
    void flush();

    long getCurrentPos();

    long getFileSize();

    FsResult read(byte[] buffer, int offset, int length);

    void seek(long position);

    FsResult write(byte[] buffer, int offset, int length);
}
