// Stand-in for the SNMP RMI server: binds SnmpEJBServer in an RMI registry on this machine.
package com.adventnet.snmp.rmi;

import java.rmi.RemoteException;
import java.rmi.registry.*;
import java.rmi.server.UnicastRemoteObject;

public class SnmpEJBServerImpl extends UnicastRemoteObject implements SnmpEJBServer
{
    public SnmpEJBServerImpl() throws RemoteException { }

    public MibOperations createMibOperations() throws RemoteException { return new MibOperationsImpl(); }

    public static Registry start() throws RemoteException
    {
        Registry registry = LocateRegistry.createRegistry(Integer.getInteger("snmp.rmi.port", 10990));
        registry.rebind("SnmpEJBServer", new SnmpEJBServerImpl());
        return registry;
    }

    public static void main(String[] args) throws Exception
    {
        start();
        System.out.println("SnmpEJBServer bound");
        Thread.currentThread().join();
    }
}
