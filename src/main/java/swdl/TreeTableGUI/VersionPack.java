package swdl.TreeTableGUI;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * One device's cell value for a column, with the type of the device it belongs to.
 */
public class VersionPack {
    private final Object version;
    private final DeviceTypeConstantInformation deviceType;

    public VersionPack(Object version, DeviceTypeConstantInformation deviceType) {
        this.version = version;
        this.deviceType = deviceType;
    }

    public Object getVersion() {
        return version;
    }

    public DeviceTypeConstantInformation getDeviceType() {
        return deviceType;
    }
}
