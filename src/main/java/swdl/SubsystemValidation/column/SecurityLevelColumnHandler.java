/*
 * Fills the security level column. D-series devices are marked "Not supported", and other devices
 * are queried by IP, with any level outside 1 to 2 stored as -1. During rendering, a -1 or
 * unparsable value is shown as "Not Available".
 */
package swdl.SubsystemValidation.column;

import java.util.Hashtable;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.TreeTableGUI.ObjectNode;
import swdl.Util.SecurityLevel.SecurityLevelUtils;
import swdl.Util.SwdlLogger;

public class SecurityLevelColumnHandler implements ColumnHandler {

    private final String FILE = getClass().getSimpleName();

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        SubsystemValidationStatus result = new SubsystemValidationStatus(device.retrieveID());

        if (device.retrieveDeviceType().isDSeriesDevice()) {
            result.put(Column.VALIDATION_SECURITY_LEVEL, "Not supported");
        } else {
            // Example: a returned 0 or 3 is replaced by -1, while 1 or 2 is kept as is.
            Integer levelNumeric = SecurityLevelUtils.getSecurityLevel(FILE, device.retrieveIP());
            if (levelNumeric < 1 || levelNumeric > 2) {
                levelNumeric = -1;
            }
            // Stored as an Integer rather than text. translateSecurityLevel later parses it back
            // through toString().
            result.put(Column.VALIDATION_SECURITY_LEVEL, levelNumeric);
        }
        return result;
    }

    @Override
    public ObjectNode translateCellToNode(ObjectNode node, Hashtable packetAssoc, Column column) {
        // A null node skips this shortcut and is then rejected by translateSecurityLevel with
        // IllegalArgumentException.
        if (node != null && node.getdeviceType().isDSeriesDevice()) {
            node.setValue(column, "Not supported");
            return node;
        }

        return translateSecurityLevel(node, packetAssoc.get(column), column);
    }

    private ObjectNode translateSecurityLevel(ObjectNode node, Object arg, Column column) {
        if (node == null || node.getValue(column) == null) {
            SwdlLogger.error(FILE, "translateSecurityLevel - incorrect node value");
            throw new IllegalArgumentException();
        }
        Integer levelNumeric;
        try {
            // Any non-numeric text, such as "Not supported", falls back to -1.
            levelNumeric = Integer.parseInt(arg.toString());
        } catch (NumberFormatException ex) {
            levelNumeric = -1;
        }

        SwdlLogger.debug(FILE, "Starting translateSecurityLevel method for node" + node.getId());
        // A cell that already reads "Not Available", as set after a communication failure, keeps
        // that text whatever level arrived.
        if (!node.getValue(column).equals("Not Available")) {

            if (levelNumeric.equals(-1)) {
                node.setValue(column, "Not Available");
            } else {
                node.setValue(column, levelNumeric.toString());
            }
        }
        return node;
    }
}
