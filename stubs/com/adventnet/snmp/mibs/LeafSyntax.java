// Stand-in for a MIB syntax.
package com.adventnet.snmp.mibs;

public record LeafSyntax(String name, String type, java.util.TreeMap<Integer, String> enums)
    implements java.io.Serializable { }
