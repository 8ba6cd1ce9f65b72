/*
 * init always returns 0 and ignores the callback it gets.
 */
package jp.co.calvero.filesystem;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the NTFS-3G native library (libNTFS-3G.so, the JNI side of class ntfs3g), which
 * only exists inside the NTFS-3G plug-in on a device. A Robolectric shadow of ntfs3g's native
 * mount call: it refuses every mount (handle 0), so PartitionDetector falls back to the pure-Java
 * NTFS reader (BlockDevice). Use with @Config(shadows = ShadowNtfs3g.class).
 */
@Implements(ntfs3g.class)
public class ShadowNtfs3g {
    @Implementation
    protected long init(ntfs3g.Transactor callback) {
        return 0L;
    }
}
