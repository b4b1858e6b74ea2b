// Stand-in for an SNMP OID, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public record SnmpOID(org.snmp4j.smi.OID oid) implements java.io.Serializable { }
