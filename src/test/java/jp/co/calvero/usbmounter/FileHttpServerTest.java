/*
 * Checks FileHttpServer over raw sockets on 127.0.0.1. start writes a 100-byte file whose byte i
 * is i, then starts the server on port 0 so the system picks a free port, read back with
 * getListeningPort. get sends one HTTP/1.1 GET whose target is the file's absolute path, asks the
 * server to close the connection, reads to the end and splits the reply at the blank line. The
 * test checks the whole file with one Content-Length and an ETag, ranges (including an end past
 * the file), 416 for a start at the file's length, and 304 for a matching If-None-Match.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** FileHttpServer over its NanoHTTPD adapter: whole file with ETag, ranges, 416 and 304, on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class FileHttpServerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FileHttpServer server;
    private String path;
    private final byte[] data = new byte[100];

    @Before
    public void start() throws Exception {
        // Byte i holds i, so any slice shows the offsets it came from, such as 10 to 19 for a
        // ten-byte range.
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        File file = tmp.newFile("clip.bin");
        Files.write(file.toPath(), data);
        path = file.getAbsolutePath();
        server = new FileHttpServer("127.0.0.1", 0);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** One GET; returns the header block and puts the body in body[0]. */
    private String get(String extraHeader, byte[][] body) throws Exception {
        try (Socket s = new Socket("127.0.0.1", server.getListeningPort())) {
            OutputStream out = s.getOutputStream();
            // Connection: close makes the server end the stream after one reply, so transferTo
            // below returns.
            out.write(("GET " + path + " HTTP/1.1\r\nHost: 127.0.0.1\r\nConnection: close\r\n" + extraHeader + "\r\n")
                    .getBytes(StandardCharsets.US_ASCII));
            out.flush();
            InputStream in = s.getInputStream();
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            in.transferTo(all);
            byte[] bytes = all.toByteArray();
            // ISO-8859-1 maps each byte to one char, so an index in the text is also a byte
            // offset; end + 4 then starts the body in the byte array.
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            int end = text.indexOf("\r\n\r\n");
            body[0] = Arrays.copyOfRange(bytes, end + 4, bytes.length);
            return text.substring(0, end);
        }
    }

    private static String header(String head, String name) {
        for (String line : head.split("\r\n")) {
            // Matches the header name without regard to case and returns the trimmed value, or
            // null when the header is absent.
            if (line.toLowerCase().startsWith(name.toLowerCase() + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    @Test
    public void servesRangesAndEtag() throws Exception {
        byte[][] body = new byte[1][];
        String head = get("", body);
        assertTrue(head, head.startsWith("HTTP/1.1 200"));
        assertArrayEquals(data, body[0]);
        // Splitting on the lowercased name and subtracting one counts its occurrences, so a
        // duplicated Content-Length fails the assertion.
        assertEquals("one Content-Length", 1, head.toLowerCase().split("content-length:").length - 1);
        String etag = header(head, "ETag");

        head = get("Range: bytes=10-19\r\n", body);
        assertTrue(head, head.startsWith("HTTP/1.1 206"));
        assertEquals("bytes 10-19/100", header(head, "Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 10, 20), body[0]);
        assertEquals("10", header(head, "Content-Length"));

        head = get("Range: bytes=90-199\r\n", body);
        // Asking for 90 to 199 of a 100-byte file yields 90 to 99, ten bytes.
        assertEquals("an end past the file is clamped", "bytes 90-99/100", header(head, "Content-Range"));
        assertArrayEquals(Arrays.copyOfRange(data, 90, 100), body[0]);

        // A start of 100 equals the file's length, so no byte can be served and the answer is 416.
        assertTrue(get("Range: bytes=100-\r\n", body).startsWith("HTTP/1.1 416"));
        // Sending back the ETag of the first reply must yield 304 Not Modified.
        assertTrue(get("If-None-Match: " + etag + "\r\n", body).startsWith("HTTP/1.1 304"));
    }
}
