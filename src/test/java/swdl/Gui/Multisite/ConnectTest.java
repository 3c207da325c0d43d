/*
 * Connects site panels to Simulcast, repeater and HPD sites and checks what each connection leaves
 * behind. The checks cover the site view tree (root is the site, one child per LAN, one row per
 * device), the panel's messages, the SiteStateDB entry and the controllers' in-session value read
 * over SNMP. Every panel is opened through open(), which records it so the AfterEach method can
 * disconnect any panel still connected before the next test. One test edits the shared DNS
 * properties and puts the removed entries back in a finally block.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.ObjectNode;
import swdl.Util.IPPlan;

class ConnectTest {
    /**
     * Read from a controller by inSession, where any value other than the Integer 0 counts as a
     * session being open.
     */
    private static final String IN_SESSION_START_DATE = ".1.3.6.1.4.1.161.3.5.6.12.0";

    /**
     * Filled only by open(); the cleanup walks it.
     */
    private final List<SitePanelDriver> panels = new ArrayList<>();

    @Test
    void simulcastSitesFillTheSiteView() {
        SitePanelDriver gSeries = open();
        gSeries.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        // Update Complete comes once, after the workers of all three LANs
        assertEquals(1, gSeries.messages().split("Connected to", -1).length - 1, gSeries.messages());
        // Rows are compared in tree order. For this G-series site that is two controllers and
        // three comparators on the prime site, then three base radios on each of subsites 1 and 2.
        assertSiteView(gSeries, "Clear", "Prime Site/Multisite Controller 1 127.0.0.11 R20.10.00",
                "Prime Site/Multisite Controller 2 127.0.0.12 R20.10.00", "Prime Site/Comparator 1 127.0.0.13 R20.10.00",
                "Prime Site/Comparator 2 127.0.0.14 R20.10.00", "Prime Site/Comparator 3 127.0.0.15 R20.10.00",
                "Subsite 1/Multisite Base Radio 1 127.0.0.17 R20.10.00", "Subsite 1/Multisite Base Radio 2 127.0.0.18 R20.10.00",
                "Subsite 1/Multisite Base Radio 3 127.0.0.19 R20.10.00", "Subsite 2/Multisite Base Radio 1 127.0.0.20 R20.10.00",
                "Subsite 2/Multisite Base Radio 2 127.0.0.21 R20.10.00", "Subsite 2/Multisite Base Radio 3 127.0.0.22 R20.10.00");
        // Connecting must set the in-session value on both controllers.
        assertTrue(inSession("127.0.0.11") && inSession("127.0.0.12"), "controllers' in-session flags set");

        SitePanelDriver dSeries = open();
        dSeries.connect(SubSystemType.SIMULCAST, 1, 2, -1);
        // Site 2's prime site shows a DSC8000 row in place of controllers.
        assertSiteView(dSeries, "Clear", "Prime Site/DSC8000 Subsite 1 127.0.0.31 R23.10.00",
                "Prime Site/Comparator 1 127.0.0.32 R20.10.00", "Prime Site/Comparator 2 127.0.0.33 R20.10.00",
                "Subsite 1/Multisite Base Radio 1 127.0.0.34 R20.10.00", "Subsite 1/Multisite Base Radio 2 127.0.0.35 R20.10.00");
    }

    @Test
    void repeaterSiteFillsTheSiteView() {
        SitePanelDriver driver = open();
        driver.connect(SubSystemType.IRSITE, 1, 4, -1);
        assertSiteView(driver, "Clear", "Prime Site/DSC Repeater Site 127.0.0.51 R23.10.00",
                "Prime Site/Site Repeater 1 127.0.0.52 R21.10.00", "Prime Site/Site Repeater 2 127.0.0.53 R21.10.00");
    }

    @Test
    void hpdSiteFillsTheSiteView() {
        SitePanelDriver driver = open();
        // The HPD site is connected with subsite 0, not -1, and every row, the site row and the
        // panel's label must show Secure.
        driver.connect(SubSystemType.HPDSITE, 1, 5, 0);
        assertSiteView(driver, "Secure", "Prime Site/HPD Site Controller 1 127.0.0.61 R22.10.00",
                "Prime Site/HPD Site Controller 2 127.0.0.62 R22.10.00", "Prime Site/HPD Base Radio 1 127.0.0.63 R22.10.00",
                "Prime Site/HPD Base Radio 2 127.0.0.64 R22.10.00");
        assertEquals("Secure", driver.<JLabel>field("lblTransferMode").getText());
    }

    @Test
    void deviceThatDoesNotAnswerShowsTheCommunicationFailure() {
        SitePanelDriver driver = open();
        driver.connect(SubSystemType.IRSITE, 1, 3, -1);
        assertTrue(driver.messages().contains("One or more devices cannot be contacted"), driver.messages());
        ObjectNode site = siteView(driver);
        ObjectNode lan = site.getChildren()[0];
        ObjectNode repeater3 = device(lan, "Site Repeater 3");
        assertEquals("Fail - No Response: 127.0.0.45", repeater3.getValue(Column.VALIDATION_DEVICE_CHECK));
        assertEquals("Not Available", String.valueOf(repeater3.getValue(Column.VALIDATION_RUNNING_VERSION)));
        assertEquals("Contacted: 127.0.0.44", device(lan, "Site Repeater 2").getValue(Column.VALIDATION_DEVICE_CHECK));
        assertEquals("Warning", lan.getValue(Column.VALIDATION_DEVICE_CHECK));
        assertEquals("Warning", site.getValue(Column.VALIDATION_DEVICE_CHECK));
    }

    @Test
    void devicesWithoutAnAddressAreReportedAndTheOthersValidated() {
        SitePanelDriver driver = open();
        // The first base radio of subsite 1 and every base radio of subsite 2 have no DNS entry.
        Properties dns = IPPlan.getDnsProperties();
        // The copy is taken before any removal so the finally block can put the removed keys back.
        Properties saved = (Properties) dns.clone();
        // DNS keys are the host name followed by the site and zone domain, e.g.
        // "chan1.ss2.site1.zone1".
        List.of("chan1.ss1", "chan1.ss2", "chan2.ss2", "chan3.ss2").forEach(host -> dns.remove(host + ".site1.zone1"));
        try {
            driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
            assertTrue(driver.messages().contains("Connected to Zone 1 Site 1."), driver.messages());
            ObjectNode[] lans = siteView(driver).getChildren();
            // A device with no DNS entry has no address, so the failure text ends in "null".
            assertEquals("Fail - No Response: null", device(lans[1], "Multisite Base Radio 1").getValue(Column.VALIDATION_DEVICE_CHECK));
            assertEquals("Contacted: 127.0.0.18", device(lans[1], "Multisite Base Radio 2").getValue(Column.VALIDATION_DEVICE_CHECK));
            // lans[2] is subsite 2, where all three base radios lost their entries; one row is
            // enough to check it.
            assertEquals("Fail - No Response: null", device(lans[2], "Multisite Base Radio 3").getValue(Column.VALIDATION_DEVICE_CHECK));
            // Waits for every thread whose name starts with SubValWorkerObserver to stop before
            // the finally block restores the DNS entries.
            SitePanelDriver.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                    .noneMatch(thread -> thread.getName().startsWith("SubValWorkerObserver")), "the observers to stop");
        } finally {
            dns.putAll(saved);
        }
    }

    @Test
    void siteWithAllChannelsUnconfiguredIsReported() {
        SitePanelDriver driver = open();
        driver.connect(SubSystemType.IRSITE, 1, 6, -1);
        assertTrue(driver.messages().contains("Site Zone 1 Site 6 is not configured"), driver.messages());
        assertInSetup(driver, 6, -1);
        assertFalse(inSession("127.0.0.71"));
    }

    @Test
    void siteConnectedInAnotherPanelIsRefusedUntilDisconnected() {
        SitePanelDriver first = open();
        SitePanelDriver second = open();
        first.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        // Same zone, site and subsite as the first panel, so this connect must be refused.
        second.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        assertTrue(second.messages().contains("Site Zone 1 Site 1 is already connected"), second.messages());
        assertFalse(second.messages().contains("Connected to"), second.messages());
        // The refusal must leave the first panel's SiteStateDB entry and controller sessions
        // untouched.
        assertNotNull(SiteStateDB.getInstance().getSite(1, 1, -1), "the refusal leaves the first panel's site");
        assertTrue(inSession("127.0.0.11") && inSession("127.0.0.12"), "the refusal leaves the first panel's session");

        first.click("btnDisconnect");
        // Disconnect finishes in the background, so the test waits for the button to become
        // disabled before checking.
        SitePanelDriver.waitFor(() -> !first.<AbstractButton>field("btnDisconnect").isEnabled(), "the disconnect");
        assertInSetup(first, 1, -1);
        assertFalse(inSession("127.0.0.11") || inSession("127.0.0.12"), "in-session flags cleared");

        // With the first panel disconnected, the same site is now accepted.
        second.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        assertTrue(second.messages().contains("Connected to Zone 1 Site 1."), second.messages());
    }

    @Test
    void cancelConnectStopsTheConnection() throws InterruptedException {
        SitePanelDriver driver = open();
        driver.select("cmbAstroSiteType", SubSystemType.IRSITE);
        driver.select("cmbSiteId", 3);
        AbstractButton connect = driver.field("btnConnect");
        // Both clicks run in one event-thread task, so no other event-thread work runs between
        // them. The first click must leave the connection in progress with the button relabelled,
        // and the second click cancels it.
        SitePanelDriver.onEventThread(() -> {
            connect.doClick(0);
            assertTrue(driver.adapter.isConnectionInProgress());
            assertEquals("Cancel Connect", connect.getText());
            connect.doClick(0);
            return null;
        });
        SitePanelDriver.waitFor(() -> driver.messages().contains("cancelled"), "the cancel");
        // Gives a connection that kept running a second to post "Connected to" before the checks.
        Thread.sleep(1000);
        assertFalse(driver.messages().contains("Connected to"), driver.messages());
        assertFalse(driver.adapter.isConnectionInProgress());
        assertInSetup(driver, 3, -1);
        assertFalse(inSession("127.0.0.41") || inSession("127.0.0.42"), "in-session flags cleared");
    }

    @AfterEach
    void disconnect() {
        for (SitePanelDriver driver : panels) {
            // Only panels still connected are disconnected; the wait keeps the next test from
            // finding the site still connected.
            if (driver.<AbstractButton>field("btnDisconnect").isEnabled()) {
                driver.click("btnDisconnect");
                SitePanelDriver.waitFor(() -> !driver.<AbstractButton>field("btnDisconnect").isEnabled(), "the disconnect");
            }
        }
    }

    private SitePanelDriver open() {
        SitePanelDriver driver = SitePanelDriver.open();
        panels.add(driver);
        return driver;
    }

    /**
     * Each device is "LAN/name IP running-version": its row holds every validation column filled
     * from the site file.
     */
    private static void assertSiteView(SitePanelDriver driver, String transferMode, String... devices) {
        assertTrue(driver.messages().contains("Connected to"), driver.messages());
        ObjectNode site = siteView(driver);
        List<String> found = new ArrayList<>();
        for (ObjectNode lan : site.getChildren()) {
            for (ObjectNode device : lan.getChildren()) {
                String ip = device.getIPAddress();
                String running = String.valueOf(device.getValue(Column.VALIDATION_RUNNING_VERSION));
                // Only the first word of the running version is kept, e.g. "R20.10.00 [Bank 1]"
                // becomes "R20.10.00".
                found.add(lan + "/" + device + " " + ip + " " + running.split(" ")[0]);
                assertEquals("Contacted: " + ip, device.getValue(Column.VALIDATION_DEVICE_CHECK), device.toString());
                assertEquals("1", device.getValue(Column.VALIDATION_VLAN_CHECK), device.toString());
                assertTrue(running.endsWith("[Bank 1]"), device + " " + running);
                // Bank 2 holds either a release starting with R and a digit, or "None".
                assertTrue(String.valueOf(device.getValue(Column.VALIDATION_BANK2_VERSION)).matches("R\\d.*|None"), device.toString());
                assertEquals(transferMode, device.getValue(Column.VALIDATION_TRANSFER_MODE), device.toString());
                assertEquals(ip, device.getValue(Column.IP_ADDRESS));
                assertTrue(String.valueOf(device.getValue(Column.VALIDATION_SECURITY_LEVEL)).matches("1|Not supported"), device.toString());
            }
        }
        // List equality also compares order, so rows must appear LAN by LAN in the order given.
        assertEquals(List.of(devices), found);
        // The site row holds the combined result of all its device rows.
        assertEquals("Success", site.getValue(Column.VALIDATION_DEVICE_CHECK));
        assertEquals("Success: " + transferMode, site.getValue(Column.VALIDATION_TRANSFER_MODE));
        assertTrue(driver.<AbstractButton>field("btnDisconnect").isEnabled());
    }

    private static ObjectNode siteView(SitePanelDriver driver) {
        // The tree table is null when no site view is open, which assertInSetup relies on.
        JTreeTable table = driver.adapter.getTreeController().getTreeTable();
        assertNotNull(table, "no site view");
        return (ObjectNode) table.getTree().getModel().getRoot();
    }

    private static ObjectNode device(ObjectNode lan, String name) {
        for (ObjectNode device : lan.getChildren()) {
            if (device.toString().equals(name)) {
                return device;
            }
        }
        // Fails with the wanted name and the LAN so a missing row is easy to spot.
        throw new AssertionError("no row " + name + " in " + lan);
    }

    private static void assertInSetup(SitePanelDriver driver, int site, int subsite) {
        // The zone is always 1 here; a null entry means the site was released.
        assertNull(SiteStateDB.getInstance().getSite(1, site, subsite), "site left in SiteStateDB");
        assertNull(driver.adapter.getTreeController().getTreeTable(), "site view left");
        // Button and combo state are read on the event thread; the task returns null as it yields
        // no value.
        SitePanelDriver.onEventThread(() -> {
            assertEquals("Connect", driver.<AbstractButton>field("btnConnect").getText());
            assertTrue(driver.<JComboBox<?>>field("cmbSiteId").isEnabled());
            assertFalse(driver.<AbstractButton>field("btnDisconnect").isEnabled());
            return null;
        });
    }

    private static boolean inSession(String controller) {
        // Any value other than the Integer 0, including null, counts as in session.
        return !Integer.valueOf(0).equals(SitePanelDriver.snmpValue(controller, IN_SESSION_START_DATE));
    }
}
