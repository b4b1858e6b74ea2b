// Stand-in for the SNMP RMI server's MIB operations interface.
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.snmp2.*;

import java.rmi.*;
import java.util.*;

public interface MibOperations extends Remote
{
    void addLabel(String label) throws Exception;
    void createCompiledMibs(String moduleList) throws Exception;
    SnmpVarBind createVariableBinding(String oidString, String[] snmpvars, String syntaxName) throws Exception;
    String getErrorString(SnmpPDU pdu) throws RemoteException;
    String getInstanceString(SnmpOID oid) throws RemoteException;
    String getInstanceString(SnmpOID oid, MibNode baseNode) throws RemoteException;
    LeafSyntax getLeafSyntax(SnmpOID oid) throws RemoteException;
    MibModule getMibModule(MibNode node) throws RemoteException;
    MibModule getMibModule(String moduleName) throws RemoteException;
    Enumeration getMibModuleNames() throws Exception;
    Enumeration getMibModules() throws RemoteException;
    MibNode getMibNode(SnmpOID oid) throws RemoteException;
    MibNode getMibNode(String nodeString) throws RemoteException;
    MibNode getMibNode(String moduleName, String nodeString) throws RemoteException;
    MibNode getMibNode(Vector labels) throws RemoteException;
    MibTrap getMibTrap(SnmpOID enterprise, int trapID, int specific) throws RemoteException;
    String getModuleNameDefinition(String name) throws Exception;
    int getModuleSize() throws RemoteException;
    MibNode getNearestNode(SnmpOID oid) throws RemoteException;
    Vector getNodesFromNames(Vector objNames) throws RemoteException;
    Vector getNodesFromString(String objString) throws RemoteException;
    boolean getOverwriteCMI() throws RemoteException;
    String getSerializedMibFileName() throws RemoteException;
    SnmpOID getSnmpOID(String oidString) throws RemoteException;
    LeafSyntax getSyntaxByName(String syntax) throws RemoteException;
    boolean getThrowFileNotFound() throws RemoteException;
    boolean isLoadFromCompiledMibs() throws RemoteException;
    boolean isLoadFromSerializedMibs() throws RemoteException;
    boolean isReadDesc() throws Exception;
    boolean isSerializeMibs() throws RemoteException;
    MibModule loadMibModule(String fileName) throws Exception;
    void loadMibModules(String filePaths) throws Exception;
    void setDebug(boolean debug) throws RemoteException;
    void setDebugMessageLevel(int debugLevel) throws RemoteException;
    void setLoadFromCompiledMibs(boolean loadFromCompiledMibs) throws RemoteException;
    void setLoadFromSerializedMibs(boolean loadFromSerializedMibs) throws RemoteException;
    void setOverwriteCMI(boolean overwriteCMI) throws RemoteException;
    void setReadDesc(boolean flag) throws Exception;
    void setSerializeMibs(boolean serialize) throws RemoteException;
    void setSerializedMibFileName(String s) throws RemoteException;
    void setThrowFileNotFound(boolean setVal) throws RemoteException;
    String toShortString(SnmpOID oid) throws RemoteException;
    String toString(SnmpOID oid) throws RemoteException;
    String toString(SnmpPDU pdu) throws RemoteException;
    String toString(SnmpVar var, SnmpOID oid) throws RemoteException;
    String toString(SnmpVarBind varbind) throws RemoteException;
    String toTagString(SnmpVarBind varbind) throws RemoteException;
    void unloadAllMibModules() throws Exception;
    boolean unloadMibModule(MibModule mod) throws RemoteException;
    MibModule unloadMibModule(String moduleName) throws RemoteException;
    String varBindsToString(SnmpPDU pdu) throws RemoteException;
}
