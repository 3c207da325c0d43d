package swdl.Util;

import pnm.util.PnmSnmp;

/**
 * Reads the multiple-channel settings of a site from its agent.
 */
public class OIDMultichannel {

    private static final String FILE = "OIDMultichannel.java";

    private final AgentOIDs agentOIDs;

    public OIDMultichannel(AgentOIDs agentOIDs) {
        this.agentOIDs = agentOIDs;
    }

    /**
     * @param ipAddress the agent's address
     * @param defaultValue returned when the agent does not give the value
     * @return the minimum number of channels that must stay trunking during an install
     */
    public int getMinimumToTrunk(String ipAddress, int defaultValue) {
        String[] oids = {agentOIDs.retrieveOID("scSiteMinToTrunk")};
        Object[] results = new Object[oids.length];
        int rc = PnmSnmp.snmpGet(ipAddress, oids, results);
        if (rc == 0 && results[0] instanceof Integer) {
            SwdlLogger.info(FILE, "Minimum to trunk of " + ipAddress + " is " + results[0]);
            return (Integer) results[0];
        }
        SwdlLogger.warn(FILE, "Cannot get the minimum to trunk {" + oids[0] + "} of " + ipAddress
                + ", snmpGet return code: " + rc + "; using " + defaultValue);
        return defaultValue;
    }
}
