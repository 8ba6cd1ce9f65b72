/*
 * Decodes one file-change notice from a CodedStream: a raw int action, a FileAction kind decoded
 * through ObjectRegistry, then a UTF-16 file name preceded by its length.
 */
package app.notify;

import protocol.FileAction;

import commons.Charsets;
import commons.ObjectRegistry;

import buffer.CodedStream;

public class FileNotifyInformation {

    private int action;
    private FileAction kind;
    private String fileName;

    public int getAction() {
        return action;
    }

    /**
     * Fields are read in stream order; reordering these calls would misread every later field.
     */
    public void readFrom(CodedStream codedStream) throws CodedStream.StreamException {

        action = codedStream.readInt();
        kind = ObjectRegistry.Lookup.decode(codedStream.readVarint(), FileAction.class, null);

        // the length is given in bytes, UTF-16 takes two per character
        int fileNameLen = (int) codedStream.readVarint();
        // For example, a length of 12 reads 6 characters; an odd length such as 13 also yields 6
        // because of integer division.
        fileName = codedStream.readString(Charsets.UTF_16, fileNameLen / 2);


    }

    @Override
    public String toString() {
        return "FileNotifyInformation{" +
                "action=" + kind +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
