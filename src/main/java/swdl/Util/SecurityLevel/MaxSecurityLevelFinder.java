/*
 * Computes a LAN's maximum security level by asking each eligible device for its own maximum over
 * SNMP and taking the lowest answer. getMaxSecurityLevelForLan walks the LAN's devices and skips
 * D-series devices and those whose stored level is the fail marker. It queries each remaining
 * device through getMaxSecurityLevelForDevice and collects the answers in a sorted set.
 * prepareMaxSecurityLevelResult then returns that set's first, smallest element.
 */
package swdl.Util.SecurityLevel;

import java.util.Enumeration;
import java.util.TreeSet;

import pnm.util.PnmSnmp;

import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.Util.NmaNetworkSecuritySupportConstants;
import swdl.Util.SecurityLevelConstants;
import swdl.Util.SwdlLogger;

/**
 * Calculates the maximum security level for a LAN.
 * The maximum security level of each non-D-series device that did not fail is read via SNMP;
 * the LAN's maximum security level is the lowest of these values.
 */
public class MaxSecurityLevelFinder {
    private final String FILE = this.getClass().getSimpleName();
    /**
     * Holds one OID and is shared by every per-device query; snmpGet fills the one-slot value
     * array that goes with it.
     */
    String[] oid = {NmaNetworkSecuritySupportConstants.nmaMaximumSecurityLevel};

    public MaxSecurityLevelFinder(){}

    public int getMaxSecurityLevelForLan(Lan lan){
        // A TreeSet keeps levels ascending and merges duplicates, so first() is the minimum:
        // devices reporting 3, 2 and 3 give {2, 3} and a LAN level of 2.
        TreeSet<Integer> securityLevels = new TreeSet<>();

        Enumeration devices = lan.getAllDevices();
        IPDevice device;

        while (devices.hasMoreElements()) {
            device = (IPDevice) devices.nextElement();

            if(deviceIsNotDSeriesAndNotFail(device)) {
                securityLevels.add(getMaxSecurityLevelForDevice(device));
            }
        }

        return prepareMaxSecurityLevelResult(securityLevels);
    }

    private int getMaxSecurityLevelForDevice(IPDevice device){
        String ipAddress = device.getIpAddressNoDNS();
        Integer[] value = new Integer[1];
        int snmpGetResult = PnmSnmp.snmpGet(ipAddress, oid, value);

        // Any non-zero return code counts as failure, and the device then adds the default level
        // to the set instead of being left out, so it still takes part in the minimum.
        if (snmpGetResult == 0) {
            SwdlLogger.info(FILE, "Getting max security level for device " + device.getDevAlias() + " success, value=" + value[0]);
            return value[0];
        }
        SwdlLogger.info(FILE, "Getting max security level for device " + device.getDevAlias() + " failed. Use default value=" + SecurityLevelConstants.DEFAULT_SECURITY_LEVEL);
        return SecurityLevelConstants.DEFAULT_SECURITY_LEVEL;
    }

    private int prepareMaxSecurityLevelResult(TreeSet<Integer> securityLevels) {
        // An empty set, from a LAN with no devices or with every device skipped, yields 1.
        if (securityLevels.isEmpty())
            return 1;
        return securityLevels.first();
    }

    private boolean deviceIsNotDSeriesAndNotFail(IPDevice device) {
        return !device.getDeviceType().isDSeriesDevice() && device.getSecurityLevel() != SecurityLevelConstants.SECURITY_LEVEL_FAIL;
    }
}
