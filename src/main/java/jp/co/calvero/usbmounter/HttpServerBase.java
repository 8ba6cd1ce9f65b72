package jp.co.calvero.usbmounter;

import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * A small HTTP server over NanoHTTPD 2.3.1: each request goes to
 * {@link #serve(String, HttpMethod, Map, Map, Map)} with NanoHTTPD's lower-case header names.
 */
public abstract class HttpServerBase extends NanoHTTPD {

    public HttpServerBase(String host, int port) {
        super(host, port);
    }

    public abstract HttpResponse serve(String uri, HttpMethod method, Map<String, String> headers,
                                       Map<String, String> params, Map<String, String> files);

    @Override
    public Response serve(IHTTPSession session) {
        Map<String, String> files = new HashMap<>();
        if (session.getMethod() == Method.PUT || session.getMethod() == Method.POST) {
            try {
                session.parseBody(files);
            } catch (Exception e) {
                log("parseBody: " + e);
            }
        }
        return serve(session.getUri(), HttpMethod.valueOf(session.getMethod().name()), session.getHeaders(),
                session.getParms(), files);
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
