/*
 * Reads, compares and changes device security levels over SNMP, treating the
 * nmaSshServiceEncryption value as the level. getSecurityLevel turns an SNMP get into a level, the
 * default or the fail marker. setNewMaxSecurityLevelForLan stores MaxSecurityLevelFinder's result
 * on the LAN, where SecurityLevelMismatch later reads it through securityLevelMismatchCheck.
 * changeSecurityLevel pushes a LAN level to each eligible device by setting the OID and then
 * restarting SSH. It reports each failure to both the GUI log and the file log.
 */
package swdl.Util.SecurityLevel;

import java.util.List;

import pnm.util.PnmSnmp;

import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.Util.NmaNetworkSecuritySupportConstants;
import swdl.Util.SecurityLevelConstants;
import swdl.Util.SwdlLogger;

public class SecurityLevelUtils {
    /**
     * Log source for instance methods, set once in the constructor; the static methods take their
     * log source as a parameter instead.
     */
    private final String FILE;

    public SecurityLevelUtils(String logSource) {
        FILE = logSource;
    }

    public static int getSecurityLevel(String logSource, String ipAddress) {
        SwdlLogger.info(logSource, "getSecurityLevel method started on device: " + ipAddress);
        String[] snmpOid = {NmaNetworkSecuritySupportConstants.nmaSshServiceEncryption};
        Object[] snmpResult = new Object[snmpOid.length];
        int snmpGetRC = PnmSnmp.snmpGet(ipAddress, snmpOid, snmpResult);
        int result;

        // Return code 0 is parsed into a level, code 2 is logged as the OID being unsupported and
        // yields the default level, and every other code yields the fail marker.
        switch (snmpGetRC) {
            case 0:
                result = parseSnmpResultToSecurityLevel(logSource, snmpResult, ipAddress, snmpOid);
                break;
            case 2:
                result = SecurityLevelConstants.DEFAULT_SECURITY_LEVEL;
                SwdlLogger.warn(logSource, "Device: " + ipAddress + " - " + "Device doesn't support nmaSshServiceEncryption " + "{" + snmpOid[0] + "}. " +
                        "Security Level set to default value: " + result);
                break;
            default:
                result = SecurityLevelConstants.SECURITY_LEVEL_FAIL;
                SwdlLogger.error(logSource, "Device: " + ipAddress + " - " + "Cannot get nmaSshServiceEncryption " + "{" + snmpOid[0] + "}. " +
                        "snmpGet return code: " + snmpGetRC);
                break;
        }

        return result;
    }

    public static int setNewMaxSecurityLevelForLan(String logSource, Lan lan) {
        int secLevel = new MaxSecurityLevelFinder().getMaxSecurityLevelForLan(lan);
        // The LAN keeps this value, and SecurityLevelMismatch compares device levels against it.
        lan.setMaxSecurityLevel(secLevel);
        SwdlLogger.info(logSource, "Set max security level for lan " + lan.getInstanceId() + ", value = " + secLevel);
        return secLevel;
    }

    public boolean changeSecurityLevel(List<Device> devices, Integer lanSecurityLevel, boolean stopOnFailure, int composedKey) {
        boolean securityLevelChangeSuccess = true;

        // An empty list counts as success.
        if (devices.isEmpty()) {
            return true;
        }

        for (Device device : devices) {
            String nmIpAddress = ((IPDevice) device).getIpAddressNoDNS();

            // Devices at the fail marker, already at the LAN level, or D-series are skipped and do
            // not affect the returned result.
            if (isDeviceNotFailAndSecurityLevelChangeNeeded(lanSecurityLevel, (IPDevice) device)) {
                SwdlLogger.info(FILE, "Security Level for " + nmIpAddress +
                        " is different than max lan security level.");

                boolean securityChangeSuccess = setSecurityLevelOnDevice(lanSecurityLevel, nmIpAddress);
                // The SSH restart is attempted even when the set failed, and each failure gets its
                // own warning.
                boolean sshRestartSuccess = restartSSH(nmIpAddress);

                if (!securityChangeSuccess) {
                    String msg = "Warning: Failed to set security level for " + nmIpAddress + ".";
                    printWarningInMessageBox(msg, composedKey);
                }
                if (!sshRestartSuccess) {
                    String msg = "Failed to restart SSH service on " + nmIpAddress + ".";
                    printWarningInMessageBox(msg, composedKey);
                }

                // The local level is updated only when both steps succeed, so a device that failed
                // keeps its old level and is picked again on the next call.
                if (securityChangeSuccess && sshRestartSuccess) {
                    ((IPDevice) device).setSecurityLevel(lanSecurityLevel);
                } else {
                    // With stopOnFailure the method returns false at once and leaves the remaining
                    // devices untouched; otherwise it keeps going and returns false at the end.
                    if (stopOnFailure) {
                        return false;
                    }
                    securityLevelChangeSuccess = false;
                }
            }
        }

        return securityLevelChangeSuccess;
    }

    public boolean securityLevelMismatchCheck(int composedKey) {
        // The constructor runs the check immediately, and a new object per call means no flag
        // carries over from an earlier check.
        SecurityLevelMismatch securityLevelMismatch = new SecurityLevelMismatch(composedKey);
        return securityLevelMismatch.isSecurityLevelMismatchOccurrence();
    }

    /**
     * Give GUI warning and write the warning message to the log
     */
    private void printWarningInMessageBox(final String msg, int composedKey) {
        MultisiteAdapter multiSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(composedKey);

        multiSiteAdapter.logMessage(ILogService.LogLevel.WARN, msg);
        SwdlLogger.warn(FILE, msg);
    }

    private static int parseSnmpResultToSecurityLevel(String logSource, Object[] snmpResult, String ipAddress, String[] snmpOid) {
        int result;

        try {
            // Text that is not an integer gives the fail marker and an error log, even though the
            // SNMP get itself succeeded.
            result = Integer.parseInt(snmpResult[0].toString());
        } catch (NumberFormatException e) {
            result = SecurityLevelConstants.SECURITY_LEVEL_FAIL;
            SwdlLogger.error(logSource, "Device: " + ipAddress + " - " + "Successfully obtained " +
                    "{" + snmpOid[0] + "}. snmpResult is not Integer, instead method got: " + snmpResult[0]);
        }

        return result;
    }

    private boolean isDeviceNotFailAndSecurityLevelChangeNeeded(Integer lanSecurityLevel, IPDevice device) {
        // The comparison with the Integer parameter unboxes it, so numeric values are compared.
        return (device.getSecurityLevel() != SecurityLevelConstants.SECURITY_LEVEL_FAIL &&
                device.getSecurityLevel() != lanSecurityLevel && !device.isDSeriesDevice());
    }

    private boolean setSecurityLevelOnDevice(Integer lanSecurityLevel, String ipAddress) {
        String[] oid = {NmaNetworkSecuritySupportConstants.nmaSshServiceEncryption};
        // SNMP integer type
        byte[] oidType = {2};
        Integer[] newValue = {lanSecurityLevel};

        int snmpSetResult = PnmSnmp.snmpSet(ipAddress, oid, oidType, newValue);

        return isSnmpSetSuccessfull(ipAddress, oid, newValue, snmpSetResult, OperationType.SET_SECURITY_LEVEL);
    }

    private boolean restartSSH(String ip) {
        String[] oid = {NmaNetworkSecuritySupportConstants.nmaSecureShellServiceRestartCommand};
        // SNMP integer type
        byte[] oidType = {2};
        // Writes the value 1 to the SSH restart command object.
        Integer[] newValue = {1};

        int snmpSetResult = PnmSnmp.snmpSet(ip, oid, oidType, newValue);

        return isSnmpSetSuccessfull(ip, oid, newValue, snmpSetResult, OperationType.RESTART_SSH);
    }

    private boolean isSnmpSetSuccessfull(String ip, String[] oid, Integer[] newValue, int snmpSetResult, OperationType operationType) {
        if (snmpSetResult == 0) {
            SwdlLogger.info(FILE, operationType.getName() + " successful for " + ip);
            return true;
        }

        // Code 100 is logged as a timeout; all other non-zero codes are logged with the raw
        // response value.
        if (snmpSetResult == 100) {
            SwdlLogger.error(FILE, operationType.getName() + " timed out when setting oid " + oid[0] + " to value of " + newValue[0] + " on host id " + ip);
            return false;
        }

        SwdlLogger.error(FILE, operationType.getName() + " failed when setting oid " + oid[0] + " to value of " + newValue[0] + " on host id " + ip
                + ". SNMP response value = " + snmpSetResult);
        return false;
    }

    private enum OperationType {
        RESTART_SSH("Restart SSH"), SET_SECURITY_LEVEL("SetSecurityLevelOnDevice");

        private String name;

        OperationType(String name) {
            this.name = name;
        }

        String getName() {
            return name;
        }
    }
}
