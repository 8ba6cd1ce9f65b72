/*
 * Feeds a canned PROPFIND multistatus to WebDavService.parseMultistatus, then checks the child
 * names, the cached RemoteResource that getItem returns for each, and how hrefs and paths map
 * under the base URL. No request is sent.
 */
package jp.co.calvero.filesystem;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WebDAV client's reading of a PROPFIND multistatus, and its paths (no server: parsing only). */
@RunWith(RobolectricTestRunner.class)
public class WebDavPropfindTest {
    /**
     * Four responses: the listed directory itself, a file given as an absolute URL with a
     * percent-escaped space, a hidden collection, and an href outside /base/ that has no propstat.
     */
    static final String XML = "<?xml version=\"1.0\"?><d:multistatus xmlns:d=\"DAV:\">"
            + "<d:response><d:href>/base/dir/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/></d:resourcetype>"
            + "</d:prop></d:propstat></d:response>"
            + "<d:response><d:href>http://host:81/base/dir/a%20b.txt</d:href><d:propstat><d:prop><d:resourcetype/>"
            + "<d:getcontentlength>42</d:getcontentlength><d:getlastmodified>Thu, 02 Jan 2020 03:04:05 GMT</d:getlastmodified>"
            + "</d:prop></d:propstat></d:response>"
            + "<d:response><d:href>/base/dir/.hidden/</d:href><d:propstat><d:prop><d:resourcetype><d:collection/>"
            + "</d:resourcetype></d:prop></d:propstat></d:response>"
            + "<d:response><d:href>/elsewhere/x</d:href></d:response></d:multistatus>";

    @Test
    public void multistatusGivesChildrenSizesTimesAndHiddenFlags() throws Exception {
        // The base URL carries user info, which must not disturb matching hrefs that give only a
        // path.
        WebDavService dav = new WebDavService(new URL("http://u:p@host:81/base/"), false);
        ArrayList<String> children = new ArrayList<>();
        dav.parseMultistatus(XML.getBytes(StandardCharsets.UTF_8), children);
        // The directory's own entry and the foreign href are left out, and names come back decoded
        // and without the trailing slash.
        assertArrayEquals(new String[] { "a b.txt", ".hidden" }, children.toArray());
        // getItem accepts paths with or without a leading slash and with or without a trailing
        // one, as the later lookups show.
        WebDavService.RemoteResource file = dav.getItem("/dir/a b.txt");
        assertFalse(file.isCollection);
        assertEquals(42, file.size);
        // The millisecond value of the getlastmodified header read as GMT.
        assertEquals(1577934245000L, file.lastModified);
        // The hidden flag follows a leading dot in the name, so a.txt-style names are not hidden.
        assertFalse(file.isHidden);
        WebDavService.RemoteResource hidden = dav.getItem("dir/.hidden/");
        assertTrue(hidden.isCollection && hidden.isHidden);
        assertTrue(dav.getItem("/dir").isCollection);
        // An href outside the base path maps to no path.
        assertNull(dav.hrefToPath("/elsewhere/x"));
    }

    @Test
    public void requestPathsArePercentEncodedUnderTheBase() throws Exception {
        WebDavService dav = new WebDavService(new URL("http://host/base/"), false);
        // The base path is prefixed, a space becomes %20, and '+' is escaped as %2B so a server
        // cannot read it as a space.
        assertEquals("/base/new%20dir/a%2Bb.txt", dav.encodePath("/new dir/a+b.txt"));
        assertEquals("/base/", dav.encodePath("/"));
        // Decoding is plain percent-decoding: '+' stays '+'.
        assertEquals("a+b c", WebDavService.decodePercent("a+b%20c"));
    }
}
