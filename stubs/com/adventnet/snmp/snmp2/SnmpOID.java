// Stand-in for the SNMP value type: an object identifier, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public class SnmpOID implements java.io.Serializable
{
    public final org.snmp4j.smi.OID oid;

    public SnmpOID(org.snmp4j.smi.OID oid)
    {
        this.oid = oid;
    }
}
