package swdl.SubsystemValidation.column;

import java.util.Hashtable;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.TreeTableGUI.ObjectNode;

/**
 * For columns whose value is given as it is found (e.g. the IP address, put by the worker): finds
 * nothing itself and shows the value unchanged.
 */
public class DefaultColumnHandler implements ColumnHandler {

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        return new SubsystemValidationStatus(device.retrieveID());
    }

    @Override
    public ObjectNode translateCellToNode(ObjectNode node, Hashtable packetAssoc, Column column) {
        Object value = packetAssoc.get(column);
        if (value != null) {
            node.setValue(column, value);
        }
        return node;
    }
}
