package swdl.RSBuilder.site;

import java.util.Collections;
import java.util.List;

import swdl.Bridge.request.RequestStatus;
import swdl.RSBuilder.RSBuilder;
import swdl.RSBuilder.RSBuilderAlreadyConnectedException;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.RSBuilderException;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SubsystemValidation.SubsystemValidationManager;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.IPPlan;
import swdl.Util.OIDMultichannel;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.Util;
import swdl.Util.nmaRedAgntConstants;
import swdl.Util.scSiteConstants;

/**
 * Intended to build a D series Intellirepeater site. Does not recognize any site derived system data,
 * but instead operates under the assumption that we are building an IRSite.
 *
 * First, it builds the DSC repeater site controller on the prime LAN.
 * Second, for each configured channel entry, it builds the channel and an Intelli-Repeater
 *      for the corresponding entry.
 *
 * Status codes used internally: 1 = no error, 2 = already connected, 0 = error.
 */
public class DSeriesIRSiteSnmpRSBuilder extends DSeriesSnmpRSBuilder<DSeriesIRSiteSnmpRSBuilder> implements SwdlConstants, scSiteConstants, nmaRedAgntConstants
{


   private final String FILENAME = this.getClass().getSimpleName();

   /**
    * This is the alias name to give the DSC Repeater Site
    */
   private final String DSC_ALIAS = "DSC Repeater Site";

   /**
    * contains the original request id
    */
   private static int originalRequestId = 0;

   /**
    * channel state value of an unconfigured channel
    */
   private final int DSERIES_UNCONFIGURED_STATE = 2;

   /**
    * Constructs the SnmpRSBuilder with the specified arguments
    * @param ssId SubsystemIdentifier for the new subsystem
    * @param builderCallback callback interface to top level RSBuilder
    * @param requestId id of the request to build a subsystem
    */
   public DSeriesIRSiteSnmpRSBuilder(SubsystemIdentifier ssId, RSBuilderCallbackIF builderCallback, int requestId)
   {
      super(builderCallback, requestId);
      // This must run here because getIpAddr() is read later by buildSubSystem, before any request
      // exists.
      initializeIpAddresses(ssId);
   }

   /**
    * No need to recognize the system description, since we know what type of system
    * we want to build (i.e. D Series Intellirepeater site).
    * @return false
    */
   @Override
   public boolean recognizeSysDecription(DeviceTypeConstantInformation constant)
   {
      // Returning false means this builder never claims a device by its system description. It is
      // only used when an IR site is requested directly.
      return false;
   }

   /**
    * Determines all SNMP IP addresses for the D_series Intellirepeater site
    */
   @Override
   protected void initializeIpAddresses(SubsystemIdentifier ssId)
   {
      // Only the common ASR agent address of the site is set here. Device addresses are computed
      // per device when each device is built.
      setIpAddr(IPPlan.getDnsName(SubSystemType.IRSITE, DeviceTypeConstantInformation.COMMON_AGENT_ASR, ssId.getZoneId(), ssId.getSiteId(), 0,1));
   }

   /**
    * Called when a request fails
    * @param statusCode the status code for the request
    * @param requestId id of the request
    */
   @Override
   public void requestFail(int statusCode, int requestId)
   {
      SwdlLogger.error(FILENAME,"In method requestFail with failId of " + statusCode + " and requestId of " + requestId);
      // Any failed outstanding request ends the whole build as FAILED; no partial result is
      // reported.
      buildRequestComplete(RequestStatus.FAILED);
   }

   /**
    * Returns the minimum to trunk read from the site's main controller.
    */
   @Override
   protected int getMinimumToTrunk(Site site)
   {
      // The cast relies on the main controller being the DSC device that buildDSCRepeaterSite sets
      // from the prime LAN.
      IPDevice mainIPDevice= (IPDevice)(site.getSubSystem().getMainController());
      OIDMultichannel myOIDMultichannelObject = new OIDMultichannel(getAgentOID());
      return myOIDMultichannelObject.getMinimumToTrunk(mainIPDevice.getIpAddressNoDNS(),0);
   }


   /**
    *
    * @param zoneAddress zoneAddress for new subsystem
    * @param subSystemName name of the new subsystem
    * @param subSystemType type of the new subsystem
    * @param ssId subsystem identifier for the new subsystem
    */
   @Override
   public int buildSubSystem(int zoneAddress, String subSystemName, SubSystemType subSystemType,SubsystemIdentifier ssId) throws RSBuilderException
   {

      //a null subsystem type is rejected
      if(subSystemType == null)
      {
         // The null is still concatenated into the message, so the log shows "null".
         SwdlLogger.error(FILENAME,"Attempted to create invalid subsystem type. Subsystem type of "+subSystemType+" is invalid");
         throw new RSBuilderException("Building the subsystem failed: Incompatible subsystem type!");
      }

      SwdlLogger.info(FILENAME,"In method buildSubSystem ready to call getByName for "+ getIpAddr());

      // The agent OID must be initialized before the build, since getMinimumToTrunk reads
      // getAgentOID().
      resolveIpAddress(getIpAddr(),SubSystemType.IRSITE).initializeAgentOID();

      //build the subSystemAttr for configuring this new subsystem
      SubsystemAttr subSystemAttr = getNewSubsystemAttrInstance(zoneAddress, subSystemName, subSystemType, ssId);

      // store the attributes under a new request id
      addRequest(++originalRequestId, subSystemAttr);

      // The build runs synchronously inside this call with a fixed channel-entry count of 28. The
      // request is already removed and finished when its id is returned.
      requestComplete(new String[]{"channelNumber"}, new String[]{"28"}, originalRequestId);
      // The counter is static, so ids keep increasing across all instances of this builder.
      return originalRequestId;
   }



   /**
    * Handles a completed channel request
    * @param attrColumns column names
    * @param values values for the columns
    * @param requestId identifies the request that is complete
    */
   @Override
   public void requestComplete(String[] attrColumns, String[] values, int requestId)
   {
      SwdlLogger.info(FILENAME,"In method requestComplete with request id of " + requestId);
      SubsystemAttr ssAttr = null;

      // This stays -1 if parsing fails. A non-positive count makes the channel loop below run zero
      // times.
      int numChan = -1;

      try
      {
         numChan = Util.parseStringArrayEntry(values, 0);
      }
      catch(Exception e)
      {
         SwdlLogger.error(FILENAME,"Parsing value from integer array failed !");
      }

      /*
       * Create list with information from table.
       */
      ChannelInformation channelsInfo = new ChannelInformation();
      int success = createChannelInformation(channelsInfo, numChan);

      if (success == 1)
      {
         // The later steps dereference ssAttr and only run after this branch has assigned it.
         ssAttr = removeRequest(requestId); // extract the subsystem attributes stored for this request
         success = buildSubsystemWithAttributes(ssAttr);
      }

      if (success == 1)
      {
         success = storeAgentOIDForSubsystem(ssAttr);
      }

      if (success == 1)
      {
         // Build the prime lan
         buildLan(0, "Prime Site", ssAttr.getSsId(), ssAttr.getZoneId(),ssAttr.getSubsiteId());
         // The prime LAN must exist before the DSC is built, because buildDSCRepeaterSite looks up
         // the device on subsystem.getPrimeLan().
         getLanForSubsystem(ssAttr, 0).setDSeriesLan(true);

         // build the main repeater site controller for this site/subsite
         success = buildDSCRepeaterSite(ssAttr.getZoneId(), ssAttr.getSiteId());
      }

      if (success == 1)
      {
         // build an IR for each channel
         success = createChannelAndRepeaters(channelsInfo, ssAttr, numChan);
         SwdlLogger.info(FILENAME,"Number of Channel entries= " + numChan + ". Number of Configured Channels= " + getNumOfConfiguredChannels());
      }

      /*
       * If we were successful
       */
      if (success == 1)
      {
         // A site whose entries are all unconfigured is reported as UNCONFIGURED and skips
         // validation entirely.
         if(getNumOfConfiguredChannels() == 0)
         {
            buildRequestComplete(RequestStatus.UNCONFIGURED);
         }
         else
         {
            buildGUI(channelsInfo, ssAttr);
         }
      }
      else if (2 == success)
      {
         // Already connected is reported distinctly from failure, whichever build step detected
         // it.
         buildRequestComplete(RequestStatus.ALREADY_CONNECTED);
      }
      else // general error
      {
         buildRequestComplete(RequestStatus.FAILED);
      }
   }

   // ///////////////////////////////////// private methods //////////////////////////////////

   /**
    * Build the DSC repeater site controller and make it the main controller of the site.
    * @param zoneRef The zone reference
    * @param siteRef The site reference
    * @return 1 on success, 2 if already connected, 0 on failure
    */
   private int buildDSCRepeaterSite(int zoneRef, int siteRef)
   {
      SwdlLogger.info(FILENAME,"Building DSC Repeater Site for zone " + zoneRef + " site " + siteRef);

      // Initialize return value
      int rv = 1;

      // The site controller is not tied to any channel, so it gets an empty channel list.
      int baseChannelNum[] = new int[0];  //we do not have a a channel number to use
      // Subsite -1 is used for the site-level lookup, both here and below.
      SubSystemType subsystemReference = SiteStateDB.getInstance().getSite(zoneRef, siteRef, -1).getSubSystemType();
      // compute the device IP address
      String ipAddr = IPPlan.getDnsName(subsystemReference,
                                        DeviceTypeConstantInformation.HOMER_ASR_DSC,
                                        zoneRef,
                                        siteRef,
                                        0,
                                        1);
      try
      {
         // build the device
         buildIPDevice(1, DSC_ALIAS, DeviceTypeConstantInformation.HOMER_ASR_DSC, ipAddr, 0, siteRef, zoneRef, baseChannelNum, -1);
         SubSystem subsystem = SiteStateDB.getInstance().getSite(zoneRef, siteRef, -1).getSubSystem();
         Lan primeLan = subsystem.getPrimeLan();
         // The device key is the LAN instance id plus "." plus the instance 1 passed to
         // buildIPDevice above. For example, LAN id "3" gives "3.1".
         subsystem.setMainController(primeLan.getDevice(primeLan.getInstanceId() + "." + 1));
      }
      catch(RSBuilderAlreadyConnectedException ace)
      {
         SwdlLogger.error(FILENAME,"Already connected: " + ipAddr);
         rv = 2;
      }
      catch(RSBuilderException re)
      {
         // The site controller is left unset, and the caller stops before building any channel.
         SwdlLogger.error(FILENAME,"Failed to build primary site controller");
         rv = 0;
      }

      return rv;
   }


   /**
    * This runs only when at least one channel is configured. It registers the DSC plus one ISR per
    * configured channel, then starts validation and reports SUCCESSFUL.
    */
   private void buildGUI(ChannelInformation channelsInfo, SubsystemAttr ssAttr)
   {

      //prepare the configured channels to build.
      List<Integer> configuredChannels = prepareConfiguredChannels(channelsInfo,DSERIES_UNCONFIGURED_STATE);

      //now get the highest channel number
      int highesetChannel = getHighesetChannel(configuredChannels);

      //get the control channel of the site
      int controlChannel = getControlChannel(ssAttr.getZoneId(),
                                               ssAttr.getSiteId(),
                                               ssAttr.getSubsiteId());

      //now store the highest channel and control channel information in the ssAttr
      setHighestAndControlChannels(ssAttr, highesetChannel, controlChannel);

      SwdlLogger.info(FILENAME,"Building the SubsystemValidationInfo class with highest channel: "+highesetChannel+" and control channel: "+controlChannel);

      //first build a SubsystemValidationInfo that describes the system topology.
      SubsystemValidationInfo  rfssValidationInfo = createSubsystemValidationInfo(ssAttr,SubSystemType.IRSITE);

      //create a devicecollection for the primary lan
      DeviceCollection primeLan = new DeviceCollection(SubsystemValidationInfo.PRIMELANNAME,
                                                       SubsystemValidationInfo.PRIMELANNAME);

      //now build a device for the DSC repeater site controller
      createAndStoreDevice(rfssValidationInfo,
                           new DeviceType(DeviceTypeConstantInformation.HOMER_ASR_DSC),
                           Collections.singletonList(1),
                           primeLan, 0, 0, 0);

      // The ISRs share the prime LAN collection with the DSC. Only they carry the highest and
      // control channel; the DSC passes zeros.
      createAndStoreDevice(rfssValidationInfo,
                           new DeviceType(DeviceTypeConstantInformation.ISR),
                           configuredChannels,
                           primeLan, 0, highesetChannel, controlChannel);

      //now store the devices in the rfssValidationInfo
      storeDevicesInSite(rfssValidationInfo);

      //now call the SubsystemValidationManager to start the validation process.
      SubsystemValidationManager mgr = new SubsystemValidationManager();
      // Validation runs on worker threads. SUCCESSFUL below is sent without waiting for it to
      // finish.
      mgr.SubsystemCheck(rfssValidationInfo);

      //we are completed
      buildRequestComplete(RequestStatus.SUCCESSFUL);
   }


   /**
    * The count bounds the loop over all channel entries, not just configured ones. Unconfigured
    * entries are skipped.
    */
   private int createChannelAndRepeaters(ChannelInformation channelsInfo,SubsystemAttr ssAttr, int numChannelEntries)
   {
      int retVal = 1;
      for(int channelCounter = 0; channelCounter < numChannelEntries; channelCounter++)
      {
         // If the device is configured
         if(channelsInfo.getChannelStates().get(channelCounter).intValue() != DSERIES_UNCONFIGURED_STATE)
         {
            incrementConfiguredChannels();

            // The configured counter is already incremented before the build, so it also counts a
            // channel that then fails.
            retVal = buildAChannel(channelsInfo.getChannelInstances().get(channelCounter),channelsInfo.getChannelAliases().get(channelCounter),ssAttr);

            //if the channel was successfully built
            if(retVal == 1)
            {
               // for each channel, build an Intellirepeater
               retVal = buildAnIntelliRepeater(channelsInfo.getChannelInstances().get(channelCounter),ssAttr);
            }

            //if we failed to build, we just need to return, even if our return value indicates that we have already connected
            if(retVal != 1 )
            {
               // The first failure or already-connected result stops the loop. Later channels are
               // not built and that code is returned.
               break;
            }
         }
      }

      return retVal;
   }

   private int buildAnIntelliRepeater(Integer channelNumIndex, SubsystemAttr ssAttr)
   {
      int rv = 1;

      String deviceBaseName = DeviceTypeConstantInformation.ISR.getDisplayName();
      
      SwdlLogger.info(FILENAME,"Building a " + deviceBaseName + " for zone " + ssAttr.getZoneId() + " site " + ssAttr.getSsId() + " channel " + channelNumIndex);
      
      // Build device alias and instance
      int deviceInstance = (channelNumIndex) + 2;
          // The instance is the channel plus 2, so channel 1 gives instance 3 with alias "<name>
          // 1". Any non-negative channel stays above the DSC's instance 1.
          String deviceAlias = deviceBaseName + " " + (channelNumIndex);
      int channelInstances[] = new int[1];
      // Passing the channel instance ties this repeater to the channel built just before it.
      channelInstances[0] = channelNumIndex;        //the channel instance

      // compute the device IP address
      String ipAddr = IPPlan.getDnsName(ssAttr.getSsType(), DeviceTypeConstantInformation.ISR, ssAttr.getZoneId(), ssAttr.getSsId(), 0, channelNumIndex);
      try
      {
         // build the device
         buildIPDevice(deviceInstance, deviceAlias, DeviceTypeConstantInformation.ISR, ipAddr, 0, ssAttr.getSsId(), ssAttr.getZoneId(),channelInstances, -1);
      }
      catch(RSBuilderAlreadyConnectedException ace)
      {
         SwdlLogger.error(FILENAME,"Already connected: " + ipAddr);
         rv = 2;
      }
      catch(RSBuilderException re)
      {
         SwdlLogger.error(FILENAME,"Failed to build " + deviceBaseName + " with id " + deviceInstance);
         rv = 0;
      }

      return rv;
   }
  
}
