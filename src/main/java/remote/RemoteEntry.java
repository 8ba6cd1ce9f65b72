/*
 * Declares one call that reads an error code from an exception passed in as a plain Object.
 */
package remote;

/**
 * The type of the optional SMB plug-in's auth-exception helper (class "jcifsx.SmbAuthExceptionCG", loaded by
 * MountedFile from a dex file that nothing ships). It reads the error code of the plug-in's auth exception.
 */
public interface RemoteEntry {
    int getErrorCode(Object exception);
}
