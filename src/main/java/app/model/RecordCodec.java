/*
 * Declares no methods itself; its nested Parser reads one message from a CodedStream, Writer
 * writes one, and each exposes its Descriptor.
 */
package app.model;

import protocol.Descriptor;

import buffer.CodedStream;

public interface RecordCodec {

    interface Parser {

        RecordCodec parse(CodedStream codedStream) throws CodedStream.StreamException;
        Descriptor getDescriptor();
    }

    interface Writer {
        void write(RecordCodec message, CodedStream codedStream);
        Descriptor getDescriptor();
    }

}
