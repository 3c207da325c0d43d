package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.Test;

import swdl.SystemComponents.SubSystemType;
import swdl.Util.OperationType;

/**
 * File Manager: the component description chosen in its file chooser (the dialog itself needs a
 * display) is added to the depot with its software file, and the software lists offer it.
 */
class FileManagerTest {

    private static List<Object> items(SitePanelDriver driver, String comboName) {
        final JComboBox<?> combo = driver.field(comboName);
        return SitePanelDriver.onEventThread(() -> {
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < combo.getItemCount(); i++) {
                items.add(String.valueOf(combo.getItemAt(i)));
            }
            return items;
        });
    }

    /** A component description and its software file outside the depot. */
    private static File component(String version, String deviceType) throws IOException {
        File source = new File("target/file-manager-source");
        source.mkdirs();
        File description = new File(source, version + ".properties");
        Files.writeString(description.toPath(), "version=" + version + "\nname=swdl_component\ndeviceType=" + deviceType
                + "\nfileSetType=1\nsnmpProtocolCode=0x01\nfile=" + version + ".bin\nlocation=2\nfilesetIndex=1\nopType=1\n");
        Files.writeString(new File(source, version + ".bin").toPath(), "software of " + version);
        return description;
    }

    @Test
    void addedComponentAppearsInTheSoftwareList() throws Exception {
        SitePanelDriver driver = SitePanelDriver.open();
        File description = component("SC_R20.30.00", "SC");
        assertFalse(items(driver, "cmbApplicationType1").contains("SC_R20.30.00"));

        driver.adapter.addComponentToDepot(description);

        assertTrue(new File(SitePanelDriver.depot(), "SC_R20.30.00.bin").isFile(), "the software file is in the depot");
        SitePanelDriver.waitFor(() -> items(driver, "cmbApplicationType1").contains("SC_R20.30.00"),
                "the new version in the list: " + items(driver, "cmbApplicationType1"));
        assertTrue(driver.messages().contains("added to the software depot"), driver.messages());
    }

    @Test
    void addingAfterAnOperationLeavesStartDisabled() throws Exception {
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        driver.startOperation(OperationType.TRANSFER, 2);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended"), "the transfer to end");

        driver.adapter.addComponentToDepot(component("CM_R20.30.00", "CM"));

        SitePanelDriver.waitFor(() -> items(driver, "cmbApplicationType2").contains("CM_R20.30.00"), "the new version in the list");
        AbstractButton start = driver.field("btnStartOperation");
        assertFalse(SitePanelDriver.onEventThread(start::isEnabled), "Start beside the locked operation setup");
    }
}
