// Stand-in for the SNMP library's manager API: answers from stand-in agents (one per IP address) read from site files.
package pnm.util;

import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * SNMP get, get-next, set and asynchronous get against the stand-in agents.
 * <p>
 * Site files: every file ending in ".site" in the folder named by the system property
 * {@code pnm.snmp.sites} (default {@code stubs/sites}), read once, in name order, at the first request.
 * <pre>
 * # a comment
 * &#64;template NAME          starts a named set of objects
 * &#64;agent IP [IP ...]      starts an agent; each address gets its own copy of the objects that follow
 * &#64;use NAME               copies the objects of a template defined before
 * OID TYPE VALUE          an object: OID with or without the leading dot; TYPE is INTEGER, STRING,
 *                         OID or IPADDRESS; a STRING value is the rest of the line and may be empty
 * </pre>
 * An address named again later adds to (or replaces) that agent's objects. Return codes: 0 success,
 * 2 no such object (get-next: past the last object), 3 value refused (wrong type, bad value, or refused
 * by the agent), 100 time-out (no agent holds the address). INTEGER values are read as Integer, all
 * others as String (OIDs with the leading dot). What the agents do with their software-download
 * objects is in SwdlAgentBehaviour.
 */
public class PnmSnmp {

    private static final Logger LOG = Logger.getLogger(PnmSnmp.class.getName());

    private static final int NO_ERROR = 0;
    private static final int NO_SUCH_NAME = 2;
    private static final int BAD_VALUE = 3;
    private static final int TIME_OUT = 100;

    private static final byte GET_REQUEST = (byte) 0xa0;

    static final byte INTEGER = 2;
    static final byte STRING = 4;
    static final byte OID = 6;
    static final byte IPADDRESS = 64;

    private static final Map<String, Byte> TYPE_NAMES = Map.of(
            "INTEGER", INTEGER, "STRING", STRING, "OID", OID, "IPADDRESS", IPADDRESS);

    private static Map<String, Agent> agents;
    private static final AtomicInteger requestIds = new AtomicInteger();
    private static final ExecutorService answerer = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PnmSnmp-answers");
        t.setDaemon(true);
        return t;
    });
    private static DatagramSocket trapSocket;

    private PnmSnmp() {
    }

    /**
     * An object's type and value (Integer for INTEGER, else String).
     */
    record Variable(byte type, Object value) {
    }

    /**
     * One stand-in agent: its objects in numeric OID order.
     */
    static class Agent {
        final String address;
        private final TreeMap<int[], Variable> objects = new TreeMap<>(Arrays::compare);

        Agent(String address) {
            this.address = address;
        }

        synchronized Variable get(String oid) {
            int[] key = parseOidOrNull(oid);
            return key == null ? null : objects.get(key);
        }

        synchronized Map.Entry<int[], Variable> next(String oid) {
            int[] key = parseOidOrNull(oid);
            return key == null ? null : objects.higherEntry(key);
        }

        synchronized void put(String oid, byte type, Object value) {
            objects.put(parseOid(oid), new Variable(type, value));
        }

        synchronized void remove(String oid) {
            objects.remove(parseOid(oid));
        }

        /**
         * The OIDs (with the leading dot) of the objects below the prefix.
         */
        synchronized List<String> oidsUnder(String prefix) {
            int[] start = parseOid(prefix);
            return objects.tailMap(start, false).keySet().stream()
                    .takeWhile(o -> o.length > start.length && Arrays.equals(o, 0, start.length, start, 0, start.length))
                    .map(PnmSnmp::formatOid).toList();
        }
    }

    public static int snmpGet(String ipAddress, String[] oids, Object[] results) {
        Agent agent = agent(ipAddress);
        if (agent == null) {
            return TIME_OUT;
        }
        synchronized (agent) {
            Variable[] found = new Variable[oids.length];
            for (int i = 0; i < oids.length; i++) {
                if ((found[i] = agent.get(oids[i])) == null) {
                    return NO_SUCH_NAME;
                }
            }
            for (int i = 0; i < oids.length; i++) {
                results[i] = valueFor(results, found[i]);
            }
        }
        return NO_ERROR;
    }

    /**
     * For each OID, the next object of the agent in numeric OID order: its OID into nextOids, its value
     * into results.
     */
    public static int snmpGetNext(String ipAddress, String[] oids, String[] nextOids, Object[] results) {
        Agent agent = agent(ipAddress);
        if (agent == null) {
            return TIME_OUT;
        }
        synchronized (agent) {
            List<Map.Entry<int[], Variable>> found = Arrays.stream(oids).map(agent::next).toList();
            if (found.contains(null)) {
                return NO_SUCH_NAME;
            }
            for (int i = 0; i < oids.length; i++) {
                nextOids[i] = formatOid(found.get(i).getKey());
                results[i] = valueFor(results, found.get(i).getValue());
            }
        }
        return NO_ERROR;
    }

    /**
     * Sets all the objects or none. Types are the SNMP type codes (2 INTEGER, 4 STRING, 6 OID, 64 IpAddress).
     */
    public static int snmpSet(String ipAddress, String[] oids, byte[] types, Object[] values) {
        Agent agent = agent(ipAddress);
        if (agent == null) {
            return TIME_OUT;
        }
        Map<String, Variable> changes = new HashMap<>();
        synchronized (agent) {
            for (int i = 0; i < oids.length; i++) {
                Variable old = agent.get(oids[i]);
                if (old == null) {
                    return NO_SUCH_NAME;
                }
                Variable value = toVariable(types[i], String.valueOf(values[i]));
                if (value == null || value.type() != old.type()) {
                    return BAD_VALUE;
                }
                changes.put(formatOid(parseOid(oids[i])), value);
            }
            if (!SwdlAgentBehaviour.accepts(agent, changes)) {
                return BAD_VALUE;
            }
            changes.forEach((oid, value) -> agent.put(oid, value.type(), value.value()));
            SwdlAgentBehaviour.changed(agent, changes);
        }
        return NO_ERROR;
    }

    /**
     * Sends a get (pduType 0xa0) whose answer goes, on another thread, to the callback's requestComplete
     * or requestFail.
     *
     * @return the request ID, -1 when no request was sent
     */
    public static int snmpAsyncGet(String ipAddress, String[] oids, byte pduType, PnmSnmpIF callback) {
        if (pduType != GET_REQUEST || callback == null) {
            return -1;
        }
        int requestId = requestIds.incrementAndGet();
        String[] askedOids = oids.clone();
        answerer.execute(() -> {
            String[] values = new String[askedOids.length];
            int rc = snmpGet(ipAddress, askedOids, values);
            if (rc == NO_ERROR) {
                callback.requestComplete(askedOids, values, requestId);
            } else {
                callback.requestFail(rc, requestId);
            }
        });
        return requestId;
    }

    /**
     * The local UDP port that traps are received on (property pnm.snmp.trapPort, default any free port).
     */
    public static synchronized int getLocalTrapPort() {
        if (trapSocket == null) {
            try {
                trapSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                        Integer.getInteger("pnm.snmp.trapPort", 0)));
            } catch (SocketException e) {
                LOG.warning("Cannot open the trap port: " + e);
                return -1;
            }
        }
        return trapSocket.getLocalPort();
    }

    static Agent agent(String ipAddress) {
        return agents().get(ipAddress);
    }

    private static synchronized Map<String, Agent> agents() {
        if (agents == null) {
            agents = new HashMap<>();
            File folder = new File(System.getProperty("pnm.snmp.sites", "stubs/sites"));
            File[] files = folder.listFiles((dir, name) -> name.endsWith(".site"));
            if (files == null) {
                LOG.warning("No site folder " + folder.getAbsolutePath());
                return agents;
            }
            Arrays.sort(files);
            Map<String, List<String[]>> templates = new HashMap<>();
            for (File file : files) {
                try {
                    load(file, templates);
                } catch (IOException | RuntimeException e) {
                    LOG.warning("Cannot read site file " + file + ": " + e);
                }
            }
            agents.values().forEach(SwdlAgentBehaviour::prepare);
            LOG.info("Loaded " + agents.size() + " stand-in agents from " + folder);
        }
        return agents;
    }

    private static void load(File file, Map<String, List<String[]>> templates) throws IOException {
        List<String[]> block = null;
        List<Agent> blockAgents = List.of();
        int lineNo = 0;
        for (String line : Files.readAllLines(file.toPath())) {
            lineNo++;
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.trim().split("\\s+");
            switch (words[0]) {
                case "@template":
                    block = new ArrayList<>();
                    templates.put(words[1], block);
                    blockAgents = List.of();
                    break;
                case "@agent":
                    block = null;
                    blockAgents = Arrays.stream(words, 1, words.length)
                            .map(ip -> agents.computeIfAbsent(ip, Agent::new)).toList();
                    break;
                case "@use":
                    List<String[]> template = templates.get(words[1]);
                    if (template == null) {
                        throw new IOException(file.getName() + ":" + lineNo + ": unknown template " + words[1]);
                    }
                    for (String[] object : template) {
                        add(object, block, blockAgents);
                    }
                    break;
                default:
                    String[] object = line.trim().split("\\s+", 3);
                    if (object.length < 2 || !TYPE_NAMES.containsKey(object[1])
                            || toVariable(TYPE_NAMES.get(object[1]), object.length > 2 ? object[2] : "") == null) {
                        throw new IOException(file.getName() + ":" + lineNo + ": bad object line: " + line);
                    }
                    add(object, block, blockAgents);
            }
        }
    }

    private static void add(String[] object, List<String[]> template, List<Agent> blockAgents) {
        if (template != null) {
            template.add(object);
        }
        byte type = TYPE_NAMES.get(object[1]);
        for (Agent agent : blockAgents) {
            agent.put(object[0], type, toVariable(type, object.length > 2 ? object[2] : "").value());
        }
    }

    /**
     * The typed value, or null when the text does not fit the type.
     */
    static Variable toVariable(byte type, String text) {
        switch (type) {
            case INTEGER:
                try {
                    return new Variable(type, Integer.valueOf(text.trim()));
                } catch (NumberFormatException e) {
                    return null;
                }
            case OID:
                try {
                    return new Variable(type, formatOid(parseOid(text.trim())));
                } catch (NumberFormatException e) {
                    return null;
                }
            case STRING:
            case IPADDRESS:
                return new Variable(type, text);
            default:
                return null;
        }
    }

    // A String array receives every value as text.
    private static Object valueFor(Object[] results, Variable variable) {
        return results.getClass().getComponentType() == String.class ? variable.value().toString() : variable.value();
    }

    static int[] parseOid(String oid) {
        String digits = oid.startsWith(".") ? oid.substring(1) : oid;
        return digits.isEmpty() ? new int[0] : Arrays.stream(digits.split("\\.")).mapToInt(Integer::parseInt).toArray();
    }

    private static int[] parseOidOrNull(String oid) {
        try {
            return parseOid(oid);
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String formatOid(int[] oid) {
        StringBuilder text = new StringBuilder();
        for (int part : oid) {
            text.append('.').append(part);
        }
        return text.toString();
    }
}
