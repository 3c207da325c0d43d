package swdl.SubsystemValidation.column;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;

/**
 * The VLAN the device is on, from the answer to the worker's request.
 */
public class VlanColumnHandler extends DefaultColumnHandler {

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        SubsystemValidationStatus result = new SubsystemValidationStatus(device.retrieveID());
        // The worker asks for the VLAN after the system OID, so it is the last value.
        result.put(Column.VALIDATION_VLAN_CHECK, oids[oids.length - 1]);
        return result;
    }
}
