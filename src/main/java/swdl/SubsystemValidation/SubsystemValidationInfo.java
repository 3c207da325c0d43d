package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SiteStructureType;

/**
 * Describes the topology of a subsystem to validate: where it is, its device collections (one per
 * LAN, the prime LAN first) and the columns to find for every device.
 */
public class SubsystemValidationInfo {

    /**
     * id and name of the collection of the prime LAN
     */
    public static final String PRIMELANNAME = "Prime Site";

    private final Integer operationId;
    private final int zoneId;
    private final int siteId;
    private final int subsiteId;
    private final SubSystemType ssType;
    private final SiteStructureType siteStructureType;
    private final Vector<DeviceCollection> collections = new Vector<DeviceCollection>();
    private final Vector<Column> colNames = new Vector<Column>();

    public SubsystemValidationInfo(Integer operationId, int zoneId, int siteId, int subsiteId, SubSystemType ssType, SiteStructureType siteStructureType) {
        this.operationId = operationId;
        this.zoneId = zoneId;
        this.siteId = siteId;
        this.subsiteId = subsiteId;
        this.ssType = ssType;
        this.siteStructureType = siteStructureType;
    }

    public Integer getOperationId() {
        return operationId;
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

    public SubSystemType getSsType() {
        return ssType;
    }

    public SiteStructureType getSiteStructureType() {
        return siteStructureType;
    }

    /**
     * A collection already held is not added twice.
     */
    public void addDeviceCollection(DeviceCollection collection) {
        if (!collections.contains(collection)) {
            collections.addElement(collection);
        }
    }

    public Enumeration<DeviceCollection> retrieveElements() {
        return collections.elements();
    }

    /**
     * @return the number of device collections
     */
    public int getSize() {
        return collections.size();
    }

    public void addColName(Column column) {
        colNames.addElement(column);
    }

    public Enumeration<Column> retrieveColNames() {
        return colNames.elements();
    }
}
