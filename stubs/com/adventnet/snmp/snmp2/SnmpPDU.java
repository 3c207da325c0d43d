// Stand-in for the SNMP library's protocol data unit, as handed to PnmSnmpIF.receiveTrap.
package com.adventnet.snmp.snmp2;

public class SnmpPDU {
}
