package swdl.Util;

/**
 * Small helpers shared by the SNMP readers.
 */
public class Util {

    /**
     * Reads one entry of an array of SNMP answers as a number.
     *
     * @param values the answers, as strings
     * @param index the entry to read
     * @return the entry's value
     * @throws NumberFormatException when the entry is not a number
     */
    public static int parseStringArrayEntry(String[] values, int index) {
        return Integer.parseInt(values[index].trim());
    }
}
