/*
 * Holds what a probe learnt about the disc: the current profile, a list of profiles, two raw
 * information blocks and a few flags and counts. Every test below is computed from profile alone,
 * except needsFormat, which returns the unformatted flag, and hasKnownProfile, which looks profile
 * up in profiles.
 */
package app.bluray.auth;

import java.util.ArrayList;
import java.util.List;

/**
 * What IsoWriter learnt about the disc in the drive. profile is the current MMC profile (0x09 CD-R, 0x0A CD-RW,
 * 0x11 DVD-R, 0x12 DVD-RAM, 0x13/0x14 DVD-RW, 0x1A DVD+RW, 0x1B DVD+R, 0x2B DVD+R DL, 0x41 BD-R, 0x43 BD-RE...).
 */
public class DiscInfo {
    /**
     * -1 until a profile is set; with -1 every test below is false except isWritable, which
     * accepts any value but the two it excludes.
     */
    public int profile = -1;
    public List<Integer> profiles = new ArrayList<>();
    /** READ DISC INFORMATION and READ TRACK INFORMATION (track 1) data. */
    public byte[] discInformation = new byte[0x20];
    public byte[] trackInformation = new byte[0x28];
    public boolean blank;
    public boolean dvdOrBd;
    public boolean erasable;
    /** A blank BD-RE, which gets a FORMAT UNIT before it is written. */
    public boolean unformatted;
    /** Free blocks of track 1. */
    public int freeBlocks;
    /** Blocks of the medium, from READ FORMAT CAPACITIES. */
    public int capacity;

    /**
     * Every profile from 0x10 up, so the BD profiles count here too.
     */
    public boolean isDvdOrBd() {
        return profile >= 0x10;
    }

    /** A BD medium: shown in whole GB, formatted and zeroed to erase it, refused by the mode-0 (CD/DVD) write. */
    public boolean isAppendable() {
        return profile >= 0x40;
    }

    /** DVD+R/+RW (single and dual layer): written with write type 2. */
    public boolean isDiscAtOnce() {
        return profile == 0x1A || profile == 0x1B || profile == 0x2A || profile == 0x2B;
    }

    public boolean isRestrictedOverwrite() {
        return profile == 0x13 || profile == 0x14 || profile == 0x17 || profile == 0x1A || profile == 0x2A;
    }

    /** DVD-R (single and dual layer). */
    public boolean needsSlowStart() {
        return profile == 0x11 || profile == 0x15 || profile == 0x16;
    }

    /** DVD+RW (single and dual layer). */
    public boolean isOverwritable() {
        return profile == 0x1A || profile == 0x2A;
    }

    public boolean hasKnownProfile() {
        // True only when profiles contains the current value; an unset -1 matches only if the list
        // itself holds -1.
        return profiles.contains(profile);
    }

    /** DVD-RAM. */
    public boolean isReadOnly() {
        return profile == 0x12;
    }

    public boolean isRewritable() {
        return isRestrictedOverwrite() || profile == 0x0A || profile == 0x43;
    }

    public boolean isBdR() {
        return profile == 0x41;
    }

    public boolean isBdRe() {
        return profile == 0x43;
    }

    public boolean needsFormat() {
        return unformatted;
    }

    /** Every known profile but the read-only CD-ROM and DVD-ROM. */
    public boolean isWritable(boolean verify) {
        // The verify argument does not change the answer.
        return profile != 0x08 && profile != 0x10;
    }
}
