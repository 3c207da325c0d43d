package swdl.SystemComponents;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import swdl.SystemComponents.device.DeviceType;
import swdl.Util.Sorts;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;

/**
 * Holds the devices of one LAN, keyed by instance ID, plus the distinct device types seen among
 * them. Equality and hash code depend only on lanId.
 */
public class Lan implements TaskListnerIF, SwdlConstants {
    private int lanId;
    private String lanAlias;
    private String instanceId;
    private InetAddress subnetAddr;
    private SubSystem subSystem;
    private Hashtable<String, Device> devices;
    private Vector<DeviceType> deviceTypes;
    private Device proxy = null;
    private static String FILE = "Lan.java";
    private boolean isDualLan = false;
    private boolean isDSeriesLan = false;
    private int maxSecurityLevel = 1;

    public Lan(int lanId, String lanAlias) {
        String msg = "Creating Lan with Id=" + lanId + " and Alias=" + lanAlias;
        SwdlLogger.info(FILE, msg);
        this.lanId = lanId;
        this.lanAlias = lanAlias;
        this.devices = new Hashtable<>();
        this.deviceTypes = new Vector<>();
    }

    /**
     * devices and deviceTypes stay null here, so a subclass using this constructor must set them
     * before any device method is called.
     */
    protected Lan() {
        String msg = "Default constructor for Lan";
        SwdlLogger.debug(FILE, msg);
    }

    public void addDevice(Device device) {
        String msg = "Adding device [" + device.toString() + ", instance: " + device.getInstanceId() + "] to Lan with Id=" + this.lanId + " and Alias=" + this.lanAlias;
        SwdlLogger.info(FILE, msg);
        // A device with an instance ID already present replaces the earlier one.
        devices.put(device.getInstanceId(), device);

        DeviceType devType = new DeviceType(device.getDevType());
        this.addDeviceType(devType);
    }

    private void addDeviceType(DeviceType devType) {
        String msg = "Adding device type [" + devType.toString() + "] to Lan with Id=" + this.lanId + " and Alias=" + this.lanAlias;
        SwdlLogger.info(FILE, msg);
        // Duplicates are found through Vector.contains, so this filters only as far as
        // DeviceType.equals matches by value.
        if (!deviceTypes.contains(devType)) {
            deviceTypes.addElement(devType);
        }
    }

    public int getLanId() {
        return lanId;
    }

    public void setLanId(int lanId) {
        this.lanId = lanId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public String getLanAlias() {
        return lanAlias;
    }

    public void setLanAlias(String alias) {
        this.lanAlias = alias;
    }

    public SubSystem getSubSystem() {
        return subSystem;
    }

    public void setSubSystem(SubSystem subSystem) {
        this.subSystem = subSystem;
    }

    /**
     * @return the subnetAddr
     */
    public InetAddress getSubnetAddr() {
        return subnetAddr;
    }

    /**
     * @param subnetAddr the subnetAddr to set
     */
    public void setSubnetAddr(InetAddress subnetAddr) {
        this.subnetAddr = subnetAddr;
    }

    @Override
    public String toString() {
        return "LAN Id: " + lanId + ", LAN alias: " + lanAlias;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, which compares only lanId. Changing lanId while the Lan
        // sits in a hashed collection makes it unreachable there.
        return lanId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Lan other = (Lan) obj;
        if (lanId != other.lanId)
            return false;
        return true;
    }

    public Device getDevice(String devInstance) {
        return devices.get(devInstance);
    }

    /**
     * Hashtable enumeration order is unspecified; use getAllDevicesSorted when order matters.
     */
    public Enumeration<Device> getAllDevices() {
        return devices.elements();
    }

    /**
     * Dynamically derive and return the GeoRedundant SC of a simulcast subsystem.
     *
     * @return the GeoRedundant site controller, or null if there is none
     */
    public Device getGeoRedundantSC() {
        Device siteController = null;

        // subSystem must be set before this is called on LAN 0, or it throws NullPointerException.
        if (getLanId() == 0 && SubSystemType.SIMULCAST == subSystem.getSsType()) {
            // on the first LAN of a simulcast subsystem the GeoRedundant SC
            // has instance ID 3
            siteController = getDevice(getInstanceId() + "." + 3);
        }

        return siteController;
    }

    /**
     * Returns the devices of this lan sorted in ascending order. Devices
     * associated with the control channel are moved to the end of the list.
     * <p/>
     * This is to make sure that if we reset a lan, the controlchannel devices
     * in that lan are at the end of the list so we do not get null pointer
     * return when calling getDevice.
     *
     * @return an enumeration of the sorted devices
     */
    public Enumeration<Device> getAllDevicesSorted() {
        // The array is sized from the current map, so devices must not be added while it is
        // filled.
        Device[] lanDevArray = new Device[this.devices.size()];

        int i = 0;
        // build an array
        Enumeration<Device> devEnum = this.getAllDevices();
        while (devEnum.hasMoreElements()) {
            lanDevArray[i++] = devEnum.nextElement();
            String msg = "Building lanDevArray, index is " + (i - 1) + " Adding Device " + lanDevArray[i - 1].getInstanceId();
            SwdlLogger.info(FILE, msg);
        }

        // sort in ascending order
        SwdlLogger.info(FILE, "Sorting lan devices in ascending order.");
        Sorts.mergeSort(lanDevArray);

        // copy to a vector
        Vector<Device> lanDevVec = new Vector<>();
        for (int ii = 0; ii < lanDevArray.length; ii++) {
            lanDevVec.addElement(lanDevArray[ii]);
            String msg = "Building lanDevVec, index is " + ii + " Adding Device " + lanDevArray[ii].getInstanceId();
            SwdlLogger.info(FILE, msg);
        }

        // find the control channel in this lan and move the control channel to
        // the end of the line
        if (this.subSystem.findControlChannel() == 1) {
            Channel cc = this.subSystem.getControlChannel();

            if (cc != null) {
                // move the devices bound to this controlchannel to the end of
                // the vector, iterating over a copy so none are skipped.
                Enumeration<Device> devices = new Vector<>(lanDevVec).elements();
                while (devices.hasMoreElements()) {
                    Device dev = devices.nextElement();
                    String instance = dev.getInstanceId();
                    if (cc.getDevice(instance) != null) {
                        // Removing and re-adding sends each bound device to the end, keeping bound
                        // devices in their sorted order relative to each other.
                        lanDevVec.removeElement(dev);
                        lanDevVec.addElement(dev);
                        String msg = "Control Channel associated with device " + instance;
                        SwdlLogger.info(FILE, msg);
                    }
                }
            } else {
                String msg = "Control Channel is null, Site Controller must have sent value that does not match a channel id.";
                SwdlLogger.warn(FILE, msg);
            }
        } else {
            String msg = "Could not find control channel devices within this lan.";
            SwdlLogger.warn(FILE, msg);
        }

        // The enumeration is over a new vector, so later changes to the map do not affect it.
        return lanDevVec.elements();
    }

    public Enumeration<DeviceType> getAllDeviceTypes() {
        return deviceTypes.elements();
    }

    /**
     * Task updates are ignored at LAN level.
     */
    @Override
    public void percentUpdate(Task task) {
    }

    @Override
    public void progressUpdate(Task task) {
    }

    public Enumeration<String> getFailureCauses() {
        Vector<String> errors = new Vector<>();
        Enumeration<Device> devEnum = this.getAllDevices();
        while (devEnum.hasMoreElements()) {
            // Every device on this LAN must be an IPDevice, or the cast throws ClassCastException.
            // Each entry reads "<alias>:<cause>", one per device.
            IPDevice dev = (IPDevice) devEnum.nextElement();
            errors.addElement(lanAlias + ":" + dev.getFailureCause());
        }
        return errors.elements();
    }

    public void setIsDualLan(boolean bDualLan) {
        this.isDualLan = bDualLan;
    }

    public boolean isDualLan() {
        return this.isDualLan;
    }

    public Device getProxy() {
        return this.proxy;
    }

    public void setProxy(Device proxy) {
        this.proxy = proxy;
    }


    public boolean isDSeriesLan() {
        return isDSeriesLan;
    }

    public void setDSeriesLan(boolean DSeriesLan) {
        this.isDSeriesLan = DSeriesLan;
    }


    public int getMaxSecurityLevel() {
        return this.maxSecurityLevel;
    }

    public void setMaxSecurityLevel(int maxSecurityLevel) {
        this.maxSecurityLevel = maxSecurityLevel;
    }
}
