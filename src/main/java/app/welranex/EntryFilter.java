/*
 * Declares a yes-or-no test on one MountedFile.
 */
package app.welranex;

/**
 * Chooses which entries MountedFile lists; the counterpart of PathFilter that looks at the file.
 */
public interface EntryFilter {
    boolean accept(MountedFile file);
}
