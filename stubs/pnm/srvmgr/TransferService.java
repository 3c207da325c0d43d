// Stand-in for the depot's file-transfer server (clear or secure): serves a folder over HTTP on a loopback port.
package pnm.srvmgr;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import pnm.usrmgr.UserManagerImpl;

public class TransferService {

    private static final Logger LOG = Logger.getLogger(TransferService.class.getName());

    /**
     * How files reach a device: not at all, in clear, secure (user account), or the devices disagree.
     */
    public enum TransferMode {
        NONE, CLEAR, SECURE, MISMATCH
    }

    private final TransferMode mode;
    private final File root;
    private final int port;
    private HttpServer server;

    /**
     * @param root the folder served in CLEAR mode; in SECURE mode each account's home folder is served
     * @param port the loopback port, 0 for any free one
     */
    TransferService(TransferMode mode, File root, int port) {
        this.mode = mode;
        this.root = root;
        this.port = port;
    }

    public synchronized boolean isStarted() {
        return server != null;
    }

    /**
     * Starts serving; false when this mode has no server or the port cannot be bound.
     */
    public synchronized boolean startService() {
        if (server != null) {
            return true;
        }
        if (mode != TransferMode.CLEAR && mode != TransferMode.SECURE || root == null && mode == TransferMode.CLEAR) {
            LOG.warning("No transfer server for mode " + mode + (root == null ? ", no depot folder set" : ""));
            return false;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            LOG.warning("Cannot start the " + mode + " transfer server on port " + port + ": " + e);
            return false;
        }
        server.createContext("/", this::serve);
        server.start();
        LOG.info(mode + " transfer server serves on port " + getPort());
        return true;
    }

    synchronized void stopService() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /**
     * The bound port while started, else the configured one.
     */
    synchronized int getPort() {
        return server == null ? port : server.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        File folder = mode == TransferMode.SECURE ? accountHome(exchange.getRequestHeaders().getFirst("Authorization")) : root;
        int code;
        byte[] body;
        if (folder == null) {
            code = 401;
            body = "Unknown user or wrong password".getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (file.isFile() && file.toPath().startsWith(folder.getCanonicalFile().toPath())) {
                code = 200;
                body = Files.readAllBytes(file.toPath());
            } else {
                code = 404;
                body = ("No such file: " + exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // Basic authorization "user:password" checked against the SFTP accounts.
    private static File accountHome(String authorization) {
        if (authorization == null || !authorization.startsWith("Basic ")) {
            return null;
        }
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return null;
        }
        return UserManagerImpl.getInstance().authenticate(credentials.substring(0, colon),
                credentials.substring(colon + 1).toCharArray());
    }
}
