// Stand-in for the SNMP value type: an object identifier bound to a value, carried by snmp4j.
package com.adventnet.snmp.snmp2;

public class SnmpVarBind implements java.io.Serializable
{
    public final org.snmp4j.smi.VariableBinding varbind;

    public SnmpVarBind(org.snmp4j.smi.VariableBinding varbind)
    {
        this.varbind = varbind;
    }
}
