// Stand-in for the SNMP value type: a protocol data unit, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public class SnmpPDU implements java.io.Serializable
{
    public final org.snmp4j.PDU pdu;

    public SnmpPDU(org.snmp4j.PDU pdu)
    {
        this.pdu = pdu;
    }
}
