/*
 * Runs two site panels at once under the sequential-settings file, with slower agents. One test
 * checks that each connected site has its own row in the summary table, keyed by the system
 * identificator in column 0, and that the row goes away on disconnect. The other starts a transfer
 * on site 1, asks site 2's adapter to suspend its own transfer, and checks the suspended summary
 * row. It then polls both message boxes until the first transfer ends, making sure the second
 * never starts before that.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

import swdl.Gui.Summary.SummaryAdapter;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/**
 * Two site panels connected to two sites: one summary row each, and with sequential transfer (the
 * settings of this class) the second site's transfer waits until the first one ends.
 */
class SeveralSitesTest {
    static {
        // Set in the class initializer, so both properties are in place before the first
        // SitePanelDriver use loads the settings.
        System.setProperty("swdl.settings", "src/test/resources/sequential-settings.properties");
        // slower agents, so that the first transfer is still running when the second is started
        System.setProperty("pnm.snmp.stepMillis", "200");
    }

    /**
     * Collects the column 0 value of every summary row on the event thread, so rows are not read
     * while the table is changing.
     */
    private static Set<Object> summarySites() {
        TableModel model = SummaryAdapter.getInstance().getModel();
        return SitePanelDriver.onEventThread(() -> {
            Set<Object> sites = new HashSet<>();
            for (int row = 0; row < model.getRowCount(); row++) {
                sites.add(model.getValueAt(row, 0));
            }
            return sites;
        });
    }

    /** The summary row of the panel's site. */
    private static List<Object> summaryRow(SitePanelDriver driver) {
        // Returns columns 1 to 3 of the row whose column 0 matches the panel's site, or an empty
        // list if there is none. In that case an equals check in waitFor just keeps polling.
        TableModel model = SummaryAdapter.getInstance().getModel();
        Object site = driver.adapter.getSWDLMode().getSystemIdentificator();
        return SitePanelDriver.onEventThread(() -> {
            for (int row = 0; row < model.getRowCount(); row++) {
                if (site.equals(model.getValueAt(row, 0))) {
                    return List.of(model.getValueAt(row, 1), model.getValueAt(row, 2), model.getValueAt(row, 3));
                }
            }
            return List.of();
        });
    }

    @Test
    void twoConnectedPanelsShowTwoSummaryRows() {
        SitePanelDriver first = SitePanelDriver.open();
        SitePanelDriver second = SitePanelDriver.open();
        first.connect(SubSystemType.IRSITE, 1, 3, -1);
        second.connect(SubSystemType.IRSITE, 1, 4, -1);
        assertTrue(first.messages().contains("Connected to") && second.messages().contains("Connected to"));
        Object firstSite = first.adapter.getSWDLMode().getSystemIdentificator();
        Object secondSite = second.adapter.getSWDLMode().getSystemIdentificator();
        assertTrue(summarySites().containsAll(Set.of(firstSite, secondSite)), summarySites().toString());
        first.adapter.handleDisconnect();
        // Only the first panel's row must go; the second site's row has to stay.
        SitePanelDriver.waitFor(() -> !summarySites().contains(firstSite) && summarySites().contains(secondSite),
                "the row of the disconnected site to go: " + summarySites());
        second.adapter.handleDisconnect();
    }

    @Test
    void secondTransferWaitsForTheFirstToEnd() {
        SitePanelDriver first = SitePanelDriver.open();
        SitePanelDriver second = SitePanelDriver.open();
        first.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        second.connect(SubSystemType.SIMULCAST, 1, 2, -1);
        // The second panel is only prepared here, because its transfer is started through
        // handleSuspendOperation, not startOperation.
        second.select("cmbOperationType", OperationType.TRANSFER);
        second.click("checkSoftwareComponent2");
        first.startOperation(OperationType.TRANSFER, 1, 2);
        // Polled until the adapter reports that another site's transfer is running, so suspending
        // has a cause.
        SitePanelDriver.waitFor(second.adapter::operationShouldBeSuspended, "the first transfer to be under way");

        // what the confirmed Start button does while another site transfers
        second.adapter.handleSuspendOperation();
        SitePanelDriver.waitFor(() -> second.messages().contains("suspended"), "the second transfer to be suspended");
        SitePanelDriver.waitFor(() -> summaryRow(second).equals(List.of("Transfer", "Disabled", "Suspended")), "summary " + summaryRow(second));
        // Only the operation and Start columns of the first row are checked; its status column
        // changes while it transfers.
        assertEquals(List.of("Transfer", "Disabled"), summaryRow(first).subList(0, 2));

        // the second panel is read first, so a start seen there was logged before the first panel is read
        boolean secondStarted = second.messages().contains("Transfer started");
        while (!first.messages().contains("Transfer ended")) {
            assertFalse(secondStarted, "the second transfer started before the first ended");
            // The condition is already true, so this only waits one round trip through the event
            // thread and does not sleep.
            SitePanelDriver.waitFor(() -> true, "");
            secondStarted = second.messages().contains("Transfer started");
        }
        assertTrue(first.messages().contains("Transfer ended: COMPLETED_SUCCESS"), first.messages());
        // The suspended transfer must still run and succeed once the first one has ended.
        SitePanelDriver.waitFor(() -> second.messages().contains("Transfer ended"), "the second transfer to end");
        assertTrue(second.messages().contains("Transfer ended: COMPLETED_SUCCESS"), second.messages());
    }
}
