package remote;

/**
 * The type of the optional SMB plug-in's file class ("jcifsx.SmbFileCG", loaded by MountedFile.newSmbFile from a
 * dex file that nothing ships). SMB file work goes through SmbManager.
 */
public interface RemoteFile {
}
