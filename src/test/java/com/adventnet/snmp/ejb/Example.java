// The README's example and the tests' host: OpenEJB with the bean, naming on the server's registry.
package com.adventnet.snmp.ejb;

import com.adventnet.snmp.mibs.*;

import java.util.*;

import javax.naming.*;

import org.apache.openejb.core.ivm.IntraVmCopyMonitor;
import org.apache.openejb.core.stateful.SimplePassivater;

public class Example
{
    /**
     * Set only by boot, so boot must run before create or every lookup fails on a null context.
     */
    static Context context;

    static void boot() throws Exception
    {
        Properties p = new Properties();
        // Given explicitly here, this factory applies only to this context, which runs an embedded
        // OpenEJB container.
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        p.put("stateful", "new://Container?type=STATEFUL");
        // At most two stateful beans stay in memory; extra ones are passivated one at a time,
        // checked every second.
        p.put("stateful.Capacity", "2");
        p.put("stateful.BulkPassivate", "1");
        p.put("stateful.Frequency", "1 second");
        p.put("stateful.Passivator", Passivater.class.getName());
        context = new InitialContext(p);
        // Set after the local context is built, so later default InitialContexts use the RMI
        // registry instead. The port default of 10990 matches SnmpEJBServerImpl.start.
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
        System.setProperty(Context.PROVIDER_URL, "rmi://localhost:" + Integer.getInteger("snmp.rmi.port", 10990));
    }

    static MibOperations create(String ejbName) throws Exception
    {
        // OpenEJB binds a deployment's remote home under its name followed by RemoteHome.
        return ((MibOperationsHome) context.lookup(ejbName + "RemoteHome")).create();
    }

    public static void main(String[] args) throws Exception
    {
        boot();
        MibOperations bean = create("MibOperations");
        // Each argument is a MIB file path; its module name is printed, then one indented line per
        // node with label and dotted OID.
        for(String file : args)
        {
            MibModule module = bean.loadMibModule(file);
            System.out.println(module.name());
            for(MibNode node : module.nodes())
                System.out.println("  " + node.label() + " " + node.oid().oid());
        }
        bean.remove();
        System.exit(0);
    }

    /** Marks the write as passivation, so the bean's java:comp/env field may be written. */
    public static class Passivater extends SimplePassivater
    {
        public Passivater() throws Exception { }

        public void passivate(Map map) throws org.apache.openejb.SystemException
        {
            IntraVmCopyMonitor.prePassivationOperation();
            // The finally clause clears the passivation mark even when the write throws.
            try { super.passivate(map); } finally { IntraVmCopyMonitor.postPassivationOperation(); }
        }
    }
}
