package swdl.SubsystemValidation;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The devices of one LAN of a subsystem, validated by one worker.
 */
public class DeviceCollection {

    // id of the collection, also the id of the worker validating it
    private final String id;
    private final String name;
    private final Vector<DeviceToContact> devices = new Vector<DeviceToContact>();

    public DeviceCollection(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String retrieveID() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void addDevice(DeviceToContact device) {
        devices.addElement(device);
    }

    public Enumeration<DeviceToContact> retrieveDevices() {
        return devices.elements();
    }

    public int getSize() {
        return devices.size();
    }
}
