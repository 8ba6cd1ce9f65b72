package jp.co.calvero.usbmounter;

import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP server over NanoHTTPD 2.3.1: NanoHTTPD hands each request to
 * {@link #serve(String, Method, Map, Map, Map)} with its lower-case header names.
 */
public abstract class HttpServerBase extends NanoHTTPD {

    public HttpServerBase(String host, int port) {
        super(host, port);
    }

    void log(String s) {
    }

    /** True when the client accepts a gzip body. */
    boolean useGzipWhenAccepted(Map<String, String> headers) {
        String accept = headers.get("accept-encoding");
        return accept != null && accept.contains("gzip");
    }

    @Override
    protected boolean useGzipWhenAccepted(Response r) {
        return r instanceof HttpResponse && ((HttpResponse) r).gzip && super.useGzipWhenAccepted(r);
    }
}
