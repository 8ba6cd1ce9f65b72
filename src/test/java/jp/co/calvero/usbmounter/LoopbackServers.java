/*
 * Starts and stops the external servers the network tests connect to, all bound to the loopback
 * address. start() launches a command with its output merged into a log file. run() executes a
 * command to completion and throws with its output on a non-zero exit. awaitPort() polls until a
 * new server accepts connections, or ends early if it dies. startSamba() lays out directories and
 * config, makes sure the Samba user exists with the given password, and starts smbd;
 * setSambaPassword() reuses the smb.conf that startSamba() left in dir, so it must come after it.
 */
package jp.co.calvero.usbmounter;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The peers of the network tests, on 127.0.0.1 only: Samba's smbd (Debian package samba) with a private
 * configuration on port 445, and rclone's WebDAV server (Debian package rclone) on a free port. Missing
 * binaries make the tests fail. smbd and its user need root (the CI runs as root).
 */
final class LoopbackServers {
    static final String SMB_USER = "usbmtest";

    private LoopbackServers() {
    }

    static Process start(File log, String... command) throws IOException {
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
    }

    static void run(String input, String... command) throws Exception {
        // Standard error is merged into standard output, and the output is read to its end before
        // waitFor, so the pipe is drained while the command runs. Closing stdin after writing
        // gives the command end of input.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        if (input != null) {
            try (OutputStream out = p.getOutputStream()) {
                out.write(input.getBytes(StandardCharsets.UTF_8));
            }
        }
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + output);
        }
    }

    /**
     * Binds port 0 on loopback so the system picks a free port, and returns that port after the
     * socket is closed.
     */
    static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /**
     * Makes up to 200 tries, each a connect with a 200 ms timeout and a 100 ms pause after a
     * failure, about 60 seconds at most. A server that has exited ends the wait at once with its
     * exit code.
     */
    static void awaitPort(Process process, int port) throws Exception {
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket()) {
                s.connect(new InetSocketAddress("127.0.0.1", port), 200);
                return;
            } catch (IOException e) {
                if (!process.isAlive()) {
                    throw new IOException("server ended with " + process.exitValue());
                }
                Thread.sleep(100);
            }
        }
        throw new IOException("nothing listens on 127.0.0.1:" + port);
    }

    /** smbd on 127.0.0.1:445 with a writable share [pub] and a hidden [hidden$], both under dir. */
    static Process startSamba(File dir, String password) throws Exception {
        // Creates every directory the config names before the config is written.
        for (String d : new String[] { "pub", "hidden", "lock", "state", "cache", "pid", "private" }) {
            new File(dir, d).mkdirs();
        }
        File conf = new File(dir, "smb.conf");
        Files.writeString(conf.toPath(), "[global]\n interfaces = 127.0.0.1\n bind interfaces only = yes\n"
                + " smb ports = 445\n disable netbios = yes\n server min protocol = SMB2_02\n map to guest = Bad User\n"
                + " server role = standalone server\n passdb backend = tdbsam\n log level = 1\n"
                + " lock directory = " + dir + "/lock\n state directory = " + dir + "/state\n"
                + " cache directory = " + dir + "/cache\n pid directory = " + dir + "/pid\n"
                + " private dir = " + dir + "/private\n ncalrpc dir = " + dir + "/state/ncalrpc\n"
                + "[pub]\n path = " + dir + "/pub\n guest ok = yes\n read only = no\n force user = root\n"
                + "[hidden$]\n path = " + dir + "/hidden\n guest ok = yes\n read only = no\n");
        // id exits non-zero when the account is missing; the account is then added with no home
        // directory and a nologin shell.
        if (new ProcessBuilder("id", SMB_USER).start().waitFor() != 0) {
            run(null, "useradd", "-M", "-s", "/usr/sbin/nologin", SMB_USER);
        }
        // -s makes smbpasswd read the new password twice from standard input, and -a adds the user
        // to this config's tdbsam database.
        run(password + "\n" + password + "\n", "smbpasswd", "-c", conf.getPath(), "-a", "-s", SMB_USER);
        // --foreground keeps smbd as the started process, so stop() ends the server itself; its
        // log goes to smbd.log in dir.
        Process smbd = start(new File(dir, "smbd.log"), "smbd", "--foreground",
                "--debug-stdout", "-s", conf.getPath());
        awaitPort(smbd, 445);
        return smbd;
    }

    static void setSambaPassword(File dir, String password) throws Exception {
        // The same command as in startSamba but without -a, so it changes the existing user's
        // password.
        run(password + "\n" + password + "\n", "smbpasswd", "-c", new File(dir, "smb.conf").getPath(), "-s", SMB_USER);
    }

    /** rclone's WebDAV server for dir on 127.0.0.1:port with Basic auth. */
    static Process startWebDav(File dir, int port, String user, String password) throws Exception {
        // The log is written beside dir, not inside it, so it never shows among the served files.
        Process rclone = start(new File(dir.getParentFile(), "rclone.log"), "rclone", "serve", "webdav",
                "--addr", "127.0.0.1:" + port, "--user", user, "--pass", password, dir.getPath());
        awaitPort(rclone, port);
        return rclone;
    }

    /**
     * A null process is ignored; waitFor returns only after the process has ended.
     */
    static void stop(Process p) throws InterruptedException {
        if (p != null) {
            p.destroy();
            p.waitFor();
        }
    }
}
