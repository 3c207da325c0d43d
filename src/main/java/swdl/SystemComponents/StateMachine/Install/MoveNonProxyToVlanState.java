/*
 * Moves the non-proxy site controller(s) of the install LAN to a VLAN asynchronously and listens
 * for the task callbacks. If the proxy is LSS or ISR, the step finishes successfully without
 * moving anything. On a single LAN, only the second proxy is moved, and one completion ends the
 * step. On a dual LAN, the geo-redundant site controller is moved first. Its "will just reset"
 * progress notice triggers the move of the second proxy, and the step ends at the second counted
 * completion. doNextStep reads this step's own status and continues to
 * InstallIncreaseSecurityLevelState or InstallFailState.
 */
package swdl.SystemComponents.StateMachine.Install;

import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.SystemComponents.Task;
import swdl.SystemComponents.TaskListnerIF;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaSwdlConstants;

public class MoveNonProxyToVlanState extends NonSyncState
    implements TaskListnerIF, SwdlConstants, nmaSwdlConstants {

  private final String FILE = this.getClass().getSimpleName();

  private InstallStateContext installStateContext;

  private String auditString = "";
  private String auditStringPreffix = "";

  /**
   * Expected number of counted completions: 1 by default, and execute sets it to 2 when the LAN
   * has a geo-redundant site controller.
   */
  private int nonProxyDevicesNo = 1;
  private int nonProxyDevicesUpgradedNo = 0;
  /**
   * On a dual LAN this keeps the first completion's status, so a failure there fails the step even
   * if the second move succeeds. An incorrect software component sets it to failure as well.
   */
  private OperationStatus.State firstNonProxyDeviceOperationStatus = null;
  /**
   * Ensures the second proxy is moved at most once, even if the reset notice arrives more than
   * once.
   */
  private boolean thirdSiteControllerSentVlanItAPIResponse = false;

  public MoveNonProxyToVlanState(final int operationId) {
    super(operationId);
  }

  @Override
  public void execute(final IStateContext context) {
    installStateContext = (InstallStateContext) context;

    final boolean dualLan = (null != installStateContext.getLan().getGeoRedundantSC());
    nonProxyDevicesNo = dualLan ? 2 : 1;

    auditStringPreffix = "[" + installStateContext.getLan().getInstanceId() + "]["
        + installStateContext.getLan().getLanAlias() + "] ";

    auditString = auditStringPreffix + "begin execute MoveNonProxyToVlanState";
    SwdlLogger.info(FILE, auditString);

    Device proxy = installStateContext.getProxy();
    if (proxy.isDeviceOfGivenType(DeviceTypeConstantInformation.LSS)
        || proxy.isDeviceOfGivenType(DeviceTypeConstantInformation.ISR)) {
      auditString =
          auditStringPreffix + "MoveNonProxyToVlanState - non Dual Lan/ D-Series Homer Lan, skip";
      SwdlLogger.info(FILE, auditString);
      stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
    } else {

      // On a dual LAN only the geo-redundant controller is moved here. The second proxy is moved
      // later, from moveToVlanFirstNonProxySiteController.
      if (dualLan) {
        moveToVlan(installStateContext.getLan().getGeoRedundantSC());
      } else {
        moveToVlan(installStateContext.getSecondProxy());
      }
    }

  }

  private void moveToVlan(Device device) {
    String instanceId = device.getInstanceId();
    // Example: LAN instance id "12" and a device instance id ending in '3' give "12.3". Only the
    // final character of the device id is kept.
    if (DeviceTypeConstantInformation.RDM == device.getDeviceTypeInfo()) {
      // Build the instance id from the lan id and the last character of the device instance id
      instanceId =
          installStateContext.getLan().getInstanceId() + "." + instanceId.substring(instanceId.length() - 1);
    }

    auditString = auditStringPreffix + "move non proxy device " + device.getDevAlias()
        + " to vlan, instance id " + instanceId;
    SwdlLogger.info(FILE, auditString);

    Task task = new Task(7, instanceId, device.getDevAlias(),
        installStateContext);
    // The listener is registered before the move starts, so every callback from the task reaches
    // progressUpdate.
    task.addListner(this);
    device.moveDeviceToVlan(task, installStateContext.getOperationId(), -1, null, false);
    task.setDeviceType(device.getDeviceTypeInfo());
  }

  @Override
  public void progressUpdate(final Task task) {
    // A reset notice is not counted as a completion. It only decides whether the second proxy is
    // moved.
    if (is3rdSiteControllerJustBeforeReset(task)) {
      moveToVlanFirstNonProxySiteController(task);
    } else {
      // Every other callback counts as one finished move, whatever its state.
      nonProxyDevicesUpgradedNo++;

      updateNonProxyDeviceProgressBar(task);

      if (OperationStatus.State.COMPLETED_FAILURE == task.getState().getState()) {
        auditString =
            auditStringPreffix + "Moving Non Proxy to Vlan Failed, " + task.getInstanceId();
        SwdlLogger.error(FILE, auditString);
      } else {
        auditString = auditStringPreffix + "Moving Non Proxy to Vlan finished successfully, "
            + task.getInstanceId();
        SwdlLogger.info(FILE, auditString);
      }

      //this will happen only ones
      if (nonProxyDevicesUpgradedNo == nonProxyDevicesNo) {
        if (OperationStatus.State.COMPLETED_FAILURE == task.getState().getState()) {
          stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
        } else if (OperationStatus.State.COMPLETED_FAILURE == firstNonProxyDeviceOperationStatus) {
          stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
        } else {
          stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS));
        }
      } else {
        //Remember first Moving Non Proxy to Vlan task status (if was successful or failed)
        firstNonProxyDeviceOperationStatus = task.getState().getState();
      }
    }
  }

  /**
   * synchronized together with the flag lets only the first reset notice act. A failed notice ends
   * the step as a failure without moving the second proxy. A successful notice starts the second
   * move, which then reports through progressUpdate like any other task.
   */
  synchronized private void moveToVlanFirstNonProxySiteController(Task task) {
    SwdlLogger.info(FILE, "In moveToVlanFirstNonProxySiteController");
    if (false == thirdSiteControllerSentVlanItAPIResponse) {
      SwdlLogger.info(FILE, "In moveToVlanFirstNonProxySiteController, 3rd Site Controller sent first VlanItAPI Response");
      thirdSiteControllerSentVlanItAPIResponse = true;
      if (task.getState().getState() == OperationStatus.State.COMPLETED_FAILURE) {
        SwdlLogger.error(FILE, "3rd Site Controller failed, second proxy will not reset");
        stepFinished(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE));
      } else {
        SwdlLogger.info(FILE, "3rd Site Controller sent VlanItAPI Response (success), second proxy will reset");
        moveToVlan(installStateContext.getSecondProxy());
      }
    }
  }

  private boolean is3rdSiteControllerJustBeforeReset(Task task) {
    // Detection depends on this exact text appearing in the task's progress description.
    return task.getProgressDescription().contains("GeoRedundant Site Controller will just reset");
  }

  /**
   * Sends one progress update per software component. A null component or device type stops the
   * loop and fails the step when its last move completes. For RDM, repeating the id rewrite keeps
   * the same id: "12.2" becomes "12.2" again.
   */
  private void updateNonProxyDeviceProgressBar(final Task task) {
    String instanceId = task.getInstanceId();
    for (final SWComponent swc : installStateContext.getSWComponents()) {
      if (null == swc || null == swc.getDeviceType()) {
        auditString = auditStringPreffix + "MoveNonProxyToVlanState, Incorrect software component";
        SwdlLogger.error(FILE, auditString);
        firstNonProxyDeviceOperationStatus = OperationStatus.State.COMPLETED_FAILURE;
        return;
      }

      if (swc.getDeviceType().isDeviceOfGivenType(DeviceTypeConstantInformation.RDM)) {
        // Build the instance id from the lan id and the last character of the task instance id
        instanceId = installStateContext.getLan().getInstanceId() + "." +
            instanceId.substring(instanceId.length() - 1);
      }

      // Each component gets its own short-lived Task, which copies the real task's state and
      // percent complete into the GUI under that component's device type.
      final Task nonPhtask = new Task(7, instanceId,
          "Task to update progress bar for non proxy device", installStateContext);
      nonPhtask.setDeviceType(swc.getDeviceType().getDeviceTypeConstantInformation());
      nonPhtask.updateGUI(task.getState(), null, task.getPercentComplete());
    }
  }

  @Override
  public void percentUpdate(final Task task) {
  }

  @Override
  public void doNextStep() {
    // Only this step's recorded status is checked; a missing status is treated the same as a
    // failure.
    final OperationStatus stepStatus = siteStateMgr.getOperationStatus(getStateKey());
    if (null == stepStatus || OperationStatus.State.COMPLETED_FAILURE == stepStatus.getState()) {
      auditString = auditStringPreffix
          + "end execute MoveNonProxyToVlanState. Step failed. Execute InstallFailState";
      SwdlLogger.error(FILE, auditString);
      installStateContext.setState(new InstallFailState(installStateContext.getOperationId()));
    } else {
      auditString =
          auditStringPreffix + "end execute MoveNonProxyToVlanState. Execute InstallSuccessState";
      SwdlLogger.info(FILE, auditString);
      // A successful move continues to InstallIncreaseSecurityLevelState rather than ending the
      // install.
      installStateContext.setState(
          new InstallIncreaseSecurityLevelState(installStateContext.getOperationId()));
    }
    installStateContext.execute();
  }

  /**
   * Sets the context without running execute. progressUpdate, moveToVlan and doNextStep all
   * dereference installStateContext.
   */
  public void setContext(InstallStateContext installStateContext) {
    this.installStateContext = installStateContext;
  }
}
