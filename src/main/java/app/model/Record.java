/*
 * Abstract base for the record types, holding start and end positions and a final name, which
 * subclasses pass in through the package-private constructor.
 */
package app.model;

public abstract class Record implements RecordCodec {

    private long startPos;
    private long endPos;
    private final String name;


    Record(long startPos, long endPos, String name) {
        this.startPos = startPos;
        this.endPos = endPos;
        this.name = name;


    }

    public String getName() {
        return name;
    }

    public long getStartPos() {
        return startPos;
    }
}
