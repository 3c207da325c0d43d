package swdl.Util;

/**
 * Constants of the system (MIB-II system group), shared by the classes that implement this interface.
 * Interface fields are implicitly public static final.
 */
public interface SysConstants {
}
