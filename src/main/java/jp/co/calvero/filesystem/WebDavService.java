/*
 * Speaks WebDAV in both directions. On the client side each request is sent on a new socket by
 * exchange and read back as a Reply; PROPFIND results are cached in items, one per path, and in
 * listings, one per collection, until refresh clears both after any change. Local files are read
 * for PUT through MountedFileInputStream. The server side is one static DavServer on NanoHTTPD
 * that maps a request URI below the PIN prefix onto a MountedFile under the shared folder and
 * answers the methods it lists for OPTIONS.
 */
package jp.co.calvero.filesystem;

import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.welranex.BufferedFsOutputStream;
import app.welranex.MountedFile;
import app.welranex.MountedFileInputStream;
import fi.iki.elonen.NanoHTTPD;

/**
 * WebDAV for the app: a client that mounts a remote collection as "/WEBn" (MountedFile, Volume, WebDavManager)
 * and a small server that shares a folder of the app under "http://&lt;address&gt;:&lt;port&gt;/&lt;PIN&gt;/".
 * The client speaks HTTP/1.1 over a socket of its own, since HttpURLConnection refuses PROPFIND, MKCOL and MOVE.
 * The user name and password come from the URL's user-info, percent-encoded; they are sent as Basic auth.
 */
public class WebDavService {
    private static final String TAG = "WebDavService";
    private static final String DAV = "DAV:";
    /**
     * In milliseconds; a probe that runs into either one sets timedOut instead of being logged.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 20000;

    /** Told how many bytes of a transfer are done. */
    public interface ProgressListener {
        void onProgress(long done, long total);
    }

    /** One remote file or collection, as the last PROPFIND described it. */
    public class RemoteResource {
        /**
         * Filled in by parseMultistatus: size is 0 for collections, and lastModified is 0 when the
         * date is missing or unreadable.
         */
        public boolean isCollection;
        public boolean isHidden;
        public long lastModified;
        public long size;
        /**
         * A normalized path below the mount, e.g. "/dir/a b", as hrefToPath produced it; it is
         * also this resource's key in items.
         */
        final String path;

        RemoteResource(String path) {
            this.path = path;
        }

        public String[] listChildren() {
            // Goes through the listing cache, so repeated calls cost no request until refresh; a
            // failed PROPFIND gives an empty array, not null.
            String[] names = list(path);
            return names == null ? new String[0] : names;
        }

        /** PUTs the local file (a MountedFile path) over this resource. */
        public boolean uploadFrom(String localPath, ProgressListener listener) {
            return put(path, localPath, listener);
        }

        public boolean moveTo(String relPath) {
            Map<String, String> headers = new HashMap<>();
            // Destination must be an absolute URL, so baseUrl supplies scheme, host and port and
            // encodePath the base path; "F" asks the server to refuse when the target exists.
            headers.put("Destination", baseUrl() + encodePath(normalize(relPath)));
            headers.put("Overwrite", "F");
            return isSuccess(simple("MOVE", path, headers));
        }

        public boolean delete() {
            return isSuccess(simple("DELETE", path, null));
        }

        /** GETs the content; the caller closes the stream. */
        public InputStream openInputStream() throws IOException {
            // Any status but 200 closes the socket before throwing; on success, closing the
            // returned stream closes the socket.
            Reply reply = request("GET", path, null, null, -1);
            if (reply.code != 200) {
                reply.close();
                throw new IOException("GET " + path + ": " + reply.code);
            }
            return reply.body;
        }
    }

    private final URL url;
    private final String user;
    private final String password;
    /**
     * Always ends with "/", which encodePath and hrefToPath rely on.
     */
    private final String basePath;
    /**
     * Written only by checkReachable: reachable means some HTTP reply came back, available that it
     * was 207, timedOut that the probe ran out of time; probed makes later isReachable calls reuse
     * them.
     */
    private boolean reachable;
    private boolean available;
    private boolean timedOut;
    private boolean probed;
    /**
     * items maps a normalized path to its last PROPFIND result and listings a collection path to
     * its child names; both grow until refresh.
     */
    private final Map<String, RemoteResource> items = new HashMap<>();
    private final Map<String, String[]> listings = new HashMap<>();

    public WebDavService(URL url) {
        this(url, true);
    }

    /** @param probe true: find out at once whether the server answers (a network call) */
    public WebDavService(URL url, boolean probe) {
        this(url, probe, false);
    }

    /** @param stored the mount of a saved slot (same behaviour) */
    public WebDavService(URL url, boolean probe, boolean stored) {
        this.url = url;
        // Only the first ':' splits user from password, and decoding comes after the split:
        // "ann:a%3Ab" gives user "ann" and password "a:b". Without user-info user is null and
        // exchange sends no Authorization.
        String info = url.getUserInfo();
        int colon = info == null ? -1 : info.indexOf(':');
        user = info == null ? null : decodePercent(colon < 0 ? info : info.substring(0, colon));
        password = colon < 0 ? "" : decodePercent(info.substring(colon + 1));
        String p = url.getPath();
        // "/dav" becomes "/dav/", and an empty path "/".
        basePath = p.isEmpty() ? "/" : (p.endsWith("/") ? p : p + "/");
        if (probe) {
            checkReachable(true);
        }
    }

    /** True when the server answered the last probe (probes once if never done). */
    public boolean isReachable() {
        return checkReachable(false);
    }

    public synchronized boolean checkReachable(boolean force) {
        if (probed && !force) {
            return reachable;
        }
        // All four flags are reset before the probe, so any failure leaves reachable and available
        // false.
        probed = true;
        reachable = false;
        available = false;
        timedOut = false;
        try {
            // Any reply, even 401 or 404, counts as reachable, but only a 207 as available; the
            // reply body is never read.
            Reply reply = propfind("/", "0");
            reachable = true;
            available = reply.code == 207;
            reply.close();
        } catch (SocketTimeoutException e) {
            timedOut = true;
        } catch (IOException e) {
            Log.d(TAG, "probe " + url.getHost() + ": " + e);
        }
        return reachable;
    }

    /** True when the last probe found a WebDAV collection that accepted the credentials. */
    public boolean isAvailable() {
        return available;
    }

    public boolean isTimedOut() {
        return timedOut;
    }

    public synchronized void refresh() {
        items.clear();
        listings.clear();
    }

    /** The resource at relPath ("/" is the mounted collection), or null when there is none. */
    public synchronized RemoteResource getItem(String relPath) {
        String path = normalize(relPath);
        RemoteResource item = items.get(path);
        // When the parent's listing is cached, its PROPFIND already put every child into items, so
        // a miss is answered null with no request: with "/docs" listed, an unknown "/docs/x" is
        // null at once. "/" is never covered this way and is asked for with Depth 0.
        if (item != null || (!path.equals("/") && listings.containsKey(parentOf(path)))) {
            return item;
        }
        try {
            Reply reply = propfind(path, "0");
            try {
                if (reply.code != 207) {
                    return null;
                }
                // With no children list, the reply only refreshes items.
                parseMultistatus(reply.readAll(), null);
            } finally {
                reply.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "PROPFIND " + path + ": " + e);
            return null;
        }
        return items.get(path);
    }

    public void makeDirectory(String relPath) {
        simple("MKCOL", normalize(relPath), null);
    }

    /** PUTs the local file (a MountedFile path) as relPath. */
    public boolean uploadFile(String relPath, String localPath, ProgressListener listener) {
        return put(normalize(relPath), localPath, listener);
    }

    synchronized String[] list(String path) {
        // Only a successful listing is cached; a failure returns null and is tried again on the
        // next call.
        String[] names = listings.get(path);
        if (names != null) {
            return names;
        }
        try {
            Reply reply = propfind(path, "1");
            try {
                if (reply.code != 207) {
                    return null;
                }
                ArrayList<String> children = new ArrayList<>();
                // The first response is the collection itself and is left out of the names.
                parseMultistatus(reply.readAll(), children);
                names = children.toArray(new String[0]);
                listings.put(path, names);
                return names;
            } finally {
                reply.close();
            }
        } catch (IOException e) {
            Log.d(TAG, "PROPFIND " + path + ": " + e);
            return null;
        }
    }

    /**
     * The length of the source is sent up front as Content-Length, and exchange throws when the
     * stream yields fewer bytes, which ends here as false. Progress is reported as bytes are read
     * from the file, that is, as each buffer goes to the socket. The caches are refreshed only
     * when a reply arrived.
     */
    boolean put(String path, String localPath, ProgressListener listener) {
        MountedFile source = new MountedFile(localPath);
        long total = source.length();
        try (InputStream in = new MountedFileInputStream(source)) {
            InputStream body = listener == null ? in : new FilterInputStream(in) {
                long done;

                @Override
                public int read(byte[] b, int off, int len) throws IOException {
                    // exchange reads through this three-argument read, so every byte sent is
                    // counted.
                    int n = super.read(b, off, len);
                    if (n > 0) {
                        done += n;
                        listener.onProgress(done, total);
                    }
                    return n;
                }
            };
            Reply reply = request("PUT", path, null, body, total);
            reply.close();
            refresh();
            // Any 2xx is success, e.g. 201 for a new file or 204 for a replaced one.
            return reply.code >= 200 && reply.code < 300;
        } catch (IOException e) {
            Log.d(TAG, "PUT " + path + ": " + e);
            return false;
        }
    }

    private int simple(String method, String path, Map<String, String> headers) {
        try {
            // Used without a body, so exchange adds no Content-Length. The result is the status,
            // or -1 when no reply came, in which case the caches are kept.
            Reply reply = request(method, path, headers, null, 0);
            reply.close();
            refresh();
            return reply.code;
        } catch (IOException e) {
            Log.d(TAG, method + " " + path + ": " + e);
            return -1;
        }
    }

    private static boolean isSuccess(int code) {
        return code >= 200 && code < 300;
    }

    private Reply propfind(String path, String depth) throws IOException {
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><D:propfind xmlns:D=\"DAV:\"><D:prop>"
                + "<D:resourcetype/><D:getcontentlength/><D:getlastmodified/></D:prop></D:propfind>")
                .getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Depth", depth);
        headers.put("Content-Type", "application/xml; charset=utf-8");
        // The body is a ByteArrayInputStream, so request may resend it after a redirect: reset()
        // takes it back to its start, which is its mark.
        return request("PROPFIND", path, headers, new ByteArrayInputStream(body), body.length);
    }

    /** Stores each response of a multistatus in items; the names below the first one go to children. */
    void parseMultistatus(byte[] xml, ArrayList<String> children) throws IOException {
        NodeList responses;
        // Namespace-aware parsing matches elements by the DAV: namespace, whatever prefix the
        // server uses; any parse failure becomes an IOException.
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            responses = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml))
                    .getElementsByTagNameNS(DAV, "response");
        } catch (Exception e) {
            throw new IOException("bad multistatus", e);
        }
        String listed = null;
        for (int i = 0; i < responses.getLength(); i++) {
            Element response = (Element) responses.item(i);
            // Responses whose href lies outside the mount give null and are skipped.
            String path = hrefToPath(text(response, "href"));
            if (path == null) {
                continue;
            }
            RemoteResource item = new RemoteResource(path);
            item.isCollection = response.getElementsByTagNameNS(DAV, "collection").getLength() > 0;
            String length = text(response, "getcontentlength");
            try {
                // 0 for collections and for a missing or non-numeric length.
                item.size = item.isCollection || length == null ? 0 : Long.parseLong(length.trim());
            } catch (NumberFormatException e) {
                item.size = 0;
            }
            item.lastModified = parseDate(text(response, "getlastmodified"));
            String name = path.substring(path.lastIndexOf('/') + 1);
            // Hidden when the name starts with "." or an ishidden property in the DAV: namespace
            // is "1".
            item.isHidden = name.startsWith(".") || "1".equals(text(response, "ishidden"));
            items.put(path, item);
            // The first usable response becomes the listed path, and later responses for that same
            // path are not added: responses "/d", "/d/a" and "/d/b" give children a and b.
            if (children != null) {
                if (listed == null) {
                    listed = path;
                } else if (!path.equals(listed)) {
                    children.add(name);
                }
            }
        }
    }

    private static String text(Element parent, String name) {
        // Searches all descendants, so the first matching element anywhere in the response wins;
        // null when there is none.
        NodeList list = parent.getElementsByTagNameNS(DAV, name);
        if (list.getLength() == 0) {
            return null;
        }
        return list.item(0).getTextContent();
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        // Expects the HTTP date form (day name, day, month name, year, time, zone) read with US
        // names; a missing or unreadable value gives 0. A new formatter per call, since
        // SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(value.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** "/base/dir/a%20b/" or "http://host/base/dir/a%20b/" gives "/dir/a b"; null when outside the mount. */
    String hrefToPath(String href) {
        if (href == null) {
            return null;
        }
        href = href.trim();
        // Scheme and authority are cut off, so absolute and relative hrefs compare alike; an
        // absolute href with no path becomes "/".
        int scheme = href.indexOf("://");
        if (scheme >= 0) {
            int slash = href.indexOf('/', scheme + 3);
            href = slash < 0 ? "/" : href.substring(slash);
        }
        String path = decodePercent(href);
        String base = decodePercent(basePath);
        // Both sides are decoded, so an encoded base path still matches. Appending "/" lets the
        // collection itself, sent without its trailing slash, match: with base "/dav/", "/dav"
        // passes, while "/other/x" gives null.
        if (!(path + "/").startsWith(base)) {
            return null;
        }
        // A path shorter than the base, such as "/dav" for "/dav/", maps to "/"; otherwise the
        // base minus its last "/" is cut from the front.
        return normalize(path.length() < base.length() ? "/" : path.substring(base.length() - 1));
    }

    static String normalize(String relPath) {
        // Never returns null or an empty string: null gives "/", backslashes become "/", trailing
        // slashes go and a leading one is added, so "a\b/" gives "/a/b" and "//" gives "/".
        if (relPath == null) {
            return "/";
        }
        String p = relPath.replace('\\', '/');
        while (p.endsWith("/") && p.length() > 1) {
            p = p.substring(0, p.length() - 1);
        }
        return p.startsWith("/") ? p : "/" + p;
    }

    private static String parentOf(String path) {
        // "/a/b" gives "/a", while "/a" and "/" both give "/", the same keys list stores under.
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    private String baseUrl() {
        // Leaves out user-info and path; the port appears only when the URL names one.
        return url.getProtocol() + "://" + url.getHost() + (url.getPort() < 0 ? "" : ":" + url.getPort());
    }

    /** The request target: the mount's base path, then relPath's segments percent-encoded. */
    String encodePath(String relPath) {
        // Of the base path only spaces are encoded, and its trailing "/" is dropped before the
        // segments are appended. Every byte of a segment outside letters, digits and "-._~"
        // becomes %XX in upper case: with base "/dav/", "/my docs" gives "/dav/my%20docs".
        StringBuilder sb = new StringBuilder(basePath.replace(" ", "%20"));
        sb.setLength(sb.length() - 1);
        for (String segment : relPath.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            sb.append('/');
            for (byte b : segment.getBytes(StandardCharsets.UTF_8)) {
                int c = b & 0xff;
                if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                    sb.append((char) c);
                } else {
                    sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                            .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
                }
            }
        }
        // A trailing "/" of relPath is kept and an empty result becomes "/": with base "/dav/",
        // "/" gives "/dav/". request's redirect test and retry depend on that slash.
        if (sb.length() == 0 || relPath.endsWith("/")) {
            sb.append('/');
        }
        return sb.toString();
    }

    /** Percent-decoding as in URLs (a '+' stays a '+'). */
    static String decodePercent(String s) {
        // Collects bytes and decodes them as UTF-8 only at the end, so a character sent as several
        // escapes comes out whole; a "%" not followed by two hex digits is copied as is, so "100%"
        // stays "100%".
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0
                    && Character.digit(s.charAt(i + 2), 16) >= 0) {
                // Exactly two hex digits are taken, so "%414" gives "A4".
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * One request. A collection asked for without its trailing slash may be redirected to it (as mod_dir does):
     * that redirect is followed once.
     */
    Reply request(String method, String path, Map<String, String> headers, InputStream body, long length)
            throws IOException {
        Reply reply = exchange(method, path, headers, body, length);
        String location = reply.headers.get("location");
        // A 301 to 308 whose Location ends with this path's encoded form plus "/" counts as the
        // collection redirect. It is followed only with no body or a ByteArrayInputStream body,
        // since only that can be rewound; a PUT gets the redirect reply back as is.
        if (reply.code >= 301 && reply.code <= 308 && location != null && location.endsWith(encodePath(path) + "/")
                && (body == null || body instanceof ByteArrayInputStream)) {
            reply.close();
            if (body != null) {
                body.reset();
            }
            // The first reply's socket is already closed; the retry goes to the same path with "/"
            // added.
            reply = exchange(method, path + "/", headers, body, length);
        }
        return reply;
    }

    /** One HTTP/1.1 exchange on a new connection ("Connection: close"). */
    private Reply exchange(String method, String path, Map<String, String> headers, InputStream body, long length)
            throws IOException {
        // No connection is reused: every call connects, sends the request and returns a Reply that
        // then owns the socket.
        boolean tls = "https".equalsIgnoreCase(url.getProtocol());
        int port = url.getPort() < 0 ? (tls ? 443 : 80) : url.getPort();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(url.getHost(), port), CONNECT_TIMEOUT);
            if (tls) {
                // TLS is layered over the plain socket already connected, with autoClose true, so
                // closing the TLS socket closes both.
                SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, url.getHost(), port, true);
                // the handshake checks that the certificate names the host
                SSLParameters params = ssl.getSSLParameters();
                params.setEndpointIdentificationAlgorithm("HTTPS");
                ssl.setSSLParameters(params);
                socket = ssl;
            }
            // Set before anything is written, so it also bounds the reads of the TLS handshake,
            // which starts with the first write.
            socket.setSoTimeout(READ_TIMEOUT);
            StringBuilder head = new StringBuilder();
            head.append(method).append(' ').append(encodePath(path)).append(" HTTP/1.1\r\n");
            // The port is added only when the URL names one, as in baseUrl.
            head.append("Host: ").append(url.getHost()).append(url.getPort() < 0 ? "" : ":" + url.getPort()).append("\r\n");
            head.append("Connection: close\r\nUser-Agent: UsbMounter-WebDAV\r\n");
            // Sent with every request when a user name is set, without waiting for a challenge;
            // the password may be empty.
            if (user != null && !user.isEmpty()) {
                String token = Base64.encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                head.append("Authorization: Basic ").append(token).append("\r\n");
            }
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    head.append(e.getKey()).append(": ").append(e.getValue()).append("\r\n");
                }
            }
            // Sent whenever there is a body, and for a PUT even without one; a negative length is
            // sent as 0.
            if (body != null || "PUT".equals(method)) {
                head.append("Content-Length: ").append(Math.max(length, 0)).append("\r\n");
            }
            head.append("\r\n");
            OutputStream out = socket.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            if (body != null) {
                // Copies at most length bytes in 64 KiB steps, so a stream with more data is cut
                // off at length.
                byte[] buffer = new byte[64 * 1024];
                long left = length;
                int n;
                while (left > 0 && (n = body.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
                // A body shorter than the announced length ends in an IOException, which closes
                // the socket below.
                if (left > 0) {
                    throw new IOException("local file shorter than " + length);
                }
            }
            out.flush();
            // The Reply constructor reads the status line and headers at once, so waiting for the
            // server happens here.
            return new Reply(socket, "HEAD".equals(method));
        } catch (IOException | RuntimeException e) {
            socket.close();
            throw e;
        }
    }

    /** A response: status code, lower-case headers, and the body as a stream that closes the socket. */
    static final class Reply {
        int code;
        final Map<String, String> headers = new HashMap<>();
        InputStream body;
        private final Socket socket;

        Reply(Socket socket, boolean head) throws IOException {
            this.socket = socket;
            InputStream in = new BufferedInputStream(socket.getInputStream());
            // Interim 1xx replies, such as 100 Continue, are skipped: status and headers are read
            // again, with the headers cleared, until a final code arrives.
            do {
                String status = readLine(in);
                if (status == null || !status.startsWith("HTTP/")) {
                    throw new IOException("bad status line: " + status);
                }
                String[] parts = status.split(" ");
                // The second space-separated word: "HTTP/1.1 207 Multi-Status" gives 207.
                code = Integer.parseInt(parts[1]);
                headers.clear();
                for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        // Names are lower-cased, so lookups use "location", "content-length" and
                        // "transfer-encoding"; a repeated header keeps its last value.
                        headers.put(line.substring(0, colon).trim().toLowerCase(Locale.US), line.substring(colon + 1).trim());
                    }
                }
            } while (code >= 100 && code < 200);
            String length = headers.get("content-length");
            // No body for HEAD, 204 and 304; then chunked, which wins over Content-Length; then
            // Content-Length. Otherwise the raw stream is used, which ends when the server closes
            // the connection, as "Connection: close" asked.
            if (head || code == 204 || code == 304) {
                in = new ByteArrayInputStream(new byte[0]);
            } else if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
                in = new ChunkedInput(in);
            } else if (length != null) {
                in = new LimitedInput(in, Long.parseLong(length));
            }
            // Closing the body closes the socket directly, which also ends the buffered and
            // framing streams under it.
            body = new FilterInputStream(in) {
                @Override
                public void close() throws IOException {
                    Reply.this.close();
                }
            };
        }

        byte[] readAll() throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads until the body reports its end; the socket stays open until close.
            while ((n = body.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        static String readLine(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int c;
            // Each byte becomes one char, which fits ASCII status and header lines; every "\r" is
            // dropped.
            while ((c = in.read()) >= 0 && c != '\n') {
                if (c != '\r') {
                    sb.append((char) c);
                }
            }
            // null only when the stream ended before any byte; a last line without "\n" is still
            // returned.
            return c < 0 && sb.length() == 0 ? null : sb.toString();
        }
    }

    private static final class LimitedInput extends FilterInputStream {
        /**
         * Bytes of the body still to come; once it reaches 0 the stream reports its end even if
         * the connection stays open.
         */
        private long left;

        LimitedInput(InputStream in, long length) {
            super(in);
            left = length;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (left <= 0) {
                return -1;
            }
            // Never reads past the announced length, so bytes after the body are not consumed.
            int n = super.read(b, off, (int) Math.min(len, left));
            if (n > 0) {
                left -= n;
            }
            return n;
        }
    }

    private static final class ChunkedInput extends FilterInputStream {
        /**
         * Bytes of the current chunk still to deliver; 0 means a size line must be read first.
         */
        private long left;
        private boolean done;

        ChunkedInput(InputStream in) {
            super(in);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            if (done) {
                return -1;
            }
            if (left == 0) {
                String size = Reply.readLine(in);
                // The empty line is the CRLF that ends the previous chunk's data; it is skipped
                // before the next size line.
                if (size != null && size.isEmpty()) {
                    size = Reply.readLine(in);
                }
                if (size == null) {
                    throw new IOException("chunked body cut short");
                }
                int semi = size.indexOf(';');
                // The size is hex, and any extension after ";" is ignored: "1a;x=y" gives 26.
                left = Long.parseLong((semi < 0 ? size : size.substring(0, semi)).trim(), 16);
                // A zero-size chunk ends the body; nothing after it is read.
                if (left == 0) {
                    done = true;
                    return -1;
                }
            }
            // A read never crosses a chunk boundary, and a connection that closes mid-chunk
            // throws.
            int n = in.read(b, off, (int) Math.min(len, left));
            if (n < 0) {
                throw new IOException("chunked body cut short");
            }
            left -= n;
            return n;
        }
    }

    // ---- the server: shares one folder (a MountedFile path) under "/<PIN>/" ----

    private static final int DEFAULT_PORT = 8080;
    /**
     * Describe the one running server; start and stop change them under the class lock.
     */
    private static DavServer server;
    private static String sharedPath;
    private static int serverPort = DEFAULT_PORT;

    /** Starts (or restarts) the server for sharePath; a failed start leaves it stopped. */
    public static synchronized void start(String sharePath, String pin, int port) {
        // stop() runs first so the old server frees its port. Only a successful start stores the
        // new server, path and port; after a failure server and sharedPath are null while
        // serverPort keeps the last port that worked.
        stop();
        DavServer s = new DavServer(port, sharePath, pin == null ? "" : pin);
        try {
            // false keeps NanoHTTPD's listening thread a non-daemon thread.
            s.start(NanoHTTPD.SOCKET_READ_TIMEOUT, false);
            server = s;
            sharedPath = sharePath;
            serverPort = port;
        } catch (IOException e) {
            Log.e(TAG, "WebDAV server start failed on port " + port, e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
            sharedPath = null;
        }
    }

    public static synchronized boolean isServerRunning() {
        // Also false when the listening thread has ended after a successful start.
        return server != null && server.isAlive();
    }

    public static int getServerPort() {
        return serverPort;
    }

    /** The shared folder's path while the server runs, else null. */
    public static synchronized String getRootUrl() {
        return sharedPath;
    }

    static final class DavServer extends NanoHTTPD {
        private final String root;
        private final String prefix;

        DavServer(int port, String root, String pin) {
            super(port);
            // A trailing "/" is dropped because every rel appended in serve starts with "/":
            // "/mnt/a/" and "/x" give "/mnt/a/x".
            this.root = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
            // An empty PIN gives an empty prefix, and then every URI lies inside the share.
            this.prefix = pin.isEmpty() ? "" : "/" + pin;
        }

        @Override
        public Response serve(IHTTPSession session) {
            // URIs outside the prefix or climbing above the share are answered 404 before any file
            // is touched.
            String rel = relative(session.getUri());
            if (rel == null) {
                return status(Response.Status.NOT_FOUND);
            }
            MountedFile file = new MountedFile(root + rel);
            Map<String, String> headers = session.getHeaders();
            try {
                switch (session.getMethod()) {
                    case OPTIONS: {
                        Response r = status(Response.Status.OK);
                        r.addHeader("DAV", "1");
                        r.addHeader("Allow", "OPTIONS, GET, HEAD, PUT, DELETE, MKCOL, MOVE, PROPFIND");
                        return r;
                    }
                    case PROPFIND:
                        // Only a Depth of exactly "0" limits the answer to the resource itself; a
                        // missing header or "infinity" is treated as depth 1.
                        return propfind(file, rel, !"0".equals(headers.get("depth")));
                    case GET:
                    case HEAD:
                        return get(file);
                    case PUT:
                        return put(file, session);
                    case DELETE:
                        if (!file.exists()) {
                            return status(Response.Status.NOT_FOUND);
                        }
                        // Removes a directory with its contents; 204 when the entry itself is
                        // gone, 403 otherwise.
                        return status(deleteTree(file) ? Response.Status.NO_CONTENT : Response.Status.FORBIDDEN);
                    case MKCOL:
                        if (file.exists()) {
                            return status(Response.Status.METHOD_NOT_ALLOWED);
                        }
                        // 409 when the parent is not an existing directory, e.g. MKCOL "/a/b"
                        // without "/a".
                        if (!new MountedFile(root + parentOf(rel)).isDirectory()) {
                            return status(Response.Status.CONFLICT);
                        }
                        return status(file.mkdir() ? Response.Status.CREATED : Response.Status.FORBIDDEN);
                    case MOVE:
                        return move(file, rel, headers);
                    default:
                        return status(Response.Status.METHOD_NOT_ALLOWED);
                }
            } catch (IOException e) {
                Log.e(TAG, "WebDAV " + session.getMethod() + " " + rel, e);
                return status(Response.Status.INTERNAL_ERROR);
            }
        }

        /** "/<PIN>/a/./c/../b" gives "/a/b", "/<PIN>" gives "/"; null for anything else or above the share. */
        String relative(String uri) {
            // The prefix must be followed by "/" or nothing: with prefix "/1234", "/12345/x" is
            // refused.
            if (!uri.startsWith(prefix) || (uri.length() > prefix.length() && uri.charAt(prefix.length()) != '/')) {
                return null;
            }
            StringBuilder rel = new StringBuilder();
            // normalize turns backslashes into "/", so they separate segments too.
            for (String segment : normalize(uri.substring(prefix.length())).split("/")) {
                if (segment.equals("..")) {
                    if (rel.length() == 0) {
                        return null;
                    }
                    // ".." drops the last segment added; one with nothing left to drop returns
                    // null above, so "/1234/../x" is refused.
                    rel.setLength(rel.lastIndexOf("/"));
                } else if (!segment.isEmpty() && !segment.equals(".")) {
                    rel.append('/').append(segment);
                }
            }
            return rel.length() == 0 ? "/" : rel.toString();
        }

        private static Response status(Response.Status status) {
            return newFixedLengthResponse(status, MIME_PLAINTEXT, status.getDescription());
        }

        private Response propfind(MountedFile file, String rel, boolean depth1) {
            if (!file.exists()) {
                return status(Response.Status.NOT_FOUND);
            }
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<D:multistatus xmlns:D=\"DAV:\">\n");
            entry(xml, file, rel);
            // For depth 1 on a directory, one response follows per child, after the resource
            // itself.
            if (depth1 && file.isDirectory()) {
                MountedFile[] children = file.listChildren();
                if (children != null) {
                    for (MountedFile child : children) {
                        // The root's children become "/name" rather than "//name".
                        entry(xml, child, rel.equals("/") ? "/" + child.getName() : rel + "/" + child.getName());
                    }
                }
            }
            xml.append("</D:multistatus>\n");
            return newFixedLengthResponse(Response.Status.MULTI_STATUS, "application/xml; charset=utf-8", xml.toString());
        }

        private void entry(StringBuilder xml, MountedFile file, String rel) {
            // Directories get a collection resourcetype and no getcontentlength; the date is
            // written in the HTTP form, in GMT.
            boolean dir = file.isDirectory();
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            // The root has an empty display name.
            String name = rel.equals("/") ? "" : rel.substring(rel.lastIndexOf('/') + 1);
            xml.append("<D:response><D:href>").append(escape(hrefOf(rel, dir))).append("</D:href><D:propstat><D:prop>")
                    .append("<D:displayname>").append(escape(name)).append("</D:displayname>")
                    .append(dir ? "<D:resourcetype><D:collection/></D:resourcetype>" : "<D:resourcetype/>")
                    .append(dir ? "" : "<D:getcontentlength>" + file.length() + "</D:getcontentlength>")
                    .append("<D:getlastmodified>").append(format.format(new Date(file.lastModified()))).append("</D:getlastmodified>")
                    .append("</D:prop><D:status>HTTP/1.1 200 OK</D:status></D:propstat></D:response>\n");
        }

        private String hrefOf(String rel, boolean dir) {
            // Encodes like encodePath on the client, after the PIN prefix: with prefix "/1234",
            // the file "/a b" gives "/1234/a%20b".
            StringBuilder sb = new StringBuilder(prefix);
            for (String segment : rel.split("/")) {
                if (!segment.isEmpty()) {
                    sb.append('/');
                    for (byte b : segment.getBytes(StandardCharsets.UTF_8)) {
                        int c = b & 0xff;
                        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || "-._~".indexOf(c) >= 0) {
                            sb.append((char) c);
                        } else {
                            sb.append(String.format("%%%02X", c));
                        }
                    }
                }
            }
            // Directories end with "/", so the root gives "/1234/", and "/" alone when the prefix
            // is empty.
            if (dir || sb.length() == 0) {
                sb.append('/');
            }
            return sb.toString();
        }

        private static String escape(String s) {
            // "&" is replaced first, so the "&" of the entities added for "<" and ">" is not
            // escaped again.
            return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        }

        private Response get(MountedFile file) throws IOException {
            if (!file.exists()) {
                return status(Response.Status.NOT_FOUND);
            }
            // A directory answers with a plain-text list, one name per line, with "/" after
            // subdirectories.
            if (file.isDirectory()) {
                StringBuilder list = new StringBuilder();
                MountedFile[] children = file.listChildren();
                if (children != null) {
                    for (MountedFile child : children) {
                        list.append(child.getName()).append(child.isDirectory() ? "/" : "").append('\n');
                    }
                }
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, list.toString());
            }
            // A file is streamed with its length and a MIME type guessed from its name; HEAD takes
            // the same path as GET.
            return newFixedLengthResponse(Response.Status.OK, getMimeTypeForFile(file.getName()),
                    new MountedFileInputStream(file), file.length());
        }

        private Response put(MountedFile file, IHTTPSession session) throws IOException {
            String length = session.getHeaders().get("content-length");
            // Without a Content-Length the answer is 411, since the body is copied by counting
            // that many bytes down.
            if (length == null) {
                return status(Response.Status.LENGTH_REQUIRED);
            }
            if (file.isDirectory()) {
                return status(Response.Status.METHOD_NOT_ALLOWED);
            }
            boolean existed = file.exists();
            long left = Long.parseLong(length.trim());
            InputStream in = session.getInputStream();
            // The stream is closed by try-with-resources before the check below, so a cut-off file
            // is closed before it is deleted.
            try (OutputStream out = new BufferedFsOutputStream(file)) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) > 0) {
                    out.write(buffer, 0, n);
                    left -= n;
                }
            }
            // A short upload deletes the partial file, and the IOException becomes a 500 in serve.
            if (left > 0) {
                file.delete();
                throw new IOException("upload cut short, " + left + " bytes missing");
            }
            // 201 for a new file, 204 when an existing one was replaced.
            return status(existed ? Response.Status.NO_CONTENT : Response.Status.CREATED);
        }

        private Response move(MountedFile file, String source, Map<String, String> headers) {
            String destination = headers.get("destination");
            if (destination == null) {
                return status(Response.Status.BAD_REQUEST);
            }
            // Destination may be an absolute URL; scheme and host are cut off, as in hrefToPath.
            int scheme = destination.indexOf("://");
            if (scheme >= 0) {
                int slash = destination.indexOf('/', scheme + 3);
                destination = slash < 0 ? "/" : destination.substring(slash);
            }
            // The destination is decoded and resolved like a request URI, so it must lie inside
            // the share.
            String rel = relative(decodePercent(destination));
            // Outside the share, or onto itself, gives 403.
            if (rel == null || rel.equals(source)) {
                return status(Response.Status.FORBIDDEN);
            }
            if (!file.exists()) {
                return status(Response.Status.NOT_FOUND);
            }
            MountedFile target = new MountedFile(root + rel);
            boolean existed = target.exists();
            if (existed) {
                // "F" with an existing target gives 412; any other value, or none, lets the target
                // go.
                if ("F".equalsIgnoreCase(headers.get("overwrite"))) {
                    return status(Response.Status.PRECONDITION_FAILED);
                }
                // The target is removed with its contents before the rename, and its result is not
                // checked; a failed rename then gives 403.
                deleteTree(target);
            }
            if (!file.renameTo(target)) {
                return status(Response.Status.FORBIDDEN);
            }
            return status(existed ? Response.Status.NO_CONTENT : Response.Status.CREATED);
        }

        private static boolean deleteTree(MountedFile file) {
            if (file.isDirectory()) {
                // Children go first, depth first, and their results are ignored.
                MountedFile[] children = file.listChildren();
                if (children != null) {
                    for (MountedFile child : children) {
                        deleteTree(child);
                    }
                }
            }
            // The result is that of deleting the entry itself.
            return file.delete();
        }
    }
}
