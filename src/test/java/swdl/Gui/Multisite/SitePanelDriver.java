package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import pnm.srvmgr.ServerManager;
import pnm.util.PnmSnmp;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;

/**
 * Opens a site panel the way the main window does and works it the way a user does: combos are
 * chosen and buttons clicked on the event thread. Each test class runs in its own JVM (see the
 * pom), so the singletons start empty. The depot is a fresh copy of depot/ in target/test-depot.
 */
public final class SitePanelDriver {
    public static final long TIMEOUT_MS = 60000;

    public final MultisitePanel panel;
    public final MultisiteAdapter adapter;

    static {
        ApplParams params = ApplParams.instance();
        File depot = new File(params.getDepotDir());
        try {
            copyFolder(new File("depot"), depot);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot make the test depot: " + e);
        }
        ServerManager.getInstance().configure(params.getDepotDir(), params.getFtpPort(), params.getSftpPort());
        SoftwareComponentsInDepot.loadDepot(params.getDepotDir());
    }

    private SitePanelDriver(MultisitePanel panel) {
        this.panel = panel;
        this.adapter = MultisiteAdapterFactory.getMultiSiteAdapter(panel.getOperationId());
    }

    public static SitePanelDriver open() {
        return new SitePanelDriver(onEventThread(MultisiteManager::createSitePanel));
    }

    public static File depot() {
        return new File(ApplParams.instance().getDepotDir());
    }

    private static void copyFolder(File from, File to) throws IOException {
        to.mkdirs();
        for (File file : to.listFiles()) {
            Files.delete(file.toPath());
        }
        for (File file : from.listFiles()) {
            Files.copy(file.toPath(), new File(to, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T field(String name) {
        try {
            Field field = MultisitePanel.class.getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(panel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public void select(String comboName, Object item) {
        final JComboBox<?> combo = field(comboName);
        onEventThread(() -> {
            combo.setSelectedItem(item);
            return null;
        });
    }

    public void click(String buttonName) {
        final AbstractButton button = field(buttonName);
        onEventThread(() -> {
            button.doClick(0);
            return null;
        });
    }

    /** The items of the named combo, in list order. */
    public List<Object> items(String comboName) {
        final JComboBox<?> combo = field(comboName);
        return onEventThread(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                items.add(combo.getItemAt(i));
            }
            return items;
        });
    }

    /**
     * Writes a component description (descriptionName.properties) and its software file into the
     * folder; a key file name, when given, is named in the description.
     */
    public static File writeComponent(File folder, String descriptionName, String version, String deviceType, String slkFile)
            throws IOException {
        Files.writeString(new File(folder, version + ".bin").toPath(), "software " + version);
        File description = new File(folder, descriptionName + ".properties");
        Files.writeString(description.toPath(), "version=" + version + "\ndeviceType=" + deviceType
                + "\nfileSetType=1\nsnmpProtocolCode=0x01\nfile=" + version + ".bin\n"
                + (slkFile == null ? "" : "slkFile=" + slkFile + "\n") + "location=2\nfilesetIndex=1\nopType=1\n");
        return description;
    }

    /** Reads the depot folder again and refreshes every panel's software lists, as the program does after a change. */
    public static void reloadDepot() {
        onEventThread(() -> {
            SoftwareComponentsInDepot.loadDepot(depot().getPath());
            MultisiteAdapterFactory.refreshAllSoftwareComponentLists();
            return null;
        });
    }

    /** The value of one object of a stand-in agent. */
    public static Object snmpValue(String ip, String oid) {
        Object[] value = new Object[1];
        assertEquals(0, PnmSnmp.snmpGet(ip, new String[] {oid}, value));
        return value[0];
    }

    public String messages() {
        final JTextPane box = field("txtareaMessageBox");
        return onEventThread(box::getText);
    }

    /** Clicks Connect for the site and waits until the connection succeeded or failed. */
    public void connect(SubSystemType type, int zone, int site, int subsite) {
        select("cmbAstroSiteType", type);
        select("cmbZoneId", zone);
        select("cmbSiteId", site);
        if (subsite >= 0) {
            select("cmbSubsiteId", subsite);
        }
        int from = messages().length();
        click("btnConnect");
        waitFor(() -> !adapter.isConnectionInProgress() && Stream.of("Connected to", "failed", "not configured", "already connected")
                .anyMatch(messages().substring(from)::contains), "the connection to end");
    }

    /** Checks the software components and starts the operation as the confirmed Start does. */
    public void startOperation(OperationType type, int... components) {
        select("cmbOperationType", type);
        for (int component : components) {
            AbstractButton check = field("checkSoftwareComponent" + component);
            if (!check.isSelected()) {
                click("checkSoftwareComponent" + component);
            }
        }
        adapter.handleStartOperation(new StartSiteOperation(type));
    }

    public static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("Interrupted waiting for " + what);
            }
        }
        // lets the event thread finish what it was handed
        onEventThread(() -> null);
    }

    public static <T> T onEventThread(Callable<T> task) {
        FutureTask<T> future = new FutureTask<>(task);
        if (SwingUtilities.isEventDispatchThread()) {
            future.run();
        } else {
            SwingUtilities.invokeLater(future);
        }
        try {
            return future.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
