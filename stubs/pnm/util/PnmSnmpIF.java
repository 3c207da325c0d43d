// Stand-in for the SNMP library's callback interface: receives asynchronous answers and traps.
package pnm.util;

import com.adventnet.snmp.snmp2.SnmpPDU;

public interface PnmSnmpIF {

    /**
     * An asynchronous request was answered.
     *
     * @param oids the OIDs that were asked for
     * @param values their values, as text
     * @param requestId the ID that the request returned
     */
    void requestComplete(String[] oids, String[] values, int requestId);

    /**
     * An asynchronous request failed.
     *
     * @param failCode 2 no such object, 100 time-out
     * @param requestId the ID that the request returned
     */
    void requestFail(int failCode, int requestId);

    /**
     * A trap arrived on the local trap port.
     */
    void receiveTrap(SnmpPDU pdu);
}
