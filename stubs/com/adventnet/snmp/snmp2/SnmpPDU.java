// Stand-in for an SNMP PDU, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public record SnmpPDU(org.snmp4j.PDU pdu) implements java.io.Serializable { }
