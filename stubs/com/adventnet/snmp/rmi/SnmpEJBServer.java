// Stand-in for the SNMP RMI server's entry point.
package com.adventnet.snmp.rmi;

import java.rmi.*;

public interface SnmpEJBServer extends Remote
{
    MibOperations createMibOperations() throws RemoteException;
}
