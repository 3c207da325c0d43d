/*
 * Raises the security level of every device on the install LAN, then moves the install state
 * machine to its success or fail state. execute first refreshes each device's stored level, then
 * recomputes the LAN maximum from those values, applies that maximum to the whole device list, and
 * reports the step finished. doNextStep is called after stepFinished. It chooses InstallFailState
 * or InstallSuccessState and runs the context, so execute must have set installStateContext and
 * the audit prefix first.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.Collections;
import java.util.List;

import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.Util.SecurityLevel.SecurityLevelUtils;
import swdl.Util.SwdlLogger;

public class InstallIncreaseSecurityLevelState extends SyncState {

  private final String FILE = this.getClass().getSimpleName();

  private InstallStateContext installStateContext;

  private String auditString = "";
  private String auditStringPrefix = "";

  private final int operationId;

  private final SecurityLevelUtils securityLevelUtils = new SecurityLevelUtils(FILE);

  public InstallIncreaseSecurityLevelState(final int operationId) {
    super(operationId);

    this.operationId = operationId;
  }

  @Override
  public void execute(final IStateContext context) {
    installStateContext = (InstallStateContext) context;

    auditStringPrefix = "[" + installStateContext.getLan().getInstanceId() + "]["
        + installStateContext.getLan().getLanAlias() + "] ";

    auditString = auditStringPrefix + "begin execute InstallIncreaseSecurityLevelState";
    SwdlLogger.info(FILE, auditString);

    final Lan lan = installStateContext.getLan();
    // Copies the enumeration into a list so the same devices can be tested for emptiness and then
    // walked twice, once by the refresh and once by changeSecurityLevel.
    final List<Device> deviceList = Collections.list(lan.getAllDevices());

    // A LAN with no devices ends the step as a failure without computing or changing any security
    // level.
    if (deviceList.isEmpty()) {
      SwdlLogger.error(FILE,
          "InstallIncreaseSecurityLevelState: empty collection of input devices. No devices to process.");
      stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
      return;
    }

    // The refresh must come before setNewMaxSecurityLevelForLan, so the LAN maximum is computed
    // from freshly read device levels rather than stale ones.
    refreshDeviceInstances(deviceList);
    SecurityLevelUtils.setNewMaxSecurityLevelForLan(FILE, lan);
    final Integer securityLevelVal = lan.getMaxSecurityLevel();
    securityLevelUtils.changeSecurityLevel(deviceList, securityLevelVal, false, operationId);

    stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
  }

  @Override
  public void doNextStep() {
    // Asks siteStateMgr about any failed operation status rather than only this step's status.
    if (siteStateMgr.isAnyOperationStatusFailed()) {
      auditString = auditStringPrefix
          + "end execute InstallIncreaseSecurityLevelState. Step failed. Execute InstallFailState";
      SwdlLogger.error(FILE, auditString);
      installStateContext.setState(new InstallFailState(installStateContext.getOperationId()));
    } else {
      auditString = auditStringPrefix
          + "end execute InstallIncreaseSecurityLevelState. Execute InstallSuccessState";
      SwdlLogger.info(FILE, auditString);
      installStateContext.setState(new InstallSuccessState(installStateContext.getOperationId()));
    }
    installStateContext.execute();
  }

  private void refreshDeviceInstances(final List<Device> devicesList) {
    for (Device device : devicesList) {
      // The cast requires every device on the LAN to be an IPDevice; any other Device subtype
      // throws ClassCastException here.
      final IPDevice ipdevice = (IPDevice) device;
      // A device holding -1 keeps -1 and is never queried by IP address.
      if (-1 != ipdevice.getSecurityLevel()) {
        ipdevice.setSecurityLevel(
            SecurityLevelUtils.getSecurityLevel(FILE, ipdevice.getIpAddressNoDNS()));
      }
    }
  }
}
