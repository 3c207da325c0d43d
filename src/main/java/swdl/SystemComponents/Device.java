package swdl.SystemComponents;

import swdl.Bridge.StatusInfo;
import swdl.SWRepository.SWComponent;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * A device of a site: its id, alias and type, the LAN it is on, the task it works for, the version
 * index it installs and its VLANs. The device work (transfer, install, VLAN move, in-session flag)
 * is done by the subclass that talks to the device.
 */
public abstract class Device {
    private final int deviceId;
    private final String devAlias;
    private final DeviceTypeConstantInformation deviceTypeInfo;
    private final DeviceType deviceType;
    private String instanceId;
    private Lan lan;
    private Task deviceTask;
    private int verIndex = -1;
    private String verString;
    private int proxyVerIndex = -1;
    private String proxyVerString;
    private int virtualLan = -1;

    protected Device(int deviceId, String devAlias, DeviceTypeConstantInformation deviceTypeInfo) {
        this.deviceId = deviceId;
        this.devAlias = devAlias;
        this.deviceTypeInfo = deviceTypeInfo;
        this.deviceType = new DeviceType(deviceTypeInfo);
    }

    public abstract int findControlChannel();

    public abstract int searchControlChannel();

    public abstract void apiStateChange(ApiReport report);

    public abstract void doTransfer(SWComponent component, Task task, int taskGroupId, String sftpUserName, byte[] depotKeyPair);

    /**
     * @return 1 when the install was started, 0 when it failed at once
     */
    public abstract int doInstall(SWComponent component, Task task, int taskGroupId, boolean doFinish);

    /**
     * @return 1 when the finish was started, 0 when it failed at once
     */
    public abstract int doFinishOnly(Task task, int taskGroupId, SWComponent component);

    /**
     * @return 1 when the move was started, 0 when it failed at once
     */
    public abstract int moveDeviceToVlan(Task task, int taskGroupId, int verIndex, String verString, boolean changeVlanOnly);

    public abstract StatusInfo inSessionCheck();

    public abstract StatusInfo inSessionSet();

    public abstract StatusInfo inSessionClear();

    public int getDeviceId() {
        return deviceId;
    }

    public String getDevAlias() {
        return devAlias;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public DeviceTypeConstantInformation getDeviceTypeInfo() {
        return deviceTypeInfo;
    }

    public int getDevType() {
        return deviceTypeInfo.getDeviceType();
    }

    public boolean isDeviceOfGivenType(DeviceTypeConstantInformation type) {
        return deviceTypeInfo == type;
    }

    public boolean isDSeriesDevice() {
        return deviceTypeInfo.isDSeriesDevice();
    }

    public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public Lan getLan() {
        return lan;
    }

    public Lan getDeviceLan() {
        return getLan();
    }

    public void setLan(Lan lan) {
        this.lan = lan;
    }

    public Task getDeviceTask() {
        return deviceTask;
    }

    public void setDeviceTask(Task deviceTask) {
        this.deviceTask = deviceTask;
    }

    /**
     * @return the version index to install on this device, -1 when the component's is used
     */
    public int getVerIndex() {
        return verIndex;
    }

    public void setVerIndex(int verIndex) {
        this.verIndex = verIndex;
    }

    public String getVerString() {
        return verString;
    }

    public void setVerString(String verString) {
        this.verString = verString;
    }

    public void setProxyVerIndex(int proxyVerIndex) {
        this.proxyVerIndex = proxyVerIndex;
    }

    public void setProxyVerString(String proxyVerString) {
        this.proxyVerString = proxyVerString;
    }

    /**
     * @return the VLAN (1 or 2) the device was found on, -1 when unknown
     */
    public int getVirtualLan() {
        return virtualLan;
    }

    public void setVirtualLan(int virtualLan) {
        this.virtualLan = virtualLan;
    }

    /**
     * @return the VLAN the device moves to: the other one of the site's two VLANs
     */
    public int getNewVirtualLan() {
        return (virtualLan == 1 || virtualLan == 2) ? 3 - virtualLan : virtualLan;
    }

    @Override
    public String toString() {
        return devAlias + " (" + deviceTypeInfo.getDisplayName() + ", version index " + verIndex + " " + verString
                + ", proxy version index " + proxyVerIndex + " " + proxyVerString + ")";
    }
}
