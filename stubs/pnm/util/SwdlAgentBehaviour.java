// Stand-in for what the radio site's agents do with their software-download objects (in-session flag, transfer with its license key, install, VLAN move).
package pnm.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import pnm.util.PnmSnmp.Agent;
import pnm.util.PnmSnmp.Variable;

/**
 * The software-download behaviour of a stand-in agent, called by PnmSnmp around each set.
 * <p>
 * An agent holding nmaSwdlFeatureBitmap (.1.3.6.1.4.1.161.3.5.6.5.0) gets these objects under
 * nmaSwdl (.1.3.6.1.4.1.161.3.5.6):
 * <pre>
 * .20.0 opDepotIp STRING      .21.0 opDepotPort INTEGER    .22.0 opDepotPath STRING (file under the depot)
 * .23.0 opUserName STRING     .24.0 opPassword STRING      (secure transfer account, "" in clear mode)
 * .25.0 opVersion STRING      .26.0 opVerIndex INTEGER     (version-table row to install / act on)
 * .27.0 opObjectId OID        .28.0 opFileSetType INTEGER  .29.0 opNewVlan INTEGER
 * .30.0 opCommand INTEGER     1 transfer, 2 install, 3 move to new VLAN, 4 finish, 5 cancel
 * .31.0 opStatus INTEGER      0 idle, 1 in progress, 2 succeeded, 3 failed, 4 cancelled
 * .32.0 opPercent INTEGER     .33.0 opCause STRING         .34.0 opResultIndex INTEGER (row of a transfer)
 * </pre>
 * An agent whose feature bitmap holds software license key (SLK) support (0x20) also gets
 * <pre>
 * .35.0 opSlkPath STRING (key file under the depot, "" for none)    .36.0 opSlkPort INTEGER
 * .37.0 licenseKey STRING (the key file it received last)
 * </pre>
 * A command is refused while another one runs, cancel aside. A transfer fetches opDepotPath, and
 * opSlkPath when it is set, from the depot's transfer server and writes the software into the
 * version-table row of the flash bank not in use; an install makes row opVerIndex the running
 * version; a VLAN move sets nmaSwdl VLAN (.4.0); setting a row's nmaVerAdminStatus to 3 purges the
 * row. The in-session flag (.12.0) can be set only while it is 0, and cleared at any time.
 */
class SwdlAgentBehaviour {

    private static final Logger LOG = Logger.getLogger(SwdlAgentBehaviour.class.getName());

    private static final String SWDL = ".1.3.6.1.4.1.161.3.5.6.";
    private static final String FEATURE_BITMAP = SWDL + "5.0";
    private static final String VLAN = SWDL + "4.0";
    static final String IN_SESSION_START_DATE = SWDL + "12.0";
    private static final String DEPOT_IP = SWDL + "20.0";
    private static final String DEPOT_PORT = SWDL + "21.0";
    private static final String DEPOT_PATH = SWDL + "22.0";
    private static final String USER_NAME = SWDL + "23.0";
    private static final String PASSWORD = SWDL + "24.0";
    private static final String VERSION = SWDL + "25.0";
    private static final String VER_INDEX = SWDL + "26.0";
    private static final String OBJECT_ID = SWDL + "27.0";
    private static final String FILE_SET_TYPE = SWDL + "28.0";
    private static final String NEW_VLAN = SWDL + "29.0";
    private static final String COMMAND = SWDL + "30.0";
    private static final String STATUS = SWDL + "31.0";
    private static final String PERCENT = SWDL + "32.0";
    private static final String CAUSE = SWDL + "33.0";
    private static final String RESULT_INDEX = SWDL + "34.0";
    private static final String SLK_PATH = SWDL + "35.0";
    private static final String SLK_PORT = SWDL + "36.0";
    private static final String LICENSE_KEY = SWDL + "37.0";
    private static final int SLK_SUPPORT = 0x20;

    private static final int TRANSFER = 1, INSTALL = 2, MOVE_TO_VLAN = 3, FINISH = 4, CANCEL = 5;
    private static final int IN_PROGRESS = 1, SUCCEEDED = 2, FAILED = 3, CANCELLED = 4;

    private static final String VER_NUM_OF_ENTRIES = ".1.3.6.1.4.1.161.3.5.1.3.0";
    private static final String VER_ENTRY = ".1.3.6.1.4.1.161.3.5.1.5.1.";
    private static final int COL_INDEX = 1, COL_NAME = 2, COL_STRING = 3, COL_OBJECT_ID = 4, COL_LOCATION = 6,
            COL_TYPE = 7, COL_FILEPATH = 8, COL_SIZE = 11, COL_OP_STATUS = 13, COL_ADMIN_STATUS = 14,
            COL_CAUSE = 16, COL_FILE_SET_TYPE = 23;
    private static final int COLUMNS = 23;
    private static final int RAM = 1, BANK1 = 2, BANK2 = 3;
    private static final int PRESENT = 2, IN_USE = 3, TRANSFERRED = 4;
    private static final int PURGE = 3;

    private static final int STEPS = 5;
    private static final long STEP_MILLIS = Long.getLong("pnm.snmp.stepMillis", 200);

    private static final Map<Agent, Thread> running = new ConcurrentHashMap<>();

    private SwdlAgentBehaviour() {
    }

    /**
     * Called once for each agent after the site files are read: a software-download agent gets its
     * operation objects.
     */
    static void prepare(Agent agent) {
        if (agent.get(FEATURE_BITMAP) == null) {
            return;
        }
        for (String oid : List.of(DEPOT_IP, DEPOT_PATH, USER_NAME, PASSWORD, VERSION, CAUSE)) {
            agent.put(oid, PnmSnmp.STRING, "");
        }
        for (String oid : List.of(DEPOT_PORT, VER_INDEX, FILE_SET_TYPE, NEW_VLAN, COMMAND, STATUS, PERCENT, RESULT_INDEX)) {
            agent.put(oid, PnmSnmp.INTEGER, 0);
        }
        agent.put(OBJECT_ID, PnmSnmp.OID, ".0.0");
        if ((intOf(agent, FEATURE_BITMAP) & SLK_SUPPORT) != 0) {
            agent.put(SLK_PATH, PnmSnmp.STRING, "");
            agent.put(SLK_PORT, PnmSnmp.INTEGER, 0);
            agent.put(LICENSE_KEY, PnmSnmp.STRING, "");
        }
    }

    /**
     * Whether the agent takes the whole set: a held in-session flag can only be cleared, and a
     * command waits for the running one to end.
     */
    static boolean accepts(Agent agent, Map<String, Variable> changes) {
        Variable newDate = changes.get(IN_SESSION_START_DATE);
        if (newDate != null && !isZero(newDate) && !isZero(agent.get(IN_SESSION_START_DATE))) {
            return false;
        }
        Variable command = changes.get(COMMAND);
        if (command != null) {
            int code = (Integer) command.value();
            return code == CANCEL || code >= TRANSFER && code <= FINISH && intOf(agent, STATUS) != IN_PROGRESS;
        }
        return true;
    }

    /**
     * Called after the agent took a set: starts a command, or purges a version-table row.
     */
    static void changed(Agent agent, Map<String, Variable> changes) {
        Variable command = changes.get(COMMAND);
        if (command != null) {
            int code = (Integer) command.value();
            if (code == CANCEL) {
                Thread worker = running.get(agent);
                if (worker != null) {
                    worker.interrupt();
                }
            } else {
                start(agent, code);
            }
        }
        changes.forEach((oid, value) -> {
            if (oid.startsWith(VER_ENTRY + COL_ADMIN_STATUS + ".") && Integer.valueOf(PURGE).equals(value.value())) {
                purge(agent, oid.substring((VER_ENTRY + COL_ADMIN_STATUS + ".").length()));
            }
        });
    }

    private static void start(Agent agent, int command) {
        synchronized (agent) {
            agent.put(STATUS, PnmSnmp.INTEGER, IN_PROGRESS);
            agent.put(PERCENT, PnmSnmp.INTEGER, 0);
            agent.put(CAUSE, PnmSnmp.STRING, "");
        }
        Thread worker = new Thread(() -> run(agent, command), "agent-" + agent.address + "-command-" + command);
        worker.setDaemon(true);
        running.put(agent, worker);
        worker.start();
    }

    private static void run(Agent agent, int command) {
        int status = SUCCEEDED;
        String cause = "";
        try {
            switch (command) {
                case TRANSFER:
                    byte[] file = fetch(agent, textOf(agent, DEPOT_PATH), intOf(agent, DEPOT_PORT));
                    String keyPath = agent.get(SLK_PATH) == null ? "" : textOf(agent, SLK_PATH);
                    if (!keyPath.isEmpty()) {
                        agent.put(SLK_PATH, PnmSnmp.STRING, "");
                        agent.put(LICENSE_KEY, PnmSnmp.STRING,
                                new String(fetch(agent, keyPath, intOf(agent, SLK_PORT)), StandardCharsets.UTF_8));
                    }
                    progress(agent);
                    agent.put(RESULT_INDEX, PnmSnmp.INTEGER, store(agent, file));
                    break;
                case INSTALL:
                    progress(agent);
                    install(agent);
                    break;
                case MOVE_TO_VLAN:
                    progress(agent);
                    Variable vlan = agent.get(VLAN);
                    agent.put(VLAN, vlan.type(), vlan.type() == PnmSnmp.INTEGER ? agent.get(NEW_VLAN).value()
                            : agent.get(NEW_VLAN).value().toString());
                    break;
                default:
                    break;
            }
        } catch (InterruptedException e) {
            status = CANCELLED;
            cause = "Cancelled";
        } catch (IOException | RuntimeException e) {
            status = FAILED;
            cause = e.getMessage() == null ? e.toString() : e.getMessage();
            LOG.info("Agent " + agent.address + " command " + command + " failed: " + cause);
        }
        synchronized (agent) {
            running.remove(agent);
            agent.put(CAUSE, PnmSnmp.STRING, cause);
            agent.put(PERCENT, PnmSnmp.INTEGER, 100);
            agent.put(STATUS, PnmSnmp.INTEGER, status);
        }
    }

    // The command's work takes a few steps, each raising the percentage.
    private static void progress(Agent agent) throws InterruptedException {
        for (int step = 1; step < STEPS; step++) {
            Thread.sleep(STEP_MILLIS);
            agent.put(PERCENT, PnmSnmp.INTEGER, step * 100 / STEPS);
        }
    }

    private static byte[] fetch(Agent agent, String path, int port) throws IOException {
        HttpURLConnection connection;
        try {
            connection = (HttpURLConnection) new URI("http", null, textOf(agent, DEPOT_IP), port,
                    path.startsWith("/") ? path : "/" + path, null, null).toURL().openConnection();
        } catch (Exception e) {
            throw new IOException("Bad depot address: " + e.getMessage());
        }
        String user = textOf(agent, USER_NAME);
        if (!user.isEmpty()) {
            String credentials = user + ":" + textOf(agent, PASSWORD);
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        try {
            int code = connection.getResponseCode();
            if (code == 404) {
                throw new IOException("File not found on the depot: " + path);
            } else if (code == 401) {
                throw new IOException("The depot refused the transfer account " + user);
            } else if (code != 200) {
                throw new IOException("Depot answered " + code + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (java.net.ConnectException e) {
            throw new IOException("Cannot reach the depot: " + e.getMessage());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Writes the transferred file into the flash bank not in use for its object ID; returns the row.
     */
    private static int store(Agent agent, byte[] file) {
        synchronized (agent) {
            String objectId = textOf(agent, OBJECT_ID);
            String row = null;
            int usedBank = 0;
            List<String> rows = rows(agent);
            for (String index : rows) {
                int location = intOf(agent, cell(COL_LOCATION, index));
                if (!objectId.equals(textOf(agent, cell(COL_OBJECT_ID, index))) || location == RAM) {
                    continue;
                }
                if (intOf(agent, cell(COL_OP_STATUS, index)) == IN_USE) {
                    usedBank = location;
                } else {
                    row = index;
                }
            }
            if (row == null) {
                row = String.valueOf(rows.isEmpty() ? 1 : Integer.parseInt(rows.get(rows.size() - 1)) + 1);
                for (int column = 1; column <= COLUMNS; column++) {
                    boolean text = column == COL_NAME || column == COL_STRING || column == 5 || column == COL_FILEPATH
                            || column == COL_CAUSE;
                    agent.put(cell(column, row), text ? PnmSnmp.STRING : PnmSnmp.INTEGER, text ? "" : (Object) 0);
                }
                agent.put(cell(COL_INDEX, row), PnmSnmp.INTEGER, Integer.valueOf(row));
                agent.put(cell(COL_LOCATION, row), PnmSnmp.INTEGER, usedBank == BANK1 ? BANK2 : BANK1);
                agent.put(VER_NUM_OF_ENTRIES, PnmSnmp.INTEGER, rows.size() + 1);
            }
            String path = textOf(agent, DEPOT_PATH);
            agent.put(cell(COL_NAME, row), PnmSnmp.STRING, path.substring(path.lastIndexOf('/') + 1));
            agent.put(cell(COL_STRING, row), PnmSnmp.STRING, textOf(agent, VERSION));
            agent.put(cell(COL_OBJECT_ID, row), PnmSnmp.OID, objectId);
            agent.put(cell(COL_TYPE, row), PnmSnmp.INTEGER, 6);
            agent.put(cell(COL_FILEPATH, row), PnmSnmp.STRING, path);
            agent.put(cell(COL_SIZE, row), PnmSnmp.INTEGER, file.length);
            agent.put(cell(COL_OP_STATUS, row), PnmSnmp.INTEGER, TRANSFERRED);
            agent.put(cell(COL_FILE_SET_TYPE, row), PnmSnmp.INTEGER, agent.get(FILE_SET_TYPE).value());
            return Integer.parseInt(row);
        }
    }

    /**
     * Makes row opVerIndex the running version of its object ID.
     */
    private static void install(Agent agent) throws IOException {
        synchronized (agent) {
            String row = String.valueOf(intOf(agent, VER_INDEX));
            Variable status = agent.get(cell(COL_OP_STATUS, row));
            if (status == null || !List.of(PRESENT, IN_USE, TRANSFERRED).contains(status.value())) {
                throw new IOException("No software to install at version index " + row);
            }
            String objectId = textOf(agent, cell(COL_OBJECT_ID, row));
            String version = textOf(agent, cell(COL_STRING, row));
            for (String index : rows(agent)) {
                if (!objectId.equals(textOf(agent, cell(COL_OBJECT_ID, index)))) {
                    continue;
                }
                if (intOf(agent, cell(COL_LOCATION, index)) == RAM) {
                    agent.put(cell(COL_STRING, index), PnmSnmp.STRING, version);
                } else if (intOf(agent, cell(COL_OP_STATUS, index)) == IN_USE) {
                    agent.put(cell(COL_OP_STATUS, index), PnmSnmp.INTEGER, PRESENT);
                }
            }
            agent.put(cell(COL_OP_STATUS, row), PnmSnmp.INTEGER, IN_USE);
        }
    }

    private static void purge(Agent agent, String row) {
        synchronized (agent) {
            for (int column = 1; column <= COLUMNS; column++) {
                agent.remove(cell(column, row));
            }
            agent.put(VER_NUM_OF_ENTRIES, PnmSnmp.INTEGER, rows(agent).size());
        }
    }

    // The instance suffixes of the version-table rows, in order.
    private static List<String> rows(Agent agent) {
        String prefix = VER_ENTRY + COL_INDEX;
        return agent.oidsUnder(prefix).stream().map(oid -> oid.substring(prefix.length() + 1)).toList();
    }

    private static String cell(int column, String row) {
        return VER_ENTRY + column + "." + row;
    }

    private static boolean isZero(Variable variable) {
        return Integer.valueOf(0).equals(variable.value());
    }

    private static int intOf(Agent agent, String oid) {
        return (Integer) agent.get(oid).value();
    }

    private static String textOf(Agent agent, String oid) {
        return agent.get(oid).value().toString();
    }
}
