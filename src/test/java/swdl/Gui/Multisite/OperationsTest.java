/*
 * Runs Transfer, Install and Transfer and Install through a site panel and checks what each
 * operation leaves behind. The run helper opens a panel, connects, checks components 1 to 4,
 * starts the operation and waits for its end message. The tests then read the outcome from four
 * places: the progress tree of TransferOperationModel, each device's version table read live
 * through IPDevice.requestSiteVersionInfo, the message box, and SNMP values. devices() narrows the
 * site's devices to those whose type matches a selected software component, and subSystem() finds
 * the connected site in SiteStateDB from the mode's zone, site and subsite ids.
 */
package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.TreeTableGUI.TransferOperationModel;
import swdl.Util.IPPlan;
import swdl.Util.OperationType;

/** Transfer, Install and Transfer and Install on the stand-in sites, as the Start button runs them. */
class OperationsTest {
    /**
     * The version string that the version columns are searched for after an operation.
     */
    private static final String NEW = "R20.20.00";
    /**
     * The object that vlan() reads from a device agent.
     */
    private static final String VLAN = ".1.3.6.1.4.1.161.3.5.6.4.0";

    @Test
    void transferReachesFullProgressAndPutsTheSoftwareInABank() throws Exception {
        // A subsite of -1 makes connect leave the subsite combo alone.
        SitePanelDriver driver = run(SubSystemType.SIMULCAST, 2, -1, OperationType.TRANSFER, "Transfer ended: ");
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_SUCCESS."), driver.messages());
        TransferOperationModel model = TransferOperationModel.getModel(driver.panel.getOperationId());
        List<String> rows = new ArrayList<>();
        // The breadth-first walk also visits the root, so site, LAN and device rows are all
        // collected by their text. Only rows whose column 1 equals the Integer 100 count as done.
        for (TreeNode row : Collections.list(((DefaultMutableTreeNode) model.getRoot()).breadthFirstEnumeration())) {
            if (model.getValueAt(row, 1).equals(100)) {
                rows.add(row.toString());
            }
        }
        assertTrue(rows.contains("Prime Site") && rows.contains("Subsite 1"), "site and LAN rows at 100 %: " + rows);
        for (Device device : devices(driver)) {
            assertTrue(rows.contains(device.getDevAlias()), device.getDevAlias() + " at 100 %: " + rows);
            SubsystemValidationStatus versions = versions(driver, device);
            // A transfer alone must not change the running version; the new version only has to
            // sit in bank 1 or bank 2.
            assertFalse(versions.getValues().get(Column.VALIDATION_RUNNING_VERSION).toString().contains(NEW), device.getDevAlias());
            assertTrue(versions.getValues().get(Column.VALIDATION_BANK1_VERSION).toString().contains(NEW)
                    || versions.getValues().get(Column.VALIDATION_BANK2_VERSION).toString().contains(NEW), device + " " + versions);
        }
    }

    @Test
    void installMakesTheTransferredSoftwareRunning() throws Exception {
        // Install needs software already in a bank, so site 4 gets a transfer first and is then
        // reconnected before the install starts.
        SitePanelDriver driver = run(SubSystemType.IRSITE, 4, -1, OperationType.TRANSFER, "Transfer ended: ");
        driver.click("btnDisconnect");
        driver.connect(SubSystemType.IRSITE, 1, 4, -1);
        driver.startOperation(OperationType.INSTALL, 1, 2, 3, 4);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Install ended: "), "the install to end");
        assertTrue(driver.messages().contains("Install ended: COMPLETED_SUCCESS."), driver.messages());
        for (Device device : devices(driver)) {
            assertTrue(versions(driver, device).getValues().get(Column.VALIDATION_RUNNING_VERSION).toString().contains(NEW), device.getDevAlias());
        }
    }

    @Test
    void transferAndInstallRunsBothPhasesInChannelBatchesAndMovesTheSecondControllerToItsVlan() throws Exception {
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        // The controller's VLAN before the operation is the value that both controllers must hold
        // at the end.
        Object proxyVlan = vlan("127.0.0.11");
        // three configured channels in the controller's site table: all three at once is the Ruthless install
        assertEquals(3, driver.<JComboBox<?>>field("cmbMultipleChannels").getItemCount());
        // Selecting 3 channels, the configured count, means all channels at once, which the
        // visible Ruthless label marks. Selecting 2 hides the label again.
        driver.select("cmbMultipleChannels", "3");
        assertTrue(driver.<JLabel>field("lblRuthless").isVisible());
        driver.select("cmbMultipleChannels", "2");
        assertFalse(driver.<JLabel>field("lblRuthless").isVisible());
        // With batches of 2, channel 2 goes alone and channels 3 and 1 go together.
        assertTrue(driver.messages().contains("Channels will be installed in the groups: [2] [3, 1]"), driver.messages());
        driver.startOperation(OperationType.TRANSFER_INSTALL, 1, 2, 3, 4);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer and Install ended: "), "both phases to end");
        String messages = driver.messages();
        assertTrue(messages.contains("Transfer ended: COMPLETED_SUCCESS.") && messages.contains("Transfer and Install ended: COMPLETED_SUCCESS."), messages);
        // the site must keep trunking: channel 2 alone first, then channels 3 and 1 (the control channel) together
        int channel1Started = messages.indexOf("Comparator 1: Compute verIndex successful.");
        assertTrue(messages.indexOf("Comparator 2: Transaction successful. Install") < messages.indexOf("Comparator 3: Compute verIndex successful."), messages);
        assertTrue(channel1Started >= 0 && channel1Started < messages.indexOf("Comparator 3: Transaction successful. Install"), messages);
        for (Device device : devices(driver)) {
            assertTrue(versions(driver, device).getValues().get(Column.VALIDATION_RUNNING_VERSION).toString().contains(NEW), device.getDevAlias());
        }
        assertTrue(messages.contains("Multisite Controller 2: Transaction successful. Move device to new vlan"), messages);
        assertEquals(proxyVlan, vlan("127.0.0.11"));
        assertEquals(proxyVlan, vlan("127.0.0.12"));
        // a new Connect finds the prime LAN on one VLAN, so Start can be enabled (headless, the devices-resetting
        // warning cannot show, so Disconnect is asked of the adapter as its button does)
        driver.adapter.handleDisconnect();
        SitePanelDriver.waitFor(() -> driver.messages().contains("Disconnected"), "the disconnection");
        driver.connect(SubSystemType.SIMULCAST, 1, 1, -1);
        // Start is expected enabled once a component is checked on the fresh connection.
        driver.click("checkSoftwareComponent1");
        assertTrue(driver.<JButton>field("btnStartOperation").isEnabled(), driver.messages());
        // the next operation resets no device: it does not end with the install's "devices are resetting" warning
        driver.startOperation(OperationType.TRANSFER, 1);
        // The flag is read right after the transfer starts; a set flag would mean the operation
        // expects devices to reset.
        assertFalse(((SiteSWDL) driver.adapter.getSWDLMode()).getWaitForResetFlag());
    }

    @Test
    void aComponentWhoseDepotFileIsMissingFailsWithItsCause() {
        // delete returns true only if the depot copy held the file, so a missing fixture fails
        // here instead of later.
        assertTrue(new File(SitePanelDriver.depot(), "HPDSC_R20.20.00.bin").delete());
        // Subsite 0 is not negative, so connect selects it in the subsite combo.
        SitePanelDriver driver = run(SubSystemType.HPDSITE, 5, 0, OperationType.TRANSFER, "Transfer ended: ");
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_FAILURE."), driver.messages());
        assertTrue(driver.messages().contains("File not found on the depot: HPDSC_R20.20.00.bin"), driver.messages());
    }

    /**
     * Does not check the outcome: callers inspect the messages of the returned driver, since some
     * expect failure.
     */
    private static SitePanelDriver run(SubSystemType type, int site, int subsite, OperationType operation, String end) {
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(type, 1, site, subsite);
        driver.startOperation(operation, 1, 2, 3, 4);
        SitePanelDriver.waitFor(() -> driver.messages().contains(end), operation + " to end");
        return driver;
    }

    /** The site's devices that the checked software is for. */
    private static List<Device> devices(SitePanelDriver driver) {
        List<Device> devices = new ArrayList<>();
        for (Lan lan : Collections.list(subSystem(driver).getAllLans())) {
            // A device is added once for each selected component of its type, so two such
            // components would list it twice.
            for (Device device : Collections.list(lan.getAllDevices())) {
                for (SWComponent component : driver.adapter.getSiteMode().getSelectedSoftwareComponents()) {
                    if (component.getDeviceType().getDeviceType() == device.getDevType()) {
                        devices.add(device);
                    }
                }
            }
        }
        // An empty list would let the per-device loops in the tests pass without checking
        // anything.
        assertFalse(devices.isEmpty());
        return devices;
    }

    private static SubSystem subSystem(SitePanelDriver driver) {
        SiteSWDL mode = driver.adapter.getSiteMode();
        return SiteStateDB.getInstance().getSite(mode.getZoneId(), mode.getSiteId(), mode.getSubsiteId()).getSubSystem();
    }

    /** The device's version table, read as the site view reads it. */
    private static SubsystemValidationStatus versions(SitePanelDriver driver, Device device) throws Exception {
        // A fresh status keyed by the device's instance id is filled from the device's resolved
        // address. This assumes every device in the list is an IPDevice.
        SubsystemValidationStatus status = new SubsystemValidationStatus(device.getInstanceId());
        IPDevice.requestSiteVersionInfo(IPPlan.resolveDNS(((IPDevice) device).getIpAddressNoDNS(), subSystem(driver).getSsType()),
                device.getDeviceType(), status);
        return status;
    }

    private static Object vlan(String ip) {
        return SitePanelDriver.snmpValue(ip, VLAN);
    }
}
