package swdl.SystemComponents.StateMachine.Install;

import java.util.ArrayList;

import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.SyncState;
import swdl.SystemComponents.SubSystemType;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.nmaSwdlConstants;

/**
 * Installs channels in batches. Each batch runs in InstallListOfChannelsState, and doNextStep
 * either builds the next batch or finishes with FinishInstallProxyState.
 */
public class PrepareInstallChannelsState extends SyncState implements SwdlConstants, nmaSwdlConstants {

  private final String FILE = this.getClass().getSimpleName() + ".java";

  private InstallStateContext context;

  private ArrayList<Integer> listOfChannelIdx;

  private int multipleChannelsInstall;
  /**
   * Position in installation order of the next channel to batch. It also counts the channels
   * already batched.
   */
  private int currentChannelIdx = 0;

  private String auditString = "";
  private String auditStringPreffix = "";

  public PrepareInstallChannelsState(final int operationId) {
    super(operationId);

    // Batch size is read once, when the state is constructed.
    multipleChannelsInstall = siteStateMgr.getMultipleChannelsInstall();
  }

  @Override
  public void execute(final IStateContext context) {
    this.context = (InstallStateContext) context;

    auditStringPreffix = "[" + this.context.getLan().getInstanceId() + "]["
        + this.context.getLan().getLanAlias() + "] ";

    auditString = auditStringPreffix + "begin execute PrepareInstallChannelsState";
    SwdlLogger.info(FILE, auditString);

    // With zero channels the list is empty and installation goes straight to
    // FinishInstallProxyState.
    listOfChannelIdx = prepareListOfChannelIdx();

    if (listOfChannelIdx.size() > 0) {
      auditString =
          auditStringPreffix + "execute InstallListOfChannelsState for " + listOfChannelIdx;
      SwdlLogger.info(FILE, auditString);
      this.context.setState(new InstallListOfChannelsState(this, listOfChannelIdx, this.context));
    } else {
      auditString =
          auditStringPreffix + "no channels to install. Execute FinishInstallProxyState";
      SwdlLogger.info(FILE, auditString);
      this.context.setState(new FinishInstallProxyState(this.context.getOperationId()));
    }
    this.context.execute();
  }

  @Override
  public void doNextStep() {
    final String instanceId = siteStateMgr.getMultisiteAdapter().getSiteMode().getSystemIdentificator();
    final boolean overrideRestrictonSelected =
        SiteStateDB.getInstance().isOverrideRestrictionSelected(instanceId);

    // when override restrictions is selected, the installation continues even if the previous batch did not allow it
    if (!siteStateMgr.continueChannelInstall(listOfChannelIdx) && !overrideRestrictonSelected) {
      context.setState(new FinishInstallProxyState(context.getOperationId()));
      auditString = auditStringPreffix
          + "end execute PrepareInstallChannelsState. Something goes wrong while installing first channel batch. Execute FinishInstallProxyState";
      SwdlLogger.error(FILE, auditString);
    } else {
      // Compares installation-order position, not channel index, with the channel count.
      if (currentChannelIdx < siteStateMgr.getNumberOfChannels()) {
        listOfChannelIdx = prepareListOfChannelIdx();
        context.setState(new InstallListOfChannelsState(this, listOfChannelIdx, context));
      } else {
        context.setState(new FinishInstallProxyState(context.getOperationId()));
        auditString = auditStringPreffix
            + "end execute PrepareInstallChannelsState. Execute FinishInstallProxyState";
        SwdlLogger.info(FILE, auditString);
      }
    }
    context.execute();
  }

  /**
   * Prepares the array list of channels that should be installed in current batch. This method
   * counts channels that were already added to one of previous batches, and calculates which of
   * channels still needs to be installed based on number of channels that can be installed in one
   * batch.
   *
   * @return ArrayList of integers representing channels indexes to be upgraded in current batch.
   */
  private ArrayList<Integer> prepareListOfChannelIdx() {
    final ArrayList<Integer> preparedChannelIdx = new ArrayList<Integer>();
    final int numberOfChannels = siteStateMgr.getNumberOfChannels();
    int channelsToInstallNo = 0;

    if (numberOfChannels > 0) {
      final SiteStateDB stateDB = SiteStateDB.getInstance();
      final Site site = stateDB.getSite(context.getZoneId(), context.getSiteId(), context.getSubsiteId());
      // 1st installation batch
      if ((0 == currentChannelIdx) && (site.shouldOnlyOneChannelBeInstalledInFirstBatch() ||
          isDSeriesRepeaterSite(site, context.getProxy()))) {
        // 1st batch - install only one channel
        channelsToInstallNo = 1;
      } else {// 2-nth installation batch or 1st batch - install multiple channels
        // The last batch is cut to the channels left. At position 4 of 5 with a batch size of 2,
        // one channel remains. A batch size of 0 gives an empty batch and the position never
        // advances.
        if (currentChannelIdx + multipleChannelsInstall <= numberOfChannels) {
          channelsToInstallNo = multipleChannelsInstall;
        } else {
          channelsToInstallNo = numberOfChannels - currentChannelIdx;
        }
      }

      for (int idx = 0; idx < channelsToInstallNo; idx++) {
        // Converts an installation-order position into a channel index.
        preparedChannelIdx.add(siteStateMgr.getChannelIndexForInstallationOrder(currentChannelIdx + idx));
        auditString = auditStringPreffix + "channel index "
            + siteStateMgr.getChannelIndexForInstallationOrder(currentChannelIdx + idx)
            + " successfully added to list of channel indexes";
        SwdlLogger.info(FILE, auditString);
      }

      // Advanced here so the next call continues after this batch.
      currentChannelIdx += channelsToInstallNo;
    }

    return preparedChannelIdx;
  }


  /**
   * Checks if the site is an IR site whose proxy device belongs to a D-Series LAN.
   *
   * @param site the site <code>Site</code> object
   * @param proxyDevice the proxy device <code>Device</code> object
   */
  private boolean isDSeriesRepeaterSite(final Site site, final Device proxyDevice) {
    // True only for an IRSITE whose proxy is on a D-Series LAN.
    if (site.getSiteType() == SubSystemType.IRSITE) {
      if (proxyDevice.getDeviceLan().isDSeriesLan()) {
        return true;
      }
    }
    // default
    return false;
  }

  public void setContext(InstallStateContext context) {
    this.context = context;
  }
}
