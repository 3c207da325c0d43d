/*
 * Installs one batch of channels on one LAN in two passes. The first pass starts every component
 * of every device of each channel, with one TaskWaiter per channel. The second pass awaits the
 * waiters in list order and writes each channel's outcome to the SiteStateMgr as its waiter ends.
 * The batch outcome is stored through stepFinished. doNextStep then hands that stored status back
 * to the PrepareInstallChannelsState that created this batch, instead of setting a new state on
 * the context.
 */
package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;
import java.util.Collections;

import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.NonSyncState;
import swdl.SystemComponents.StateMachine.TaskWaiter;
import swdl.Util.SwdlLogger;

/**
 * Installs one batch of channels: every device of these channels on this LAN gets its software
 * at once. Each channel's outcome goes to the SiteStateMgr; the batch's outcome goes back to the
 * PrepareInstallChannelsState, which makes the next batch.
 */
public class InstallListOfChannelsState extends NonSyncState {
    private final String FILE = this.getClass().getSimpleName() + ".java";
    private final PrepareInstallChannelsState prepareInstallChannelsState;
    /**
     * Channel indexes of this batch; waiters and started below are filled in the same order, so
     * index i refers to the same channel in all three lists.
     */
    private final ArrayList<Integer> listOfChannelIdx;
    private final InstallStateContext installStateContext;
    private String auditStringPreffix = "";

    public InstallListOfChannelsState(PrepareInstallChannelsState prepareInstallChannelsState,
                                      ArrayList<Integer> listOfChannelIdx, InstallStateContext installStateContext) {
        super(installStateContext.getOperationId());
        this.prepareInstallChannelsState = prepareInstallChannelsState;
        this.listOfChannelIdx = listOfChannelIdx;
        this.installStateContext = installStateContext;
    }

    @Override
    public void execute(IStateContext context) {
        auditStringPreffix = "[" + context.getLan().getInstanceId() + "][" + context.getLan().getLanAlias() + "] ";
        SwdlLogger.info(FILE, auditStringPreffix + "begin execute InstallListOfChannelsState for " + listOfChannelIdx);

        if (MultisiteAdapterFactory.getMultiSiteAdapter(context.getOperationId()).isOperationCancelled()) {
            // On cancel no install is started and every channel of the batch is marked CANCELED.
            for (Integer channelIdx : listOfChannelIdx) {
                siteStateMgr.setChannelInstallState(channelIdx, OperationStatus.State.CANCELED);
            }
            stepFinished(new OperationStatus(OperationStatus.State.CANCELED, 100));
            return;
        }

        // One waiter per channel, all channels of the batch at once.
        ArrayList<TaskWaiter> waiters = new ArrayList<TaskWaiter>();
        ArrayList<Boolean> started = new ArrayList<Boolean>();
        for (Integer channelIdx : listOfChannelIdx) {
            TaskWaiter waiter = new TaskWaiter();
            boolean allStarted = true;
            for (Device device : getChannelDevicesOnLan(channelIdx)) {
                for (SWComponent component : installStateContext.getSWComponentsFor(device)) {
                    SwdlLogger.info(FILE, auditStringPreffix + "install " + component.getNmaVersionString()
                            + " on " + device.getDevAlias() + " of channel " + channelIdx);
                    // &= keeps starting the remaining components after one fails to start; the
                    // false is recorded for this channel only.
                    allStarted &= installStateContext.startInstall(device, component, waiter, true);
                }
            }
            waiters.add(waiter);
            started.add(allStarted);
        }

        OperationStatus.State batchState = OperationStatus.State.COMPLETED_SUCCESS;
        for (int i = 0; i < listOfChannelIdx.size(); i++) {
            // Awaiting in order only delays the recording; all channels were started in the first
            // loop and run concurrently.
            OperationStatus.State channelState = waiters.get(i).await();
            if (!started.get(i)) {
                // A component that could not start made no task, so this channel's waiter may
                // still report success; the start failure overrides it.
                channelState = OperationStatus.State.COMPLETED_FAILURE;
            }
            siteStateMgr.setChannelInstallState(listOfChannelIdx.get(i), channelState);
            if (OperationStatus.State.COMPLETED_SUCCESS != channelState) {
                // The last non-success channel decides. For example, channels [3, 5] ending
                // CANCELED and then COMPLETED_FAILURE give a batch of COMPLETED_FAILURE.
                batchState = channelState;
            }
        }
        stepFinished(new OperationStatus(batchState, 100));
    }

    /**
     * The devices of the channel with this index that are on this LAN.
     */
    private ArrayList<Device> getChannelDevicesOnLan(int channelIdx) {
        ArrayList<Device> devices = new ArrayList<Device>();
        // Channels are looked up by the index as a string. An unknown index gives no devices, an
        // empty waiter and so COMPLETED_SUCCESS for that channel.
        Channel channel = installStateContext.getLan().getSubSystem().getChannel(String.valueOf(channelIdx));
        if (null != channel) {
            for (Device device : Collections.list(channel.getAllDevices())) {
                // Reference comparison keeps only devices on this exact LAN object.
                if (device.getLan() == installStateContext.getLan()) {
                    devices.add(device);
                }
            }
        }
        return devices;
    }

    @Override
    public void doNextStep() {
        SwdlLogger.info(FILE, auditStringPreffix + "end execute InstallListOfChannelsState for " + listOfChannelIdx);
        prepareInstallChannelsState.stepFinished(siteStateMgr.getOperationStatus(getStateKey()));
    }
}
