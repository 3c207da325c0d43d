package swdl.SubsystemValidation.column;

import java.util.Hashtable;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.TreeTableGUI.ObjectNode;

/**
 * Finds the value of a column for a device, and writes a found value into the device's cell of
 * the site view.
 */
public interface ColumnHandler {

    /**
     * @param device the device that answered
     * @param oids the values of the device's answer to the worker's SNMP request
     * @return the values found, by column
     */
    SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids);

    ObjectNode translateCellToNode(ObjectNode node, Hashtable packetAssoc, Column column);
}
