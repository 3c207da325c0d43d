package swdl.SiteStateDB;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * The state that SiteStateDB keeps for a device worked on alone (single-device mode): whether a
 * transfer over its WAN link is in progress.
 */
public class Device {
    private final String ipAddress;
    private volatile SiteStateDB.WanLinkTransfer wanLinkTransfer = SiteStateDB.WanLinkTransfer.NONE;

    /**
     * What a device's sysObjectID tells of it.
     */
    public enum DeviceSysDescription {
        NOT_RECOGNIZED, SITE_DEVICE;

        /**
         * @return SITE_DEVICE when the sysObjectID is one of a device type this program knows
         */
        public static DeviceSysDescription fromOID(String sysObjectId) {
            return DeviceTypeConstantInformation.isOidMatchOfAnyDeviceType(sysObjectId) ? SITE_DEVICE : NOT_RECOGNIZED;
        }
    }

    Device(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setWanLinkTransfer(SiteStateDB.WanLinkTransfer wanLinkTransfer) {
        this.wanLinkTransfer = wanLinkTransfer;
    }

    @Override
    public String toString() {
        return ipAddress + " " + wanLinkTransfer;
    }
}
