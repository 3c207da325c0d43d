package swdl.Bridge;

import java.util.Vector;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * The user's download selection: one fileset version per device type, the subsites removed from
 * the operation and whether the override restriction was accepted.
 */
public class DownloadInfo {
    private final Vector<DeviceTypeConstantInformation> deviceTypes;
    private final Vector<String> versions;
    private final Vector<Integer> removedSubsites;
    private final boolean acceptOverride;

    /**
     * deviceTypes and versions are parallel: version i is the fileset chosen for device type i.
     */
    public DownloadInfo(Vector<DeviceTypeConstantInformation> deviceTypes, Vector<String> versions,
            Vector<Integer> removedSubsites, boolean acceptOverride) {
        this.deviceTypes = deviceTypes;
        this.versions = versions;
        this.removedSubsites = removedSubsites;
        this.acceptOverride = acceptOverride;
    }

    public int getCount() {
        return deviceTypes.size();
    }

    public DeviceTypeConstantInformation getDeviceType(int index) {
        return deviceTypes.get(index);
    }

    public String getVersionOfFileset(int index) {
        return versions.get(index);
    }

    public Vector<Integer> getRemovedSubsites() {
        return removedSubsites;
    }

    public boolean getAcceptOverride() {
        return acceptOverride;
    }
}
