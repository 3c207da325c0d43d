/*
 * Decides whether a device answered as the expected kind of application by checking the first
 * value it returned against known OIDs. That status is later written into a table node with the
 * node's IP address appended. findValueForColumn produces a status that fills only the
 * communication column. translateCellToNode reads that value back from packetAssoc and rewrites
 * the node. On failure it also sets most of the node's other data columns to "Not Available".
 */
package swdl.SubsystemValidation.column;

import java.util.Hashtable;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.TreeTableGUI.ObjectNode;
import swdl.TreeTableGUI.ValidateRulesIF;
import swdl.Util.OIDStorage;
import swdl.Util.SwdlLogger;
import swdl.Util.SwdlPendingTimer;

public class CommunicationStatusColumnHandler implements ColumnHandler {
    private final String FILE = getClass().getSimpleName();

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        String deviceCommStatus = " - Wrong Application Type";
        DeviceType devType = device.retrieveDeviceType();
        // Only the first entry is examined, so the array must hold at least one value.
        String curOID = oids[0];
        // A match with the device type's own OID is enough. If it does not match, site controllers
        // and ISC devices get further accepted OIDs checked against the same value, and other
        // types keep the wrong-application result.
        if (OIDStorage.compareOIDs(devType.getOid(), curOID, 10)) {
            deviceCommStatus = "Contacted";
        } else if (devType.isDeviceOfGivenType(DeviceTypeConstantInformation.SITECONTROLLER)) {
            // A site controller whose value matches neither OID keeps the default " - Wrong
            // Application Type".
            if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.92.1", curOID, 10)) {
                deviceCommStatus = "Contacted";
            }
        } else if (devType.isDeviceOfGivenType(DeviceTypeConstantInformation.ISC)) {
            deviceCommStatus = getStatusForRepeaterSite(curOID);
        } else {
            deviceCommStatus = " - Wrong Application Type";
        }
        SubsystemValidationStatus result = new SubsystemValidationStatus(device.retrieveID());
        result.put(Column.VALIDATION_DEVICE_CHECK, deviceCommStatus);
        return result;
    }

    /**
     * Either of two OIDs counts as contacted for an ISC device. Any other value is reported as a
     * wrong application type.
     */
    private String getStatusForRepeaterSite(String curOID) {
        String deviceCommStatus;
        if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.20", curOID, 10)) {
            deviceCommStatus = "Contacted";
        } else if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.92.1.3", curOID, 10)) {
            deviceCommStatus = "Contacted";
        } else {
            deviceCommStatus = " - Wrong Application Type";
        }
        return deviceCommStatus;
    }

    @Override
    public ObjectNode translateCellToNode(ObjectNode node, Hashtable packetAssoc, Column column) {
        SwdlLogger.info(FILE, "Starting translateContact method for node " + node.getId());
        String appName;
        String concatName = ": " + node.getIPAddress();
        // update the status of the timer
        SwdlPendingTimer.instance().updateTimers(node.getIPAddress(), null);

        // Assumes the communication column holds a String. A missing entry gives null, and
        // startsWith would then throw NullPointerException.
        String componentValue = (String) packetAssoc.get(Column.VALIDATION_DEVICE_CHECK);
        if (componentValue.startsWith("Contacted")) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, "Contacted" + concatName);
        } else {
            node = updateNodeWhenCommunicationNotContacted(node, concatName);
        }

        // handle failures due to wrong application type - the communication
        // status column ends with the " - Wrong Application Type" failure.
        if (componentValue.startsWith(" - Wrong Application Type")) {
            // At this point the failure branch has already written FAIL_PROXY or COMMUNICATE_FAIL
            // followed by ": " and the IP. The text before the first colon is therefore that
            // label. concatName guarantees a colon exists, so indexOf cannot return -1 here.
            appName = (String) node.getValue(Column.VALIDATION_DEVICE_CHECK);
            appName = appName.substring(0, appName.indexOf(':'));
            node.setValue(Column.VALIDATION_DEVICE_CHECK, appName + " - Wrong Application Type" + concatName);
        }
        return node;

    }

    /**
     * Proxy nodes get FAIL_PROXY instead of COMMUNICATE_FAIL. The transfer mode column is left
     * unchanged, while the other data columns listed below become "Not Available".
     */
    private ObjectNode updateNodeWhenCommunicationNotContacted(ObjectNode node, String concatName) {
        if (node.isProxy()) {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, ValidateRulesIF.FAIL_PROXY + concatName);
        } else {
            node.setValue(Column.VALIDATION_DEVICE_CHECK, ValidateRulesIF.COMMUNICATE_FAIL + concatName);
        }

        node.setValue(Column.VALIDATION_VLAN_CHECK, "Not Available");
        node.setValue(Column.VALIDATION_RUNNING_VERSION, "Not Available");
        node.setValue(Column.VALIDATION_BANK1_VERSION, "Not Available");
        node.setValue(Column.VALIDATION_BANK2_VERSION, "Not Available");
        node.setValue(Column.VALIDATION_SECURITY_LEVEL, "Not Available");
        return node;
    }

}
