// Stand-in for the SNMP RMI server's MIB operations.
package com.adventnet.snmp.rmi;

import com.adventnet.snmp.mibs.*;
import com.adventnet.snmp.snmp2.*;

import java.io.*;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.*;
import java.util.stream.Stream;

import org.jsmiparser.parser.SmiDefaultParser;
import org.jsmiparser.smi.*;
import org.snmp4j.*;
import org.snmp4j.smi.*;

import static org.snmp4j.smi.SMIConstants.*;

public class MibOperationsImpl extends UnicastRemoteObject implements MibOperations
{
    static final Map<String, Integer> BUILT_IN = Map.of("INTEGER", SYNTAX_INTEGER, "OCTET STRING", SYNTAX_OCTET_STRING,
        "OBJECT IDENTIFIER", SYNTAX_OBJECT_IDENTIFIER, "IpAddress", SYNTAX_IPADDRESS, "Counter32", SYNTAX_COUNTER32,
        "Gauge32", SYNTAX_GAUGE32, "TimeTicks", SYNTAX_TIMETICKS, "Counter64", SYNTAX_COUNTER64);

    final Vector<MibModule> modules = new Vector<>();
    final Vector<String> labels = new Vector<>();
    boolean debug, readDesc = true, throwFileNotFound = true, loadFromCompiledMibs, overwriteCMI, serializeMibs,
        loadFromSerializedMibs;
    int debugLevel = 1;
    String serializedMibFileName = "mibs.ser";

    public MibOperationsImpl() throws RemoteException { }

    static class Elements extends Vector<Object> implements Enumeration<Object>
    {
        Elements(Collection<?> c) { super(c); }
        public boolean hasMoreElements() { return !isEmpty(); }
        public Object nextElement() { return remove(0); }
    }

    static void write(String file, Vector<MibModule> mods) throws IOException
    {
        try(var out = new ObjectOutputStream(new FileOutputStream(file))) { out.writeObject(mods); }
    }

    static Vector<MibModule> read(String file) throws Exception
    {
        try(var in = new ObjectInputStream(new FileInputStream(file))) { return (Vector<MibModule>) in.readObject(); }
    }

    /** Parses the file with the files already loaded, so that its imports resolve. */
    Vector<MibModule> parse(String fileName) throws Exception
    {
        var urls = new ArrayList<java.net.URL>();
        for(String f : Stream.concat(modules.stream().map(m -> m.fileName()), Stream.of(fileName)).distinct().toList())
            urls.add(new File(f).toURI().toURL());
        SmiDefaultParser parser = new SmiDefaultParser();
        parser.getFileParserPhase().setInputUrls(urls);
        SmiMib mib = parser.parse();
        if(parser.getProblemEventHandler().isNotOk())
            throw new IOException("Could not parse " + fileName);
        Vector<MibModule> mods = new Vector<>();
        String source = new File(fileName).toPath().toUri().toString();
        for(SmiModule sm : mib.getModules())
        {
            if(!source.equals(sm.getIdToken().getLocation().getSource()))
                continue;
            MibModule m = new MibModule(sm.getId(), fileName, new Vector<>(), new Vector<>(), new Vector<>());
            for(SmiSymbol s : sm.getSymbols())
                if(s instanceof SmiType t)
                    m.types().add(syntax(t));
                else if(s instanceof SmiTrapType t)
                    m.traps().add(new MibTrap(t.getId(), new SnmpOID(new OID(t.getEnterpriseOid().getOid())),
                        t.getSpecificType(), new Vector<>(t.getVariables().stream().map(v -> v.getId()).toList()),
                        readDesc ? t.getDescription() : null));
                else if(s instanceof SmiOidValue v)
                    m.nodes().add(new MibNode(v.getId(), new SnmpOID(new OID(v.getOid())), m.name(),
                        v instanceof SmiVariable var ? syntax(var.getType()) : null,
                        readDesc && v instanceof SmiObjectType o ? o.getDescription() : null));
            mods.add(m);
        }
        return mods;
    }

    static LeafSyntax syntax(SmiType t)
    {
        SmiType base = t;
        while(base.getBaseType() != null)
            base = base.getBaseType();
        TreeMap<Integer, String> enums = new TreeMap<>();
        if(t.getEnumValues() != null)
            t.getEnumValues().forEach(n -> enums.put(n.getValue().intValue(), n.getId()));
        return new LeafSyntax(t.getId(), base.getId(), enums);
    }

    Vector<MibModule> load(String fileName) throws Exception
    {
        if(debug)
            System.out.println("Loading MIB file " + fileName);
        if(!new File(fileName).exists())
        {
            if(throwFileNotFound)
                throw new FileNotFoundException(fileName);
            return new Vector<>();
        }
        Vector<MibModule> mods = loadFromCompiledMibs && new File(fileName + ".cmi").exists() ? read(fileName + ".cmi")
            : loadFromSerializedMibs && new File(serializedMibFileName).exists() ? read(serializedMibFileName) : new Vector<>();
        mods.removeIf(m -> !m.fileName().equals(fileName));
        if(mods.isEmpty())
            mods = parse(fileName);
        for(MibModule m : mods)
        {
            modules.remove(getMibModule(m.name()));
            modules.add(m);
            if(debug && debugLevel > 1)
                System.out.println("Loaded module " + m.name());
        }
        if(serializeMibs)
            write(serializedMibFileName, modules);
        return mods;
    }

    public MibModule loadMibModule(String fileName) throws Exception
    {
        Vector<MibModule> mods = load(fileName);
        return mods.isEmpty() ? null : mods.get(0);
    }

    public void loadMibModules(String filePaths) throws Exception
    {
        for(String f : filePaths.trim().split("\\s+"))
            load(f);
    }

    public void createCompiledMibs(String moduleList) throws Exception
    {
        for(String f : moduleList.trim().split("\\s+"))
            if(overwriteCMI || !new File(f + ".cmi").exists())
                write(f + ".cmi", parse(f));
    }

    public boolean unloadMibModule(MibModule mod) { return modules.remove(getMibModule(mod.name())); }
    public void unloadAllMibModules() { modules.clear(); }
    public Enumeration getMibModules() { return new Elements(modules); }
    public Enumeration getMibModuleNames() { return new Elements(modules.stream().map(m -> m.name()).toList()); }
    public int getModuleSize() { return modules.size(); }
    public MibModule getMibModule(MibNode node) { return getMibModule(node.moduleName()); }

    public MibModule unloadMibModule(String moduleName)
    {
        MibModule m = getMibModule(moduleName);
        modules.remove(m);
        return m;
    }

    public MibModule getMibModule(String moduleName)
    {
        return modules.stream().filter(m -> m.name().equals(moduleName)).findFirst().orElse(null);
    }

    public String getModuleNameDefinition(String name)
    {
        return modules.stream().filter(m -> Stream.of(m.nodes().stream().map(n -> n.label()), m.traps().stream().map(t -> t.name()),
                m.types().stream().map(s -> s.name())).flatMap(s -> s).anyMatch(name::equals))
            .map(m -> m.name()).findFirst().orElseThrow(() -> new IllegalArgumentException("No loaded module defines " + name));
    }

    Stream<MibNode> nodes() { return modules.stream().flatMap(m -> m.nodes().stream()); }
    MibNode exact(OID oid) { return nodes().filter(n -> n.oid().oid().equals(oid)).findFirst().orElse(null); }

    /** The node of the OID, or the leaf of which it is an instance. */
    MibNode node(OID oid)
    {
        MibNode n = exact(oid);
        if(n == null && oid.size() > 1)
            n = exact(oid.trim());
        return n == null || n.oid().oid().size() == oid.size() || n.syntax() != null ? n : null;
    }

    OID parseOID(String s)
    {
        OID oid = new OID();
        for(String part : s.split("\\."))
            if(part.chars().allMatch(Character::isDigit))
                oid.append(part);
            else
            {
                MibNode n = nodes().filter(x -> x.label().equals(part)).findFirst().orElse(null);
                if(n == null)
                    return null;
                oid = new OID(n.oid().oid());
            }
        return oid;
    }

    OID resolve(String s)
    {
        OID oid = parseOID(s), under;
        for(String label : labels)
            if((oid == null || node(oid) == null) && (under = parseOID(label + "." + s)) != null && node(under) != null)
                oid = under;
        return oid;
    }

    public void addLabel(String label)
    {
        if(parseOID(label) == null)
            throw new IllegalArgumentException("Unknown label " + label);
        labels.add(label);
    }

    public SnmpOID getSnmpOID(String oidString)
    {
        OID oid = resolve(oidString);
        return oid == null ? null : new SnmpOID(oid);
    }

    public MibNode getMibNode(String nodeString)
    {
        OID oid = resolve(nodeString);
        return oid == null ? null : node(oid);
    }

    public MibNode getMibNode(String moduleName, String nodeString)
    {
        MibNode n = getMibNode(nodeString);
        return n != null && n.moduleName().equals(moduleName) ? n : null;
    }

    public MibNode getMibNode(SnmpOID oid) { return exact(oid.oid()); }
    public MibNode getMibNode(Vector labels) { return getMibNode(String.join(".", labels)); }

    public MibNode getNearestNode(SnmpOID oid)
    {
        return nodes().filter(n -> oid.oid().startsWith(n.oid().oid())).max(Comparator.comparing(n -> n.oid().oid().size())).orElse(null);
    }

    public Vector getNodesFromNames(Vector objNames)
    {
        return new Vector<>(((List<String>) objNames).stream().map(this::getMibNode).toList());
    }

    public Vector getNodesFromString(String objString)
    {
        return getNodesFromNames(new Vector<>(List.of(objString.trim().split("[\\s,]+"))));
    }

    public String getInstanceString(SnmpOID oid)
    {
        MibNode n = getNearestNode(oid);
        return n == null ? null : getInstanceString(oid, n);
    }

    public String getInstanceString(SnmpOID oid, MibNode baseNode)
    {
        int from = baseNode.oid().oid().size();
        return from > oid.oid().size() ? null : new OID(oid.oid().getValue(), from, oid.oid().size() - from).toDottedString();
    }

    public String toString(SnmpOID oid)
    {
        StringJoiner s = new StringJoiner(".");
        for(int i = 1; i <= oid.oid().size(); i++)
        {
            MibNode n = exact(new OID(oid.oid().getValue(), 0, i));
            s.add(n == null ? String.valueOf(oid.oid().get(i - 1)) : n.label());
        }
        return s.toString();
    }

    public String toShortString(SnmpOID oid)
    {
        MibNode n = getNearestNode(oid);
        if(n == null)
            return oid.oid().toDottedString();
        String instance = getInstanceString(oid, n);
        return instance.isEmpty() ? n.label() : n.label() + "." + instance;
    }

    public LeafSyntax getLeafSyntax(SnmpOID oid)
    {
        MibNode n = node(oid.oid());
        return n == null ? null : n.syntax();
    }

    public LeafSyntax getSyntaxByName(String syntax)
    {
        if(BUILT_IN.containsKey(syntax))
            return new LeafSyntax(syntax, syntax, new TreeMap<>());
        return modules.stream().flatMap(m -> m.types().stream()).filter(s -> s.name().equals(syntax)).findFirst().orElse(null);
    }

    public SnmpVarBind createVariableBinding(String oidString, String[] snmpvars, String syntaxName) throws Exception
    {
        LeafSyntax syntax = getSyntaxByName(syntaxName);
        OID oid = resolve(oidString);
        if(syntax == null || oid == null)
            throw new IllegalArgumentException("Unknown syntax " + syntaxName + " or OID " + oidString);
        Variable var = AbstractVariable.createFromSyntax(BUILT_IN.get(syntax.type()));
        ((AssignableFromString) var).setValue(snmpvars[0]);
        return new SnmpVarBind(new VariableBinding(oid, var));
    }

    public String toString(SnmpVar var, SnmpOID oid)
    {
        MibNode n = getNearestNode(oid);
        String label = n != null && n.syntax() != null && var.var() instanceof Integer32 i ? n.syntax().enums().get(i.getValue()) : null;
        return label == null ? var.var().toString() : label + "(" + var.var() + ")";
    }

    public String toString(SnmpVarBind varbind)
    {
        SnmpOID oid = new SnmpOID(varbind.varbind().getOid());
        return toString(oid) + ": " + toString(new SnmpVar(varbind.varbind().getVariable()), oid);
    }

    public String toTagString(SnmpVarBind varbind)
    {
        SnmpOID oid = new SnmpOID(varbind.varbind().getOid());
        LeafSyntax syntax = getLeafSyntax(oid);
        Variable var = varbind.varbind().getVariable();
        return toShortString(oid) + ": " + (syntax != null ? syntax.type() : var.getSyntaxString()) + ": "
            + toString(new SnmpVar(var), oid);
    }

    public String varBindsToString(SnmpPDU pdu)
    {
        return pdu.pdu().getVariableBindings().stream().map(vb -> toString(new SnmpVarBind(vb)) + "\n").reduce("", String::concat);
    }

    public String toString(SnmpPDU pdu)
    {
        return PDU.getTypeString(pdu.pdu().getType()) + " request-id " + pdu.pdu().getRequestID() + " error-status "
            + pdu.pdu().getErrorStatus() + " error-index " + pdu.pdu().getErrorIndex() + "\n" + varBindsToString(pdu);
    }

    public String getErrorString(SnmpPDU pdu)
    {
        String text = pdu.pdu().getErrorStatusText();
        return pdu.pdu().getErrorStatus() == 0 ? text : text + " at index " + pdu.pdu().getErrorIndex();
    }

    public MibTrap getMibTrap(SnmpOID enterprise, int trapID, int specific)
    {
        int number = trapID == PDUv1.ENTERPRISE_SPECIFIC ? specific : trapID;
        return modules.stream().flatMap(m -> m.traps().stream())
            .filter(t -> t.enterprise().oid().equals(enterprise.oid()) && t.number() == number).findFirst().orElse(null);
    }

    public void setDebug(boolean debug) { this.debug = debug; }
    public void setDebugMessageLevel(int debugLevel) { this.debugLevel = debugLevel; }
    public boolean isReadDesc() { return readDesc; }
    public void setReadDesc(boolean flag) { readDesc = flag; }
    public boolean getThrowFileNotFound() { return throwFileNotFound; }
    public void setThrowFileNotFound(boolean setVal) { throwFileNotFound = setVal; }
    public boolean isLoadFromCompiledMibs() { return loadFromCompiledMibs; }
    public void setLoadFromCompiledMibs(boolean flag) { loadFromCompiledMibs = flag; }
    public boolean getOverwriteCMI() { return overwriteCMI; }
    public void setOverwriteCMI(boolean flag) { overwriteCMI = flag; }
    public boolean isSerializeMibs() { return serializeMibs; }
    public void setSerializeMibs(boolean serialize) { serializeMibs = serialize; }
    public String getSerializedMibFileName() { return serializedMibFileName; }
    public void setSerializedMibFileName(String s) { serializedMibFileName = s; }
    public boolean isLoadFromSerializedMibs() { return loadFromSerializedMibs; }
    public void setLoadFromSerializedMibs(boolean flag) { loadFromSerializedMibs = flag; }
}
