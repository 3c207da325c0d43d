package swdl.Util;

/**
 * Constants of the software download (nmaSwdl) objects of the device agents, shared by the classes that implement this interface.
 * Interface fields are implicitly public static final.
 */
public interface nmaSwdlConstants {
}
