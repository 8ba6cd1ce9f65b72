/*
 * Immutable pair of a first cluster and a cluster count, which BlockDevice walks in order to map
 * clusters of a file.
 */
package jp.co.calvero.filesystem;

/**
 * One NTFS data run: first logical cluster (0 = sparse) and the number of clusters.
 */
public class DataRun {
    public final long lcn;
    public final int clusterCount;

    public DataRun(long lcn, int clusterCount) {
        this.lcn = lcn;
        this.clusterCount = clusterCount;
    }
}
