// Stand-in for the cast player screen (the Cast SDK is not served): there is no cast device, so it is
// never connected and there is nothing to disconnect.
package jp.co.calvero.chromecast;

import android.app.Activity;

public class LocalPlayerActivity extends Activity {
    public boolean isConnected() {
        return false;
    }

    public static void disconnectChromecast() {
    }
}
