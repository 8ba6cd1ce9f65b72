package jp.co.calvero.usbmounter;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;

class DiscoveryListener implements o2.e_2 {
    private final SmbManager manager;
    private final ArrayList results;

    DiscoveryListener(SmbManager manager, ArrayList results) {
        this.manager = manager;
        this.results = results;
    }

    @Override
    public void a(o2.c_2 event) {
        manager.logDebug("Service added: " + event.c());

        if (SmbManager.isScanningOf(manager)) {
            if (SmbManager.getJmDnsOf(manager) == null)
                return;
            SmbManager.getJmDnsOf(manager).D(event.d(), event.c());
        }
    }

    @Override
    public void b(o2.c_2 event) {
        manager.logDebug("Service removed: " + event.c());
        if (SmbManager.isScanningOf(manager)) {
        }
    }

    @Override
    public void c(o2.c_2 event) {
        if (SmbManager.isScanningOf(manager)) {
            final o2.d_2 info = event.b();

            InetAddress addresses[] = event.b().g();
            if (addresses == null || addresses.length == 0) {
                return;
            }

            manager.logDebug("Service resolved: "
                    + info.h() + " -> "
                    + info.g()[0].getHostAddress() + ":"
                    + info.i());
            for (InetAddress addr : addresses) {
                if(addr instanceof Inet4Address) {
                    manager.logDebug("IP4");
                    SmbManager.SmbDevice device = manager.new SmbDevice();
                    device.host = addr.getHostAddress();
                    device.serviceName = info.h();
                    if (!SmbManager.hasDeviceOf(manager, results, device.host, device.serviceName)) {
                        results.add(device);
                    }
                } else {
                    manager.logDebug("IP6");
                }
                manager.logDebug(addr.getHostAddress() + " / " + info.h());
            }

            // 5秒後にcallbackされる
            if (SmbManager.isScanningOf(manager)) {
                if (SmbManager.getPendingRefreshOf(manager) != null) {
                    SmbManager.getHandlerOf(manager).removeCallbacks(SmbManager.getPendingRefreshOf(manager));
                }

                SmbManager.setPendingRefreshOf(manager, SmbManager.createScanRunnableOf(manager, results));
                SmbManager.getHandlerOf(manager).postDelayed(SmbManager.getPendingRefreshOf(manager), 5000);
            }
        }
    }
}
