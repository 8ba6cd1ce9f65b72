// Stand-in for the np.NPFog resource-id obfuscator. It decodes nothing: each id is a resource pinned at
// that same number in res/values/public.xml.
package np;

public final class NPFog {
    public static int d(int id) {
        return id;
    }
}
