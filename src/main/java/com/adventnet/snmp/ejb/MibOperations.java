package com.adventnet.snmp.ejb;

/**
 * Remote interface for Enterprise Bean: MibOperations, offering the business methods of the RMI
 * MibOperations that the bean forwards to.
 */
public interface MibOperations extends javax.ejb.EJBObject, com.adventnet.snmp.rmi.MibOperations
{
}
