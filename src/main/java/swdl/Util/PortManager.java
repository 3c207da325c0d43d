package swdl.Util;

import java.net.SocketException;

import pnm.util.PnmSnmp;

/**
 * Finds the local port that SNMP traps from the devices arrive on.
 */
public class PortManager {

    /**
     * @return the UDP port that the manager registers for traps on
     * @throws SocketException when no trap port can be opened, so that status must be polled
     */
    public int retTrapPort() throws SocketException {
        int port = PnmSnmp.getLocalTrapPort();
        if (port < 0) {
            throw new SocketException("Cannot open a local UDP port for SNMP traps.");
        }
        return port;
    }
}
