/*
 * Bundles nine component values, most of them other model types, into one Value; only the
 * TimeRange and the ByteFormatter have getters, and every field is set once by the package-private
 * constructor.
 */
package app.model;

public class TrackUploadState implements Value {

    private TimeRange range;
    private ByteFormatter header;
    private UitsMetadata metadata;
    private DurationValue status;
    private IntValue counter;
    private UploadMetadata uploadMetadata;
    private UpdateState updateState;
    private LongValue longCounter;
    private String label;


    /**
     * No argument is checked or copied, so a null component is stored as null and callers share
     * any object they pass in.
     */
    TrackUploadState(TimeRange range, ByteFormatter header, UitsMetadata metadata, DurationValue status, IntValue counter, UploadMetadata uploadMetadata, UpdateState updateState, LongValue longCounter, String label) {

        this.range = range;
        this.header = header;
        this.metadata = metadata;
        this.status = status;
        this.counter = counter;
        this.uploadMetadata = uploadMetadata;
        this.updateState = updateState;
        this.longCounter = longCounter;
        this.label = label;

    }
    public TimeRange getRange() {
        return range;
    }

    public ByteFormatter getHeader() {
        return header;
    }

}
