package swdl.RSBuilder.site;

import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SystemComponents.SubSystemType;

/**
 * The attributes of a subsystem to build, kept by a builder under the id of its build request.
 */
public class SubsystemAttr {

    private final int zoneId;
    private final String ssName;
    private final SubSystemType ssType;
    private final SubsystemIdentifier ssId;
    private int highestChannel = 0;
    private int controlChannel = 0;

    public SubsystemAttr(int zoneId, String ssName, SubSystemType ssType, SubsystemIdentifier ssId) {
        this.zoneId = zoneId;
        this.ssName = ssName;
        this.ssType = ssType;
        this.ssId = ssId;
    }

    public int getZoneId() {
        return zoneId;
    }

    /**
     * @return the id of the subsystem, which is its site id
     */
    public int getSsId() {
        return ssId.getSiteId();
    }

    public int getSiteId() {
        return ssId.getSiteId();
    }

    public int getSubsiteId() {
        return ssId.getSubsiteId();
    }

    public String getSsName() {
        return ssName;
    }

    public SubSystemType getSsType() {
        return ssType;
    }

    public int getHighestChannel() {
        return highestChannel;
    }

    public void setHighestChannel(int highestChannel) {
        this.highestChannel = highestChannel;
    }

    public int getControlChannel() {
        return controlChannel;
    }

    public void setControlChannel(int controlChannel) {
        this.controlChannel = controlChannel;
    }
}
