package swdl.RSBuilder.site;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import pnm.util.PnmSnmp;

import swdl.Bridge.request.RequestStatus;
import swdl.RSBuilder.RSBuilder;
import swdl.RSBuilder.RSBuilderAlreadyConnectedException;
import swdl.RSBuilder.RSBuilderCallbackIF;
import swdl.RSBuilder.RSBuilderException;
import swdl.RSBuilder.SubsystemIdentifier;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.DeviceCollection;
import swdl.SubsystemValidation.DeviceToContact;
import swdl.SubsystemValidation.SubsystemValidationInfo;
import swdl.SystemComponents.Channel;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.Util.AgentOIDs;
import swdl.Util.IPPlan;
import swdl.Util.OIDMultichannel;
import swdl.Util.SiteStructureType;
import swdl.Util.SwdlLogger;

/**
 * Generic base of the site builders that build a subsystem from what the site's agent answers over
 * SNMP. It holds the steps they share: the agent's address and OIDs, the build requests, the
 * channel table, the subsystem with its LANs, channels and devices in SiteStateDB, and the
 * description of the devices to validate.
 *
 * Status codes used by the steps: 1 = no error, 2 = already connected, 0 = error.
 *
 * @param <T> the builder itself, returned by resolveIpAddress
 */
public abstract class SnmpRSBuilder<T extends SnmpRSBuilder<T>> extends RSBuilder {

    private final String FILE = this.getClass().getSimpleName() + ".java";

    /**
     * G-series controllers or D-series common agent
     */
    private final SiteStructureType siteStructureType;

    /**
     * host name, once resolved the IP address, of the site's agent
     */
    private String ipAddr;

    private AgentOIDs agentOID;

    /**
     * subsystem attributes stored under the id of their build request
     */
    private final Hashtable<Integer, SubsystemAttr> requests = new Hashtable<Integer, SubsystemAttr>();

    private int numOfConfiguredChannels = 0;

    /**
     * the attributes of the site this builder stored in SiteStateDB; the site is removed again when
     * the build does not succeed
     */
    private SubsystemAttr storedSiteAttr = null;


    protected SnmpRSBuilder(RSBuilderCallbackIF builderCallback, int requestId, SiteStructureType siteStructureType) {
        super(builderCallback, requestId);
        this.siteStructureType = siteStructureType;
    }

    /**
     * Determines the host name of the site's agent (setIpAddr).
     */
    protected abstract void initializeIpAddresses(SubsystemIdentifier ssId);

    protected void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    protected String getIpAddr() {
        return ipAddr;
    }

    /**
     * Resolves the host name of the site's agent to its IP address, which getIpAddr returns from
     * then on.
     * @throws RSBuilderException when the host name cannot be resolved
     */
    @SuppressWarnings("unchecked")
    protected T resolveIpAddress(String hostName, SubSystemType subSystemType) throws RSBuilderException {
        try {
            setIpAddr(IPPlan.resolveDNS(hostName, subSystemType));
        } catch (UnknownHostException e) {
            SwdlLogger.error(FILE, "Cannot resolve the site's agent " + hostName + ": " + e.getMessage());
            throw new RSBuilderException("Building the subsystem failed: cannot resolve " + hostName);
        }
        return (T) this;
    }

    /**
     * Sets up the OIDs of the site's agent.
     */
    protected void initializeAgentOID() {
        agentOID = new AgentOIDs(siteStructureType);
    }

    protected AgentOIDs getAgentOID() {
        return agentOID;
    }

    protected SubsystemAttr getNewSubsystemAttrInstance(int zoneAddress, String subSystemName, SubSystemType subSystemType, SubsystemIdentifier ssId) {
        return new SubsystemAttr(zoneAddress, subSystemName, subSystemType, ssId);
    }

    protected void addRequest(int requestId, SubsystemAttr subsystemAttr) {
        requests.put(requestId, subsystemAttr);
    }

    /**
     * @return the attributes stored for the request, null if none
     */
    protected SubsystemAttr removeRequest(int requestId) {
        return requests.remove(requestId);
    }

    /**
     * Reads the entries of the site's channel table from the site's agent.
     * @param channelsInfo gets channel instance, alias and state of each entry
     * @param numChan number of entries to read
     * @return 1 on success, 0 when the agent does not answer them
     */
    protected int createChannelInformation(ChannelInformation channelsInfo, int numChan) {
        String[] oids = {agentOID.retrieveOID("scSiteConfigChannelNumber"),
                         agentOID.retrieveOID("scSiteConfigChannelAlias"),
                         agentOID.retrieveOID("scSiteConfigChannelState")};
        String[] nextOids = new String[oids.length];
        Object[] results = new Object[oids.length];
        for (int entry = 0; entry < numChan; entry++) {
            int rc = PnmSnmp.snmpGetNext(ipAddr, oids, nextOids, results);
            if (rc != 0) {
                SwdlLogger.error(FILE, "Reading channel entry " + entry + " from " + ipAddr + " failed, return code " + rc);
                return 0;
            }
            try {
                channelsInfo.addChannel((Integer) results[0], results[1].toString(), (Integer) results[2]);
            } catch (ClassCastException e) {
                SwdlLogger.error(FILE, "Invalid channel entry " + entry + " received from " + ipAddr);
                return 0;
            }
            // Ready the next table entry oids.
            System.arraycopy(nextOids, 0, oids, 0, oids.length);
        }
        return 1;
    }

    /**
     * Creates the subsystem and stores it as a new site in SiteStateDB.
     * @return 1 on success, 2 when the site is already connected
     */
    protected int buildSubsystemWithAttributes(SubsystemAttr ssAttr) {
        SiteStateDB db = SiteStateDB.getInstance();
        synchronized (db) {
            if (db.getSite(ssAttr.getZoneId(), ssAttr.getSiteId(), ssAttr.getSubsiteId()) != null) {
                SwdlLogger.error(FILE, "Site " + ssAttr.getSsName() + " is already connected");
                return 2;
            }
            SubSystem subSystem = new SubSystem(ssAttr.getSsId(), ssAttr.getSsName(), ssAttr.getSsType());
            subSystem.setInstanceId(String.valueOf(ssAttr.getSsId()));
            db.addSite(ssAttr.getZoneId(), ssAttr.getSiteId(), ssAttr.getSubsiteId(), new Site(subSystem));
            storedSiteAttr = ssAttr;
        }
        return 1;
    }

    /**
     * @return the subsystem stored for the attributes' site
     */
    protected SubSystem getSubSystem(SubsystemAttr ssAttr) {
        return SiteStateDB.getInstance().getSite(ssAttr.getZoneId(), ssAttr.getSiteId(), ssAttr.getSubsiteId()).getSubSystem();
    }

    /**
     * @return 1 on success, 0 when there are no agent OIDs
     */
    protected int storeAgentOIDForSubsystem(SubsystemAttr ssAttr) {
        if (agentOID == null) {
            return 0;
        }
        getSubSystem(ssAttr).storeAgentOIDs(agentOID);
        return 1;
    }

    /**
     * Builds a LAN of the site's subsystem.
     */
    protected Lan buildLan(int lanId, String lanAlias, int siteId, int zoneId, int subsiteId) {
        SubSystem subSystem = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId).getSubSystem();
        Lan lan = new Lan(lanId, lanAlias);
        lan.setInstanceId(String.valueOf(lanId));
        lan.setSubSystem(subSystem);
        subSystem.addLan(lan);
        return lan;
    }

    protected Lan getLanForSubsystem(SubsystemAttr ssAttr, int lanId) {
        return getSubSystem(ssAttr).getLan(String.valueOf(lanId));
    }

    /**
     * Builds a channel of the site's subsystem.
     * @return 1 on success, 0 without a channel instance
     */
    protected int buildAChannel(Integer channelInstance, String channelAlias, SubsystemAttr ssAttr) {
        if (channelInstance == null) {
            SwdlLogger.error(FILE, "No instance for channel " + channelAlias);
            return 0;
        }
        SwdlLogger.info(FILE, "Building channel " + channelInstance + " (" + channelAlias + ")");
        getSubSystem(ssAttr).addChannel(new Channel(channelInstance, channelAlias));
        return 1;
    }

    /**
     * Builds a device on a LAN of the site's subsystem and on the given channels. A host name that
     * cannot be resolved gives a device without an IP address, which validation reports.
     * @throws RSBuilderAlreadyConnectedException when the device's address is connected by another operation
     * @throws RSBuilderException when the site or the LAN does not exist
     */
    protected void buildIPDevice(int deviceInstance, String deviceAlias, DeviceTypeConstantInformation deviceType, String hostName,
            int lanId, int siteId, int zoneId, int[] channelInstances, int subsiteId) throws RSBuilderException {
        SiteStateDB db = SiteStateDB.getInstance();
        Site site = db.getSite(zoneId, siteId, subsiteId);
        Lan lan = (site == null) ? null : site.getSubSystem().getLan(String.valueOf(lanId));
        if (lan == null) {
            throw new RSBuilderException("No LAN " + lanId + " to build " + deviceAlias + " on");
        }
        SubSystem subSystem = site.getSubSystem();
        String ipAddress = null;
        try {
            ipAddress = IPPlan.resolveDNS(hostName, subSystem.getSsType());
        } catch (UnknownHostException e) {
            SwdlLogger.warn(FILE, "Building " + deviceAlias + " without an IP address: " + e.getMessage());
        }
        if (ipAddress != null) {
            synchronized (db) {
                Integer operationId = db.getOperationId(ipAddress);
                if (operationId != null && operationId.intValue() != getRequestId()) {
                    throw new RSBuilderAlreadyConnectedException(deviceAlias + " at " + ipAddress + " is already connected");
                }
                db.addOperationId(ipAddress, getRequestId());
            }
        }
        IPDevice device = new IPDevice(deviceInstance, deviceAlias, deviceType, ipAddress, subSystem);
        device.setInstanceId(lan.getInstanceId() + "." + deviceInstance);
        device.setLan(lan);
        lan.addDevice(device);
        for (int channelInstance : channelInstances) {
            Channel channel = subSystem.getChannel(String.valueOf(channelInstance));
            if (channel != null) {
                channel.addDevice(device);
            }
        }
        SwdlLogger.info(FILE, "Built " + deviceAlias + " (" + hostName + ", " + ipAddress + ") on LAN " + lanId);
    }

    protected int getNumOfConfiguredChannels() {
        return numOfConfiguredChannels;
    }

    protected void incrementConfiguredChannels() {
        numOfConfiguredChannels++;
    }

    /**
     * @return the instances of the channel entries whose state is not the unconfigured one
     */
    protected List<Integer> prepareConfiguredChannels(ChannelInformation channelsInfo, int unconfiguredState) {
        List<Integer> configuredChannels = new ArrayList<Integer>();
        for (int i = 0; i < channelsInfo.getChannelStates().size(); i++) {
            if (channelsInfo.getChannelStates().get(i).intValue() != unconfiguredState) {
                configuredChannels.add(channelsInfo.getChannelInstances().get(i));
            }
        }
        return configuredChannels;
    }

    /**
     * @return the highest of the channels, 0 for none
     */
    protected int getHighesetChannel(List<Integer> channels) {
        int highestChannel = 0;
        for (Integer channel : channels) {
            highestChannel = Math.max(highestChannel, channel.intValue());
        }
        return highestChannel;
    }

    /**
     * Asks the site's main controller for the control channel, which the subsystem keeps.
     * @return the control channel, 0 when it is not found
     */
    protected int getControlChannel(int zoneId, int siteId, int subsiteId) {
        SubSystem subSystem = SiteStateDB.getInstance().getSite(zoneId, siteId, subsiteId).getSubSystem();
        if (subSystem.findControlChannel() == 1 && subSystem.getControlChannel() != null) {
            return subSystem.getControlChannel().getChannelId();
        }
        SwdlLogger.warn(FILE, "No control channel found for " + subSystem);
        return 0;
    }

    protected void setHighestAndControlChannels(SubsystemAttr ssAttr, int highestChannel, int controlChannel) {
        ssAttr.setHighestChannel(highestChannel);
        ssAttr.setControlChannel(controlChannel);
    }

    protected SubsystemValidationInfo createSubsystemValidationInfo(SubsystemAttr ssAttr, SubSystemType subSystemType) {
        return new SubsystemValidationInfo(getRequestId(), ssAttr.getZoneId(), ssAttr.getSiteId(), ssAttr.getSubsiteId(),
                subSystemType, siteStructureType);
    }

    /**
     * Puts the built devices of a type on a LAN into the collection, and the collection into the validation info.
     * @param numbers for a type that is a channel member the channels of the devices, else the device ids
     * @param lanId the LAN of the devices
     */
    protected void createAndStoreDevice(SubsystemValidationInfo info, DeviceType deviceType, List<Integer> numbers,
            DeviceCollection collection, int lanId, int highestChannel, int controlChannel) {
        SubSystem subSystem = SiteStateDB.getInstance().getSite(info.getZoneId(), info.getSiteId(), info.getSubsiteId()).getSubSystem();
        Lan lan = subSystem.getLan(String.valueOf(lanId));
        boolean channelMember = deviceType.getDeviceTypeConstantInformation().isChannelMember();
        for (Integer number : numbers) {
            Channel channel = channelMember ? subSystem.getChannel(String.valueOf(number)) : null;
            Enumeration<Device> devices = lan.getAllDevices();
            while (devices.hasMoreElements()) {
                IPDevice device = (IPDevice) devices.nextElement();
                boolean wanted = channelMember
                        ? (channel != null && channel.getDevice(device.getInstanceId()) != null)
                        : device.getDeviceId() == number.intValue();
                if (wanted && deviceType.isDeviceOfGivenType(device.getDeviceTypeInfo())) {
                    collection.addDevice(new DeviceToContact(device.getInstanceId(), device.getDevAlias(), device.getIpAddressNoDNS(),
                            deviceType, highestChannel, controlChannel));
                }
            }
        }
        info.addDeviceCollection(collection);
    }

    /**
     * Stores the site's minimum to trunk in its Site; the device collections are in the validation
     * info already.
     */
    protected void storeDevicesInSite(SubsystemValidationInfo info) {
        Site site = SiteStateDB.getInstance().getSite(info.getZoneId(), info.getSiteId(), info.getSubsiteId());
        site.setMinimumToTrunk(getMinimumToTrunk(site));
    }

    /**
     * Returns the minimum to trunk read from the site's main controller.
     */
    protected int getMinimumToTrunk(Site site) {
        IPDevice mainIPDevice = (IPDevice) site.getSubSystem().getMainController();
        return new OIDMultichannel(getAgentOID()).getMinimumToTrunk(mainIPDevice.getIpAddressNoDNS(), 0);
    }

    /**
     * Reports the outcome; a build that did not succeed first removes the site it stored.
     */
    @Override
    protected void buildRequestComplete(RequestStatus status) {
        if (status != RequestStatus.SUCCESSFUL && storedSiteAttr != null) {
            SwdlLogger.info(FILE, "Removing the site " + storedSiteAttr.getSsName() + " of the unsuccessful build");
            SiteStateDB.getInstance().removeSite(storedSiteAttr.getZoneId(), storedSiteAttr.getSiteId(), storedSiteAttr.getSubsiteId());
        }
        storedSiteAttr = null;
        super.buildRequestComplete(status);
    }
}
