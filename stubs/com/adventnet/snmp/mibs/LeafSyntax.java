// Stand-in for a syntax: its name, the built-in type it rests on and its enumerations.
package com.adventnet.snmp.mibs;

import java.util.TreeMap;

public class LeafSyntax implements java.io.Serializable
{
    public final String name, type;
    public final TreeMap<Integer, String> enums;

    public LeafSyntax(String name, String type, TreeMap<Integer, String> enums)
    {
        this.name = name;
        this.type = type;
        this.enums = enums;
    }
}
