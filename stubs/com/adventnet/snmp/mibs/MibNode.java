// Stand-in for a MIB node.
package com.adventnet.snmp.mibs;

public record MibNode(String label, com.adventnet.snmp.snmp2.SnmpOID oid, String moduleName, LeafSyntax syntax,
    String description) implements java.io.Serializable { }
