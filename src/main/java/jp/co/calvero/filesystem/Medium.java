/*
 * Contract for a mountable medium: its capacity, free units and root directory.
 */
package jp.co.calvero.filesystem;

public interface Medium {
    FsResult getFreeUnits(boolean force);

    Directory getRootDirectory();

    int getSectorSize();

    FsResult mount();

    FsResult getTotalUnits();
}
