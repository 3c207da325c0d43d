package swdl.Util;

import java.util.Arrays;
import java.util.Comparator;

import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;

/**
 * Sorts in ascending order with a stable merge sort (Arrays.sort on objects), so equal elements
 * keep their order.
 */
public class Sorts {

    /** Sorts LANs by LAN id: the transfer order of a subsystem's LANs. */
    public static void mergeSort(Lan[] lans) {
        Arrays.sort(lans, Comparator.comparingInt(Lan::getLanId));
    }

    /** Sorts the devices of a LAN by device id. */
    public static void mergeSort(Device[] devices) {
        Arrays.sort(devices, Comparator.comparingInt(Device::getDeviceId));
    }
}
