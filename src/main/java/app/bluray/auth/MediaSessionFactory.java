/*
 * Hands out the DiscWriter for a drive: getSession returns a new IsoWriter over the given Parser
 * whatever the mode.
 */
package app.bluray.auth;

import jp.co.calvero.filesystem.Parser;

/**
 * The writer for a drive. Mode 0 (CD/DVD, files over 4 GiB split by the caller) and mode 1 (also BD) are both
 * served by IsoWriter: the BD steps are in it, and the caller refuses BD media in mode 0.
 */
public class MediaSessionFactory {
    private MediaSessionFactory() {
    }

    public static DiscWriter getSession(int mode, Parser parser) {
        return new IsoWriter(parser);
    }
}
