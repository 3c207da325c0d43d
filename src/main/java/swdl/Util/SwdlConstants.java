package swdl.Util;

/**
 * Constants of the software download manager, shared by the classes that implement this interface.
 * Interface fields are implicitly public static final.
 */
public interface SwdlConstants {
}
