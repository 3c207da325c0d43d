package swdl.SystemComponents.device;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device type of a device or of a software component. It wraps the constant information of
 * the type; the API state (init performed, SWDL capable, version table size) is kept per type code,
 * so every DeviceType of the same code shares it.
 */
public class DeviceType {
    private static final Map<Integer, Boolean> initPerformed = new ConcurrentHashMap<>();
    private static final Map<Integer, Boolean> swdlCapable = new ConcurrentHashMap<>();
    private static final Map<Integer, Integer> verNumberOfEntries = new ConcurrentHashMap<>();

    private final DeviceTypeConstantInformation info;

    public DeviceType(int deviceType) {
        this(DeviceTypeConstantInformation.getDeviceByCode(deviceType));
    }

    public DeviceType(DeviceTypeConstantInformation info) {
        this.info = info;
    }

    public DeviceTypeConstantInformation getDeviceTypeConstantInformation() {
        return info;
    }

    public int getDeviceType() {
        return info.getDeviceType();
    }

    public String getDeviceTypeString() {
        return info.getDeviceTypeString();
    }

    public String getDisplayName() {
        return info.getDisplayName();
    }

    public String getOid() {
        return info.getOid();
    }

    public int getDeviceProxiedFor() {
        return info.getDeviceProxiedFor();
    }

    public boolean isThisDeviceAComparator() {
        return info.isThisDeviceAComparator();
    }

    public boolean isDSeriesDevice() {
        return info.isDSeriesDevice();
    }

    public boolean isDeviceOfGivenType(DeviceTypeConstantInformation type) {
        return info == type;
    }

    public boolean isInitPerformedFlag() {
        return initPerformed.getOrDefault(getDeviceType(), false);
    }

    public void setInitPerformedFlag(boolean flag) {
        initPerformed.put(getDeviceType(), flag);
    }

    public boolean isSwdlCapableFlag() {
        return swdlCapable.getOrDefault(getDeviceType(), false);
    }

    public void setSwdlCapableFlag(boolean flag) {
        swdlCapable.put(getDeviceType(), flag);
    }

    public int getVerNumberOfEntries() {
        return verNumberOfEntries.getOrDefault(getDeviceType(), 0);
    }

    /**
     * A null count (the agent did not answer) keeps the last known one.
     */
    public void setVerNumberOfEntries(Integer entries) {
        if (entries != null) {
            verNumberOfEntries.put(getDeviceType(), entries);
        }
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DeviceType && ((DeviceType) obj).info == info;
    }

    @Override
    public int hashCode() {
        return info.hashCode();
    }

    @Override
    public String toString() {
        return info.getDisplayName() + " (" + info.getDeviceType() + ")";
    }
}
