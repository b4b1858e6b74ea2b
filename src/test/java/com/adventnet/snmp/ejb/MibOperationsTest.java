/*
 * The tests check the MibOperations bean end to end: one RMI registry with the SNMP server and one
 * OpenEJB context are started once, and each test then gets beans through Example.create. The
 * helper loaded gives a new bean with both test MIBs, and fails checks that a call throws and that
 * the exception's text names the expected class or message. beanLife depends on the container
 * settings from Example.boot: a capacity of two and a one-second passivation check.
 */
package com.adventnet.snmp.ejb;

import static org.junit.Assert.*;

import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.rmi.SnmpEJBServerImpl;
import com.adventnet.snmp.snmp2.*;

import java.io.*;
import java.nio.file.*;
import java.rmi.registry.Registry;
import java.util.*;

import org.junit.*;
import org.junit.function.ThrowingRunnable;
import org.junit.runners.MethodSorters;
import org.snmp4j.PDU;
import org.snmp4j.smi.*;

/**
 * Name order puts beanLife first, before the other tests add their beans to the container.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MibOperationsTest
{
    /**
     * TEST-MIB takes its TestStatus type from TEST-BASE-MIB, so the base file is loaded first.
     */
    static final String BASE = "src/test/resources/TEST-BASE-MIB", MIB = "src/test/resources/TEST-MIB";
    static Registry registry;

    @BeforeClass
    public static void boot() throws Exception
    {
        // Binds SnmpEJBServer in a registry on the port that Example.boot points default naming
        // at.
        registry = SnmpEJBServerImpl.start();
        Example.boot();
    }

    static MibOperations loaded() throws Exception
    {
        MibOperations bean = Example.create("MibOperations");
        // The newline and space between the paths check that loadMibModules splits on any run of
        // whitespace.
        bean.loadMibModules(BASE + "\n " + MIB);
        return bean;
    }

    static void fails(String text, ThrowingRunnable call)
    {
        // Exception toString gives the class name and the message, so text may match either.
        String e = assertThrows(Exception.class, call).toString();
        assertTrue(e, e.contains(text));
    }

    @Test
    public void beanLife() throws Exception
    {
        // MibOperationsNamed can be created only while this name is bound, as the last assertion
        // shows once it is unbound.
        registry.rebind("OtherSnmpServer", new SnmpEJBServerImpl());
        assertEquals(0, Example.create("MibOperationsNamed").getModuleSize());
        MibOperations first = Example.create("MibOperations");
        first.setReadDesc(false);
        MibOperations third = Example.create("MibOperations");
        // Three beans now exist against a capacity of two. The wait covers several one-second
        // checks, so the container can passivate.
        Thread.sleep(3000);
        List<String> parked = List.of(registry.list());
        // The readDesc setting must still hold after the wait.
        assertFalse(first.isReadDesc());
        // Calling first must remove at least one registry name that was listed before the call.
        assertFalse(List.of(registry.list()).containsAll(parked));
        first.remove();
        fails("NoSuchObjectException", () -> first.getModuleSize());
        // Two more beans push third out of memory again.
        for(int i = 0; i < 2; i++) Example.create("MibOperations");
        Thread.sleep(3000);
        // Only names with a colon go, so SnmpEJBServer and OtherSnmpServer stay bound. Without
        // those names, third cannot be activated.
        for(String key : registry.list()) if(key.contains(":")) registry.unbind(key);
        fails("could not activate EJB", () -> third.getModuleSize());
        registry.unbind("OtherSnmpServer");
        fails("CreateException: Could not connect to SNMP server", () -> Example.create("MibOperationsNamed"));
    }

    @Test
    public void loadsQueriesAndUnloads() throws Exception
    {
        MibOperations bean = loaded();
        // Names come back in load order, so index 1 of the modules is TEST-MIB.
        assertEquals(List.of("TEST-BASE-MIB", "TEST-MIB"), Collections.list(bean.getMibModuleNames()));
        MibModule mib = (MibModule) Collections.list(bean.getMibModules()).get(1);
        assertEquals(mib.name(), bean.getMibModule(bean.getMibNode("testStatus")).name());
        assertEquals("TEST-BASE-MIB", bean.getModuleNameDefinition("TestStatus"));
        // A second unload of the same module finds nothing and gives false. Unloading it by name
        // after that gives null.
        assertTrue(bean.unloadMibModule(mib));
        assertFalse(bean.unloadMibModule(mib));
        assertNull(bean.unloadMibModule("TEST-MIB"));
        // The module returned by an unload keeps the path it was loaded from.
        assertEquals(BASE, bean.unloadMibModule("TEST-BASE-MIB").fileName());
        bean.unloadAllMibModules();
        assertEquals(0, bean.getModuleSize());
    }

    @Test
    public void findsNodesOIDsAndSyntax() throws Exception
    {
        MibOperations bean = loaded();
        SnmpOID name = bean.getSnmpOID("testName.0"), row = bean.getSnmpOID("testStatus.7");
        // A label that no loaded module defines gives null rather than an exception.
        assertNull(bean.getSnmpOID("noSuch.0"));
        // The four lookups use the numeric OID, a label with an instance, a module and label, and
        // the labels test and 1 joined to test.1. Together they show that testName is
        // 1.3.6.1.4.1.99999.1, one level below test.
        for(MibNode n : new MibNode[] {bean.getMibNode(bean.getSnmpOID("1.3.6.1.4.1.99999.1")), bean.getMibNode("testName.0"),
            bean.getMibNode("TEST-BASE-MIB", "testName"), bean.getMibNode(new Vector<>(List.of("test", "1")))})
            assertEquals("testName", n.label());
        // A bare 1.0 names no node until test is added as a prefix label. After that, test.1.0 is
        // tried and gives the testName instance.
        assertNull(bean.getMibNode("1.0"));
        bean.addLabel("test");
        assertEquals("testName", bean.getMibNode("1.0").label());
        // testEntry.9 has no node of its own, so the longest matching prefix, testEntry, is
        // returned.
        assertEquals("testEntry", bean.getNearestNode(bean.getSnmpOID("testEntry.9")).label());
        // Names may be split by commas, spaces or both.
        assertEquals("testStatus", ((MibNode) bean.getNodesFromString("testIndex, testStatus").get(1)).label());
        assertEquals(1, bean.getNodesFromNames(new Vector<>(List.of("testIndex"))).size());
        // 1.3.6.1.4.1 has no labelled node, so its numbers stay as they are. Measured from
        // testEntry, the row OID testStatus.7 leaves 2.7, because testStatus is column 2 of
        // testEntry.
        assertEquals("1.3.6.1.4.1.test.testName.0 testName.0 0 2.7", String.join(" ", bean.toString(name),
            bean.toShortString(name), bean.getInstanceString(name), bean.getInstanceString(row, bean.getMibNode("testEntry"))));
        assertEquals("{1=up, 2=down}", bean.getLeafSyntax(row).enums().toString());
        // TestStatus reports its base type INTEGER. Counter32 is known without any module defining
        // it.
        assertEquals("INTEGER Counter32", bean.getSyntaxByName("TestStatus").type() + " " + bean.getSyntaxByName("Counter32").type());
        assertNull(bean.getSyntaxByName("NoSuch"));
    }

    @Test
    public void formatsValuesAndFindsTraps() throws Exception
    {
        MibOperations bean = loaded();
        // Only the first string, x, becomes the OCTET STRING value of testName.0.
        SnmpVarBind name = bean.createVariableBinding("testName.0", new String[] {"x"}, "OCTET STRING");
        assertEquals("testName.0: OCTET STRING: x", bean.toTagString(name));
        SnmpOID status = bean.getSnmpOID("testStatus.7");
        // The assertions after setErrorStatus expect snmpPDU to show changes made to pdu.
        PDU pdu = new PDU(PDU.GET, List.of(name.varbind(), new VariableBinding(status.oid(), new Integer32(2))));
        SnmpPDU snmpPDU = new SnmpPDU(pdu);
        // The Integer32 value 2 matches the enum label down of testStatus, so both the label and
        // the number are shown.
        assertEquals("down(2)", bean.toString(new SnmpVar(new Integer32(2)), status));
        // In SNMP, error status 2 is noSuchName, and index 1 points at the first varbind.
        pdu.setErrorStatus(2);
        pdu.setErrorIndex(1);
        String lines = bean.varBindsToString(snmpPDU);
        assertEquals("1.3.6.1.4.1.test.testName.0: x", bean.toString(name));
        assertEquals(bean.toString(name) + "\n1.3.6.1.4.1.test.testTable.testEntry.testStatus.7: down(2)\n", lines);
        // The request ID is never set, so it prints as 0.
        assertEquals("GET request-id 0 error-status 2 error-index 1\n" + lines, bean.toString(snmpPDU));
        assertEquals("No such name at index 1", bean.getErrorString(snmpPDU));
        pdu.setErrorStatus(0);
        // With status 0, no index is added to the text.
        assertEquals("Success", bean.getErrorString(snmpPDU));
        SnmpOID test = bean.getSnmpOID("test");
        // Trap ID 1 is not the enterprise-specific ID 6, so the specific value 9 is ignored and
        // trap number 1 under test is matched.
        assertEquals(List.of("testStatus"), bean.getMibTrap(test, 1, 9).variables());
        // Trap ID 6 uses the specific value 2, and no trap under test has that number.
        assertNull(bean.getMibTrap(test, 6, 2));
    }

    @Test
    public void errorsReachTheClient() throws Exception
    {
        // A missing file throws by default, and the FileNotFoundException reaches the client
        // inside a RemoteException.
        fails("RemoteException: java.io.FileNotFoundException", () -> loaded().loadMibModule("missing"));
        fails("Could not parse pom.xml", () -> loaded().loadMibModules("pom.xml"));
        fails("No loaded module defines noSuch", () -> loaded().getModuleNameDefinition("noSuch"));
        fails("Unknown label noSuch", () -> loaded().addLabel("noSuch"));
        // The syntax name is unknown, so no variable is built.
        fails("Unknown syntax", () -> loaded().createVariableBinding("testIndex.3", new String[] {"5"}, "NoSuch"));
        // x cannot be set as an INTEGER value.
        fails("NumberFormatException", () -> loaded().createVariableBinding("testIndex.3", new String[] {"x"}, "INTEGER"));
    }

    @Test
    public void settingsActOnLoading() throws Exception
    {
        // A temporary copy keeps the .cmi and .ser files out of the test resources.
        String file = Files.createTempDirectory("mibs") + "/BASE";
        File cmi = new File(file + ".cmi");
        Files.copy(Paths.get(BASE), Paths.get(file));
        MibOperations bean = Example.create("MibOperations");
        PrintStream out = System.out;
        ByteArrayOutputStream debug = new ByteArrayOutputStream();
        // The bean prints its debug lines to System.out in this JVM, so the output is captured
        // here and restored afterwards.
        System.setOut(new PrintStream(debug, true));
        assertEquals("The name.", bean.loadMibModule(file).nodes().get(1).description());
        // The first load printed nothing. At level 1 this load prints only the Loading line, while
        // the third load, at level 2, prints both lines. That makes three Load lines in the
        // assertion.
        bean.setDebug(true);
        bean.loadMibModule(file);
        bean.setDebugMessageLevel(2);
        bean.setReadDesc(false);
        bean.loadMibModule(file);
        System.setOut(out);
        assertEquals(List.of("Loading MIB file " + file, "Loading MIB file " + file, "Loaded module TEST-BASE-MIB"),
            debug.toString().lines().filter(line -> line.startsWith("Load")).toList());
        // The last load replaced the module while readDesc was false, so the description is now
        // null.
        assertNull(bean.getMibNode("testName").description());
        bean.setThrowFileNotFound(false);
        // With throwing turned off, a missing file loads nothing and gives null.
        assertNull(bean.loadMibModule(file + "-missing"));
        // The missing path is skipped and TEST-MIB still loads, leaving two modules.
        bean.loadMibModules(file + "-missing " + MIB);
        assertEquals(2, bean.getModuleSize());
        cmi.createNewFile();
        // An existing .cmi is kept while overwriting is off, so the empty file stays empty.
        bean.createCompiledMibs(file);
        assertEquals(0, cmi.length());
        bean.setOverwriteCMI(true);
        bean.createCompiledMibs(file);
        // Corrupting the source means the next loads succeed only from the .cmi or .ser files.
        Files.writeString(Paths.get(file), "not a MIB");
        bean.setLoadFromCompiledMibs(true);
        bean.setSerializedMibFileName(file + ".ser");
        // Each load now also writes all loaded modules to the .ser file that the next load reads.
        bean.setSerializeMibs(true);
        assertEquals("TEST-BASE-MIB", bean.loadMibModule(file).name());
        bean.setLoadFromCompiledMibs(false);
        bean.setLoadFromSerializedMibs(true);
        assertEquals("TEST-BASE-MIB", bean.loadMibModule(file).name());
        assertEquals(List.of(false, false, false, true, true, true, file + ".ser"), List.of(bean.isReadDesc(),
            bean.getThrowFileNotFound(), bean.isLoadFromCompiledMibs(), bean.getOverwriteCMI(), bean.isSerializeMibs(),
            bean.isLoadFromSerializedMibs(), bean.getSerializedMibFileName()));
    }
}
