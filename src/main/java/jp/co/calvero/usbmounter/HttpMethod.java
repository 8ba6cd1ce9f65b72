package jp.co.calvero.usbmounter;

/** The request methods that {@link HttpServerBase} hands to its subclasses (those of NanoHTTPD 2.3.1). */
public enum HttpMethod {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK
}
