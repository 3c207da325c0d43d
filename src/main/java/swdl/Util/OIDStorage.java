package swdl.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Holds the OIDs of the comparator's configuration objects (a prefix and a suffix per object
 * name), and compares OIDs element by element.
 */
public class OIDStorage {

    private static final OIDStorage instance = new OIDStorage();

    /** Root of the comparator's configuration objects. */
    private static final String CM_OID_PREFIX = ".1.3.6.1.4.1.161.3.4.8.1";

    private final Map<String, String> suffixes = new HashMap<>();

    private OIDStorage() {
        // scalar: number of rows of the configuration table
        suffixes.put("cmConfigNumOfEntries", ".1.0");
        // columns of the configuration table, indexed by channel number
        suffixes.put("cmChannelNumber", ".2.1.1");
        suffixes.put("cmRedundancy", ".2.1.2");
        suffixes.put("cmHardwarePlatAct", ".2.1.3");
    }

    public static OIDStorage instance() {
        return instance;
    }

    public String retrieveOIDPrefix() {
        return CM_OID_PREFIX;
    }

    /**
     * @param name the object's name
     * @return the part of the object's OID after the prefix, null for an unknown name
     */
    public String retrieveOIDSuffix(String name) {
        return suffixes.get(name);
    }

    /**
     * Compares the first elements of two OIDs, with or without the leading dot.
     *
     * @param oid1 first OID
     * @param oid2 second OID
     * @param length the number of elements to compare
     * @return true when both OIDs have at least length elements and the first length are equal
     */
    public static boolean compareOIDs(String oid1, String oid2, int length) {
        if (oid1 == null || oid2 == null) {
            return false;
        }
        StringTokenizer elements1 = new StringTokenizer(oid1, ".");
        StringTokenizer elements2 = new StringTokenizer(oid2, ".");
        for (int i = 0; i < length; i++) {
            if (!elements1.hasMoreTokens() || !elements2.hasMoreTokens()
                    || !elements1.nextToken().equals(elements2.nextToken())) {
                return false;
            }
        }
        return true;
    }
}
