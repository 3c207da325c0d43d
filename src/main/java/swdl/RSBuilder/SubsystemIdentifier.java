package swdl.RSBuilder;

/**
 * Identifies the subsystem to build: zone, site and subsite (-1 for site types without subsites).
 */
public class SubsystemIdentifier {

    private final int zoneId;
    private final int siteId;
    private final int subsiteId;

    public SubsystemIdentifier(int zoneId, int siteId, int subsiteId) {
        this.zoneId = zoneId;
        this.siteId = siteId;
        this.subsiteId = subsiteId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public int getSiteId() {
        return siteId;
    }

    public int getSubsiteId() {
        return subsiteId;
    }
}
