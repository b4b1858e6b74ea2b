/*
 * Remote EJB interface joining EJBObject with all the RMI MibOperations methods.
 */
package com.adventnet.snmp.ejb;

public interface MibOperations extends javax.ejb.EJBObject, com.adventnet.snmp.rmi.MibOperations
{
}
