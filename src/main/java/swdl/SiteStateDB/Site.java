package swdl.SiteStateDB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import swdl.SWRepository.SWComponent;
import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.NmaVerEntry;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SwdlLogger;

import pnm.util.PnmSnmp;

/**
 * A connected site: its subsystem, the device types that answered or failed at validation, its
 * minimum number of channels to keep trunking, and the LAN transfers waiting their turn.
 */
public class Site {
    private static final String FILE = "Site.java";
    private static final String SNMP_ENGINE_ID = ".1.3.6.1.6.3.10.2.1.1.0";
    private static final Integer NMAVEROPSTATUS_INUSE = 3;
    private static final Integer NMAVERLOCATIONID_RAM = 1;

    private final SubSystem subSystem;
    private final Set<DeviceTypeConstantInformation> contactedDeviceTypes = ConcurrentHashMap.newKeySet();
    private final Set<DeviceTypeConstantInformation> connectionFailDeviceTypes = ConcurrentHashMap.newKeySet();
    private volatile int minimumToTrunk;
    private volatile List<Runnable> stateMachineContextList;

    public Site(SubSystem subSystem) {
        this.subSystem = subSystem;
    }

    public SubSystem getSubSystem() {
        return subSystem;
    }

    public SubSystemType getSubSystemType() {
        return subSystem.getSsType();
    }

    public SubSystemType getSiteType() {
        return getSubSystemType();
    }

    public Set<DeviceTypeConstantInformation> getContactedDeviceTypes() {
        return contactedDeviceTypes;
    }

    public Set<DeviceTypeConstantInformation> getConnectionFailDeviceTypes() {
        return connectionFailDeviceTypes;
    }

    public int getMinimumToTrunk() {
        return minimumToTrunk;
    }

    public void setMinimumToTrunk(int minimumToTrunk) {
        this.minimumToTrunk = minimumToTrunk;
    }

    /**
     * The LAN transfers of a sequential transfer, started one after the other.
     */
    public void setStateMachineContextList(List<Runnable> contexts) {
        this.stateMachineContextList = Collections.synchronizedList(contexts);
    }

    public List<Runnable> getStateMachineContextList() {
        return stateMachineContextList;
    }

    /**
     * The first install batch holds one channel when installing several channels at once could
     * take the site below its minimum to trunk, so the new software is proven on one channel first.
     */
    public boolean shouldOnlyOneChannelBeInstalledInFirstBatch() {
        return minimumToTrunk > 0;
    }

    /**
     * @return true when every device whose running software is in the depot runs software of the
     *         SNMP version, and there is at least one such device
     */
    public boolean areAllDevicesRunningSnmpVersion(int version) {
        boolean found = false;
        for (IPDevice device : getDevices()) {
            Integer running = getRunningSnmpVersion(device);
            if (running != null) {
                if (running != version) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    /**
     * @return true when every device of the site has an SNMPv3 engine (answers snmpEngineID)
     */
    public boolean isV3Capable() {
        List<IPDevice> devices = getDevices();
        for (IPDevice device : devices) {
            if (device.getIpAddressNoDNS() == null
                    || PnmSnmp.snmpGet(device.getIpAddressNoDNS(), new String[]{SNMP_ENGINE_ID}, new Object[1]) != 0) {
                return false;
            }
        }
        return !devices.isEmpty();
    }

    List<IPDevice> getDevices() {
        List<IPDevice> devices = new ArrayList<>();
        Enumeration<Lan> lans = subSystem.getAllLans();
        while (lans != null && lans.hasMoreElements()) {
            Enumeration<swdl.SystemComponents.Device> lanDevices = lans.nextElement().getAllDevices();
            while (lanDevices.hasMoreElements()) {
                devices.add((IPDevice) lanDevices.nextElement());
            }
        }
        return devices;
    }

    /**
     * The SNMP version of the depot component whose version string the device runs, null when
     * the device does not answer or runs software that the depot does not hold.
     */
    private static Integer getRunningSnmpVersion(IPDevice device) {
        if (device.getIpAddressNoDNS() == null) {
            return null;
        }
        try {
            Enumeration<NmaVerEntry> entries = IPDevice.requestVersionInfo(device.getIpAddressNoDNS(), device.getDeviceType());
            while (entries.hasMoreElements()) {
                NmaVerEntry entry = entries.nextElement();
                if (NMAVEROPSTATUS_INUSE.equals(entry.getNmaVerOpStatus()) || NMAVERLOCATIONID_RAM.equals(entry.getNmaVerLocationID())) {
                    SWComponent component = SoftwareComponentsInDepot.findSoftwareComponentByVersion(entry.getNmaVerVersionString());
                    if (component != null && component.getSNMPProtocolCode().length() > 2) {
                        return Integer.parseInt(component.getSNMPProtocolCode().substring(2), 16);
                    }
                }
            }
        } catch (DeviceException | NumberFormatException e) {
            SwdlLogger.warn(FILE, "No running SNMP version of " + device.getDevAlias() + ": " + e.getMessage());
        }
        return null;
    }
}
