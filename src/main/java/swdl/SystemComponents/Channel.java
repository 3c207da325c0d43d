/*
 * Binds devices to one channel of a site through a Hashtable keyed by each device's instance id.
 * Adding a device whose id is already held replaces the earlier one, and removing matches by id,
 * not by object. getInstanceId gives the channel id as decimal text, e.g. 12 gives "12".
 */
package swdl.SystemComponents;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A channel of a site and the devices bound to it, keyed by device instance id.
 */
public class Channel {
    private final int channelId;
    private final String channelAlias;
    /**
     * Hashtable rejects null keys, so a device whose instance id is null makes addDevice and
     * removeDevice throw NullPointerException; getAllDevices follows no particular order.
     */
    private final Hashtable<String, Device> devices = new Hashtable<>();

    public Channel(int channelId, String channelAlias) {
        this.channelId = channelId;
        this.channelAlias = channelAlias;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getInstanceId() {
        return String.valueOf(channelId);
    }

    public void addDevice(Device device) {
        devices.put(device.getInstanceId(), device);
    }

    public void removeDevice(Device device) {
        devices.remove(device.getInstanceId());
    }

    public Device getDevice(String instanceId) {
        return devices.get(instanceId);
    }

    public Enumeration<Device> getAllDevices() {
        return devices.elements();
    }

    @Override
    public String toString() {
        return "Channel Id: " + channelId + ", Channel alias: " + channelAlias;
    }
}
