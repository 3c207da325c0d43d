package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import pnm.util.PnmSnmp;
import swdl.SiteStateDB.SoftwareComponentsInDepot;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/** The repeaters of site 4 support software license keys: a transfer also sends the component's key file. */
class LicenseKeyTransferTest {
    private static final String LICENSE_KEY = ".1.3.6.1.4.1.161.3.5.6.37.0";

    @Test
    void transferSendsTheKeyFileAndAMissingKeyFileFailsTheTransfer() throws Exception {
        File depot = SitePanelDriver.depot();
        writeComponent(depot, "ISR_R20.30.00", "license key of ISR_R20.30.00");
        writeComponent(depot, "ISR_R20.40.00", null);
        SitePanelDriver driver = SitePanelDriver.open();
        SitePanelDriver.onEventThread(() -> {
            SoftwareComponentsInDepot.loadDepot(depot.getPath());
            MultisiteAdapterFactory.refreshAllSoftwareComponentLists();
            return null;
        });
        driver.connect(SubSystemType.IRSITE, 1, 4, -1);

        // the software lists refresh when the operation type changes, so the type is chosen first
        driver.select("cmbOperationType", OperationType.TRANSFER);
        driver.select("cmbApplicationType2", "ISR_R20.30.00");
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: "), "the transfer to end");
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_SUCCESS."), driver.messages());
        for (String repeater : new String[] {"127.0.0.52", "127.0.0.53"}) {
            Object[] key = new Object[1];
            assertEquals(0, PnmSnmp.snmpGet(repeater, new String[] {LICENSE_KEY}, key));
            assertEquals("license key of ISR_R20.30.00", key[0], repeater);
        }

        driver.select("cmbApplicationType2", "ISR_R20.40.00");
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: COMPLETED_FAILURE."), "the second transfer to fail");
        assertTrue(driver.messages().contains("File not found on the depot: ISR_R20.40.00.slk"), driver.messages());
    }

    /** A repeater component naming its key file; the key file is written when it has a text. */
    private static void writeComponent(File depot, String version, String key) throws IOException {
        Files.writeString(new File(depot, version + ".bin").toPath(), "software " + version);
        Files.writeString(new File(depot, version + ".properties").toPath(), "version=" + version + "\ndeviceType=ISR"
                + "\nfileSetType=1\nsnmpProtocolCode=0x01\nfile=" + version + ".bin\nslkFile=" + version
                + ".slk\nlocation=2\nfilesetIndex=1\nopType=1\n");
        if (key != null) {
            Files.writeString(new File(depot, version + ".slk").toPath(), key);
        }
    }
}
