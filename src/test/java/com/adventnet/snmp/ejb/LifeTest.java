package com.adventnet.snmp.ejb;

import static org.junit.Assert.*;

import com.adventnet.snmp.rmi.SnmpEJBServerImpl;

import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.List;

import javax.ejb.CreateException;
import javax.naming.Context;

import org.junit.BeforeClass;
import org.junit.Test;

public class LifeTest
{
    static Registry registry;
    static Context context;

    @BeforeClass
    public static void boot() throws Exception
    {
        if(context != null)
            return;
        registry = SnmpEJBServerImpl.start();
        context = Container.boot();
    }

    static MibOperations create(String home) throws Exception
    {
        return ((MibOperationsHome) context.lookup(home)).create();
    }

    @Test
    public void createsWithTheDefaultName() throws Exception
    {
        assertEquals(0, create("MibOperationsRemoteHome").getModuleSize());
    }

    @Test
    public void envEntryNamesTheServer() throws Exception
    {
        try
        {
            create("MibOperationsNamedRemoteHome");
            fail();
        }
        catch(CreateException e)
        {
            assertTrue(e.getMessage().startsWith("Could not connect to SNMP server"));
        }
        registry.rebind("OtherSnmpServer", new SnmpEJBServerImpl());
        assertEquals(0, create("MibOperationsNamedRemoteHome").getModuleSize());
    }

    @Test
    public void passivationKeepsTheServerState() throws Exception
    {
        MibOperations first = create("MibOperationsRemoteHome");
        first.setReadDesc(false);
        create("MibOperationsRemoteHome").getModuleSize();
        Thread.sleep(3000);
        List<String> parked = Arrays.asList(registry.list());
        assertTrue(parked.toString().contains("SnmpEJBServerCache:"));
        assertFalse(first.isReadDesc());
        assertFalse(Arrays.asList(registry.list()).containsAll(parked));
    }

    @Test(expected = Exception.class)
    public void removedBeanFails() throws Exception
    {
        MibOperations bean = create("MibOperationsRemoteHome");
        bean.remove();
        bean.getModuleSize();
    }
}
