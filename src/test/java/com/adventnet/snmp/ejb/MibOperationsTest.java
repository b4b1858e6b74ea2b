package com.adventnet.snmp.ejb;

import static org.junit.Assert.*;

import com.adventnet.snmp.mibs.LeafSyntax;
import com.adventnet.snmp.mibs.MibModule;
import com.adventnet.snmp.mibs.MibNode;
import com.adventnet.snmp.mibs.MibTrap;
import com.adventnet.snmp.snmp2.*;

import java.io.*;
import java.nio.file.*;
import java.rmi.RemoteException;
import java.util.*;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.PDU;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.VariableBinding;

public class MibOperationsTest
{
    static final String BASE = "src/test/resources/mibs/TEST-BASE-MIB", MIB = "src/test/resources/mibs/TEST-MIB";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    interface Call
    {
        void run(MibOperations bean) throws Exception;
    }

    @BeforeClass
    public static void boot() throws Exception
    {
        LifeTest.boot();
    }

    static MibOperations loaded() throws Exception
    {
        MibOperations bean = LifeTest.create("MibOperationsRemoteHome");
        bean.loadMibModules(BASE + "\n " + MIB);
        return bean;
    }

    /** A failing call leaves the bean discarded, so each one gets a bean of its own. */
    static void fails(String text, Call call) throws Exception
    {
        try
        {
            call.run(loaded());
            fail(text);
        }
        catch(RemoteException e)
        {
            assertTrue(e.toString(), e.toString().contains(text));
        }
    }

    @Test
    public void loadsQueriesAndUnloads() throws Exception
    {
        MibOperations bean = loaded();
        assertEquals(List.of("TEST-BASE-MIB", "TEST-MIB"), Collections.list(bean.getMibModuleNames()));
        assertEquals(2, Collections.list(bean.getMibModules()).size());
        MibModule mib = bean.getMibModule("TEST-MIB");
        assertEquals(MIB, mib.fileName);
        assertEquals("TEST-MIB", bean.getMibModule(bean.getMibNode("testCount")).name);
        assertEquals("TEST-BASE-MIB", bean.getModuleNameDefinition("TestStatus"));
        assertEquals("TEST-MIB", bean.getModuleNameDefinition("testTrap"));
        assertTrue(bean.unloadMibModule(mib));
        assertFalse(bean.unloadMibModule(mib));
        assertNull(bean.unloadMibModule("TEST-MIB"));
        assertNull(bean.getMibModule("TEST-MIB"));
        bean.unloadAllMibModules();
        assertEquals(0, bean.getModuleSize());
        assertEquals("TEST-BASE-MIB", bean.loadMibModule(BASE).name);
    }

    @Test
    public void findsNodesAndOIDs() throws Exception
    {
        MibOperations bean = loaded();
        SnmpOID name = bean.getSnmpOID("testName.0");
        assertEquals("1.3.6.1.4.1.99999.1.0", name.oid.toDottedString());
        assertEquals(name.oid, bean.getSnmpOID("1.3.6.1.4.1.99999.1.0").oid);
        assertNull(bean.getSnmpOID("noSuch.0"));
        for(MibNode n : new MibNode[] {bean.getMibNode(bean.getSnmpOID("testName")), bean.getMibNode("testName.0"),
            bean.getMibNode("TEST-BASE-MIB", "testName"), bean.getMibNode(new Vector<>(List.of("test", "1")))})
            assertEquals("testName", n.label);
        assertNull(bean.getMibNode("TEST-MIB", "testName"));
        assertNull(bean.getMibNode("1.0"));
        bean.addLabel("test");
        assertEquals("testName", bean.getMibNode("1.0").label);
        SnmpOID row = bean.getSnmpOID("testStatus.7");
        assertEquals("testStatus", bean.getNearestNode(row).label);
        assertEquals("testEntry", bean.getNearestNode(bean.getSnmpOID("testEntry.9.9")).label);
        assertEquals("testIndex", ((MibNode) bean.getNodesFromNames(new Vector<>(List.of("testIndex"))).get(0)).label);
        Vector nodes = bean.getNodesFromString("testIndex, testStatus");
        assertEquals("testStatus", ((MibNode) nodes.get(1)).label);
        assertEquals("1.3.6.1.4.1.test.testName.0", bean.toString(name));
        assertEquals("testName.0", bean.toShortString(name));
        assertEquals("0", bean.getInstanceString(name));
        assertEquals("2.7", bean.getInstanceString(row, bean.getMibNode("testEntry")));
        LeafSyntax status = bean.getLeafSyntax(row);
        assertEquals(List.of("TestStatus", "INTEGER", "up"), List.of(status.name, status.type, status.enums.get(1)));
        assertEquals("Counter32", bean.getSyntaxByName("Counter32").type);
        assertEquals("INTEGER", bean.getSyntaxByName("TestStatus").type);
        assertNull(bean.getSyntaxByName("NoSuch"));
        VariableBinding count = bean.createVariableBinding("testCount.0", new String[] {"5"}, "INTEGER").varbind;
        assertEquals("1.3.6.1.4.1.99999.2.0 = 5", count.toString());
    }

    @Test
    public void formatsValuesAndFindsTraps() throws Exception
    {
        MibOperations bean = loaded();
        SnmpOID status = bean.getSnmpOID("testStatus.7");
        assertEquals("up(1)", bean.toString(new SnmpVar(new Integer32(1)), status));
        SnmpVarBind count = bean.createVariableBinding("testCount.0", new String[] {"5"}, "INTEGER");
        assertEquals("testCount.0: INTEGER: 5", bean.toTagString(count));
        assertEquals("1.3.6.1.4.1.test.testCount.0: 5", bean.toString(count));
        PDU pdu = new PDU(PDU.GET, List.of(count.varbind, new VariableBinding(status.oid, new Integer32(2))));
        pdu.setRequestID(new Integer32(42));
        pdu.setErrorStatus(2);
        pdu.setErrorIndex(1);
        String lines = "1.3.6.1.4.1.test.testCount.0: 5\n1.3.6.1.4.1.test.testTable.testEntry.testStatus.7: down(2)\n";
        assertEquals(lines, bean.varBindsToString(new SnmpPDU(pdu)));
        assertEquals("GET request-id 42 error-status 2 error-index 1\n" + lines, bean.toString(new SnmpPDU(pdu)));
        assertEquals("No such name at index 1", bean.getErrorString(new SnmpPDU(pdu)));
        pdu.setErrorStatus(0);
        assertEquals("Success", bean.getErrorString(new SnmpPDU(pdu)));
        MibTrap trap = bean.getMibTrap(bean.getSnmpOID("test"), 6, 1);
        assertEquals(List.of("testStatus"), trap.variables);
        assertEquals("testTrap", bean.getMibTrap(bean.getSnmpOID("test"), 1, 9).name);
        assertNull(bean.getMibTrap(bean.getSnmpOID("test"), 6, 2));
        assertNull(bean.getMibTrap(bean.getSnmpOID("testName"), 6, 1));
    }

    @Test
    public void errorsReachTheClient() throws Exception
    {
        fails("FileNotFoundException", bean -> bean.loadMibModule("missing"));
        fails("Could not parse pom.xml", bean -> bean.loadMibModules("pom.xml"));
        fails("No loaded module defines noSuch", bean -> bean.getModuleNameDefinition("noSuch"));
        fails("Unknown label noSuch", bean -> bean.addLabel("noSuch"));
        fails("Unknown syntax", bean -> bean.createVariableBinding("testCount.0", new String[] {"5"}, "NoSuch"));
        fails("NumberFormatException", bean -> bean.createVariableBinding("testCount.0", new String[] {"x"}, "INTEGER"));
    }

    @Test
    public void settingsActOnLoading() throws Exception
    {
        String file = folder.getRoot() + "/BASE", missing = folder.getRoot() + "/missing";
        Files.copy(Paths.get(BASE), Paths.get(file));
        MibOperations bean = LifeTest.create("MibOperationsRemoteHome");
        PrintStream out = System.out;
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        System.setOut(new PrintStream(debug, true));
        try
        {
            bean.loadMibModule(file);
            bean.setDebug(true);
            bean.loadMibModule(file);
            bean.setDebugMessageLevel(2);
            bean.loadMibModule(file);
        }
        finally
        {
            System.setOut(out);
        }
        assertEquals("Loading MIB file " + file + "\nLoading MIB file " + file
            + "\nLoaded module TEST-BASE-MIB: 2 nodes, 0 traps\n", debug.toString());
        assertEquals("The name.", bean.getMibNode("testName").description);
        bean.setReadDesc(false);
        bean.loadMibModule(file);
        assertNull(bean.getMibNode("testName").description);
        bean.setThrowFileNotFound(false);
        assertNull(bean.loadMibModule(missing));
        bean.unloadAllMibModules();
        bean.loadMibModules(missing + " " + file);
        assertEquals(1, bean.getModuleSize());
        File cmi = new File(file + ".cmi");
        cmi.createNewFile();
        bean.createCompiledMibs(file);
        assertEquals(0, cmi.length());
        bean.setOverwriteCMI(true);
        bean.createCompiledMibs(file);
        assertTrue(cmi.length() > 0);
        Files.writeString(Paths.get(file), "not a MIB");
        bean.setLoadFromCompiledMibs(true);
        bean.setSerializedMibFileName(folder.getRoot() + "/mibs.ser");
        bean.setSerializeMibs(true);
        assertEquals("TEST-BASE-MIB", bean.loadMibModule(file).name);
        bean.setLoadFromCompiledMibs(false);
        bean.setLoadFromSerializedMibs(true);
        assertEquals("TEST-BASE-MIB", bean.loadMibModule(file).name);
        assertEquals(List.of(false, false, false, true, true, true, folder.getRoot() + "/mibs.ser"),
            List.of(bean.isReadDesc(), bean.getThrowFileNotFound(), bean.isLoadFromCompiledMibs(), bean.getOverwriteCMI(),
                bean.isSerializeMibs(), bean.isLoadFromSerializedMibs(), bean.getSerializedMibFileName()));
    }
}
