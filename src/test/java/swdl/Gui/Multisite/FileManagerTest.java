/*
 * Checks adding a component to the depot the way the File Manager's file chooser would, by passing
 * a description file straight to the adapter's addComponentToDepot. The first test checks that the
 * software file lands in the depot, the version appears in the first software list and the message
 * box reports it. The second test first runs a transfer on a connected site, then adds a component
 * and checks that Start is still disabled once the lists refresh.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/**
 * File Manager: the component description chosen in its file chooser (the dialog itself needs a
 * display) is added to the depot with its software file, and the software lists offer it.
 */
class FileManagerTest {

    /** A component description and its software file outside the depot. */
    private static File component(String version, String deviceType) throws IOException {
        // The source folder lies outside the depot, so the later check of the depot file shows
        // that the add copied the software file in.
        File source = new File("target/file-manager-source");
        source.mkdirs();
        // The description is named after the version and names no key file.
        return SitePanelDriver.writeComponent(source, version, version, deviceType, null);
    }

    @Test
    void addedComponentAppearsInTheSoftwareList() throws Exception {
        SitePanelDriver driver = SitePanelDriver.open();
        File description = component("SC_R20.30.00", "SC");
        // Without this check the later wait could pass on a version that the depot already
        // offered.
        assertFalse(driver.items("cmbApplicationType1").contains("SC_R20.30.00"));

        driver.adapter.addComponentToDepot(description);

        assertTrue(new File(SitePanelDriver.depot(), "SC_R20.30.00.bin").isFile(), "the software file is in the depot");
        // Polled rather than asserted once, so the list may refresh after addComponentToDepot
        // returns; the test fails only after the 60 s timeout.
        SitePanelDriver.waitFor(() -> driver.items("cmbApplicationType1").contains("SC_R20.30.00"),
                "the new version in the list: " + driver.items("cmbApplicationType1"));
        assertTrue(driver.messages().contains("added to the software depot"), driver.messages());
    }

    @Test
    void addingAfterAnOperationLeavesStartDisabled() throws Exception {
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended"), "the transfer to end");

        driver.adapter.addComponentToDepot(component("CM_R20.30.00", "CM"));

        SitePanelDriver.waitFor(() -> driver.items("cmbApplicationType2").contains("CM_R20.30.00"), "the new version in the list");
        AbstractButton start = driver.field("btnStartOperation");
        // isEnabled is read on the event thread, after the refresh has been handed there.
        assertFalse(SitePanelDriver.onEventThread(start::isEnabled), "Start beside the locked operation setup");
    }
}
