package swdl.SubsystemValidation;

import swdl.SystemComponents.device.DeviceType;

/**
 * A device to validate: its id in the subsystem, name, IP address and type, and the site's highest
 * and control channel for a device of a channel.
 */
public class DeviceToContact {

    private final String id;
    private final String displayName;
    private final String ipAddress;
    private final DeviceType deviceType;
    private final int highestChannel;
    private final int controlChannel;

    public DeviceToContact(String id, String displayName, String ipAddress, DeviceType deviceType, int highestChannel, int controlChannel) {
        this.id = id;
        this.displayName = displayName;
        this.ipAddress = ipAddress;
        this.deviceType = deviceType;
        this.highestChannel = highestChannel;
        this.controlChannel = controlChannel;
    }

    public String retrieveID() {
        return id;
    }

    public String getdisplayName() {
        return displayName;
    }

    /**
     * @return the IP address, null if the device's host name could not be resolved
     */
    public String retrieveIP() {
        return ipAddress;
    }

    public DeviceType retrieveDeviceType() {
        return deviceType;
    }

    /**
     * @return the site's highest channel, 0 for a device of no channel
     */
    public int getHighestChannel() {
        return highestChannel;
    }

    public int getControlChannel() {
        return controlChannel;
    }

    @Override
    public String toString() {
        return displayName + " (" + ipAddress + ")";
    }
}
