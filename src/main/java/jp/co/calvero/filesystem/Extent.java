/*
 * Immutable record of one allocation extent: the four values are set once in the constructor and
 * read directly through public final fields.
 */
package jp.co.calvero.filesystem;

/**
 * One UDF allocation extent: partition reference (-1 = the entry's own, -2 = absolute),
 * location in blocks, byte offset of embedded data, length in bytes.
 */
public class Extent {
    public final int partition;
    public final long location;
    public final int offset;
    public final int length;

    public Extent(int partition, long location, int offset, int length) {
        this.partition = partition;
        this.location = location;
        this.offset = offset;
        this.length = length;
    }
}
