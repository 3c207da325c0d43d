package swdl.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * The OIDs of the site objects as the site's agent serves them: a G-series site controller or
 * a D-series common agent. Callers ask by the G-series object name (e.g. "scSiteCurrCtrlChl").
 */
public class AgentOIDs implements scSiteConstants, nmaRedAgntConstants {

    private static final String FILE = "AgentOIDs.java";

    // Each object's G-series name, its OID on a G-series controller and on a D-series agent
    private static final String[][] SITE_OBJECTS = {
        {"scSiteConfigNumOfEntries", scSiteConfigNumOfEntries, nmaRedAgntSiteConfigNumOfEntries},
        {"scSiteConfigChannelNumber", scSiteConfigChannelNumber, nmaRedAgntSiteConfigChannelNumber},
        {"scSiteConfigChannelAlias", scSiteConfigChannelAlias, nmaRedAgntSiteConfigChannelAlias},
        {"scSiteConfigChannelState", scSiteConfigChannelState, nmaRedAgntSiteConfigChannelState},
        {"scSiteCurrCtrlChl", scSiteCurrCtrlChl, nmaRedAgntSiteCurrCtrlChl},
        {"scSiteMinToTrunk", scSiteMinToTrunk, nmaRedAgntSiteMinToTrunk},
        {"scSiteNumOfSubsites", scSiteNumOfSubsites, nmaRedAgntSiteNumOfSubsites}
    };

    private final SiteStructureType siteStructureType;
    private final Map<String, String> oids = new HashMap<>();

    public AgentOIDs(SiteStructureType siteStructureType) {
        this.siteStructureType = siteStructureType;
        int column = isDSeriesStructureType() ? 2 : 1;
        for (String[] object : SITE_OBJECTS) {
            oids.put(object[0], object[column]);
        }
        SwdlLogger.info(FILE, "Agent OIDs for a " + siteStructureType + " site");
    }

    public SiteStructureType getSiteStructureType() {
        return siteStructureType;
    }

    public boolean isDSeriesStructureType() {
        return SiteStructureType.DSERIES == siteStructureType;
    }

    /**
     * @param name the G-series name of the object
     * @return the object's OID on this agent, null for an unknown name
     */
    public String retrieveOID(String name) {
        String oid = oids.get(name);
        if (oid == null) {
            SwdlLogger.error(FILE, "No OID for the object " + name);
        }
        return oid;
    }
}
