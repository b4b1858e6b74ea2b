// Host setup: embedded OpenEJB with the bean, plain naming pointed at the stand-in's RMI registry.
package com.adventnet.snmp.ejb;

import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.openejb.core.ivm.IntraVmCopyMonitor;
import org.apache.openejb.core.stateful.SimplePassivater;

public class Container
{
    public static Context boot() throws Exception
    {
        Properties p = new Properties();
        p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
        p.put("stateful", "new://Container?type=STATEFUL");
        p.put("stateful.Capacity", "1");
        p.put("stateful.BulkPassivate", "1");
        p.put("stateful.Frequency", "1 second");
        p.put("stateful.Passivator", Passivater.class.getName());
        Context context = new InitialContext(p);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
        System.setProperty(Context.PROVIDER_URL, "rmi://localhost:" + Integer.getInteger("snmp.rmi.port", 10990));
        return context;
    }

    /** Marks the write of a passivated bean as passivation, so its java:comp/env field may be written. */
    public static class Passivater extends SimplePassivater
    {
        public Passivater() throws Exception
        {
        }

        public void passivate(Map map) throws org.apache.openejb.SystemException
        {
            IntraVmCopyMonitor.prePassivationOperation();
            try
            {
                super.passivate(map);
            }
            finally
            {
                IntraVmCopyMonitor.postPassivationOperation();
            }
        }
    }
}
