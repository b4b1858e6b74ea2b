// Stand-in for an SNMP value, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public record SnmpVar(org.snmp4j.smi.Variable var) implements java.io.Serializable { }
