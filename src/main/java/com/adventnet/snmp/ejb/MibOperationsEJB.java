/*
 * Exposes a MIB-handling service as a stateful session bean by forwarding each business call to a
 * remote MibOperations object obtained from an SnmpEJBServer found through JNDI. ejbCreate locates
 * the server and builds that object, and every later call depends on it being set. Because the
 * reference is transient, ejbPassivate parks it in the naming service under a key derived from the
 * bean's hash code and ejbActivate fetches it back and unbinds it. Some forwarding methods rewrap
 * any exception as a RemoteException carrying only the text of the original.
 */
package com.adventnet.snmp.ejb;

import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibTrap;
import com.adventnet.snmp.rmi.SnmpEJBServer;
import com.adventnet.snmp.snmp2.SnmpOID;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Bean Implementation class for Enterprise Bean: MibOperations
 */
public class MibOperationsEJB implements javax.ejb.SessionBean
{
    /**
     * Kept from setSessionContext, which the container calls before ejbCreate.
     */
    private javax.ejb.SessionContext ctx;

    /**
     * Server found in ejbCreate under the configured lookup name, used there to create
     * theMibOperations.
     */
    public SnmpEJBServer factory;
    /**
     * Target of every business method, so each of them throws NullPointerException while this is
     * null, for example after ejbRemove. Being transient, Java serialization skips it, which is
     * why passivation stores it in JNDI instead.
     */
    protected transient com.adventnet.snmp.rmi.MibOperations theMibOperations = null;
    /**
     * Holds -1 when no object is parked in JNDI; otherwise it is the key suffix written by
     * ejbPassivate and read by ejbActivate.
     */
    int mibHashcode = -1;
    /**
     * Bean environment naming context (java:comp/env), read in ejbCreate for an optional
     * lookup-name override.
     */
    private Context environment;
    /**
     * Constant true, so the lifecycle methods always print their trace messages through log.
     */
    static final boolean VERBOSE = true;


    public void addLabel(String label) throws RemoteException
    {
        try
        {
            theMibOperations.addLabel(label);
        }
        catch(Exception e)
        {
            // Only the exception's toString text travels to the caller, so its type appears in the
            // message but its stack trace is dropped.
            throw new RemoteException(e.toString());
        }
    }


    public void createCompiledMibs(String moduleList) throws RemoteException
    {
        try
        {
            // The module list is passed through unchanged; any parsing is left to the remote
            // object.
            theMibOperations.createCompiledMibs(moduleList);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public com.adventnet.snmp.snmp2.SnmpVarBind createVariableBinding(String oidString, String[] snmpvars, String syntaxName) throws RemoteException
    {
        try
        {
            // Builds the binding remotely from the OID string, value strings and syntax name; any
            // failure, including bad input, reaches the caller as a RemoteException.
            return theMibOperations.createVariableBinding(oidString, snmpvars, syntaxName);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    /**
        * Restores the MIB operations object cached in JNDI on passivation.
        */
    public void ejbActivate()
    {
        // Runs even when nothing was parked, so the message also appears on activations that skip
        // the lookup.
        if(VERBOSE)
            log("ejbActivate called");

        javax.naming.InitialContext context;
        // -1 means ejbPassivate never stored an object, so the current reference is kept
        // untouched.
        if(mibHashcode == -1)
            return;
        try
        {
            context = new InitialContext();
            // The key must match the one ejbPassivate built, e.g. "SnmpEJBServerCache:12345" for
            // hash code 12345.
            theMibOperations = (com.adventnet.snmp.rmi.MibOperations) context.lookup("SnmpEJBServerCache:"+mibHashcode);
            // Unbinding after the lookup frees the name so a later passivation can bind it again
            // without a name clash.
            context.unbind("SnmpEJBServerCache:"+mibHashcode);
            // Reset only once the lookup and unbind have worked.
            mibHashcode = -1;
        }
        catch(Exception e)
        {
            throw new javax.ejb.EJBException("could not activate EJB due to lookup or binderror"+e);
        }
    }

    /**
        * Looks up the SNMP server and creates the MIB operations object.
        */
    public void ejbCreate() throws javax.ejb.CreateException
    {
        if(VERBOSE)
            log("ejb Create called");

        InitialContext context;
        String name;
        try
        {
            context = new InitialContext();
            // The environment context must be read first because the lookup name below comes from
            // it; failing here aborts creation.
            environment = (Context) context.lookup("java:comp/env");
            // Default server name, used whenever the environment has no SnmpLookupName entry.
            name = "SnmpEJBServer";
        }
        catch(javax.naming.NamingException e)
        {
            throw new javax.ejb.CreateException("Could not look up context");
        }
        try
        {
            // An environment entry, when present, replaces the default name; a NamingException
            // leaves the default in place.
            name = (String) environment.lookup("SnmpLookupName");
        }
        catch(NamingException e)
        {
            // keep the default lookup name
        }
        try
        {
            // Lookup and creation share one try, so either a missing server or a failed
            // createMibOperations call ends in CreateException with the cause text.
            factory = (SnmpEJBServer) context.lookup(name);
            theMibOperations = factory.createMibOperations();
        }
        catch(Exception e)
        {
            throw new javax.ejb.CreateException("Could not connect to SNMP server. Check server configuration: "+e);
        }
    }

    /**
        * Caches the MIB operations object in JNDI for passivating
        */
    public void ejbPassivate()
    {
        if(VERBOSE)
            log("ejbPassivate called");

        javax.naming.InitialContext context;
        try
        {
            context = new InitialContext();
            // The hash code becomes the JNDI key; it is stored before binding so ejbActivate knows
            // where to look.
            mibHashcode = this.hashCode();
            // Binds the live reference because the transient field would otherwise not survive
            // passivation.
            context.bind("SnmpEJBServerCache:"+mibHashcode, theMibOperations);
        }
        catch(Exception e)
        {
            throw new javax.ejb.EJBException("could not passivate EJB due to lookup or binderror"+e);
        }
    }

    /**
        * Unsetting the data members
        */
    public void ejbRemove()
    {
        if(VERBOSE)
            log("ejbRemove called");
        // Dropping the reference leaves the bean unusable; any further business call would throw
        // NullPointerException.
        theMibOperations = null;
    }

    public String getErrorString(com.adventnet.snmp.snmp2.SnmpPDU pdu) throws RemoteException
    {
        // Plain forwarders like this one let the remote object's RemoteException pass straight
        // through, with no rewrapping.
        return theMibOperations.getErrorString(pdu);
    }

    public String getInstanceString(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        return theMibOperations.getInstanceString(oid);
    }

    public String getInstanceString(com.adventnet.snmp.snmp2.SnmpOID oid, MibNode baseNode) throws RemoteException
    {
        // Same as the one-argument form but resolves the instance part relative to the given base
        // node.
        return theMibOperations.getInstanceString(oid, baseNode);
    }

    public com.adventnet.snmp.mibs.LeafSyntax getLeafSyntax(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        return theMibOperations.getLeafSyntax(oid);
    }

    public MibModule getMibModule(MibNode node) throws RemoteException
    {
        return theMibOperations.getMibModule(node);
    }

    public MibModule getMibModule(String moduleName) throws RemoteException
    {
        return theMibOperations.getMibModule(moduleName);
    }

    public java.util.Enumeration getMibModuleNames() throws RemoteException
    {
        try
        {
            // Wrapped because the remote call may throw more than RemoteException.
            return theMibOperations.getMibModuleNames();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public java.util.Enumeration getMibModules() throws RemoteException
    {
        return theMibOperations.getMibModules();
    }

    public MibNode getMibNode(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        return theMibOperations.getMibNode(oid);
    }

    public MibNode getMibNode(String nodeString) throws RemoteException
    {
        return theMibOperations.getMibNode(nodeString);
    }

    public MibNode getMibNode(String moduleName, String nodeString) throws RemoteException
    {
        return theMibOperations.getMibNode(moduleName, nodeString);
    }

    public MibNode getMibNode(Vector labels) throws RemoteException
    {
        // Resolves a node from a vector of label strings rather than a single dotted name.
        return theMibOperations.getMibNode(labels);
    }

    public MibTrap getMibTrap(com.adventnet.snmp.snmp2.SnmpOID enterprise, int trapID, int specific) throws RemoteException
    {
        // Forwards enterprise OID, generic trap ID and specific code to find the matching trap
        // definition.
        return theMibOperations.getMibTrap(enterprise, trapID, specific);
    }

    public String getModuleNameDefinition(String name) throws RemoteException
    {
        try
        {
            // Wrapped so any failure to resolve the name reaches the caller as a RemoteException.
            return theMibOperations.getModuleNameDefinition(name);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public int getModuleSize() throws RemoteException
    {
        return theMibOperations.getModuleSize();
    }

    public MibNode getNearestNode(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        // Forwarded unchanged; how near a match counts is decided by the remote object.
        return theMibOperations.getNearestNode(oid);
    }

    public java.util.Vector getNodesFromNames(java.util.Vector objNames) throws RemoteException
    {
        return theMibOperations.getNodesFromNames(objNames);
    }

    public java.util.Vector getNodesFromString(String objString) throws RemoteException
    {
        return theMibOperations.getNodesFromString(objString);
    }

    public boolean getOverwriteCMI() throws RemoteException
    {
        return theMibOperations.getOverwriteCMI();
    }

    public String getSerializedMibFileName() throws RemoteException
    {
        return theMibOperations.getSerializedMibFileName();
    }

    public SnmpOID getSnmpOID(String oidString) throws RemoteException
    {
        return theMibOperations.getSnmpOID(oidString);
    }

    public com.adventnet.snmp.mibs.LeafSyntax getSyntaxByName(String syntax) throws RemoteException
    {
        return theMibOperations.getSyntaxByName(syntax);
    }

    public boolean getThrowFileNotFound() throws RemoteException
    {
        return theMibOperations.getThrowFileNotFound();
    }

    public boolean isLoadFromCompiledMibs() throws RemoteException
    {
        return theMibOperations.isLoadFromCompiledMibs();
    }

    public boolean isLoadFromSerializedMibs() throws RemoteException
    {
        return theMibOperations.isLoadFromSerializedMibs();
    }

    public boolean isReadDesc() throws RemoteException
    {
        try
        {
            // Wrapped like the setter below, so both directions of the read-description flag
            // report failures the same way.
            return theMibOperations.isReadDesc();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public boolean isSerializeMibs() throws RemoteException
    {
        return theMibOperations.isSerializeMibs();
    }

    public MibModule loadMibModule(String fileName) throws RemoteException
    {
        try
        {
            // Loading parses a file on the server side, so failures such as a bad path are
            // rewrapped as RemoteException.
            return theMibOperations.loadMibModule(fileName);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public void loadMibModules(String filePaths) throws RemoteException
    {
        try
        {
            // The path list is forwarded as one string; splitting it is left to the remote object.
            theMibOperations.loadMibModules(filePaths);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    void log(String s)
    {
        // Writes to standard output, so the trace ends up wherever the container sends System.out.
        System.out.println(s);
    }

    public void setDebug(boolean debug) throws RemoteException
    {
        // The debug flag and the level below are stored on the remote object, not in this bean.
        theMibOperations.setDebug(debug);
    }

    public void setDebugMessageLevel(int debugLevel) throws RemoteException
    {
        theMibOperations.setDebugMessageLevel(debugLevel);
    }

    public void setLoadFromCompiledMibs(boolean loadFromCompiledMibs) throws RemoteException
    {
        theMibOperations.setLoadFromCompiledMibs(loadFromCompiledMibs);
    }

    public void setLoadFromSerializedMibs(boolean loadFromSerializedMibs) throws RemoteException
    {
        theMibOperations.setLoadFromSerializedMibs(loadFromSerializedMibs);
    }

    public void setOverwriteCMI(boolean overwriteCMI) throws RemoteException
    {
        theMibOperations.setOverwriteCMI(overwriteCMI);
    }

    public void setReadDesc(boolean flag) throws RemoteException
    {
        try
        {
            // Any failure setting the flag is rewrapped, matching isReadDesc.
            theMibOperations.setReadDesc(flag);
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public void setSerializeMibs(boolean serialize) throws RemoteException
    {
        theMibOperations.setSerializeMibs(serialize);
    }

    public void setSerializedMibFileName(String s) throws RemoteException
    {
        theMibOperations.setSerializedMibFileName(s);
    }

    /**
        * Sets the session context.
        * @param aContext     A SessionContext interface for the instance.
        */
    public void setSessionContext(javax.ejb.SessionContext aContext)
    {
        if(VERBOSE)
            log("setSessionContext called");
        // Only stored here; none of the business methods read it.
        ctx = aContext;
    }

    public void setThrowFileNotFound(boolean setVal) throws RemoteException
    {
        theMibOperations.setThrowFileNotFound(setVal);
    }

    public String toShortString(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        return theMibOperations.toShortString(oid);
    }

    public String toString(com.adventnet.snmp.snmp2.SnmpOID oid) throws RemoteException
    {
        return theMibOperations.toString(oid);
    }

    public String toString(com.adventnet.snmp.snmp2.SnmpPDU pdu) throws RemoteException
    {
        return theMibOperations.toString(pdu);
    }

    public String toString(com.adventnet.snmp.snmp2.SnmpVar var, SnmpOID oid) throws RemoteException
    {
        return theMibOperations.toString(var, oid);
    }

    public String toString(com.adventnet.snmp.snmp2.SnmpVarBind varbind) throws RemoteException
    {
        return theMibOperations.toString(varbind);
    }

    public String toTagString(com.adventnet.snmp.snmp2.SnmpVarBind varbind) throws RemoteException
    {
        return theMibOperations.toTagString(varbind);
    }

    public void unloadAllMibModules()  throws RemoteException
    {
        try
        {
            // Wrapped so any failure while clearing all modules reaches the caller as a
            // RemoteException.
            theMibOperations.unloadAllMibModules();
        }
        catch(Exception e)
        {
            throw new RemoteException(e.toString());
        }
    }

    public boolean unloadMibModule(MibModule mod)  throws RemoteException
    {
        // Returns the remote object's boolean outcome for unloading the given module.
        return theMibOperations.unloadMibModule(mod);
    }

    public MibModule unloadMibModule(String moduleName) throws RemoteException
    {
        // Unloading by name returns a MibModule instead of the boolean of the overload above.
        return theMibOperations.unloadMibModule(moduleName);
    }

    public String varBindsToString(com.adventnet.snmp.snmp2.SnmpPDU pdu) throws RemoteException
    {
        // Forwarded unchanged; formatting of each variable binding happens remotely.
        return theMibOperations.varBindsToString(pdu);
    }
}
