// Stand-in for the server manager of the depot's file-transfer servers (one per transfer mode).
package pnm.srvmgr;

import java.io.File;
import java.net.InetAddress;
import java.util.EnumMap;
import java.util.Map;

import pnm.srvmgr.TransferService.TransferMode;

public class ServerManager {

    private static final ServerManager INSTANCE = new ServerManager();

    private final Map<TransferMode, TransferService> services = new EnumMap<>(TransferMode.class);

    private ServerManager() {
        configure(null, 0, 0);
    }

    public static ServerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the depot folder and the ports of the clear and secure servers (0 for any free port);
     * servers started before are stopped.
     */
    public synchronized void configure(String depotFolder, int clearPort, int securePort) {
        services.values().forEach(TransferService::stopService);
        File root = depotFolder == null ? null : new File(depotFolder);
        for (TransferMode mode : TransferMode.values()) {
            services.put(mode, new TransferService(mode, root, mode == TransferMode.SECURE ? securePort : clearPort));
        }
    }

    /**
     * The address the servers listen on.
     */
    public String getServerIp() {
        return InetAddress.getLoopbackAddress().getHostAddress();
    }

    public synchronized TransferService getTransferService(TransferMode mode) {
        return services.get(mode);
    }

    public synchronized int getServerPort(TransferMode mode) {
        return services.get(mode).getPort();
    }
}
