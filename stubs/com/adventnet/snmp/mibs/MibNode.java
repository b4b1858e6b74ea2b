// Stand-in for a MIB node: its label, OID, module, syntax (leaves only) and description.
package com.adventnet.snmp.mibs;

import com.adventnet.snmp.snmp2.SnmpOID;

public class MibNode implements java.io.Serializable
{
    public final String label, moduleName, description;
    public final SnmpOID oid;
    public final LeafSyntax syntax;

    public MibNode(String label, SnmpOID oid, String moduleName, LeafSyntax syntax, String description)
    {
        this.label = label;
        this.oid = oid;
        this.moduleName = moduleName;
        this.syntax = syntax;
        this.description = description;
    }
}
