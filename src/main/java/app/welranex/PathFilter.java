/*
 * Decides, for a mounted file and a name, whether to accept that pair.
 */
package app.welranex;

public interface PathFilter {
    public boolean accept(MountedFile file, String name);
}
