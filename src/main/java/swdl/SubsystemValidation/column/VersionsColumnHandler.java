/*
 * Reads a device's three version columns in one call, letting IPDevice write them straight into
 * the status it is given, so the observer asks this handler once for all three. A DeviceException
 * sets every version column to "Not Available", replacing any value already put; other runtime
 * exceptions pass to the observer, which logs them.
 */
package swdl.SubsystemValidation.column;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SystemComponents.DeviceException;
import swdl.SystemComponents.IPDevice;
import swdl.Util.SwdlLogger;

/**
 * The running, bank 1 and bank 2 versions, all three read at once from the device's version table.
 */
public class VersionsColumnHandler extends DefaultColumnHandler {

    /**
     * Log tag taken from the runtime class, so a subclass logs under its own name.
     */
    private final String FILE = getClass().getSimpleName();

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        SubsystemValidationStatus result = new SubsystemValidationStatus(device.retrieveID());
        try {
            IPDevice.requestSiteVersionInfo(device.retrieveIP(), device.retrieveDeviceType(), result);
        } catch (DeviceException e) {
            SwdlLogger.error(FILE, "Reading the versions of " + device + " failed: " + e.getMessage());
            result.put(Column.VALIDATION_RUNNING_VERSION, "Not Available");
            result.put(Column.VALIDATION_BANK1_VERSION, "Not Available");
            result.put(Column.VALIDATION_BANK2_VERSION, "Not Available");
        }
        return result;
    }
}
