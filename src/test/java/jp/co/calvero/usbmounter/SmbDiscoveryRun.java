/*
 * Both ends of the mDNS search for SMB servers, run in a second JVM inside SmbDiscoveryTest's
 * network namespace. startSearch() opens the add-a-NAS menu on slot 0, starts the search and waits
 * for SmbManager's pending end-of-search timer. One test publishes a server with JmDNS and checks
 * that the wizard lists it. The other checks that, with no answers, the search ends with an empty
 * list. discovery.address must be set by the parent process.
 */
package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The mDNS search's two ends. Run only by SmbDiscoveryTest, inside the network namespace it makes (the
 * class name keeps surefire from running it elsewhere).
 */
@RunWith(RobolectricTestRunner.class)
public class SmbDiscoveryRun {

    /** Opens the "add a NAS" menu and starts the search; returns the timer that ends it. */
    static Runnable startSearch(MainActivity main) throws InterruptedException {
        main.smbManager.chooseSlot(0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(View.VISIBLE, main.busyIndicator.getVisibility());
        // The timer is set from the search's own thread, so the test polls it for up to 100 × 50
        // ms = 5 s instead of reading it once.
        for (int i = 0; i < 100 && SmbManager.getPendingRefreshOf(main.smbManager) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(SmbManager.getPendingRefreshOf(main.smbManager));
        return SmbManager.getPendingRefreshOf(main.smbManager);
    }

    @Test
    public void publishedServerIsListed() throws Exception {
        // The publisher binds to the namespace's veth address passed in by the parent JVM, which
        // puts its multicast on the same link the app searches.
        InetAddress address = InetAddress.getByName(System.getProperty("discovery.address"));
        JmDNS publisher = JmDNS.create(address);
        try {
            publisher.registerService(ServiceInfo.create("_smb._tcp.local.", "nas", 445, "smb"));
            MainActivity main = MainScreenTest.launch();
            Runnable timeout = startSearch(main);
            // a resolved service replaces the end-of-search timer by one 5 s after it
            for (int i = 0; i < 200 && SmbManager.getPendingRefreshOf(main.smbManager) == timeout; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Six seconds of looper time carries past the 5 s timer set after the resolve, so the
            // search finishes and the list is final.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
            ListView list = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(2136090293);
            assertEquals(1, list.getCount());
            // A found server is listed as its host address, " / ", then its service name.
            assertEquals(address.getHostAddress() + " / nas", list.getAdapter().getItem(0));
            assertEquals(View.GONE, main.busyIndicator.getVisibility());
        } finally {
            publisher.close();
        }
    }

    @Test
    public void searchEndsWhenNothingAnswers() throws Exception {
        MainActivity main = MainScreenTest.launch();
        startSearch(main);
        // Eleven seconds of looper time lets the timer that startSearch returned fire with no
        // answers, which ends the search and hides the busy indicator.
        ShadowLooper.idleMainLooper(11, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.GONE, main.busyIndicator.getVisibility());
        ListView list = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(2136090293);
        assertEquals(0, list.getCount());
    }
}
