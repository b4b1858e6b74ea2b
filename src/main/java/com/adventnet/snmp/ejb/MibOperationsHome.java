/*
 * Remote home that clients use to create MibOperations beans, with no creation arguments.
 */
package com.adventnet.snmp.ejb;

import java.rmi.RemoteException;

import javax.ejb.CreateException;

public interface MibOperationsHome extends javax.ejb.EJBHome
{
    public MibOperations create() throws CreateException, RemoteException;
}
