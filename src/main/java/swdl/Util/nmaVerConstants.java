package swdl.Util;

/**
 * Constants of the version table (nmaVer) objects of the device agents, shared by the classes that implement this interface.
 * Interface fields are implicitly public static final.
 */
public interface nmaVerConstants {
}
