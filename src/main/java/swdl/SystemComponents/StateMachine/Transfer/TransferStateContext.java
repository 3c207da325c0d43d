/*
 * Carries the per-LAN data that a transfer run needs, namely the SFTP credentials and the transfer
 * mode, on top of the shared transfer/install context. It installs IncreaseSecurityLevelState as
 * the first state, and the states read the credentials and mode back through the getters.
 */
package swdl.SystemComponents.StateMachine.Transfer;

import pnm.srvmgr.TransferService;

import swdl.SWRepository.SWComponent;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlLogger;

public class TransferStateContext extends TransferInstallStateContext {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    private byte[] _sftpPassword;
    private String _sftpUserName;
    private TransferService.TransferMode transferMode;
    private String auditString = "";
    private String auditStringPreffix = "";

    public TransferStateContext(Lan lan, SWComponent[] swComponents,
                                int operationId, String sftpUserName, byte[] sftpPassword, TransferService.TransferMode transferMode, SubSystemType subSystemType, int numberOfWorkingLans) {
        super(1, lan, swComponents, operationId, subSystemType, numberOfWorkingLans);
        // Uses this.lan, which the superclass constructor has already set, so it must come after
        // super.
        auditStringPreffix = "[" + this.lan.getInstanceId() + "][" + this.lan.getLanAlias() + "] ";
        auditString = auditStringPreffix + "begin TransferStateContext";
        SwdlLogger.debug(FILE, auditString);
        this.transferMode = transferMode;
        // The caller's array is cloned, so later changes to it do not reach this context; a null
        // password leaves the field null.
        if (sftpPassword != null)
            _sftpPassword = sftpPassword.clone();
        _sftpUserName = sftpUserName;

        // The first state is installed last, after the mode and credentials are stored.
        setState(new IncreaseSecurityLevelState(operationId));
        auditString = auditStringPreffix + "end TransferStateContext";
        SwdlLogger.info(FILE, auditString);
    }

    public String getSftpUserName() {
        return _sftpUserName;
    }

    public void set_sftpUserName(String sftpUserName) {
        _sftpUserName = sftpUserName;
    }

    /**
     * Returns the stored array itself rather than a copy, so a caller that writes into it changes
     * the context's password.
     */
    public byte[] getsftpPassword() {
        return _sftpPassword;
    }

    public TransferService.TransferMode getTransferMode() {
        return transferMode;
    }
}
