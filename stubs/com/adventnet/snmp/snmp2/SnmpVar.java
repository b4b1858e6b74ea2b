// Stand-in for the SNMP value type: a value, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public class SnmpVar implements java.io.Serializable
{
    public final org.snmp4j.smi.Variable var;

    public SnmpVar(org.snmp4j.smi.Variable var)
    {
        this.var = var;
    }
}
