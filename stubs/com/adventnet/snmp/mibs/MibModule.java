// Stand-in for a loaded MIB module.
package com.adventnet.snmp.mibs;

import java.util.Vector;

public record MibModule(String name, String fileName, Vector<MibNode> nodes, Vector<MibTrap> traps,
    Vector<LeafSyntax> types) implements java.io.Serializable { }
