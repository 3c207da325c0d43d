package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/** The repeaters of site 4 support software license keys: a transfer also sends the component's key file. */
class LicenseKeyTransferTest {
    private static final String LICENSE_KEY = ".1.3.6.1.4.1.161.3.5.6.37.0";

    @Test
    void transferSendsTheKeyFileAndAMissingKeyFileFailsTheTransfer() throws Exception {
        File depot = SitePanelDriver.depot();
        // two repeater components naming their key files; the second key file is missing
        SitePanelDriver.writeComponent(depot, "ISR_R20.30.00", "ISR_R20.30.00", "ISR", "ISR_R20.30.00.slk");
        Files.writeString(new File(depot, "ISR_R20.30.00.slk").toPath(), "license key of ISR_R20.30.00");
        SitePanelDriver.writeComponent(depot, "ISR_R20.40.00", "ISR_R20.40.00", "ISR", "ISR_R20.40.00.slk");
        SitePanelDriver driver = SitePanelDriver.open();
        SitePanelDriver.reloadDepot();
        driver.connect(SubSystemType.IRSITE, 1, 4, -1);

        // the software lists refresh when the operation type changes, so the type is chosen first
        driver.select("cmbOperationType", OperationType.TRANSFER);
        driver.select("cmbApplicationType2", "ISR_R20.30.00");
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: "), "the transfer to end");
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_SUCCESS."), driver.messages());
        for (String repeater : new String[] {"127.0.0.52", "127.0.0.53"}) {
            assertEquals("license key of ISR_R20.30.00", SitePanelDriver.snmpValue(repeater, LICENSE_KEY), repeater);
        }

        driver.select("cmbApplicationType2", "ISR_R20.40.00");
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: COMPLETED_FAILURE."), "the second transfer to fail");
        assertTrue(driver.messages().contains("File not found on the depot: ISR_R20.40.00.slk"), driver.messages());
    }
}
