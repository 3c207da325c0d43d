/*
 * Fills the transfer-mode column of one device by asking IPDevice, with the device's IP address,
 * which protocol it uses; the answer values passed in are never read. Only a clear device is asked
 * a second question, about secure support, which picks between the two clear labels.
 */
package swdl.SubsystemValidation.column;

import pnm.srvmgr.TransferService;

import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SystemComponents.IPDevice;
import swdl.TreeTableGUI.CommunicationStatus;

/**
 * The transfer mode the device is set to: "Secure", "Clear" ("Clear*" when the device could also
 * transfer securely) or unsupported.
 */
public class TransferModeColumnHandler extends DefaultColumnHandler {

    @Override
    public SubsystemValidationStatus findValueForColumn(DeviceToContact device, String[] oids) {
        SubsystemValidationStatus result = new SubsystemValidationStatus(device.retrieveID());
        TransferService.TransferMode mode = IPDevice.getTransferProtocol(device.retrieveIP());
        String value;
        if (TransferService.TransferMode.SECURE == mode) {
            value = "Secure";
        } else if (TransferService.TransferMode.CLEAR == mode) {
            value = IPDevice.supportSecureTransmission(device.retrieveIP()) ? "Clear*" : "Clear";
        } else {
            // Any other mode, null included, ends up here, since both tests compare by identity
            // with the two constants.
            value = CommunicationStatus.UNSUPPORTED.getStatus();
        }
        result.put(Column.VALIDATION_TRANSFER_MODE, value);
        return result;
    }
}
