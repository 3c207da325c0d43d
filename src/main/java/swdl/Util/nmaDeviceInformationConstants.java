package swdl.Util;

/**
 * Constants of the device information objects of the device agents, shared by the classes that implement this interface.
 * Interface fields are implicitly public static final.
 */
public interface nmaDeviceInformationConstants {
}
