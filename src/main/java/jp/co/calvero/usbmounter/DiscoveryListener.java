/*
 * Receives JmDNS callbacks for SMB services during a scan started by SmbManager and gathers each
 * resolved IPv4 host into the shared results list. serviceAdded asks JmDNS to resolve the service.
 * serviceResolved turns every IPv4 address into an SmbDevice, skipping any already listed. Each
 * resolution re-arms one five-second timer on the manager's handler, so the scan ends five seconds
 * after the last resolution. Callbacks do nothing once the manager's scanning flag is cleared.
 */
package jp.co.calvero.usbmounter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

class DiscoveryListener implements ServiceListener {
    private final SmbManager manager;
    private final ArrayList results;

    DiscoveryListener(SmbManager manager, ArrayList results) {
        this.manager = manager;
        this.results = results;
    }

    @Override
    public void serviceAdded(ServiceEvent event) {
        manager.logDebug("Service added: " + event.getName());

        // The null check covers callbacks that arrive after stopDiscovery has closed and cleared
        // JmDNS.
        if (SmbManager.isScanningOf(manager)) {
            if (SmbManager.getJmDnsOf(manager) == null)
                return;
            SmbManager.getJmDnsOf(manager).requestServiceInfo(event.getType(), event.getName());
        }
    }

    @Override
    public void serviceRemoved(ServiceEvent event) {
        manager.logDebug("Service removed: " + event.getName());
        if (SmbManager.isScanningOf(manager)) {
        }
    }

    @Override
    public void serviceResolved(ServiceEvent event) {
        if (SmbManager.isScanningOf(manager)) {
            final ServiceInfo info = event.getInfo();

            InetAddress addresses[] = event.getInfo().getInetAddresses();
            // A service that resolves without any address is dropped and does not re-arm the
            // timer.
            if (addresses == null || addresses.length == 0) {
                return;
            }

            manager.logDebug("Service resolved: "
                    + info.getName() + " -> "
                    + info.getInetAddresses()[0].getHostAddress() + ":"
                    + info.getPort());
            for (InetAddress addr : addresses) {
                if(addr instanceof Inet4Address) {
                    manager.logDebug("IP4");
                    SmbManager.SmbDevice device = manager.new SmbDevice();
                    device.host = addr.getHostAddress();
                    device.serviceName = info.getName();
                    // Matching is on host or on service name, so a second IPv4 address of the same
                    // service is skipped.
                    if (!SmbManager.hasDeviceOf(manager, results, device.host, device.serviceName)) {
                        results.add(device);
                    }
                } else {
                    manager.logDebug("IP6");
                }
                manager.logDebug(addr.getHostAddress() + " / " + info.getName());
            }

            // 5秒後にcallbackされる
            if (SmbManager.isScanningOf(manager)) {
                // The old timer is cancelled before it is replaced, so only one stays pending;
                // services resolving at 1 s and 3 s end the scan at 8 s, not 6 s.
                if (SmbManager.getPendingRefreshOf(manager) != null) {
                    SmbManager.getHandlerOf(manager).removeCallbacks(SmbManager.getPendingRefreshOf(manager));
                }

                SmbManager.setPendingRefreshOf(manager, SmbManager.createScanRunnableOf(manager, results));
                SmbManager.getHandlerOf(manager).postDelayed(SmbManager.getPendingRefreshOf(manager), 5000);
            }
        }
    }
}
