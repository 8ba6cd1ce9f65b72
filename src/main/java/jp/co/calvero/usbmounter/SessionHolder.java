/*
 * Holds one process-wide SmbManager in a static field. getSession returns null until setSession
 * runs.
 */
package jp.co.calvero.usbmounter;

public abstract class SessionHolder {
    private static SmbManager session;

    public static SmbManager getSession() {
        return session;
    }

    public static void setSession(SmbManager session) {
        SessionHolder.session = session;
    }
}
