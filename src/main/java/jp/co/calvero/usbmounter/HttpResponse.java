package jp.co.calvero.usbmounter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import fi.iki.elonen.NanoHTTPD;

/** A response of {@link HttpServerBase}: NanoHTTPD's response with public constructors. */
public class HttpResponse extends NanoHTTPD.Response {

    final boolean gzip;

    public HttpResponse(Status status, String mimeType, String message) {
        this(status, mimeType, message.getBytes(StandardCharsets.UTF_8));
    }

    private HttpResponse(Status status, String mimeType, byte[] body) {
        super(status, mimeType, new ByteArrayInputStream(body), body.length);
        gzip = false;
    }

    public HttpResponse(Status status, String mimeType, InputStream data, long length, boolean gzip) {
        super(status, mimeType, data, length);
        this.gzip = gzip;
    }

    /** A Content-Length given with addHeader is already sent with the other headers: NanoHTTPD would send it again. */
    @Override
    protected long sendContentLengthHeaderIfNotAlreadyPresent(PrintWriter pw, long defaultSize) {
        String length = getHeader("content-length");
        return length == null ? super.sendContentLengthHeaderIfNotAlreadyPresent(pw, defaultSize) : Long.parseLong(length);
    }
}
