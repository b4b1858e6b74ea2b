// Stand-in for a TRAP-TYPE definition.
package com.adventnet.snmp.mibs;

public record MibTrap(String name, com.adventnet.snmp.snmp2.SnmpOID enterprise, int number,
    java.util.Vector<String> variables, String description) implements java.io.Serializable { }
