/*
 * Drives the site view menu, the message box and the Action menu on a panel connected to zone 1
 * site 1 of a Simulcast system. Results are read from the site view table, the message box text
 * and the operation status table. Each test connects and expands the tree first, and the
 * after-each step disconnects so the next test starts unconnected. Checks that depend on
 * background work poll with waitFor rather than asserting at once.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;
import swdl.Util.ActionMenuMode;
import swdl.Util.OperationType;

/**
 * The site view menu (Change VLAN, Get Version, View Errors, Expand All, Collapse All), the
 * message box's Clear Message Box and the Action menu mode, on a connected Simulcast site.
 */
class SiteViewMenuTest {
    /**
     * JUnit makes a new instance for each test, so each test opens its own panel.
     */
    private final SitePanelDriver driver = SitePanelDriver.open();

    @AfterEach
    void disconnect() {
        driver.adapter.handleDisconnect();
        // The disconnect is reported through the message box, so the step returns only once that
        // message shows.
        SitePanelDriver.waitFor(() -> driver.messages().contains("Disconnected"), "the disconnection");
    }

    /** Name and cell of each visible site view row in the named column. */
    private List<String> siteView(String column) {
        final JScrollPane pane = driver.field("scrollpaneSiteView");
        return SitePanelDriver.onEventThread(() -> {
            // The table is whatever the viewport shows at call time, so the rows follow the
            // current expand or collapse state.
            JTable table = (JTable) pane.getViewport().getView();
            // Throws IllegalArgumentException when no column has that header.
            int index = table.getColumnModel().getColumnIndex(column);
            List<String> rows = new ArrayList<>();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the device name, so an entry reads like "Multisite Controller
                // 1=2".
                rows.add(table.getValueAt(row, 0) + "=" + table.getValueAt(row, index));
            }
            return rows;
        });
    }

    private void connectAndExpand() {
        driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        // Expanding makes the device rows visible; collapsed, the view shows a single row.
        driver.click("expandAllSiteViewMenuItem");
    }

    private void transfer(int component) {
        driver.startOperation(OperationType.TRANSFER, component);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended"), "the transfer to end");
    }

    @Test
    void changeVlanMovesEveryDeviceToItsNewVlan() {
        connectAndExpand();
        assertTrue(siteView("VLAN").contains("Multisite Base Radio 1=1"), siteView("VLAN").toString());
        driver.click("changeVlanMenuItem");
        SitePanelDriver.waitFor(() -> driver.messages().contains("Change VLAN ended"), "the change to end");
        // the prime LAN's proxy, which the transfer and install use, moves after the LAN's other devices
        String messages = driver.messages();
        // Message positions give the order of the moves: the move message of each other prime LAN
        // device must come before the one for Multisite Controller 1.
        int proxyMoved = messages.indexOf("Multisite Controller 1: Transaction successful. Move device");
        for (String other : List.of("Multisite Controller 2", "Comparator 1", "Comparator 2", "Comparator 3")) {
            int moved = messages.indexOf(other + ": Transaction successful. Move device");
            assertTrue(moved >= 0 && moved < proxyMoved, messages);
        }
        // Cells update after the change has ended, so this polls until no row's cell ends in 1,
        // whether bare or in parentheses.
        SitePanelDriver.waitFor(() -> siteView("VLAN").stream().noneMatch(row -> row.endsWith("=1")
                || row.endsWith("(1)")), "every VLAN cell to change: " + siteView("VLAN"));
        assertTrue(siteView("VLAN").contains("Multisite Controller 1=2"), siteView("VLAN").toString());
        final JScrollPane operationStatus = driver.field("scrollpaneOperationStatus");
        // Row 0, column 2 of the operation status table is the status of the site row.
        SitePanelDriver.waitFor(() -> "COMPLETED_SUCCESS".equals(SitePanelDriver.onEventThread(
                () -> ((JTable) operationStatus.getViewport().getView()).getValueAt(0, 2))), "the site row of the Change VLAN tree to end");
    }

    @Test
    void getVersionShowsTheVersionTransferredMeanwhile() {
        connectAndExpand();
        transfer(1);
        // After the transfer, the site view still shows the old versions until Get Version reads
        // them again.
        assertFalse(siteView("Bank 2 Software").toString().contains("SC_R20.20.00"), "shown before Get Version");
        driver.click("getVersionMenuItem");
        SitePanelDriver.waitFor(() -> siteView("Bank 2 Software").contains("Multisite Controller 1=SC_R20.20.00 (2) / R20.00.00 (4)"),
                "the transferred version in the site view: " + siteView("Bank 2 Software"));
    }

    @Test
    void viewErrorsListsTheCausesOfTheFailedTransfer() throws Exception {
        connectAndExpand();
        // Deleting the comparator's software file makes the transfer of component 2 fail with a
        // missing-file cause.
        Files.delete(new File(SitePanelDriver.depot(), "CM_R20.20.00.bin").toPath());
        transfer(2);
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_FAILURE"), driver.messages());
        driver.click("viewErrorsMenuItem");
        // Each cause is prefixed with the zone, site, prime site and device it came from,
        // separated by colons.
        SitePanelDriver.waitFor(() -> driver.messages().contains(
                "Zone 1 Site 1:Prime Site:Comparator 1: Cause: File not found on the depot: CM_R20.20.00.bin"), "the causes: " + driver.messages());
    }

    @Test
    void actionMenuFollowsTheTabAndItsItemsWork() {
        JTabbedPane tabs = driver.field("tabbedpaneSiteStatus");
        assertEquals(ActionMenuMode.NONE, driver.panel.getActionMenuMode(), "empty site view");
        connectAndExpand();
        int expanded = siteView("VLAN").size();
        driver.click("collapseAllSiteViewMenuItem");
        // Collapsing leaves only the top row; expanding again restores the same count.
        assertEquals(1, siteView("VLAN").size());
        driver.click("expandAllSiteViewMenuItem");
        assertEquals(expanded, siteView("VLAN").size());

        SitePanelDriver.onEventThread(() -> {
            tabs.setSelectedComponent(driver.field("scrollpaneSiteView"));
            return null;
        });
        // The Action menu mode follows the selected tab.
        assertEquals(ActionMenuMode.SITE_VIEW, driver.panel.getActionMenuMode());
        SitePanelDriver.onEventThread(() -> {
            tabs.setSelectedComponent(driver.field("scrollpaneMessageBox"));
            return null;
        });
        assertEquals(ActionMenuMode.MESSAGE_BOX, driver.panel.getActionMenuMode());
        driver.click("clearMessageBoxMenuItem");
        assertEquals("", driver.messages());

        transfer(2);
        // Starting an operation brings the operation status tab forward, which changes the mode
        // without a tab click.
        assertEquals(ActionMenuMode.OPERATION_STATUS, driver.panel.getActionMenuMode(), "the operation status tab is shown");
        SitePanelDriver.onEventThread(() -> {
            tabs.setSelectedComponent(driver.field("scrollpaneSiteView"));
            return null;
        });
        // Returning to the site view after an operation gives a mode distinct from SITE_VIEW.
        assertEquals(ActionMenuMode.SITE_VIEW_AFTER_OPERATION, driver.panel.getActionMenuMode());
    }
}
