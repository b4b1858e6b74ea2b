// Stand-in for a TRAP-TYPE definition.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

import java.util.Vector;

public class MibTrap implements java.io.Serializable
{
    public final String name, description;
    public final SnmpOID enterprise;
    public final int number;
    public final Vector<String> variables;

    public MibTrap(String name, SnmpOID enterprise, int number, Vector<String> variables, String description)
    {
        this.name = name;
        this.enterprise = enterprise;
        this.number = number;
        this.variables = variables;
        this.description = description;
    }
}
