package swdl.SiteStateMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


import pnm.util.PnmEventDistributor;

import swdl.Bridge.events.EventManager;
import swdl.Discriminator.DiscriminatorCtrl;
import swdl.Discriminator.SWDLValidateEvent;
import swdl.Bridge.events.OperationStatusEvent;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.StartSiteOperation;
import swdl.Operations.Job;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SubsystemValidation.column.VersionsColumnHandler;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.Util.OperationType;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlLogger;

/**
 * The state of the operation that one site panel runs: the status of each LAN's steps, the LANs
 * still working, the channel install order and results. It also receives the panel's events.
 */
public class SiteStateMgr implements PnmEventDistributor.PnmEventListener {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    private final int operationId;
    private final MultisiteAdapter multisiteAdapter;
    private final Hashtable<String, OperationStatus> operationStatuses = new Hashtable<String, OperationStatus>();
    private final Map<Integer, OperationStatus.State> channelInstallStates = new HashMap<Integer, OperationStatus.State>();
    /** LANs of the running phase that have not ended their part. */
    private int workingLans = 0;
    private int successfulLans = 0;
    private int endedLans = 0;
    /** The LANs that have reached a synchronized step, by step, each with what it does next. */
    private final Map<String, List<Runnable>> waitingLans = new HashMap<String, List<Runnable>>();

    SiteStateMgr(int operationId, MultisiteAdapter multisiteAdapter) {
        this.operationId = operationId;
        this.multisiteAdapter = multisiteAdapter;
    }

    public MultisiteAdapter getMultisiteAdapter() {
        return multisiteAdapter;
    }

    /**
     * The site that the panel is connected to, or null.
     */
    private Site getSite() {
        return multisiteAdapter.getSite();
    }

    public SubSystem getSubSystem() {
        Site site = getSite();
        return (null == site) ? null : site.getSubSystem();
    }

    /**
     * Starts the operation on the connected site's subsystem, on its own thread.
     */
    public void startOperation(StartSiteOperation operation) {
        SwdlLogger.info(FILE, "Starting " + operation.getOperationType() + " for operation " + operationId);
        Job job = new Job(operationId, getSubSystem(), operation.getOperationType(), operation.getSWComponents());
        Thread thread = new Thread(job, "Job-" + operationId);
        thread.start();
    }

    /**
     * Called at the end of each phase of the operation (transfer, then install).
     */
    public void operationCompleted(OperationType operationType, OperationStatus.State state) {
        SwdlLogger.info(FILE, operationType + " of operation " + operationId + " ended with " + state);
        getMultisiteAdapter().handleOperationCompleted(operationType, state);
    }

    /**
     * Clears the statuses of the previous phase before a transfer or an install starts.
     */
    public synchronized void startPhase() {
        operationStatuses.clear();
        channelInstallStates.clear();
        waitingLans.clear();
        workingLans = 0;
        successfulLans = 0;
        endedLans = 0;
    }

    public OperationStatus getOperationStatus(String stateKey) {
        return operationStatuses.get(stateKey);
    }

    public void setOperationStatus(String stateKey, OperationStatus status) {
        SwdlLogger.debug(FILE, "Operation status of " + stateKey + " is " + status.getState());
        operationStatuses.put(stateKey, status);
    }

    /**
     * True when a step of any LAN of this phase failed.
     */
    public boolean isAnyOperationStatusFailed() {
        synchronized (operationStatuses) {
            for (OperationStatus status : operationStatuses.values()) {
                if (OperationStatus.State.COMPLETED_FAILURE == status.getState()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A LAN's state machine has been created; it counts until it ends its part.
     */
    public synchronized void addWorkingLan() {
        workingLans++;
    }

    public synchronized boolean hasLans() {
        return workingLans + endedLans > 0;
    }

    /**
     * Holds a LAN at a synchronized step until every working LAN has reached it; then each goes
     * on with its next step on its own thread.
     */
    public synchronized void waitForWorkingLans(String step, Runnable nextStep) {
        List<Runnable> waiting = waitingLans.get(step);
        if (null == waiting) {
            waiting = new ArrayList<Runnable>();
            waitingLans.put(step, waiting);
        }
        waiting.add(nextStep);
        releaseWaitingLans();
    }

    private void releaseWaitingLans() {
        Iterator<Map.Entry<String, List<Runnable>>> it = waitingLans.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<Runnable>> entry = it.next();
            if (entry.getValue().size() >= workingLans) {
                it.remove();
                SwdlLogger.info(FILE, "All " + entry.getValue().size() + " LANs reached " + entry.getKey());
                for (Runnable nextStep : entry.getValue()) {
                    new Thread(nextStep, entry.getKey() + "-" + operationId).start();
                }
            }
        }
    }

    /**
     * A LAN has ended its part of the phase. When it was the last one, the subsystem's task gets
     * the outcome: success when every LAN succeeded, partial success when some did, else failure.
     * With sequential transfer the next LAN's transfer starts.
     */
    public void lanFinished(TransferInstallStateContext context, OperationStatus.State lanState) {
        OperationStatus.State outcome = null;
        synchronized (this) {
            workingLans--;
            endedLans++;
            if (OperationStatus.State.COMPLETED_SUCCESS == lanState) {
                successfulLans++;
            }
            releaseWaitingLans();
            if (0 == workingLans) {
                if (successfulLans == endedLans) {
                    outcome = OperationStatus.State.COMPLETED_SUCCESS;
                } else if (successfulLans > 0) {
                    outcome = OperationStatus.State.PARTIAL_SUCCESS;
                } else {
                    outcome = OperationStatus.State.COMPLETED_FAILURE;
                }
            }
        }
        String lanAlias = context.getLan().getLanAlias();
        SwdlLogger.info(FILE, "LAN " + lanAlias + " ended with " + lanState);
        if (OperationStatus.State.COMPLETED_SUCCESS != lanState) {
            Enumeration<String> causes = context.getLan().getFailureCauses();
            while (causes.hasMoreElements()) {
                SwdlLogger.warn(FILE, causes.nextElement());
            }
        }
        if (context.isTransfer() && SiteStateDB.getInstance().isSequentialTransfer()) {
            Site site = getSite();
            if (null != site) {
                synchronized (SiteStateDB.getInstance().isSequentialTransfer()) {
                    startTransferForAnotherLan(site);
                }
            }
        }
        if (null != outcome) {
            context.getLan().getSubSystem().finish(new OperationStatus(outcome, 100));
        }
    }

    /**
     * Starts the transfer of the next LAN that the site holds, if any.
     */
    public void startTransferForAnotherLan(Site site) {
        List<Runnable> contexts = site.getStateMachineContextList();
        if (null != contexts && !contexts.isEmpty()) {
            Runnable next = contexts.remove(0);
            SwdlLogger.info(FILE, "Starting the transfer of the next LAN, " + contexts.size() + " left");
            new Thread(next, "Transfer-" + operationId).start();
        }
    }

    /**
     * The channels of the connected site, or 0 when none is connected.
     */
    public int getNumberOfChannels() {
        SubSystem subSystem = getSubSystem();
        return (null == subSystem) ? 0 : Collections.list(subSystem.getAllChannels()).size();
    }

    /**
     * Channels are installed in ascending order, the control channel last.
     *
     * @param installationOrder position 0 to getNumberOfChannels() - 1
     * @return the channel index (channel id) at that position
     */
    public int getChannelIndexForInstallationOrder(int installationOrder) {
        SubSystem subSystem = getSubSystem();
        List<Integer> channelIds = new ArrayList<Integer>();
        for (Channel channel : Collections.list(subSystem.getAllChannels())) {
            channelIds.add(channel.getChannelId());
        }
        Collections.sort(channelIds);
        Channel controlChannel = subSystem.getControlChannel();
        if (null != controlChannel && channelIds.remove(Integer.valueOf(controlChannel.getChannelId()))) {
            channelIds.add(controlChannel.getChannelId());
        }
        return channelIds.get(installationOrder);
    }

    /**
     * The number of channels installed at once, as chosen on the panel.
     */
    public int getMultipleChannelsInstall() {
        return getMultisiteAdapter().getMultipleChannelsInstall();
    }

    /**
     * Records how the install of a channel's devices on one LAN ended; a failure is kept.
     */
    public synchronized void setChannelInstallState(int channelIdx, OperationStatus.State state) {
        if (OperationStatus.State.COMPLETED_SUCCESS != state || !channelInstallStates.containsKey(channelIdx)) {
            channelInstallStates.put(channelIdx, state);
        }
    }

    /**
     * The install goes on with the next batch only when every channel of this batch was
     * installed.
     */
    public synchronized boolean continueChannelInstall(ArrayList<Integer> listOfChannelIdx) {
        for (Integer channelIdx : listOfChannelIdx) {
            OperationStatus.State state = channelInstallStates.get(channelIdx);
            if (null != state && OperationStatus.State.COMPLETED_SUCCESS != state) {
                SwdlLogger.warn(FILE, "Install of channel " + channelIdx + " ended with " + state);
                return false;
            }
        }
        return true;
    }

    /**
     * The site goes into failsoft during the install when the channels installed at once leave
     * fewer channels in service than the site needs to keep trunking.
     */
    public boolean checkFailsoftMode() {
        Site site = getSite();
        if (null == site) {
            return false;
        }
        int channelsInService = getNumberOfChannels() - getMultipleChannelsInstall();
        return channelsInService < site.getMinimumToTrunk();
    }

    @Override
    public void handleEvent(EventObject event) {
        if (event instanceof OperationStatusEvent) {
            // 1 transfer begun, 3 partial success
            SwdlLogger.info(FILE, "Site state of operation " + operationId + " is " + ((OperationStatusEvent) event).getStatus());
        } else if (event instanceof EventManager.ButtonEvent) {
            String name = ((EventManager.ButtonEvent) event).getName();
            if ("GetVersionButton".equals(name)) {
                getVersions();
            } else if ("ViewErrorsButton".equals(name)) {
                viewErrors();
            }
        }
    }

    /**
     * Re-reads the devices' version tables into the site view.
     */
    private void getVersions() {
        final SubSystem subSystem = getSubSystem();
        if (null == subSystem) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (SubSystemType.SIMULCAST == subSystem.getSsType()) {
                    // the flag is global: another site's panel may have built its site since this one
                    SimulcastIPPlan.setIPSimulcast(subSystem.retrieveAgentOIDs().isDSeriesStructureType());
                }
                for (Lan lan : Collections.list(subSystem.getAllLans())) {
                    for (Device device : Collections.list(lan.getAllDevices())) {
                        SubsystemValidationStatus status = new VersionsColumnHandler().findValueForColumn(new DeviceToContact(
                                device.getInstanceId(), device.getDevAlias(), ((IPDevice) device).getIpAddressNoDNS(),
                                device.getDeviceType(), 0, 0), null);
                        DiscriminatorCtrl.instance().addEvent(new SWDLValidateEvent(status, "Update", operationId));
                    }
                }
                getMultisiteAdapter().logMessage(ILogService.LogLevel.NORMAL, "Versions read again.");
            }
        }, "GetVersion-" + operationId).start();
    }

    /**
     * Writes the failure causes of the last operation to the message box.
     */
    private void viewErrors() {
        SubSystem subSystem = getSubSystem();
        MultisiteAdapter adapter = getMultisiteAdapter();
        if (null == subSystem) {
            return;
        }
        Enumeration<String> causes = subSystem.getFailureCauses();
        while (causes.hasMoreElements()) {
            adapter.logMessage(ILogService.LogLevel.ERROR, causes.nextElement());
        }
    }
}
