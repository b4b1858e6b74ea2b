// Stand-in for an SNMP variable binding, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public record SnmpVarBind(org.snmp4j.smi.VariableBinding varbind) implements java.io.Serializable { }
