package swdl.Gui.Multisite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pnm.usrmgr.UserAlreadyExistsException;
import pnm.usrmgr.UserManagerImpl;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.ApplParams;
import swdl.Util.OperationType;

/** The HPD site transfers in secure mode: each transfer gets its own SFTP account first. */
class SecureTransferTest {

    @Test
    void anAccountThatCannotBeCreatedStopsTheTransferAndTheNextOneGetsItsOwnAccount() throws Exception {
        String home = ApplParams.instance().getSftpUserHomeDir();
        // the name that the first secure transfer of this run is given is taken already
        UserManagerImpl.getInstance().createUser(ApplParams.instance().getSftpUserName() + 1, home);
        SitePanelDriver driver = SitePanelDriver.open();
        driver.connect(SubSystemType.HPDSITE, 1, 5, 0);
        driver.startOperation(OperationType.TRANSFER, 1, 2, 3, 4);
        // the job ends at the warning that names the cause (a dialog, which cannot show here)
        SitePanelDriver.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("Job-")),
                "the job to end");
        assertFalse(driver.messages().contains("Start transfer operation..."), driver.messages());
        assertFalse(SiteStateDB.getInstance().lock.isLocked());
        assertEquals(0, SiteStateDB.getInstance().getActiveTransfers());

        driver.startOperation(OperationType.TRANSFER, 1, 2, 3, 4);
        SitePanelDriver.waitFor(() -> driver.messages().contains("Transfer ended: "), "the transfer to end");
        assertTrue(driver.messages().contains("Transfer ended: COMPLETED_SUCCESS."), driver.messages());
        // the devices fetched the software with the account that this transfer created
        assertThrows(UserAlreadyExistsException.class,
                () -> UserManagerImpl.getInstance().createUser(ApplParams.instance().getSftpUserName() + 2, home));
    }
}
