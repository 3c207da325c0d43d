/*
 * Runs a transfer-and-install on repeater site 4 of zone 1 in a site panel and cancels it once the
 * transfer has started. The panel's messages must then report the prime site's transfer as
 * cancelled, end the transfer as CANCELED and never start the install phase.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

class CancelOperationTest {
    @Test
    void cancelOperationMidwayEndsCancelled() {
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(SubSystemType.IRSITE, 1, 4, -1);
        driver.startOperation(OperationType.TRANSFER_INSTALL, 1, 2);
        // The cancel is clicked only after the start message appears, so it lands while the
        // transfer is running rather than before it begins.
        SitePanelDriver.waitFor(() -> driver.messages().contains("Start transfer operation..."), "the transfer to start");
        driver.click("btnCancelOperation");
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: "), "the transfer to end");
        assertTrue(driver.messages().contains("Prime Site: Transfer cancelled."), driver.messages());
        assertTrue(driver.messages().contains("Transfer ended: CANCELED."), driver.messages());
        // the install phase does not follow a cancelled transfer
        assertTrue(!driver.messages().contains("Start install operation..."), driver.messages());
    }
}
