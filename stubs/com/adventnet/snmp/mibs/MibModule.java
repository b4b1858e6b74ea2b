// Stand-in for a loaded MIB module: its name, source file, nodes, traps and types.
package com.adventnet.snmp.mibs;

import java.util.Vector;

public class MibModule implements java.io.Serializable
{
    public final String name, fileName;
    public final Vector<MibNode> nodes = new Vector<>();
    public final Vector<MibTrap> traps = new Vector<>();
    public final Vector<LeafSyntax> types = new Vector<>();

    public MibModule(String name, String fileName)
    {
        this.name = name;
        this.fileName = fileName;
    }
}
