package jp.co.calvero.usbmounter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The mDNS search for SMB servers, run where its multicast cannot leave the machine. The test makes a
 * network namespace (ip netns, package iproute2; needs root) with a veth pair, one end at 10.231.0.1, and
 * runs SmbDiscoveryRun in a second JVM inside it: there the app is the only network user, and a JmDNS
 * publisher plays the NAS.
 */
public class SmbDiscoveryTest {
    @Test
    public void searchInsideANetworkNamespace() throws Exception {
        // Adding the pid keeps two builds running at the same time from colliding on one namespace
        // name.
        String ns = "usbm" + ProcessHandle.current().pid();
        LoopbackServers.run(null, "ip", "netns", "add", ns);
        try {
            LoopbackServers.run(null, "ip", "-n", ns, "link", "set", "lo", "up");
            // Both veth ends are created inside the namespace, so nothing is connected to the
            // host's interfaces.
            LoopbackServers.run(null, "ip", "-n", ns, "link", "add", "v0", "type", "veth", "peer", "name", "v1");
            LoopbackServers.run(null, "ip", "-n", ns, "link", "set", "v1", "up");
            LoopbackServers.run(null, "ip", "-n", ns, "link", "set", "v0", "up");
            LoopbackServers.run(null, "ip", "-n", ns, "addr", "add", "10.231.0.1/24", "dev", "v0");
            // Without this route, multicast to the mDNS group would have no interface to leave by
            // inside the namespace.
            LoopbackServers.run(null, "ip", "-n", ns, "route", "add", "224.0.0.0/4", "dev", "v0");
            List<String> command = new ArrayList<>(List.of("ip", "netns", "exec", ns,
                    System.getProperty("java.home") + File.separator + "bin" + File.separator + "java"));
            for (String arg : ManagementFactory.getRuntimeMXBean().getInputArguments()) {
                // Agent options are left out so the child JVM does not load the same agents as
                // this one.
                if (!arg.startsWith("-agentlib") && !arg.startsWith("-javaagent")) {
                    command.add(arg);
                }
            }
            command.addAll(List.of("-Ddiscovery.address=10.231.0.1", "-cp", System.getProperty("java.class.path"),
                    "org.junit.runner.JUnitCore", SmbDiscoveryRun.class.getName()));
            Process child = new ProcessBuilder(command).redirectErrorStream(true).start();
            // All output is read before waitFor, so the child cannot block on a full pipe. The
            // output doubles as the assert message when the exit code is not 0.
            String output = new String(child.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertEquals(output, 0, child.waitFor());
        } finally {
            // The namespace is deleted even when setup or the child fails, so a failed run leaves
            // nothing behind.
            LoopbackServers.run(null, "ip", "netns", "del", ns);
        }
    }
}
