/*
 * Serves files from the mounted file system over HTTP. serve logs each request and hands the URI
 * and headers to serveFile, which maps the URI path to a MountedFile and streams it. serveFile
 * handles single byte ranges, ETag checks against If-None-Match and optional gzip. Every response
 * built by the two private factories carries Accept-Ranges: bytes, so clients know they may seek
 * or resume. Read failures become a 403 text response.
 */
package jp.co.calvero.usbmounter;

import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import java.io.IOException;
import java.util.Map;

public class FileHttpServer extends HttpServerBase {
    public FileHttpServer(String s, int i) {
        super(s, i);
        log("USBFsHTTPServer");
    }

    /**
     * Builds a fixed-text response, used for the 403, 304 and 416 replies.
     */
    private HttpResponse newResponse(Response.Status code, String mimeType, String message) {
        HttpResponse r = new HttpResponse(code, mimeType, message);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    private HttpResponse newStreamResponse(Response.Status code, String mimeType, MountedFileInputStream data, long contentLength, boolean gzip) {
        HttpResponse r = new HttpResponse(code, mimeType, data, contentLength, gzip);
        r.addHeader("Accept-Ranges", "bytes");
        return r;
    }

    @Override
    void log(String s) {
        DeviceTool.logDebug("USBFsHTTPServer", s);
    }

    @Override
    public HttpResponse serve(String uri, Method method, Map<String, String> headers, Map<String, String> params, Map<String, String> files) {

        log("serve:" + uri + ":" + method.toString() + ":" + headers);
        return serveFile(uri, headers);
    }

    /**
     * Picks one of four outcomes: 416 when the range starts past the end, 206 for a satisfiable
     * range, 304 when If-None-Match equals the current ETag, and 200 with the whole file
     * otherwise. Header keys are looked up in lower case, so the caller's map must hold lower-case
     * names.
     */
    HttpResponse serveFile(String uri, Map<String, String> header) {
        log("serveFile");

        // Drops everything up to and including the first slash; the next lines put one slash back.
        // So /usb/a.mp3 gives filePath usb/a.mp3, and the file opened is /usb/a.mp3.
        String filePath = uri.substring(uri.indexOf("/") + 1);

        log("filePath:" + filePath);

        MountedFile file = new MountedFile("/" + filePath);
        boolean gzipAvaiable = useGzipWhenAccepted(header);

        try {

            // The ETag changes whenever path, modification time or size change: it is the hex form
            // of the String hashCode of those three values concatenated.
            String etag = Integer.toHexString((file.getAbsolutePath() + file.lastModified() + file.length()).hashCode());

            long startFrom = 0;
            long endAt = -1;
            String range = header.get("range");
            if (range != null) {
                if (range.startsWith("bytes=")) {
                    range = range.substring("bytes=".length());
                    int minus = range.indexOf('-');
                    try {
                        // Only ranges with a start are parsed. For bytes=100- the start parses to
                        // 100 and the empty end throws, which is swallowed, leaving endAt at -1 so
                        // the range runs to the end of the file. For bytes=-500 minus is 0, so
                        // both keep their defaults.
                        if (minus > 0) {
                            startFrom = Long.parseLong(range.substring(0, minus));
                            endAt = Long.parseLong(range.substring(minus + 1));
                        }
                    } catch (NumberFormatException nfe) {
                    }
                }
            }

            MountedFileInputStream fis = new MountedFileInputStream(file);

            // Change return code and add Content-Range header when skipping is requested
            String mimeType = DeviceTool.getMimeType(filePath);
            long fileLen = file.length();
            if (range != null && startFrom >= 0) {
                // A start at or past the end cannot be served. The Content-Range still reports the
                // real length so the client can ask again.
                if (startFrom >= fileLen) {
                    fis.close();
                    HttpResponse r = newResponse(Response.Status.RANGE_NOT_SATISFIABLE, "text/plain", "");
                    r.addHeader("Content-Range", "bytes 0-0/" + fileLen);
                    r.addHeader("ETag", etag);
                    return r;
                } else {
                    // An open or oversized end is clamped to the last byte. With a 1000-byte file
                    // and bytes=100-, endAt becomes 999 and newLen becomes 900.
                    if (endAt < 0 || endAt >= fileLen) {
                        endAt = fileLen - 1;
                    }
                    long newLen = endAt - startFrom + 1;
                    if (newLen < 0) {
                        newLen = 0;
                    }
                    // The stream is moved to the range start before it is handed to the response,
                    // and newLen is passed as its content length.
                    fis.skip(startFrom);
                    HttpResponse r = newStreamResponse(Response.Status.PARTIAL_CONTENT, mimeType, fis, newLen, gzipAvaiable);
                    r.addHeader("Content-Length", "" + newLen);
                    r.addHeader("Content-Range", "bytes " + startFrom + "-" + endAt + "/" + fileLen);
                    r.addHeader("ETag", etag);
                    return r;
                }
            } else {
                // Conditional request: a matching ETag means the client copy is current, so the
                // already opened stream is closed and no body is sent.
                if (etag.equals(header.get("if-none-match"))) {
                    fis.close();
                    return newResponse(Response.Status.NOT_MODIFIED, mimeType, "");
                } else {
                    HttpResponse r = newStreamResponse(Response.Status.OK, mimeType, fis, file.length(), gzipAvaiable);
                    r.addHeader("Content-Length", "" + fileLen);
                    r.addHeader("ETag", etag);
                    return r;
                }
            }
        } catch (IOException ioe) {
            // Any IOException from opening, sizing or skipping is reported as 403.
            return newResponse(Response.Status.FORBIDDEN, "text/plain", "FORBIDDEN: Reading file failed.");
        }
    }
}
