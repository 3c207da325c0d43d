/*
 * Runs software download work against one SNMP-managed IP device. It reads the device's version
 * table, tests which download features the agent advertises, and drives transfer, install,
 * finish-only, VLAN-move and version-index operations. Each operation resolves the address and
 * calls setupApiDevice, which loads an ApiDeviceIF class by reflection. The operation then fills
 * an ApiParameters object and invokes the first method of a chain, and apiStateChange invokes each
 * next method the API names until it returns none and the device task gets its final state. Table
 * reads repeat get-next requests, feeding each row's returned OIDs back in as the next request.
 * The static taskGroupId is written by each of the four operations that take a group id, shared by
 * every instance, and carried by the DeviceException instances that the static helpers throw.
 */
package swdl.SystemComponents;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

import pnm.srvmgr.ServerManager;
import pnm.srvmgr.TransferService;
import pnm.util.PnmSnmp;

import swdl.Bridge.StatusInfo;
import swdl.ConsoleSwdl;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SWDLResourceBundle;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.Device.DeviceSysDescription;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SubsystemValidation.SubsystemValidationStatus;
import swdl.SubsystemValidation.column.Column;
import swdl.Swdl;
import swdl.SystemComponents.device.DeviceType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;
import swdl.TreeTableGUI.Version;
import swdl.Util.ApplParams;
import swdl.Util.IPPlan;
import swdl.Util.NmaNetworkSecuritySupportConstants;
import swdl.Util.OIDStorage;
import swdl.Util.SimulcastIPPlan;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.SysConstants;
import swdl.Util.nmaDeviceInformationConstants;
import swdl.Util.nmaMgrConstants;
import swdl.Util.nmaSwdlConstants;
import swdl.Util.nmaVerConstants;
import swdl.Util.scSiteConstants;

/**
 * Extends Device with an address, a subsystem and the reflective API state. The API state
 * (apiDevice, apiClass, apiParameters, swComponent, operationType) is overwritten at the start of
 * each operation. apiStateChange reads those same fields, so an operation's API chain depends on
 * them staying in place until the chain ends.
 */
public class IPDevice extends Device implements SwdlConstants, SysConstants, 
		nmaMgrConstants, nmaVerConstants,nmaSwdlConstants, nmaDeviceInformationConstants, scSiteConstants,
			NmaNetworkSecuritySupportConstants{
	/**
	 * Counts the version-table rows read by requestSiteVersionInfo across all calls and instances.
	 * It is only incremented there and written to a debug log, and nothing in this class resets
	 * it.
	 */
	private static int loop = 0;
	
	/**
	 * filesetMatchesWithDevice compares nmaVerType against this value, so only rows of this type
	 * can fill a running or bank slot.
	 */
	private static final Integer NMAVERTYPE_FILESET = Integer.valueOf(6);		// nmaVerType=6 S/W Fileset

	/**
	 * The location IDs decide which slot a row can fill. RAM rows may be taken as the running
	 * version, Bank1 and Bank2 rows fill their own bank slots, and computeVerIndex ignores RAM
	 * rows entirely.
	 */
	private static final Integer NMAVERLOCATIONID_RAM = Integer.valueOf(1);		// nmaVerLocationID=1 RAM
	private static final Integer NMAVERLOCATIONID_BANK1 = Integer.valueOf(2);		// nmaVerLocationID=2 Flash Bank1
	private static final Integer NMAVERLOCATIONID_BANK2 = Integer.valueOf(3);		// nmaVerLocationID=3 Flash Bank2

	/**
	 * The slot finders use these op-status values. InUse alone qualifies a row as running whatever
	 * its location, while Present, Transfered and InUse all qualify a row for a bank slot.
	 */
	private static final Integer NMAVEROPSTATUS_INUSE = Integer.valueOf(3);		// nmaVerOpStatus=3 verState=InUse
	private static final Integer NMAVEROPSTATUS_PRESENT = Integer.valueOf(2);	// nmaVerOpStatus=2 verState=Present
	private static final Integer NMAVEROPSTATUS_TRANSFERED = Integer.valueOf(4);	// nmaVerOpStatus=4 verState=Transfered
	
	
	/**
	 * Sent unchanged as the host of every SNMP request in this class. Each operation also passes
	 * it through getIpAddress to get the host placed in ApiParameters and used to pick the
	 * transfer mode.
	 */
	private String deviceIpAddr;
	private boolean preferredProxy;
	/**
	 * Created by setupApiDevice from the class named in overrideFileName. runFirstApiMethod and
	 * apiStateChange invoke zero-argument public methods on it by name through apiClass.
	 */
	private ApiDeviceIF apiDevice;
	private Class<?> apiClass;
	/**
	 * Rebuilt by each operation before its first API method runs. When apiStateChange handles a
	 * failure, it reads the subsystem of the IP device held here.
	 */
	private ApiParameters apiParameters;
	/**
	 * Supplied at construction. Its type is passed to DNS resolution, and it decides whether
	 * control-channel lookups query the device at all.
	 */
	private SubSystem devSubsystem;
	/**
	 * runFirstApiMethod reads this when asking for the first VLAN method, so moveDeviceToVlan
	 * stores the caller's value before that call.
	 */
	private boolean changeVlanOnly = false;
	
	//indicate whether the agent on the console supports SLK
	private boolean isSupportSLK;
	
	/**
	 * Component of the current transfer, install or finish-only operation. After a successful
	 * transfer, apiStateChange writes the reported SW location back into it as its nmaVerIndex.
	 */
	private SWComponent swComponent;
	/**
	 * Holds the last GeneralApiFailure seen by apiStateChange. Each operation resets it to null at
	 * its start, and getFailureCause reports it.
	 */
	private GeneralApiFailure generalApiFailure = null;
	/**
	 * Static, so every operation call overwrites it for all instances. Exceptions thrown by the
	 * static SNMP helpers carry whatever value was written last.
	 */
	private static int taskGroupId;

	/**
	 * Source name passed to every SwdlLogger call in this class.
	 */
	private static final String FILE = "IpDevice.java";
	
	/**
	 * Used both as the result array size in initAPI and as the value initAPI returns when the
	 * agent does not support download, so that path also yields 1.
	 */
	private static final int INIT_API_ARRAY_SIZE = 1;
	private static final int INIT_API_VER_TABLE_NUM_OF_ENTRIES_INDEX = 0;
	public static final int COMPUTE_VLAN_ARRAY_SIZE = 2;
	
	// nmaVerNumOfEntries index
	public static final int COMPUTE_VLAN_COUNT_INDEX = 0;
	// nmaVerIndex index 
	public static final int COMPUTE_VLAN_ACTUAL_INDEX = 1;
	
	/**
	 * Fully qualified class names that setupApiDevice can load. checkAPIver chooses one of them
	 * from the agent's API version flag, and a file path reported in the version table can replace
	 * either.
	 */
	private String Default_API = "swdl.SystemComponents.DefaultAPI";
	private String V1_API = "swdl.SystemComponents.Swdlv1API";
	/**
	 * Starts as the default API class. checkAPIver sets it back to the default at the start of
	 * each pass whose initial SNMP reads succeed, so a previous operation's choice does not carry
	 * over.
	 */
	private String overrideFileName = Default_API;

	/**
	 * Text appended to task messages. Each operation sets it first, so later callbacks such as
	 * apiStateChange describe the operation that is actually running.
	 */
	private String operationType = "";
	/**
	 * Stays -1 until setSecurityLevel stores a value. Only the getter reads it in this class.
	 */
	private int securityLevel = -1;

    /**
     * Maximum length passed to getTrimedSwdlHostName for the manager name placed in every
     * ApiParameters.
     */
    private static final int TRIMMED_HOSTNAME_LENGTH= 20;
    
    /**
     * Resource bundle keys for the error dialog shown when doTransfer cannot start a transfer
     * service. The secure key is chosen for TransferMode.SECURE, the other for every other mode.
     */
    private static String FTP_FAIL_MSG = "DOWNLOAD.FTP_FAIL";
    private static String SFTP_FAIL_MSG = "DOWNLOAD.SFTP_FAIL";
    
    private static ResourceBundle resourceBundle = SWDLResourceBundle.getResourceBundle();

	/**
	 * Looks up the device type constant for typeCode and delegates to the main constructor.
	 */
	public IPDevice(int deviceId, String devicealias, int typeCode, String deviceIpAddr, SubSystem subsystem) {
		this(deviceId, devicealias, DeviceTypeConstantInformation.getDeviceByCode(typeCode), deviceIpAddr, subsystem);
	}

	/**
	 * The device starts as not preferred for proxying. The subsystem is kept for DNS resolution
	 * and control-channel lookups.
	 */
	public IPDevice(int deviceId, String devicealias, DeviceTypeConstantInformation deviceType, String deviceIpAddr, SubSystem subsystem) {
		super(deviceId, devicealias, deviceType);
		this.deviceIpAddr = deviceIpAddr;
		this.preferredProxy = false;
		devSubsystem = subsystem;
	}
	
	
	
	/**
	 * get IP address from DNS name
	 *  
	 * @param dnsName
	 * 
	 * @return String on success
	 *   else NULL
	 */
	private String getIpAddress(String dnsName) {
		// A null subsystem passes a null type to IPPlan.resolveDNS. An UnknownHostException is
		// logged and turns into a null return, which every operation treats as an initialization
		// failure.
		String ipAddr= null;
		try {
			SubSystem subsystem = this.getSubSystem();
			ipAddr = IPPlan.resolveDNS(dnsName, subsystem == null ? null : subsystem.getSsType());
		} catch (UnknownHostException e) {
			SwdlLogger.fatal(FILE, "Can not resolve Address with either DNS or DNS Properties Lookup. Name is " + dnsName + "\n-" + e.getMessage());
		}
		
		return ipAddr;
	}

	public String getIpAddressNoDNS() {
		// Returns the stored address or name as given at construction, without any DNS lookup.
		return this.deviceIpAddr;
	}

	public ApiParameters getApiParameters() {
		return this.apiParameters;
	}

	private String getOverrideFileName() {
		return overrideFileName;
	}

	private void setOverrideFileName(String overrideFileName) {
		this.overrideFileName = overrideFileName;
	}

	/**
	 * Send SNMP set into device to purge specified s/w version info
	 *
	 * @param host
	 * 					-- String -- host id
	 * @param verIndex
	 * 					-- Integer -- version index
	 * 
	 * @exception DeviceException
	 */
	public static void purgeVersionInfo(String host, Integer verIndex) throws DeviceException
	{
		SwdlLogger.info(FILE, "In purgeVersionInfo with host id  of " + host + ", and version index of " + verIndex);
		
		// Writes 3 into the nmaVerAdminStatus column, the fourteenth column in the table lists
		// below, of the row whose index is verIndex. A result of 100 is reported as a timeout;
		// every other nonzero result is a general failure. Both failures are thrown as
		// DeviceException with the shared taskGroupId.
		String[] oid = {".1.3.6.1.4.1.161.3.5.1.5.1.14." + verIndex.toString()};
		byte[] varBindType = {2};
		String[] varBindValue = {"3"};
		
		int failCode = PnmSnmp.snmpSet(host, oid, varBindType, varBindValue);
		switch (failCode)
		{
			case 0:			// The operation succeeded without any problems
				SwdlLogger.info(FILE, "Purge request Successful");
				break;
			
			case 100:			// timed out
				SwdlLogger.error(FILE, "purgeVersionInfo timed out when setting oid "
					+ oid[0] + " to value of " + varBindValue[0] + " on host id " + host);
				throw new DeviceException("Timed out when setting oid " + oid[0] + " to value of "
					+ varBindValue[0] + " on host id " + host, IPDevice.taskGroupId);
			
			default:			// NOT TIMEOUT AND NOT NO ERROR
				SwdlLogger.error(FILE, "purgeVersionInfo failed when setting oid "
					+ oid[0] + " to value of " + varBindValue[0] + " on host id " + host);
				throw new DeviceException("Failed when setting oid "
					+ oid[0] + " to value of " + varBindValue[0] + " on host id " + host, IPDevice.taskGroupId);
		}
	}

	/**
	 * Send SNMP get to get Version Table and store them into vector and return its elements
	 *
	 * @param sipaddr
	 *                	 -- String -- Device IP address
	 * @param filterType
	 *                   -- DeviceType -- object explaining what type of software we want to look at
	 * input null if you don't want to filter
	 * @return Enumeration of the version table entries
	 */
	public static synchronized Enumeration<NmaVerEntry> requestVersionInfo(String sipaddr, DeviceType filterType) throws DeviceException {
		// Reads nmaVerNumOfEntries first, then issues exactly that many get-next requests, so a
		// count of 0 returns an empty enumeration without fetching any row. The method is
		// synchronized on the class, so two callers never interleave their table walks.
		String[] oidsNmaVerNumOfEntries = {".1.3.6.1.4.1.161.3.5.1.3.0"};
		Integer[] resultsNmaVerNumOfEntries = new Integer[1];
		Vector<NmaVerEntry> temp = new Vector<>();

		SwdlLogger.info(FILE, "requestVersionInfo, version query issued. The device IP address = " + sipaddr);
		if (PnmSnmp.snmpGet(sipaddr, oidsNmaVerNumOfEntries, resultsNmaVerNumOfEntries) == 0) {
			// Column OIDs are given without an instance suffix, so the first get-next returns the
			// first row of every column. The OIDs returned for each row become the request for the
			// next row.
			String[] oidsNmaVerTable = {
					".1.3.6.1.4.1.161.3.5.1.5.1.1",          // nmaVerIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.2",          // nmaVerComponentName
					".1.3.6.1.4.1.161.3.5.1.5.1.3",          // nmaVerString
					".1.3.6.1.4.1.161.3.5.1.5.1.4",          // nmaVerObjectID
					".1.3.6.1.4.1.161.3.5.1.5.1.5",          // nmaVerInstanceID
					".1.3.6.1.4.1.161.3.5.1.5.1.6",          // nmaVerLocationID
					".1.3.6.1.4.1.161.3.5.1.5.1.7",          // nmaVerType
					".1.3.6.1.4.1.161.3.5.1.5.1.8",          // nmaVerFilepath
					".1.3.6.1.4.1.161.3.5.1.5.1.9",          // nmaVerFilesetIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.10",         // nmaVerArchiveFlag
					".1.3.6.1.4.1.161.3.5.1.5.1.11",         // nmaVerSize
					".1.3.6.1.4.1.161.3.5.1.5.1.12",         // nmaVerMaxSize
					".1.3.6.1.4.1.161.3.5.1.5.1.13",         // nmaVerOpStatus
					".1.3.6.1.4.1.161.3.5.1.5.1.14",         // nmaVerAdminStatus
					".1.3.6.1.4.1.161.3.5.1.5.1.15",         // nmaVerState
					".1.3.6.1.4.1.161.3.5.1.5.1.16",         // nmaVerCause
					".1.3.6.1.4.1.161.3.5.1.5.1.17",         // nmaVerCurrentIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.18",         // nmaVerNextIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.19",         // nmaVerFallbackIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.20",         // nmaVerSysUpgradeDate
					".1.3.6.1.4.1.161.3.5.1.5.1.21",         // nmaVerBoxUpgradeDate
					".1.3.6.1.4.1.161.3.5.1.5.1.22",         // nmaVerActivationDate
					".1.3.6.1.4.1.161.3.5.1.5.1.23"          // nmaVerFileSetType
			};

			// Must equal the length of oidsNmaVerTable, because both the result buffer and the
			// arraycopy that advances the walk use it.
			int tableColumns = 23;    // # of columns in the NMA Version Table
			
			String oidsNextEntry[] = new String[tableColumns];
			Object[][] resultsNextEntry = new Object[1][tableColumns];
			
			// A null filterType copies every row. Otherwise only rows whose object ID matches the
			// filter type's OID are kept.
			boolean filterOut = (filterType != null);
			String filterOid = null;
			
			if(filterOut){
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + filterType.getDisplayName());
				
				//filter board that match to the device type OID
				filterOid = filterType.getOid();
			}

			// resultsNextEntry is a single row buffer reused for every request. Each kept row's
			// values are moved into a new NmaVerEntry before the next request replaces them.
			for (int currentIndex = 0; currentIndex < resultsNmaVerNumOfEntries[0]; currentIndex++) {
				SwdlLogger.debug(FILE, "requestVersionInfo, looping to get nmaVerEntry, index = " + currentIndex +
						" Number of entries: " + resultsNmaVerNumOfEntries[0]);
				// Any failed get-next ends the whole walk with a DeviceException, and the rows
				// collected so far are discarded.
				if (PnmSnmp.snmpGetNext(sipaddr, oidsNmaVerTable, oidsNextEntry, resultsNextEntry[0]) != 0) {
					SwdlLogger.error(FILE, "requestVerInfo, failed to send a get next entry request for nmaVerTable." +
							"The device IP address = " + sipaddr);
					throw new DeviceException("Failed to send a get next request to: " + sipaddr, IPDevice.taskGroupId);
				} else {
					boolean doCopy = true;
					
					if(filterOut){
						/*
						 * We will filter out software of a type that is not equal to the
						 * type given.  This means most rows in the table will be skipped
						 * except the one with fileset equaling the accepted type oid.
						 */
						String nmaVerObjId = resultsNextEntry[0][3].toString();
						// Index 3 is nmaVerObjectID in the 23-column layout. Like every other call
						// in this class, this compareOIDs call passes 10 as its third argument.
						doCopy = OIDStorage
								.compareOIDs(nmaVerObjId, filterOid, 10);
						
						if(doCopy){
							SwdlLogger.info(FILE, "***** The OID " + nmaVerObjId + " does match the oid " + filterOid);
							SwdlLogger.info(FILE, "Found same S/W type, index " + currentIndex);
						}else{
							SwdlLogger.warn(FILE, "***** The OID " + nmaVerObjId + " does not match the oid " + filterOid);
						}
					}

					if(doCopy){
						NmaVerEntry nmaVerEntry = new NmaVerEntry();

						try {
							// Numeric columns are cast to Integer and text columns pass through
							// Swdl.oct2Dis. A column of any other type raises ClassCastException,
							// which is rethrown as a DeviceException naming the device.
							nmaVerEntry.setNmaVerIndex ((Integer) resultsNextEntry[0][0]);
							nmaVerEntry.setNmaVerComponentName (Swdl.oct2Dis(resultsNextEntry[0][1].toString()));
							nmaVerEntry.setNmaVerVersionString (Swdl.oct2Dis(resultsNextEntry[0][2].toString()));
							nmaVerEntry.setNmaVerObjectID (resultsNextEntry[0][3].toString());
							nmaVerEntry.setNmaVerInstanceID (resultsNextEntry[0][4].toString());
							nmaVerEntry.setNmaVerLocationID ((Integer) resultsNextEntry[0][5]);
							nmaVerEntry.setNmaVerType ((Integer) resultsNextEntry[0][6]);
							nmaVerEntry.setNmaVerFilepath (Swdl.oct2Dis(resultsNextEntry[0][7].toString()));
							nmaVerEntry.setNmaVerFilesetID ((Integer) resultsNextEntry[0][8]);
							nmaVerEntry.setNmaVerArchiveFlag ((Integer) resultsNextEntry[0][9]);
							nmaVerEntry.setNmaVerSize ((Integer) resultsNextEntry[0][10]);
							nmaVerEntry.setNmaVerMaxSize ((Integer) resultsNextEntry[0][11]);
							nmaVerEntry.setNmaVerOpStatus ((Integer) resultsNextEntry[0][12]);
							nmaVerEntry.setNmaVerAdminStatus ((Integer) resultsNextEntry[0][13]);
							nmaVerEntry.setNmaVerState ((Integer) resultsNextEntry[0][14]);
							nmaVerEntry.setNmaVerCause (Swdl.oct2Dis(resultsNextEntry[0][15].toString()));
							nmaVerEntry.setNmaVerCurrentIndex ((Integer) resultsNextEntry[0][16]);
							nmaVerEntry.setNmaVerNextIndex ((Integer) resultsNextEntry[0][17]);
							nmaVerEntry.setNmaVerFallbackIndex ((Integer) resultsNextEntry[0][18]);
							nmaVerEntry.setNmaVerSysUpgradeDate ((Integer) resultsNextEntry[0][19]);
							nmaVerEntry.setNmaVerBoxUpgradeDate ((Integer) resultsNextEntry[0][20]);
							nmaVerEntry.setNmaVerActivationDate ((Integer) resultsNextEntry[0][21]);
							nmaVerEntry.setNmaVerFileSetType ((Integer) resultsNextEntry[0][22]);
						} catch(ClassCastException cce) {
							SwdlLogger.error(FILE, "requestVerInfo, invalid type received from the device: " + sipaddr);
							throw new DeviceException("Invalid type received from the device: " + sipaddr, IPDevice.taskGroupId);
						}
						
						temp.addElement(nmaVerEntry);
					}
					
					// Ready the next table entry oids.
					System.arraycopy(oidsNextEntry, 0, oidsNmaVerTable, 0, tableColumns);
				}
			}

			// Returns an enumeration over the kept rows in table order.
			return temp.elements();
		} else {
			SwdlLogger.error(FILE, "requestVersionInfo, failed to send get nmaVerNumOfEntries request.");
			// A failed count request is reported before any row is requested, using the same
			// exception type as a failed row.
			throw new DeviceException("Failed to send a get request to: " + sipaddr, IPDevice.taskGroupId);
		}
	}

	/**
	 * Send SNMP get to get Version Table and store them into status param
	 *
	 * @param sipaddr
	 *                	 -- String -- Device IP address
	 * @param filterType
	 *                   -- DeviceType -- object explaining what type of software we want to look at
	 */
	public static void requestSiteVersionInfo(String sipaddr, DeviceType filterType, SubsystemValidationStatus status) throws DeviceException {
		// Fills three status columns (running, bank 1, bank 2). Each column pairs the slot found
		// for filterType with the slot found for the device that filterType is proxied for, if
		// there is one.
		String[] oidsNmaVerNumOfEntries = {".1.3.6.1.4.1.161.3.5.1.3.0"};
		Integer[] resultsNmaVerNumOfEntries = new Integer[1];

		SwdlLogger.info(FILE, "requestVersionInfo, version query issued. The device IP address = " + sipaddr);
		// Builds a DeviceType for the proxied-for device. When it is NO_DEVICE, only the
		// filterType slots are searched and the non-proxy package stays null.
		DeviceType filteredDeviceType = new DeviceType(filterType.getDeviceProxiedFor());
		
		if (PnmSnmp.snmpGet(sipaddr, oidsNmaVerNumOfEntries, resultsNmaVerNumOfEntries) == 0) {
			// Seven-column subset of the version table. getNmaVerEntryFilledTableValues and
			// checkIfOidMatchToProxyOrNonProxyOid depend on this order: index 2 object ID, 3
			// location, 4 type, 5 op status, 6 fileset type.
			String[] oidsNmaVerTable = {
					".1.3.6.1.4.1.161.3.5.1.5.1.1",          // nmaVerIndex
					".1.3.6.1.4.1.161.3.5.1.5.1.3",          // nmaVerString
					".1.3.6.1.4.1.161.3.5.1.5.1.4",          // nmaVerObjectID
					".1.3.6.1.4.1.161.3.5.1.5.1.6",          // nmaVerLocationID
					".1.3.6.1.4.1.161.3.5.1.5.1.7",          // nmaVerType
					".1.3.6.1.4.1.161.3.5.1.5.1.13",         // nmaVerOpStatus
					".1.3.6.1.4.1.161.3.5.1.5.1.23"          // nmaVerFileSetType
			};

			// Must match the length of oidsNmaVerTable above.
			int tableColumns = 7;    // # of columns read from the NMA Version Table
			
			String oidsNextEntry[] = new String[tableColumns];
			Object[][] resultsNextEntry = new Object[1][tableColumns];

			boolean filterOut = (filterType != null);
			String filterOid = null;
			
			if(filterOut){
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + filterType.getDisplayName());
				filterOid = filterType.getOid();
			}
			
			String filterOidForDeviceProxiedFor = null;
			
			if(!filteredDeviceType.isDeviceOfGivenType(DeviceTypeConstantInformation.NO_DEVICE)){
				SwdlLogger.debug(FILE, "Filter out only display S/W Type: " + filteredDeviceType.getDisplayName());
				filterOidForDeviceProxiedFor = filteredDeviceType.getOid();
			}
			
			// Proxy slots start as "None" so a slot that is never found still shows a value.
			// Non-proxy slots start null and become "None" versions only when a proxied-for device
			// exists, which keeps the null slots out of every later slot test.
			DeviceVersionInfoPackage softwareForDevProxy = new DeviceVersionInfoPackage("None");
			DeviceVersionInfoPackage softwareForDev = new DeviceVersionInfoPackage();
			
			if(!filteredDeviceType.isDeviceOfGivenType(DeviceTypeConstantInformation.NO_DEVICE)){
				softwareForDev
						.setRunningVersion(new Version("None"))
						.setBank1Version(new Version("None"))
						.setBank2Version(new Version("None"));
			}

			// The walk can stop before the counted end once every needed slot is filled, so only
			// the rows up to the last needed match are fetched.
			for (int currentIndex = 0; currentIndex < resultsNmaVerNumOfEntries[0]; currentIndex++) {
				SwdlLogger.debug(FILE, "requestVersionInfo, looping to get nmaVerEntry, index = " + currentIndex +
						" Number of entries: " + resultsNmaVerNumOfEntries[0]);
				// As in requestVersionInfo, one failed get-next aborts the query with a
				// DeviceException, and status is left untouched.
				if (PnmSnmp.snmpGetNext(sipaddr, oidsNmaVerTable, oidsNextEntry, resultsNextEntry[0]) != 0) {
					SwdlLogger.error(FILE, "requestVerInfo, failed to send a get next entry request for nmaVerTable." +
							"The device IP address = " + sipaddr);
					throw new DeviceException("Failed to send a get next request to: " + sipaddr, IPDevice.taskGroupId);
				} else {
					++loop;
					ProxyDataStructure proxyData = checkIfOidMatchToProxyOrNonProxyOid(
							resultsNextEntry[0],
							filterOut,
							filteredDeviceType,
							filterOid,
							filterOidForDeviceProxiedFor,
							currentIndex);
					// Rows matching neither OID are never converted, so their column types are not
					// checked.
					if (proxyData.shouldGetAnyData()) {
						NmaVerEntry nmaVerEntry = getNmaVerEntryFilledTableValues(resultsNextEntry[0], sipaddr);
						if (proxyData.isShouldGetProxyData()) {
							setVersionInformationForProxyDevice(
									softwareForDevProxy,
									nmaVerEntry,
									filterType);
						}
						// Captured after this row's proxy update and before its non-proxy update;
						// isWorkDoneForNonProxyDevice then combines the two states.
						boolean versionFilesetTypeForProxyDevice = softwareForDevProxy.isVersionFilesetTypeDifferentThanZero();
						if(proxyData.isShouldGetNonProxyData()) {
							setVersionInformationForNonProxyDevice(softwareForDev,
									nmaVerEntry,
									filteredDeviceType);
						}
						// Example: with no proxied-for device, the loop breaks once running, bank
						// 1 and bank 2 of the proxy package each hold a nonzero fileset type. With
						// a proxied-for device, all six slots must be filled.
						if (isWorkDoneForNonProxyDevice(versionFilesetTypeForProxyDevice,
								softwareForDev,
								filteredDeviceType)) {
							break;
						}
					}
					// Ready the next table entry oids.
					System.arraycopy(oidsNextEntry, 0, oidsNmaVerTable, 0, tableColumns);
				}
			}

			// After the walk, each running version gets a bank tag when its text equals one bank's
			// text. The non-proxy call does nothing while its slots are null.
			setProxyForVersion(softwareForDevProxy);
			setProxyForVersion(softwareForDev);

			// Each column gets one Version that combines the proxy value and the non-proxy value.
			// The non-proxy value is null when there is no proxied-for device.
			status.put(Column.VALIDATION_RUNNING_VERSION, new Version(softwareForDevProxy.getRunningVersion(), softwareForDev.getRunningVersion()));
			status.put(Column.VALIDATION_BANK1_VERSION, new Version(softwareForDevProxy.getBank1Version(), softwareForDev.getBank1Version()));
			status.put(Column.VALIDATION_BANK2_VERSION, new Version(softwareForDevProxy.getBank2Version(), softwareForDev.getBank2Version()));

			// Logs the cumulative row counter, not a count for this call.
			SwdlLogger.debug(FILE,"loop = " + loop);
		} else {
			SwdlLogger.error(FILE, "requestVersionInfo, failed to send get nmaVerNumOfEntries request.");
			throw new DeviceException("Failed to send a get request to: " + sipaddr, IPDevice.taskGroupId);
		}
	}

	/**
	 * Decides for one row whether it belongs to the filter type, to the proxied-for type, or to
	 * both. Without a filter, both flags stay false and the caller skips every row.
	 */
	private static ProxyDataStructure checkIfOidMatchToProxyOrNonProxyOid(Object[] resultsNextEntry,
																		  boolean isFilterOut,
																		  DeviceType filteredDeviceType,
																		  String filterOid,
																		  String filterOidForDeviceProxiedFor,
																		  int currentIndex) {
		ProxyDataStructure data = new ProxyDataStructure();
		if(isFilterOut){
			/*
			 * We will filter out software of a type that is not equal to the
			 * type given.  This means most rows in the table will be skipped
			 * except the one with fileset equaling the accepted type oid.
			 */
			String nmaVerObjId = resultsNextEntry[2].toString();

			// Index 2 is nmaVerObjectID in the seven-column layout. Both comparisons use the same
			// row OID, so one row can set both flags.
			data.setShouldGetProxyData(OIDStorage
					.compareOIDs(nmaVerObjId, filterOid, 10));

			// The non-proxy flag is only computed when a proxied-for device exists; otherwise it
			// keeps its default of false.
			if(!filteredDeviceType.isDeviceOfGivenType(DeviceTypeConstantInformation.NO_DEVICE)) {
				data.setShouldGetNonProxyData(OIDStorage
						.compareOIDs(nmaVerObjId, filterOidForDeviceProxiedFor, 10));
			}

			if(data.shouldGetAnyData()){
				SwdlLogger.info(FILE, "***** The OID " + nmaVerObjId + " does match the oid " + filterOid + " or " + filterOidForDeviceProxiedFor);
				SwdlLogger.info(FILE, "Found same S/W type, index " + currentIndex);
			}else{
				SwdlLogger.warn(FILE, "***** The OID " + nmaVerObjId + " does not match the oid " + filterOid + " nor " + filterOidForDeviceProxiedFor);
			}
		}
		return data;
	}

	/**
	 * Returns true when the walk may stop. The proxy package must be complete, and so must the
	 * non-proxy package when a proxied-for device exists.
	 */
	private static boolean isWorkDoneForNonProxyDevice(boolean filesetVersionProxySet,
													   DeviceVersionInfoPackage softwareForDev,
													   DeviceType filteredDeviceType) {
		boolean breakCondition = true;
		if(!filteredDeviceType.isDeviceOfGivenType(DeviceTypeConstantInformation.NO_DEVICE)){
			breakCondition = softwareForDev.isVersionFilesetTypeDifferentThanZero() && filesetVersionProxySet;
		}else{
			breakCondition = filesetVersionProxySet;
		}
		return breakCondition;
	}

	/**
	 * Offers one row to the proxied-for device's running and bank slots, matching against that
	 * device's OID. It does nothing when there is no such device.
	 */
	private static void setVersionInformationForNonProxyDevice(DeviceVersionInfoPackage softwareForDev,
															   NmaVerEntry nmaVerEntry,
															   DeviceType deviceType) {
		if(deviceType.isDeviceOfGivenType(DeviceTypeConstantInformation.NO_DEVICE)) {
			return;
		}

		softwareForDev.setRunningVersion(findRunningVersion(nmaVerEntry, deviceType.getOid(), softwareForDev.getRunningVersion()));
		softwareForDev.setBank1Version(findBank1Version(nmaVerEntry, deviceType.getOid(), softwareForDev.getBank1Version()));
		softwareForDev.setBank2Version(findBank2Version(nmaVerEntry, deviceType.getOid(), softwareForDev.getBank2Version()));
	}

	/**
	 * Offers one row to the filter type's running, bank 1 and bank 2 slots, matching against the
	 * filter type's OID.
	 */
	private static void setVersionInformationForProxyDevice(DeviceVersionInfoPackage softwareForDevProxy,
															NmaVerEntry nmaVerEntry,
															DeviceType filterType) {
		softwareForDevProxy
				.setRunningVersion(findRunningVersion(nmaVerEntry, filterType.getOid(), softwareForDevProxy.getRunningVersion()));
		softwareForDevProxy.setBank1Version(findBank1Version(nmaVerEntry, filterType.getOid(), softwareForDevProxy.getBank1Version()));

		// For a comparator outside an IP simulcast plan, the bank 2 slot is never searched and
		// keeps its "None" text. The slot still counts as found, so it never blocks the early
		// break.
		if (filterType.isThisDeviceAComparator() && !SimulcastIPPlan.isIPSimulcast()) {
			// mark bank 2 as already found so it is not searched any further
			softwareForDevProxy.getBank2Version().setProxyVerFilesetType(1);
		} else {
			softwareForDevProxy.setBank2Version(findBank2Version(nmaVerEntry, filterType.getOid(), softwareForDevProxy.getBank2Version()));
		}
	}

	/**
	 * Example: running "V2 (4)" and bank 1 "V2 (4)" make the running text "V2 (4) [Bank 1]". The
	 * row index in parentheses is part of the text, so a copy of the same version under another
	 * index does not match a bank.
	 */
	private static void setProxyForVersion(DeviceVersionInfoPackage versionInfo) {
		Integer bankWithRunningVersion = getBankWithRunningVersion(versionInfo);
		if (null != bankWithRunningVersion) {
			Version version = versionInfo.getRunningVersion();
			version.setProxy(version.getProxy() + " [Bank " + bankWithRunningVersion + "]", false);
		}
	}

	/**
	 * Converts one row of the seven-column layout into an NmaVerEntry. Any cast failure becomes a
	 * DeviceException naming the device.
	 */
	private static NmaVerEntry getNmaVerEntryFilledTableValues(Object[] resultsNextEntry,
															   String sipaddr) throws DeviceException {
		NmaVerEntry nmaVerEntry = new NmaVerEntry();
		try {
			nmaVerEntry.setNmaVerIndex((Integer) resultsNextEntry[0]);
			nmaVerEntry.setNmaVerVersionString(Swdl.oct2Dis(resultsNextEntry[1].toString()));
			nmaVerEntry.setNmaVerObjectID(resultsNextEntry[2].toString());
			nmaVerEntry.setNmaVerLocationID((Integer) resultsNextEntry[3]);
			nmaVerEntry.setNmaVerType((Integer) resultsNextEntry[4]);
			nmaVerEntry.setNmaVerOpStatus((Integer) resultsNextEntry[5]);
			nmaVerEntry.setNmaVerFileSetType((Integer) resultsNextEntry[6]);
		} catch (ClassCastException cce) {
			SwdlLogger.error(FILE, "requestVerInfo, invalid type received from the device: " + sipaddr);
			throw new DeviceException("Invalid type received from the device: " + sipaddr, IPDevice.taskGroupId);
		}
		return nmaVerEntry;
	}

	/**
	 * Bank 1 is tested first, so when both banks hold the same text the answer is 1. Null means
	 * there is no running text or no bank with equal text.
	 */
	private static Integer getBankWithRunningVersion(DeviceVersionInfoPackage softwareVersionInfo) {
		Version runningVersion = softwareVersionInfo.getRunningVersion();
		if (null == runningVersion || null == runningVersion.getProxy()) {
			return null;
		} else if (softwareVersionInfo.getBank1Version() != null
				&& runningVersion.getProxy().equals(softwareVersionInfo.getBank1Version().getProxy())) {
			return 1;
		} else if (softwareVersionInfo.getBank2Version() != null
				&& runningVersion.getProxy().equals(softwareVersionInfo.getBank2Version().getProxy())) {
			return 2;
		}
		return null;
	}

	/**
	 * A row fills the running slot when it passes filesetMatchesWithDevice and is either in use or
	 * located in RAM. Example: an in-use fileset row in Bank1 fills both this slot and, through
	 * findBank1Version, the bank 1 slot with identical text, which setProxyForVersion later tags
	 * as Bank 1.
	 */
	private static Version findRunningVersion(NmaVerEntry nmaVerEntry, String filterTypeOid, Version runningVersion) {
		if (filesetMatchesWithDevice(nmaVerEntry, filterTypeOid, runningVersion)
				&&
				(nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE)
						|| nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_RAM))) {
			setVersionData(nmaVerEntry,
					filterTypeOid,
					runningVersion,
					nmaVerEntry.getNmaVerVersionString() + " (" + nmaVerEntry.getNmaVerIndex() + ")");
		}
		return runningVersion;
	}

	/**
	 * The bank 1 slot accepts Present, Transfered or InUse rows located in flash bank 1. The same
	 * Version object is returned whether or not it was updated.
	 */
	private static Version findBank1Version(NmaVerEntry nmaVerEntry, String filterTypeOid, Version bank1Version) {
		if (filesetMatchesWithDevice(nmaVerEntry, filterTypeOid, bank1Version)
				&&
				(nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_PRESENT)
						|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_TRANSFERED)
						|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE))
				&&
					(nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_BANK1))) {
			setVersionData(nmaVerEntry,
					filterTypeOid,
					bank1Version,
					nmaVerEntry.getNmaVerVersionString() + " (" + nmaVerEntry.getNmaVerIndex() + ")");
		}
		return bank1Version;
	}

	/**
	 * Same rule as findBank1Version, applied to rows located in flash bank 2.
	 */
	private static Version findBank2Version(NmaVerEntry nmaVerEntry, String filterTypeOid, Version bank2Version) {
		if (filesetMatchesWithDevice(nmaVerEntry, filterTypeOid, bank2Version)
				&&
				(nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_PRESENT)
						|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_TRANSFERED)
						|| nmaVerEntry.getNmaVerOpStatus().equals(NMAVEROPSTATUS_INUSE))
				&&
					nmaVerEntry.getNmaVerLocationID().equals(NMAVERLOCATIONID_BANK2)) {
			setVersionData(nmaVerEntry,
					filterTypeOid,
					bank2Version,
					nmaVerEntry.getNmaVerVersionString() + " (" + nmaVerEntry.getNmaVerIndex() + ")");
		}
		return bank2Version;
	}

	/**
	 * Stores the row's text and its type, op status, location and fileset type in the slot. The
	 * stored fileset type is what later marks the slot as found.
	 */
	private static void setVersionData(NmaVerEntry nmaVerEntry,
									   String filterTypeOid,
									   Version softwareVersion,
									   String extendedVerString) {
		SwdlLogger.info(FILE,
				"Version found: "
						+ filterTypeOid + ": "
						+ nmaVerEntry.getNmaVerType() + ": "
						+ nmaVerEntry.getNmaVerOpStatus() + ": "
						+ nmaVerEntry.getNmaVerLocationID() + ": "
						+ nmaVerEntry.getNmaVerFileSetType() + ": "
						+ nmaVerEntry.getNmaVerVersionString());

		softwareVersion.setProxy(extendedVerString);
		softwareVersion.setProxyVerFilesetType(nmaVerEntry.getNmaVerFileSetType());
		softwareVersion.setProxyVerType(nmaVerEntry.getNmaVerType());
		softwareVersion.setProxyVerOpStatus(nmaVerEntry.getNmaVerOpStatus());
		softwareVersion.setProxyVerLocationID(nmaVerEntry.getNmaVerLocationID());
	}

	/**
	 * A slot only accepts a row while its stored fileset type is 0, so the first matching row wins
	 * and later rows cannot overwrite it. A matched row whose nmaVerFileSetType is itself 0 leaves
	 * the slot open for another row.
	 */
	private static boolean filesetMatchesWithDevice(NmaVerEntry nmaVerEntry,
													String filterTypeOid,
													Version softwareVersion) {
		return softwareVersion.getProxyVerFilesetType() == 0
				&& OIDStorage.compareOIDs(nmaVerEntry.getNmaVerObjectID(), filterTypeOid, 10)
				&& nmaVerEntry.getNmaVerType().equals(NMAVERTYPE_FILESET);
	}

	/**
	 * Compares the device's sysObjectID with the expected type's OID. Status 0 means accepted, 11
	 * means a type mismatch, -3 means the SNMP get failed and -4 means no type was given.
	 */
	public static StatusInfo verifySWType(String sipaddr, DeviceType type) {
		String[] oids = {".1.3.6.1.2.1.1.2.0"};
		Object[] results = new Object[oids.length];
		StatusInfo statusInfo = new StatusInfo();

		if (type != null) {
			if (PnmSnmp.snmpGet(sipaddr, oids, results) == 0) {

				boolean match = OIDStorage.compareOIDs(type.getOid(),
					(String) results[0], 10);

				if (match) {

					SwdlLogger.info(FILE, "***** The OID " + results[0]
							+ " does match the oid " + type.getOid());
				} else {

					SwdlLogger.info(FILE, "***** The OID " + results[0]
							+ " does not match the oid " + type.getOid());
				}

				if (match) {
					statusInfo.setStatus(0);
				}else if (OIDStorage.compareOIDs(".1.3.6.1.4.1.161.3.4.20",
												(String) results[0], 10) &&
								type.getDeviceType() == DeviceTypeConstantInformation.ISC.getDeviceType()){
					// an ISC device is also accepted with this sysObjectID
					statusInfo.setStatus(0);
				} else {
					SwdlLogger.warn(FILE,
						"verifySWType, The IP: " + sipaddr
						+ " is not running the correct S/W type. Expecting "
						+ type.getDisplayName() + " but agent's sysoid: "
						+ results[0]);
					statusInfo.setStatus(
						11,
						"Device at IP(" + sipaddr + ") is not the correct type. Expecting " + type.getDisplayName() + ".");
				}
			} else {
				SwdlLogger.warn(FILE, "verifySWType, Failed to get sysOID info.");

				statusInfo.setStatus(-3,
					"Failed to contact device (" + sipaddr + ").");
			}
		} else {
			SwdlLogger.warn(FILE, "verifySWType, No expected S/W type given.");
			statusInfo.setStatus(-4);
		}

		return statusInfo;
	}

	/**
	 * getChannelNo
	 *
	 * @return channelNum, Null if no channel is retrieved
	 */
	private Integer getChannelNo() {
		// A get-next on the bare cmChannelNumber column returns its first row, so the result is
		// the first configured channel. On an SNMP failure or a null value it returns null.
		String operateDeviceHost = getIpAddressNoDNS();
		OIDStorage oids = OIDStorage.instance();
		String[] nextOIDs = new String[1];
		String[] cmChannelNumber = new String[1];

		// Construct signaling OIDs
		cmChannelNumber[0] = oids.retrieveOIDPrefix()
				+ oids.retrieveOIDSuffix("cmChannelNumber");

		Integer[] initChnNum = new Integer[1];
		Integer channelNum = null;
		// Get current channel setting
		int rc = PnmSnmp.snmpGetNext(operateDeviceHost, cmChannelNumber,
			nextOIDs, initChnNum);
		if (rc != 0 || null == initChnNum[0]) {
			// No channel Number is retrieved
			SwdlLogger.error(FILE, "getChannelNo, device: " + operateDeviceHost
				+ " Cannot get cmChannelNumber {" + cmChannelNumber[0] + "} "
				+ " snmpGetNext return code: " + rc);
		} else {
			channelNum = initChnNum[0];
			SwdlLogger.info(FILE, "getChannelNo, returned channel number: " + channelNum
				+ " for IP: " + operateDeviceHost);
		}

		return channelNum;
	}

	/**
	 * getCmRedundancy
	 * @return NULL if fail to retrieved
	 * 		or cmRedundancy  0=Not redundancey 1=2-way 2=3-way
	 */
	public Integer getCmRedundancy() {
		// The cmRedundancy instance is addressed by appending the channel from getChannelNo, so
		// this costs two SNMP round trips. A failed get returns null.
		String operateDeviceHost = getIpAddressNoDNS();
		OIDStorage oids = OIDStorage.instance();
		String[] redundancyOIDs = new String[1];
		Object[] results = new Object[redundancyOIDs.length];

		Integer cmRedundancy = null;
		// Construct signaling OIDs
		redundancyOIDs[0] = oids.retrieveOIDPrefix()
				+ oids.retrieveOIDSuffix("cmRedundancy") + "."+ getChannelNo();

		if(PnmSnmp.snmpGet(operateDeviceHost, redundancyOIDs, results) != 0){
			SwdlLogger.error(FILE, "getCmRedundancy, failed to get cmRedundancy info for IP: " + operateDeviceHost);
		}else{
			cmRedundancy = ((Integer) results[0]);
			SwdlLogger.info(FILE, "getCmRedundancy, returned: " + results[0]
				+ " for IP: " + operateDeviceHost);
		}

		return cmRedundancy;
	}

	/**
	 * Performs initialization of the api device types.
	 */
	private int initAPI() {
		SwdlLogger.info(FILE, "initAPI, method started on device IP address = " + this.deviceIpAddr + " Device id = " +
				super.getDeviceId() + " Device alias = " + super.getDevAlias());
		String[] oidsNumOfEntries = {".1.3.6.1.4.1.161.3.5.1.3.0"};
		Object[] resultsNumOfEntries = new Object[INIT_API_ARRAY_SIZE];
		int failCode = 0;
		
		// Continues only when supportSwdlCheck reports 5. That call also sets the device type's
		// download-capable flag, which setupApiDevice checks next.
		if ((supportSwdlCheck(this.deviceIpAddr)).getStatus() == 5) {
			// Any SNMP failure is normalized to 1. The entry count read here is cached on the
			// device type, and checkAPIver falls back to it when its own count request fails.
			if ((failCode = PnmSnmp.snmpGet(this.deviceIpAddr, oidsNumOfEntries, resultsNumOfEntries))
					!= 0) {
				failCode = 1;
				SwdlLogger.error(FILE, "initAPI, Snmp get of Transfer protocol failed.");
			}
			super.getDeviceType().setVerNumberOfEntries(
					(Integer)resultsNumOfEntries[INIT_API_VER_TABLE_NUM_OF_ENTRIES_INDEX]);
			if (failCode == 0) {
				// setupApiDevice skips initAPI while this flag on the device type is set, so the
				// count is read only on the first successful setup.
				super.getDeviceType().setInitPerformedFlag(true);
				SwdlLogger.debug(FILE, "initAPI, setting the initPerformedFlag for Device Type: " +
						super.getDeviceType().getDeviceTypeString());
			}
		}else{
			// Every failure path therefore returns 1, the value setupApiDevice tests for.
			failCode = INIT_API_ARRAY_SIZE;
			SwdlLogger.warn(FILE,"initAPI, Software Download is not supported!!!");
		}

		SwdlLogger.info(FILE, "Returning from initAPI for device IP address " + this.deviceIpAddr +
				" Device id = " + super.getDeviceId() + " Device alias = " + super.getDevAlias() +
				" Return code = " + failCode);
		return failCode;
	}

	/**
	 * API method used to run the first api method based on the task type given (i.e. transfer,
	 * install, etc...).
	 *
	 * Param      taskType: Integer indicating it's task type.
	 * return     errorCode: Integer indicating an error as returned by the transfer API method.
	 * 						(0 for no error, 1 for failure)
	 */
	private int runFirstApiMethod(int taskType) {
		int errorCode = 0;
		String firstApiMethod = null;

		SwdlLogger.info(FILE, "runFirstApiMethod, method started.");

		// Task types 1, 2, 7 and 11 map to the API's first transfer, install, VLAN and finish-only
		// method names. The method is invoked with no arguments, and apiStateChange chains every
		// later step.
		if (taskType == 1) {
			firstApiMethod = apiDevice.getFirstTransferMethod();
		} else if (taskType == 2) {
			firstApiMethod = apiDevice.getFirstInstallMethod();
		} else if (taskType == 7) {
			firstApiMethod = apiDevice.getFirstVlanItMethod(changeVlanOnly);
		} else if (taskType == 11) {
			firstApiMethod = apiDevice.getFirstFinishOnlyMethod();
		} else {
			errorCode = 1;
			SwdlLogger.error(FILE, "runFirstApiMethod, unknown task type. task type = " + taskType);
		}

		// An unknown task type, or any reflection or invocation exception, returns 1. Every caller
		// treats 1 as a failure and closes its task as failed.
		try {
			apiClass.getMethod(firstApiMethod, (Class[]) null).invoke(apiDevice, (Object[]) null);
		} catch (Exception e) {
			errorCode = 1;
			SwdlLogger.error(FILE, "runFirstApiMethod, caught an exception. Exception = " + e);
		}

		return errorCode;
	}

	/**
	 * Initializes the API of the device, checks its API version and instantiates the API class.
	 *
	 * @return 0 on success, 1 on failure
	 */
	private int setupApiDevice() {
		int failCode = 0;

		// Order matters. initAPI sets the capable flag checked below, checkAPIver chooses
		// overrideFileName and isSupportSLK, and only after both does the class get loaded.
		if (!super.getDeviceType().isInitPerformedFlag()) {
			if ((failCode = initAPI()) == 1) {
				SwdlLogger.error(FILE, "setupApiDevice, initAPI method failed for device IP address = " +
						this.deviceIpAddr + " Device id = " + super.getDeviceId() + " Device alias = " +
						super.getDevAlias());
			}
		} else {
			SwdlLogger.info(FILE, "initAPI already called, skipping call for IPAddress  " + this.deviceIpAddr +
					" Device id = " + super.getDeviceId() + " Device alias = " + super.getDevAlias());
		}
		
		// the device must support SWDL
		if ( super.getDeviceType().isSwdlCapableFlag() == false )
		{
		   failCode = 1;
		   SwdlLogger.error(FILE,"setupApiDevice, " +
		   		"Agent does not support Swdl!" );
		}
		// checkAPIver runs only when no earlier step failed, so a failed initAPI keeps the
		// previous overrideFileName unchanged.
		if (failCode == 0) {
			SwdlLogger.info(FILE, "Check agent support API versioning and SLK support for " + getDevAlias());
			failCode = checkAPIver();
		}
		
		if (failCode == 0) {
			try {
				SwdlLogger.info(FILE, "setupApiDevice, Class Name = " + getOverrideFileName());
				// Loads the named class without initializing it and requires it to be an
				// ApiDeviceIF. A missing class, a wrong type or a missing accessible no-argument
				// constructor all end in failCode 1.
				Class<? extends ApiDeviceIF> deviceApiClass = Class
						.forName(getOverrideFileName(), false, IPDevice.class.getClassLoader())
						.asSubclass(ApiDeviceIF.class);
				apiClass = deviceApiClass;
				apiDevice = deviceApiClass.newInstance();
			} catch (Exception e) {
				SwdlLogger.error(FILE, "setupApiDevice, failed to instantiate the override method api class for" +
						" device IP address = " + this.deviceIpAddr + " Device id = " + super.getDeviceId() +
						" Device alias = " + super.getDevAlias() + " Class Name = " + getOverrideFileName());
				failCode = 1;
			}
		}
		SwdlLogger.info(FILE, "setupApiDevice returning for device = " + this.deviceIpAddr + " and return code = " + failCode);
		return failCode;
	}

	/**
	 * Finds the control channel of the device.
	 *
	 * @return the control channel found, 0 on failure,
	 * 			1 for site and console subsystems
	 */
	@Override
	public int findControlChannel()
	{
		SwdlLogger.info(FILE, "findControlChannel, method started on device IP address = " +
				this.deviceIpAddr + " Device id = " + getDeviceId() + " Device alias = " + getDevAlias());
		// Site and console subsystems return 1 with no SNMP traffic. Other subsystems first
		// confirm that scSiteConfigNumOfEntries can be read, then return searchControlChannel's
		// value, or 0 if that read fails.
		if (!((SubSystemType.SS_SWDLSITE == getSubSystem().getSsType()) || (SubSystemType.CONSOLE == getSubSystem().getSsType())) )
		{
			int controlChannel = 0;
			String scSiteNumOfEntriesOIDs[] = new String[1];
			Object[] scSiteNumOfEntries = new Object[1];
			scSiteNumOfEntriesOIDs[0] = devSubsystem.retrieveAgentOIDs().retrieveOID("scSiteConfigNumOfEntries");
			if (PnmSnmp.snmpGet(this.deviceIpAddr, scSiteNumOfEntriesOIDs, scSiteNumOfEntries) == 0)
			{
				controlChannel = searchControlChannel();				
			} else {
				SwdlLogger.error(FILE, "findControlChannel, failed to get scsiteConfigNumOfEntries.");
			}
			return controlChannel;
		} 
		return 1;
	}
	/**
	 * @return the current control channel, 0 on failure,
	 * 		   1 for site and console subsystems
	 */
	@Override
	public int searchControlChannel() {
	       // A get-next on the scSiteCurrCtrlChl column yields the value of its first row, which
	       // must arrive as an Integer for the cast. A failed request returns 0.
	       if (!((SubSystemType.SS_SWDLSITE == getSubSystem().getSsType()) || (SubSystemType.CONSOLE == getSubSystem().getSsType()))) {
		       int controlChannel = 0;
		       String siteCurrCtrlChl[] = new String[1];
		       siteCurrCtrlChl[0] = devSubsystem.retrieveAgentOIDs().retrieveOID("scSiteCurrCtrlChl");

		       String nextsiteCurrCtrlChl[] = new String[siteCurrCtrlChl.length];
		       // SNMP result cannot be a primitive
		       Object[] scSiteCurrCtrlChl = new Object[siteCurrCtrlChl.length];
		       if (PnmSnmp.snmpGetNext(this.deviceIpAddr, siteCurrCtrlChl, nextsiteCurrCtrlChl, scSiteCurrCtrlChl) == 0) {
			       controlChannel = ((Integer) scSiteCurrCtrlChl[0]).intValue();
			       System.arraycopy(nextsiteCurrCtrlChl, 0, siteCurrCtrlChl, 0, siteCurrCtrlChl.length);

			       SwdlLogger.info(FILE, "findControlChannel, found control channel with value of " +
					       controlChannel);
		       } else {
			       SwdlLogger.error(FILE, "findControlChannel, failed to send a get next scSiteConfigEntry on " +
					       "Device ID = " + getDeviceId() + " Device alias = " + getDevAlias());
		       }
		       return controlChannel;
	       } 
		return 1;
	}

	@Override
	public void apiStateChange(ApiReport report) {
		String apiMethod = null;
		SwdlLogger.info(FILE, "apiStateChange, method invoked for IP: " + this.deviceIpAddr +
			". Task Type = " + report.getTaskType() + " Task Status = " + report.getTaskStatus() +
			" API Status = " + report.getApiStatus() +
			" API String = " + report.getApiString() +
			" New SW location = " + report.getSWLocation() + " Msg = " + report.getMsg());
		// Every report first updates the task's sub-state with the API string followed by the
		// device address.
		super.getDeviceTask().updateSubState(report.getApiString()
			+ this.deviceIpAddr, report.getMsg());

		// A null next method ends the chain, and the task is closed as success, cancel or failure
		// according to the report. Otherwise the named method is invoked, and its own report
		// brings control back here.
		if ((apiMethod = apiDevice.getNextAPIMethod()) == null) {
			if (report.getTaskStatus() == ApiReport.JOB_DONE && report.getErrorFound() == false) {
			        // Only a transfer, task type 1, writes the reported SW location into the
			        // component as its nmaVerIndex.
			        if (super.getDeviceTask().getTaskType() == 1) {    
					SwdlLogger.info(FILE, "task type:transfer, set nmaVerIndex:" + report.getSWLocation() + " for sw component:" + swComponent.getNmaVersionString() + ", " + swComponent );
			        	swComponent.setNmaVerIndex(report.getSWLocation());
			        }
				SwdlLogger.info(FILE, "apiStateChange, job completed successfully.");
				
				String msg = "Transaction successful. " + operationType + ".";
				// Success uses the report's own percentage, while cancel and failure both use 100.
				super.getDeviceTask().updateStatePercent(
					new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, report.getPercentage().intValue()), 
					msg, report.getPercentage().floatValue(), ILogService.LogLevel.SUCCESS);
				
			} else if (report.getTaskStatus() == ApiReport.JOB_CANCELLED) {
			    	
				String msg = " "+operationType + ".";
				super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.CANCELED,
					100), msg, 100, ILogService.LogLevel.WARN);				
			    	
			}else {

				SwdlLogger.error(FILE, "apiStateChange, job completed unsuccessfully = " + this.deviceIpAddr +
					" Device id = " + super.getDeviceId() + " Device alias = " + super.getDevAlias());

				// On failure, any reason code is processed and its text appended to the message. A
				// GeneralApiFailure is also kept so getFailureCause can report it later.
				String msg = "Transaction failed.";
				if(report.getReasonCode() != null){
					SwdlLogger.debug(FILE, "Ready to process reason code.");
					ReasonCode code = report.getReasonCode();
					code.processReasonCode();
					if(code instanceof GeneralApiFailure){
						generalApiFailure = (GeneralApiFailure)code;
					}
					if(code.getReasonErrorText() != null){
						msg += code.getReasonErrorText();
					}
					
					// The multisite warning only applies outside console mode, for install tasks
					// (type 2) on a site subsystem.
					if (!ConsoleSwdl.getInstance().isConsoleSwdlMode()) {
						if (SubSystemType.SS_SWDLSITE == apiParameters.getIpDevice().getSubSystem()
								.getSsType() && getDeviceTask().getTaskType() == 2) {
							// for multisite, print out a warn message if
							// the install failed due to ports closed
							// after conversion.
							MultisiteAdapter multisiteDB = MultisiteAdapterFactory
									.getMultiSiteAdapter(SiteStateDB.getInstance().getOperationId(getIpAddressNoDNS())
											.intValue());
							if (4 == multisiteDB.getSingleMode().getSwApplicationInfo()
									.getOpType()) {
								multisiteDB.logMessage(ILogService.LogLevel.WARN,
										"Some conversions fail due to closed ports after conversion.");
							}

						}
					}
				}
				
				String strMsg = msg + " " + operationType + ".";
				super.getDeviceTask().updateStatePercent(
							new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100),
							strMsg, 100, ILogService.LogLevel.ERROR);

			}
		} else {
			SwdlLogger.info(FILE, "apiStateChange, continuing with the next api. Next api = " + apiMethod);
			try {
				Method nextMethod;

				if ((nextMethod = apiClass.getMethod(apiMethod, (Class[]) null)) != null) {
					/*update intermediate install progress if needed*/
					if(installUpdateStatePercentShouldBeSent(apiMethod, report)) {
						sendInstallUpdateStatePercent(apiMethod);
					}
					SwdlLogger.debug(FILE, "apiStateChange, starting the next api. api = " + apiMethod);
					nextMethod.invoke(apiDevice, (Object[]) null);
				} else {
					SwdlLogger.error(FILE, "apiStateChange, failed to get the next API method for device " +
							"IP address = " + this.deviceIpAddr + " Device id = " + super.getDeviceId() +
							" Device alias = " + super.getDevAlias() +
							" Api is " + apiMethod);
					
					String msg = "Transaction failed. " + operationType + ".";
					super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
						100), msg, 100, ILogService.LogLevel.ERROR);
				}
			} catch (Exception e) {				
				// Any exception from the method lookup or from the invoked method closes the task
				// as failed at 100 percent.
				String msg = "Transaction failed. " + operationType + ".";
				super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
					100), msg, 100, ILogService.LogLevel.ERROR);		
				SwdlLogger.error(FILE, "apiStateChange, failed to get the next API method for device " +
						"IP address = " + this.deviceIpAddr + " Device id = " + super.getDeviceId() +
						" Device alias = " + super.getDevAlias() +
						" Api is " + apiMethod + " Exception = " + e);
			}
		}
	}
	
	/**
	 * 
	 * Check if need to send 'update state percent' during install process
	 * @param apiMethod
	 * @param report
	 */
	private boolean installUpdateStatePercentShouldBeSent(String apiMethod, ApiReport report){
		// True only for a STEP_DONE report without error whose next method has a nonzero
		// percentage in getInstallPercentage.
		return (report.getTaskStatus() == ApiReport.STEP_DONE && report.getErrorFound() == false) &&
				getInstallPercentage(apiMethod) > 0;
	}
	
	/**
	 * 
	 * Send 'update state percent' during install process
	 * @param apiMethod
	 */
	private void sendInstallUpdateStatePercent(String apiMethod){
		int percentage = getInstallPercentage(apiMethod);
		super.getDeviceTask().updateStatePercent(
				new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, percentage),
				"", percentage, ILogService.LogLevel.SUCCESS);
	}
	
	/**
	 * 
	 * get the install operation percentage based on the api method name 
	 * @param apiMethod
	 */
	private int getInstallPercentage(String apiMethod){
		// Only prepToInstallAPI (5) and goAPI (10) have percentages. Every other name yields 0,
		// which suppresses the intermediate update.
		int percentage = 0;
		if(apiMethod.equals("prepToInstallAPI")){
			percentage = 5;
		}else if(apiMethod.equals("goAPI")){
			percentage = 10;
		}
		return percentage;
	}

	public void apiUpdateProgress(ApiReport report) {
		SwdlLogger.info(FILE, "apiUpdateProgress, method invoked. Task Type = " + report.getTaskType() +
				" Task Status = " + report.getTaskStatus() + " API Status = " + report.getApiStatus() +
				" API String = " + report.getApiString() +
				" Msg = " + report.getMsg());
		
		// Reports the report's percentage both in the in-progress state and as the float progress
		// value.
		super.getDeviceTask().incrementalUpdate(new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS, report.getPercentage().intValue()),
				"Transfer API " + report.getPercentage().intValue() + "% completed for " + this.deviceIpAddr + 
				". " + report.getMsg(),
				report.getPercentage().floatValue());
	}

	public void apiUpdateFirstProgress(ApiReport report) {
		SwdlLogger.info(FILE, "apiUpdateProgress, method invoked. Task Type = " + report.getTaskType() +
				" Task Status = " + report.getTaskStatus() + " API Status = " + report.getApiStatus() +
				" API String = " + report.getApiString() +
				" Msg = " + report.getMsg());

		// Reads swComponent, so it relies on an operation such as doTransfer having set the
		// component first.
		String progress = "Transferring... Received first transfer trap for " + this.deviceIpAddr + " and software " + 
			swComponent.getNmaVerComponentName() + ". " + report.getMsg();

		super.getDeviceTask().incrementalUpdate(new OperationStatus(OperationStatus.State.INPROGRESS_SUCCESS,
				report.getPercentage().intValue()),
				progress, report.getPercentage().floatValue());
	}

	@Override
	public void doTransfer(SWComponent component, Task task, int _taskGroupId, String sftpUserName, byte[] depotKeyPair) {
		
		// Sequence: record the task and the shared group id, resolve the address, set up the API
		// class, build ApiParameters, choose the transfer mode, make sure the matching transfer
		// service runs, then start the first transfer method.
		operationType = "Transfer " 
				+ component.getNmaVerComponentName() + " for " + this.deviceIpAddr;
		
		SwdlLogger.info(FILE, "doTransfer, method started for device IP address = " + this.deviceIpAddr + " Device id = " +
				super.getDeviceId() + " Device alias = " + super.getDevAlias());
		setDeviceTask(task);
		taskGroupId = _taskGroupId;
		this.swComponent = component;
		// Reset at every transfer so a failure cause from an earlier operation is never reported
		// for this one.
		this.generalApiFailure = null; //reset this to null for each transfer since the instance
							 //persists over multiple operations.
		SwdlLogger.info(FILE, "doTransfer, fileset type is " + this.swComponent.getFileSetType());
		String resolvedHostName = getIpAddress(this.deviceIpAddr);
		if (resolvedHostName == null) {
			SwdlLogger.error(FILE, "doTransfer, failed to resolve device's IP Address " + this.deviceIpAddr);
		}
		// A null resolved name short-circuits this test, so setupApiDevice is not attempted and
		// the task is closed as failed.
		if (resolvedHostName == null || setupApiDevice() != 0) {
			SwdlLogger.error(FILE, "doTransfer, failed to run setupApiDevice for device IP address = " +
					this.deviceIpAddr + " Device id = " + super.getDeviceId() +
					" Device alias = " + super.getDevAlias());
				String msg = "Transfer process failed to be initialized for " + super.getDevAlias() + "." + operationType +  ".";
				super.getDeviceTask()
					.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100),
						msg, 100, ILogService.LogLevel.ERROR);
		} else { 
			// ApiParameters takes the upper-cased component device type, the resolved host, the
			// local trap port, the trimmed manager name, 600 and the depot key pair. The install,
			// finish-only and VLAN paths pass null for the key pair.
			this.apiParameters = new ApiParameters(this, this.swComponent.getDeviceType().getDeviceTypeString().toUpperCase(),
					resolvedHostName, PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH),
					600,depotKeyPair);
			
			apiParameters.setSftpUserName(sftpUserName);
			
			//SWDL depot
		      apiParameters.setDepotIp(ServerManager.getInstance().getServerIp());
		      // use TransferService to manage transfer mode
			TransferService.TransferMode type = getTransferProtocol(resolvedHostName);
			// The mode decides the depot path here and, further down, which service is started,
			// its port and the protocol code. It is queried on the resolved host rather than on
			// deviceIpAddr.
			if (TransferService.TransferMode.SECURE == type) {
				apiParameters.setDepotPath(this.swComponent.getSecureSWDLDepotPath());
			} else {
				apiParameters.setDepotPath(this.swComponent.getSWDLDepotPath());
			}
		        apiParameters.setVersion(this.swComponent.getNmaVersionString());
		        apiParameters.setVerIndex(this.swComponent.getNmaVerIndex());
		        apiParameters.setFilesetIndex(this.swComponent.getFilesetIndex());
		      // start server service
	             if (!ServerManager.getInstance().getTransferService(type).isStarted()) {
	            	 // If the service cannot start, the user sees an error dialog and the
	            	 // multisite operation for this host is disconnected. The method then returns
	            	 // without updating the task state.
	            	 if (!ServerManager.getInstance().getTransferService(type).startService()) {
		            	String errorMsg = (TransferService.TransferMode.SECURE == type) ? SFTP_FAIL_MSG : FTP_FAIL_MSG;
		            	JOptionPane.showMessageDialog(null, resourceBundle.getString(errorMsg),
		                 "SWDL Manager Error", JOptionPane.ERROR_MESSAGE);

	    				MultisiteAdapter multisiteDB =
	    						MultisiteAdapterFactory.getMultiSiteAdapter(
	    								SiteStateDB.getInstance().getOperationId(resolvedHostName).intValue());
	    				multisiteDB.handleDisconnect();

		            	return;
	            	 }
		        }
		        
	             // The port is read only after the service is confirmed running.
	             apiParameters.setDepotPort(ServerManager.getInstance().getServerPort(type));
		        apiParameters.setXferTotalUnit((int)this.swComponent.getXferTotalUnits());  
	      
		        // transfer mode
		        if (TransferService.TransferMode.SECURE == type) {
		        	// Protocol codes 3, 1 and 99 mirror the values getTransferProtocol reads from
		        	// the agent for secure, clear and none.
		        	apiParameters.setTransferProtocol(3);
			} else if (TransferService.TransferMode.CLEAR == type){
				apiParameters.setTransferProtocol(1);				
			} else {
				// NO FTP and SFTP
				apiParameters.setTransferProtocol(99);
			}
		        
		        apiParameters.setFileSetType(this.swComponent.getFileSetType());
		     // device type OID
			apiParameters.setDeviceTypeOid(this.swComponent.getDeviceType().getOid());
			// SLK fields are filled only when checkAPIver found the SLK bit. The SLK depot uses
			// the same server address and the same port as the transfer mode.
			if(this.isSupportSLK){
				apiParameters.setSupportSLK(this.isSupportSLK);
				apiParameters.setSlkdepotIP(ServerManager.getInstance().getServerIp());
				if (TransferService.TransferMode.SECURE == type) {
					apiParameters.setSlkdepotPath(this.swComponent.getSecureSLKDepotPath());
				} else {
					apiParameters.setSlkdepotPath(this.swComponent.getSLKDepotPath());
				}
				apiParameters.setSlkdepotPort(ServerManager.getInstance().getServerPort(type));
				apiParameters.set_OpType(this.swComponent.getOpType());
			}
		    
            // The API receives its parameters before the first method runs, since that method and
            // its successors read them.
            this.apiDevice.setApiParameters(this.apiParameters);

		    SwdlLogger.info(FILE, "doTransfer of verIndex=" + this.swComponent.getNmaVerIndex() + " verString=" + this.swComponent.getNmaVersionString());

			// Kick off the API transfer logic.
			if (runFirstApiMethod(1) == 1) {
				SwdlLogger.error(FILE, "doTransfer, failed to run the first API method for device IP address = " +
						this.deviceIpAddr + " Device id = " + super.getDeviceId() +
						" Device alias = " + super.getDevAlias());
				String msg = "Transfer failed to run the first API on " + super.getDevAlias() + "." + operationType + ".";
				super.getDeviceTask()
					.updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100),
						msg, 100, ILogService.LogLevel.ERROR);
			}
		}
	}
	/*
	 builds ApiParameters object, including the new vlan id and virtual lan id,
	 passes it to apiDevice by calling setApiParameters and then
	 kicks off the api install logic by calling runFirstApiMethod
	 */
	@Override
	public int doInstall(SWComponent component, Task task, int _taskGroupId, boolean doFinish) {
		
		operationType = "Install " 
				+ component.getNmaVerComponentName() + " for " + this.deviceIpAddr;
				
		SwdlLogger.info(FILE, "doInstall, method started for device IP address = " + this.deviceIpAddr + " Device id = " +
				super.getDeviceId() + " Device alias = " + super.getDevAlias() +
				" Device performs finish = " + doFinish);
		// failcode 0 means success, but the method returns 1 on success and 0 on failure. A
		// failure in the first API call still returns 0 after the task has been marked failed.
		int failcode = 0;
		setDeviceTask(task);
		getDeviceTask().setDeviceType(this.getDeviceTypeInfo());
		taskGroupId = _taskGroupId;
                
		this.swComponent = component;
		// Reset at every install so getFailureCause does not report a failure left over from an
		// earlier operation.
		this.generalApiFailure = null; //reset to null for each install operation
		SwdlLogger.info(FILE, "doInstall, fileset type is " + this.swComponent.getFileSetType());
		String resolvedHostName = getIpAddress(this.deviceIpAddr);
		if (resolvedHostName == null) {
			failcode = 1;
			SwdlLogger.error(FILE, "doInstall, failed to resolve device's IP Address " + this.deviceIpAddr);
		}
		// failcode only takes setupApiDevice's result when resolution succeeded; otherwise it
		// stays 1 from the step above.
		if (resolvedHostName == null || (failcode = setupApiDevice()) != 0) {
			SwdlLogger.error(FILE, "doInstall, failed to run the setupApiDevice method for device IP address = " +
					this.deviceIpAddr + " Device id = " + super.getDeviceId() +
					" Device alias = " + super.getDevAlias());
			
			String msg = "Installed process failed to be initialized for " + super.getDevAlias() + "." + operationType +  ".";
			super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
							100), msg, 100, ILogService.LogLevel.ERROR);			
			
		} else {
                        // Unlike a transfer, an install carries no depot or transfer-mode fields,
                        // but it adds VLAN, location and finish flags.
                        this.apiParameters = new ApiParameters(this, this.swComponent.getDeviceType().getDeviceTypeString().toUpperCase(),
                                resolvedHostName, PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH),
                                600,null);
			this.apiParameters.setNewVlan(this.getNewVirtualLan());
			this.apiParameters.setVlan(this.getVirtualLan());
		    this.apiParameters.setFilesetIndex(this.swComponent.getFilesetIndex());
	
		    this.apiParameters.setDeviceTypeOid(this.swComponent.getDeviceType().getOid());
		    this.apiParameters.setFileSetType(this.swComponent.getFileSetType());
		    this.apiParameters.setPerformFinish(doFinish);
	
		    this.apiParameters.setLocationID(this.swComponent.getLocationID());
	
		    // When this device's verIndex is -1, the component's index and version string are
		    // sent. Any other value, such as one stored by computeVerIndex, is sent with the
		    // device's own version string.
		    if (this.getVerIndex() == -1) {
		        this.apiParameters.setVerIndex(this.swComponent.getNmaVerIndex());
		        this.apiParameters.setVersion(this.swComponent.getNmaVersionString());
		        SwdlLogger.info(FILE, "doInstall of verIndex=" + this.swComponent.getNmaVerIndex() + " verString=" + this.swComponent.getNmaVersionString());
		    }
		    else {
		        this.apiParameters.setVerIndex(this.getVerIndex());
		        this.apiParameters.setVersion(this.getVerString());
		        SwdlLogger.info(FILE, "doInstall of verIndex=" + this.getVerIndex() + " verString=" + this.getVerString() + " from individual device");
		    }
		    this.apiDevice.setApiParameters(this.apiParameters);
	
		    // Kick off the API install logic if success.
		    if ((failcode = runFirstApiMethod(2)) == 1) {
		    	SwdlLogger.error(FILE, "doInstall, failed to run the first API method for device IP address = " +
		    			this.deviceIpAddr + " Device id = " + super.getDeviceId() +
		    			" Device alias = " + super.getDevAlias());
		    	String msg = "Installed failed to run the first API for " + super.getDevAlias() + "." + operationType +  ".";
				super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
								100), msg, 100, ILogService.LogLevel.ERROR);			
		        
		        
		    }
		}

		// Example: failcode 0 returns 1, and failcode 1 returns 0.
		return (failcode == 0 ? 1 : 0);
	}

	@Override
	public int doFinishOnly(Task task, int _taskGroupId, SWComponent component) {
		
		operationType = "Finish Only for " + this.deviceIpAddr; 
		
		SwdlLogger.info(FILE, "doFinishOnly, method started for device IP address = " + this.deviceIpAddr +
			" Device id = " + super.getDeviceId() + " Device alias = " + super.getDevAlias() + " and Device type = " +
			component.getDeviceType().getDeviceTypeString().toUpperCase());
		int failcode = 0;
		setDeviceTask(task);
		getDeviceTask().setDeviceType(this.getDeviceTypeInfo());
		taskGroupId = _taskGroupId;
		// Reset at every finish-only run so getFailureCause does not report a failure left over
		// from an earlier operation.
		this.generalApiFailure = null; //reset this to null for each finish only operation since the instance
							 //persists over multiple operations.
		this.swComponent = component;
		String resolvedHostName = getIpAddress(this.deviceIpAddr);
		if (resolvedHostName == null) {
			failcode = 1;
			SwdlLogger.error(FILE, "doFinishOnly, failed to resolve device's IP Address " + this.deviceIpAddr);
		}
		if (resolvedHostName == null || (failcode = setupApiDevice()) != 0) {
			SwdlLogger.error(FILE, "doFinishOnly, failed to run setupApiDevice for device IP address = " +
					this.deviceIpAddr + " Device id = " + super.getDeviceId() +
					" Device alias = " + super.getDevAlias());
			String msg = "Process failed to be initialized for " + super.getDevAlias() + "." + operationType +  ".";
			super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
							100), msg, 100, ILogService.LogLevel.ERROR);			
			
		} else {
			// Finish-only needs no version, VLAN or depot fields, so ApiParameters carries only
			// the base values.
			this.apiParameters = new ApiParameters(this, this.swComponent.getDeviceType().getDeviceTypeString().toUpperCase(),
					resolvedHostName, PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH),
					600,null);

			this.apiDevice.setApiParameters(this.apiParameters);

			// Kick off the API install finish only logic if success.
			if ((failcode = runFirstApiMethod(11)) == 1) {
				SwdlLogger.error(FILE, "doFinishOnly, failed to run the first API method for device IP address = " +
						this.deviceIpAddr + " Device id = " + super.getDeviceId() +
						" Device alias = " + super.getDevAlias());
				String msg = "Process failed to run the first API for " + super.getDevAlias() + "." + operationType +  ".";
				super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
								100), msg, 100, ILogService.LogLevel.ERROR);				
			}
		}

		// Same inverted return as doInstall: 1 on success and 0 on failure.
		return (failcode == 0 ? 1 : 0);
	}

	@Override
	public int moveDeviceToVlan(Task task, int _taskGroupId, int verIndex, String verString, boolean changeVlanOnly) {
		
		operationType = "Move device to new vlan" 
				+ " for " + this.deviceIpAddr;
				
		SwdlLogger.info(FILE, "moveDeviceToVlan, method started for device IP address = " + this.deviceIpAddr +
			" using verIndex = " + verIndex + " verString = " + verString + " Device id = " + super.getDeviceId() +
			" Device alias = " + super.getDevAlias());
		int failcode = 0;
		setDeviceTask(task);
		getDeviceTask().setDeviceType(this.getDeviceTypeInfo());
		taskGroupId = _taskGroupId;
		// Reset at every VLAN move so getFailureCause does not report a failure left over from an
		// earlier operation.
		this.generalApiFailure = null; //reset this to null for each move to vlan since the instance
							 //persists over multiple operations.

		String resolvedHostName = getIpAddress(this.deviceIpAddr);
		if (resolvedHostName == null) {
			failcode = 1;
			SwdlLogger.error(FILE, "moveDeviceToVlan, failed to resolve device's IP Address " + this.deviceIpAddr);
		}
		if (resolvedHostName == null || (failcode = setupApiDevice()) != 0) {
			SwdlLogger.error(FILE, "moveDeviceToVlan, failed to setupApiDevice for device IP address = " +
					this.deviceIpAddr + " Device id = " + super.getDeviceId() +
					" Device alias = " + super.getDevAlias());
			
			String msg = "Move device to new VLAN process failed to be initialized for " + super.getDevAlias() + "." + operationType +  ".";
			super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
							100), msg, 100, ILogService.LogLevel.ERROR);			
			
		} else {
			// Uses this device's own type string instead of a component's, and sends the caller's
			// verIndex and verString along with the current and new VLAN values.
			this.apiParameters = new ApiParameters(this, getDeviceType().getDeviceTypeString().toUpperCase(),
					resolvedHostName, PnmSnmp.getLocalTrapPort(), getTrimedSwdlHostName(TRIMMED_HOSTNAME_LENGTH),
					600, null);
			this.apiParameters.setNewVlan(this.getNewVirtualLan());
			this.apiParameters.setVlan(this.getVirtualLan());
			this.apiParameters.setVerIndex(verIndex);
			this.apiParameters.setVersion(verString);
			this.apiDevice.setApiParameters(this.apiParameters);
			SwdlLogger.info(FILE, "moveDeviceToVlan of verIndex=" + verIndex + " verString=" + verString +
				" newVirtualLan = " + this.getNewVirtualLan() + " virtualLan = " + this.getVirtualLan() +
				" taskGroupId = " + taskGroupId);
			// Stored before runFirstApiMethod(7), which passes it to getFirstVlanItMethod to
			// choose the first step.
			this.changeVlanOnly = changeVlanOnly;

			// Kick off the API install logic (move device to vlan) if success.
			if ((failcode = runFirstApiMethod(7)) == 1) {
				SwdlLogger.error(FILE, "moveDeviceToVlan, failed to run the first API method for device IP address = " +
						this.deviceIpAddr + " Device id = " + super.getDeviceId() +
						" Device alias = " + super.getDevAlias());
				String msg = "Move device to new VLAN process failed to run the first API on " + super.getDevAlias() + "." + operationType +  ".";
				super.getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE,
								100), msg, 100, ILogService.LogLevel.ERROR);
				

			}
		}
		return (failcode == 0 ? 1 : 0);
	}

     public String getTrimedSwdlHostName(int threshold) {
        // Setup TRAP registration info
        String hostName = "";
        // get SWDL Host Name
        InetAddress ipAddr = ApplParams.instance().getSwdlManagerIpAddress();
        // Example: with threshold 20, a 16-character manager host name gives "SWDL_MGR" plus those
        // 16 characters, 24 in all, which is cut to the first 20. Without a manager address the
        // result is empty and a fatal message is logged.
        hostName = (ipAddr == null) ? hostName : hostName.concat("SWDL_MGR").concat(ipAddr.getHostName());
        if (hostName.equals(""))
            SwdlLogger.fatal(FILE, "Can't get Local Host Name for Manager Registration");

	 // Perform threshold trim
        if (hostName.length() > threshold) {
            hostName = hostName.substring(0, threshold);
        }         
        return hostName;
    }

	@Override
	public StatusInfo inSessionCheck() {
		int swdlFeatureBitmap  = 0; 
		// Anything but status 5 from supportSwdlCheck is returned at once. So 2 (not supported)
		// and -1 (SNMP failure) reach the caller unchanged, and the session flag is never touched.
		StatusInfo statusInfo = supportSwdlCheck(this.deviceIpAddr);

		// continue operation when SC does not support SWDL
		// there is check again on this feature when device type specific checking is performed
		if ( 5 != statusInfo.getStatus() ) {
		    if (statusInfo.getStatus() == 2) {
		      statusInfo.setStatus(2);
		      SwdlLogger.error(FILE, "inSessionCheck, " +
		      		"It seems like SC does not support SWDL!! " +
		      		"Continue operation and " +
		      		"there will be final checking " +
		      		"on this feature to specific device type in initAPI() to prevent SWDL" );
		    }
		    SwdlLogger.error(FILE,"inSessionCheck:" + statusInfo.getStatusString());
		    return statusInfo;
		}
		
		try {
			// A failed bitmap read is returned as status -1 with the message from
			// getSwdlFeatureBitmap.
			swdlFeatureBitmap = getSwdlFeatureBitmap(this.deviceIpAddr);
		} catch (UnknownHostException e1) {
			SwdlLogger.fatal(FILE, e1.getMessage());
			statusInfo.setStatus(-1, e1.getMessage());
			return statusInfo;
		}		
		
		// Check if agent supports sessionFlag
		if (8 == (swdlFeatureBitmap &
	    		8)) {

			// Bit 8 of the feature bitmap gates the session flag. When it is present,
			// inSessionSet's status is returned: 0 for set, 4 for held by another session, -1 for
			// an error. Without it the status is 3.
			statusInfo = inSessionSet();			
			if (statusInfo.getStatus() == 4) {
				SwdlLogger.info(FILE, "inSessionCheck, " +
					"Agent (" + this.deviceIpAddr +  ") is engaging with another SWDL.");
			} else if (statusInfo.getStatus() == -1) {
				SwdlLogger.error(FILE, "inSessionCheck, "+
					"Fail on perform SNMP command on (SESSION FAILURE)."+ this.deviceIpAddr);
			}
		} else {
			statusInfo.setStatus(3);
			SwdlLogger.error(FILE, "inSessionCheck, " +
				"Agent (" + this.deviceIpAddr +  ") does not support inSession flag.");
		}
		return statusInfo;
	}

	/**
	 * Try to set sessionFlag on other device
	 * This is first step for modify agent
	 * 
	 * @return
	 * 		   StatusInfo 
	 */
	@Override
	public StatusInfo inSessionSet() {
		SwdlLogger.info(FILE, "Setting in session flag on " + this.deviceIpAddr);
		String[] oids = new String[2];
		byte[] varBindType = new byte[2];
		String[] varBindValue = new String[2];

		StatusInfo statusInfo = new StatusInfo();

		int failCode;

		String localHostIp = null;
		
		// The start date is seconds since the epoch, truncated to an int.
		String currSec = String.valueOf(((int)((new Date().getTime()) / 1000)));
		InetAddress ipAddr = ApplParams.instance().getSwdlManagerIpAddress();
		if (ipAddr != null) {
			localHostIp = ipAddr.getHostAddress();
		} else {
			SwdlLogger.fatal(FILE, "inSessionSet, It cannot be here since host IP must able to get");
		}
		
		// A missing manager address leaves localHostIp null, and the method returns -1 without
		// sending anything.
		if (localHostIp != null) {
			String tempHostMsg = "Agent in SWDL session with host IP: " + localHostIp + " at " + new Date(System.currentTimeMillis());
	
			// 1st: nmaSwdlInSessionStartDate; 2nd: nmaSwdlInSessionSuppText
			// Note: OID values are pre-defined in Swdl MIB
			oids[0] = ".1.3.6.1.4.1.161.3.5.6.12.0";
			oids[1] = ".1.3.6.1.4.1.161.3.5.6.13.0";
	
			varBindType[0] = 2;
			varBindType[1] = 4;
	
			varBindValue[0] = currSec;
			varBindValue[1] = tempHostMsg;
			SwdlLogger.info(FILE,
				"inSessionSet, " +
				"Try to set inSession info, " +
				"nmaSwdlInSessionStartDate:  " + currSec + ", nmaSwdlInSessionSuppText: " + tempHostMsg);
			SwdlLogger.info(FILE, "Total text length = "+ tempHostMsg.length());
			// Both values are written in one set request, so either both are stored or the request
			// fails as a whole.
			if ((failCode = PnmSnmp.snmpSet(this.deviceIpAddr, oids, varBindType, varBindValue))
					== 0) {
				SwdlLogger.info(FILE, "Set inSession info Successful on " + this.deviceIpAddr);
				statusInfo.setStatus(0);
			} else {
				// A fail code of 3 is treated as the flag being held by another session. The
				// supplementary text is read back and returned with status 4, so the caller
				// receives the other session's text.
				if (failCode == 3) {
					SwdlLogger.warn(FILE, "Cannot set inSession information on " + this.deviceIpAddr +
							" Obtain the other session information");
	
					// obtain session information in other agent
					String[] sessionOids = new String[1];
					Object[] sessionValues = new Object[sessionOids.length];
	
					sessionOids[0] = ".1.3.6.1.4.1.161.3.5.6.13.0";
	
					if (PnmSnmp.snmpGet(this.deviceIpAddr, sessionOids, sessionValues) ==
							0) {
						statusInfo.setStatus(4,
							Swdl.oct2Dis((String) sessionValues[sessionOids.length - 1]));
					}else {
						statusInfo.setStatus(-1,
							" Fail on getting other agent session information");
					}
				} else {
					SwdlLogger.error(FILE, "inSessionSet, fail to do Snmp Set to the agent " + this.deviceIpAddr
							+ " Code=" + failCode);

					statusInfo.setStatus(-1,
							" Fail on setting inSession information");
				}
			}
		} else {
			statusInfo.setStatus(-1,
				" Unable to get local host");
		}
		return statusInfo;
	}

	/**
	 * In case (abort, cancel) stop modifyOperation  
	 * clear the previous set inSession flag
     * 
	 * 
	 * @return
	 * 		   StatusInfo telling the clear operation status
	 */
	@Override
	public StatusInfo inSessionClear() {
		StatusInfo statusInfo = new StatusInfo();
		int failCode;

		String[] oids = new String[2];
		byte[] varBindType = new byte[2];
		String[] varBindValue = new String[2];

		// 1st: nmaSwdlInSessionStartDate; 2nd: nmaSwdlInSessionSuppText
		// Note: OID values are pre-defined in Swdl MIB
		oids[0] = ".1.3.6.1.4.1.161.3.5.6.12.0";
		oids[1] = ".1.3.6.1.4.1.161.3.5.6.13.0";

		varBindType[0] = 2;
		varBindType[1] = 4;

		// Clearing writes 0 as the start date and a single space as the text. Status 1 means
		// cleared, and -2 means the set failed.
		varBindValue[0] = "0";
		varBindValue[1] = " ";
		SwdlLogger.info(FILE, "inSessionClear, clear inSession info");

		if ((failCode = PnmSnmp.snmpSet(this.deviceIpAddr, oids, varBindType, varBindValue))
				== 0) {
			SwdlLogger.debug(FILE, "inSession information is cleared on " + this.deviceIpAddr);

			statusInfo.setStatus(1);
		} else {
			SwdlLogger.error(FILE, "Cannot clear inSession information on " + this.deviceIpAddr
					+ " Code=" + failCode);

			statusInfo.setStatus(-2);
		}

		return statusInfo;
	}

	public StatusInfo supportSwdlCheck(String ip) {
		String[] oids = new String[2];
		String[] bitmapBytes = null;
		StatusInfo statusInfo = new StatusInfo();
		Object[] results;
		int failCode;
		int last = 0;

		oids[0] = ".1.3.6.1.4.1.161.3.5.9.2.0";
		oids[1] = ".1.3.6.1.4.1.161.3.5.9.3.0";

		results = new Object[oids.length];

		// Reads a value and a feature bitmap in one request. The bitmap is parsed only when the
		// first value is a nonzero Integer; otherwise status 2 is returned.
		if ((failCode = PnmSnmp.snmpGet(ip, oids, results)) != 0) {
			SwdlLogger
					.error(
							FILE,
							"supportSwdlCheck, Snmp get of agent device information feature bitmap failed. FailCode="
									+ failCode);
			failCode = 1;
			statusInfo.setStatus(-1,
					"Failed to get agent device information feature bitmap");
		} else {
			// Case for agent not support SWDL
    	      if ((null !=  results[0]) && (0 != ((Integer) results[0]).intValue())) {
    	      // The token array is sized to the string's length, which is never smaller than its
    	      // number of tokens.
    	      bitmapBytes	= new String[((String)results[oids.length - 1]).length()]; 					// Parse out the multiple integers in the octet						
		    						 
    	      SwdlLogger.info(FILE,"supportSwdlCheck, "+
    	    		  "DeviceInformationfeatureBitmap="+results[oids.length-1]);
    	      StringTokenizer tk = new StringTokenizer((String)results[oids.length-1]);
			
    	      // Example: "00 00 00 2A" yields four tokens. The last, 2A, parses as hex to 42, and
    	      // 42 & 0x20 is 32, so download is supported. With "00 1F" the mask is 31 and status
    	      // 2 is returned.
    	      while(tk.hasMoreTokens()) {
    	    	  bitmapBytes[last++] = tk.nextToken();
    	      }
						
    	      // show Octets string
    	      for( int j=0; j<last; j++) {
    	    	  SwdlLogger.info(FILE,"bitmapbytes["+last+"]="+bitmapBytes[j]+"|");
    	      }

			// Get the last byte from the bitmap and convert it to an int.
			int swdlMask = Integer.parseInt(bitmapBytes[last-1], 16);
			SwdlLogger.info(
					FILE,
					"supportSwdlCheck, "+
					"bitmap last 2 bytes. swdlMask=0x"
							+ bitmapBytes[last - 1] + "=" + swdlMask
							+ " for check SWDL support");
			
			// SWDL support bit 0x20 = 32
			if( (swdlMask & 0x20) == 32 ) {
				statusInfo.setStatus(5);
				// if support SWDL make(update) SWDL feature
				SwdlLogger.info(FILE,
					"supportSwdlCheck, Agent supports SWDL!!");
				
				// Status 5 also marks the device type as download capable, which setupApiDevice
				// requires before loading an API class.
				this.getDeviceType().setSwdlCapableFlag(true);
			} else {
				failCode = 1; // return error code which signifies that agent does not support SWDL
				statusInfo.setStatus(2);
				SwdlLogger.warn(FILE,
					"supportSwdlCheck, Software Download is not supported!!!");
			} 
		  } else {
			failCode = 1;
			statusInfo.setStatus(2);
			SwdlLogger.warn(FILE,
				"supportSwdlCheck, DeviceInformationFeatureBitmap is zero. Tread agent not support SWDL");
		  }
	       }
		return statusInfo;
	}
	/**
	 * Check bit value of system feature bitmap
	 * 
	 * @param sIpAddress:
	 *            devive IP address
	 * @param supportFeature:
	 *            bit value of certain feature which we will check if device supports or not
	 * @param message:
	 *            for generate log
	 * @return boolean:
	 *            True: support feature false: not support
	 */
	private static boolean isFeatureSupported(String sIpAddress, int supportFeature, String message){
		// A feature counts as supported only when every bit of supportFeature is set. Example:
		// mask 512 with bitmap 672 gives 672 & 512 = 512, so true. A failed bitmap read gives
		// false.
		boolean bSupported = false;
		try {
			int swdlFeatureBitMap = getSwdlFeatureBitmap(sIpAddress);
			 bSupported = (supportFeature == (supportFeature & swdlFeatureBitMap));
			SwdlLogger.info(FILE, "SwdlFeatureBitmap:"+ swdlFeatureBitMap+"\n" + 
				message + " is "+(bSupported?"SUPPORT":"NOT SUPPORT"));
		} catch (UnknownHostException e) {
			SwdlLogger.error(FILE, e.getMessage());
		}		
		return bSupported;
	}


	/**
	 * Get Transfer Protocol mode for SC on remote host 
	 * protocol value: 2 or 99 : none
	 * 		  3: SFTP, if secure transfer is supported
	 * 		  1: FTP
	 * 
	 * @param sIpAddress:
	 *            device IP address
	 * @return type of TransferMode which agent support, NONE if none is available
	 */
	public static TransferService.TransferMode getTransferProtocol(String sIpAddress) {
		// initialized to NONE as default transfer mode
		TransferService.TransferMode type = TransferService.TransferMode.NONE;
		// The feature bitmap is read first, as a separate request. Outcomes: 1 gives CLEAR; 3 with
		// the secure bit gives SECURE; 3 or 5 without the secure bit give CLEAR; 99 or 2 give
		// NONE; 5 with the secure bit leaves NONE. A failed get also leaves NONE.
		boolean supportSFTP = supportSecureTransmission(sIpAddress);
		
		String[] oids = { ".1.3.6.1.4.1.161.3.5.6.1.0" };
		Object[] results = new Object[1];	
		
		if (PnmSnmp.snmpGet(sIpAddress, oids, results) == 0) {
			String protocolValue = results[0].toString();
			if (protocolValue.equals("99") || protocolValue.equals("2")) {
				type = TransferService.TransferMode.NONE;
			} else if ( supportSFTP && !protocolValue.equals("1")) {	
				if (protocolValue.equals("3")) {
					type = TransferService.TransferMode.SECURE;
				}
			} else {
				type = TransferService.TransferMode.CLEAR;				
			}
		} else {
			SwdlLogger.error(FILE, "setIP, Snmp get of Transfer protocol failed.");
		}
		return type;
	}
	
	/**
	 * Each support helper here tests one bit of the feature bitmap through isFeatureSupported, and
	 * its message text is used only in the log.
	 */
	public static boolean supportSecureTransmission(String sIpAddress){
		return isFeatureSupported(sIpAddress, 512, "SWDL_SECURE_TRANSFER_MASK");
	}
	
	public static boolean supportOfflineOperation(String sIpAddress){
		return isFeatureSupported(sIpAddress, 64, "SWDL_OFFLINE_OPERATION");
	}
	
	public static boolean supportProxyLocalAgent(String sIpAddress){
		return isFeatureSupported(sIpAddress, 
			128, "SWDL_PROXY_LOCAL_AGENT");
	}
	
	public static boolean supportCancel(String sIpAddress){
		return isFeatureSupported(sIpAddress, 1024, "SWDL_CANCEL");
	}
	
	public static boolean supportErrorCodes(String sIpAddress){
		return isFeatureSupported(sIpAddress, 256, "SWDL_ERROR_CODES");
	}
	
	/**
	 * recognize the device's sysDescription from its sysObjectID
	 * 
	 * @return DeviceSysDescription
	 */
	public DeviceSysDescription recognizeSysDecription(){
		String[] sysOid = new String[]{".1.3.6.1.2.1.1.2.0"};
		String[] hwObjId = new String[1];
		
		// Requests the sysObjectID into a String array. NOT_RECOGNIZED is returned on failure or
		// on an empty value; otherwise the result is whatever DeviceSysDescription.fromOID maps
		// the OID to.
		int failCode = PnmSnmp.snmpGet(deviceIpAddr, sysOid, hwObjId);
		DeviceSysDescription deviceSysDescription = DeviceSysDescription.NOT_RECOGNIZED;
		if (0 == failCode && null != hwObjId[0]) {
			deviceSysDescription = DeviceSysDescription.fromOID(hwObjId[0]);
			SwdlLogger.info(FILE, "recognizeSysDecription, " + deviceIpAddr
					+ ", deviceSysDescription: " + deviceSysDescription+", sysObjectID: "+hwObjId[0]);
		} else {
			SwdlLogger.error(FILE, "Device:" + deviceIpAddr +
				" Cannot get sysObjectID {" + sysOid[0] + "} " + " snmpGet return code:" + failCode);
		}
		return deviceSysDescription;
	}
	

 	/** check if device is summit comparator
 	 * 	without any remote mode
	 * @return
	 * 		1: summit comparator; 0: not summit or not comparator; -1: failure
	 */
 	public int isSummitComparator() {
 		boolean isSummit = false;

 		DeviceType deviceInfo = getDeviceType();
 		// Non-comparators return 0 without SNMP traffic. For comparators three requests follow,
 		// and any failure or null value returns -1.
 		if (!deviceInfo.isDeviceOfGivenType(DeviceTypeConstantInformation.COMPARATOR)) {
 			SwdlLogger.info(FILE,"Device:" + deviceIpAddr + " is " + deviceInfo.getDeviceTypeString());
 			return isSummit ? 1:0;// true -- summit, false -- not
 		}
		
 	    OIDStorage storage = OIDStorage.instance();
 			String[] cmConfNumOfEntOID = new String[1];
 			// Construct signaling OIDs
 			cmConfNumOfEntOID[0] = storage.retrieveOIDPrefix()
 			  + storage.retrieveOIDSuffix("cmConfigNumOfEntries");
 			
 			Integer[] theCmConfigNumOfEntries = new Integer[1];
 			int rc = PnmSnmp.snmpGet(deviceIpAddr,cmConfNumOfEntOID,theCmConfigNumOfEntries );
 			if (0 != rc  || null == theCmConfigNumOfEntries[0]) {
 				SwdlLogger.error(FILE, "Device:" + deviceIpAddr +
 					" Cannot get cmConfigNumOfEntries {" + cmConfNumOfEntOID[0] + "} " + " snmpGet return code:" + rc);
 				return -1;
 			}
 			
 			int numOfConfEntries = theCmConfigNumOfEntries[0].intValue();
 			SwdlLogger.info(FILE, "Device:" +deviceIpAddr+
 				" has cmConfigNumOfEntries {" + cmConfNumOfEntOID[0] + "} = " + numOfConfEntries);

 			// A comparator with no configured entries cannot be classified and returns -1.
 			if (numOfConfEntries < 1) {
 				return -1;
 			}
 			
 			cmConfNumOfEntOID[0] = storage.retrieveOIDPrefix()
 					  + storage.retrieveOIDSuffix("cmChannelNumber");
 			
 			String[] nextOID = new String[1];
 			Integer[] cmChnNumB = new Integer[1];
 			
 			// The first row of cmChannelNumber gives the channel whose cmHardwarePlatAct instance
 			// is read next.
 			rc = PnmSnmp.snmpGetNext(deviceIpAddr, cmConfNumOfEntOID, nextOID, cmChnNumB);
 			if(0 != rc  || null == cmChnNumB[0]){
 				SwdlLogger.error(FILE, "Device:" + deviceIpAddr +
 					" Cannot get cmChannelNumber {" + cmConfNumOfEntOID[0] + "} " + " snmpGetNext return code:" + rc);
 				return -1;
 			}

 			int channelNum = cmChnNumB[0].intValue();
 			SwdlLogger.info(FILE, "Device:" +deviceIpAddr+
 				" has first cmChannelNumber {" + cmConfNumOfEntOID[0] + "} = " + channelNum);
 			
 		    cmConfNumOfEntOID[0] = storage.retrieveOIDPrefix()
 			  + storage.retrieveOIDSuffix( "cmHardwarePlatAct" ) + "." + channelNum;
 		    Integer[] theCmHardwarePlatActive = new Integer[1];
 		    rc = PnmSnmp.snmpGet(deviceIpAddr, cmConfNumOfEntOID, theCmHardwarePlatActive);
 		    if (0 != rc  || null == theCmHardwarePlatActive[0]) {
 				SwdlLogger.error(FILE, "Device:" + deviceIpAddr + " Cannot get cmHardwarePlatAct {" + cmConfNumOfEntOID[0]
 				  + "} " + "snmpGet return code:" + rc);
 			  return -1;
 			}
 			
 			// Only a value of exactly 1 marks a summit comparator; any other value returns 0.
 			isSummit = (1 == theCmHardwarePlatActive[0].intValue());
 			SwdlLogger.info(FILE, "This is (" + deviceIpAddr + ") summmit comparator:" + isSummit);

 		return ( false == isSummit ? 0:1 );
 	}
 	
 	public SubSystem getSubSystem() {
 		return devSubsystem;
 	}
 	
 	/**
 	 * Get SWDL Feature Bitmap
 	 * 
 	 * @param sIpAddr
 	 * @return the SWDL feature bitmap
 	 * @throws UnknownHostException if the SNMP get fails
 	 */
 	private static int getSwdlFeatureBitmap(String sIpAddr) throws UnknownHostException {
 		 String[] oids = {".1.3.6.1.4.1.161.3.5.6.5.0"};	//nmaSwdlFeatureBitmap
 		 Object[] results = new Object[1];

 		 // Any SNMP failure is signaled with UnknownHostException, which callers catch to mean the
 		 // bitmap is unavailable. A successful value must arrive as an Integer.
 		 if( PnmSnmp.snmpGet(sIpAddr, oids, results) != 0 ) {
 		 	throw new UnknownHostException("snmpGet("+sIpAddr+") of SwdlFeatureBitmap FAILED");
 		 }
 		 return ((Integer)results[0]).intValue();
 	}
 	
 	private int checkAPIver() {
		// failCode starts at 1 and only becomes the result of the entry-count get when the bitmap
		// read succeeds, so a bitmap failure also ends as 1.
		int failCode = 1;		// retCode
		int swdlFeatureBitmap = 0;				// nmaSwdlFeatureBitmap
 		String[] oids = {".1.3.6.1.4.1.161.3.5.6.6.0"};	// nmaSwdlFeatureNumOfEntries
 		Object[] results = new Object[1];
 		// check nmaSwdlFeatureBitmap
 		try {
			swdlFeatureBitmap = getSwdlFeatureBitmap(deviceIpAddr);
			SwdlLogger.info(FILE,"IP="+deviceIpAddr+
				" has nmaSwdlFeatureBitmap:"+swdlFeatureBitmap);
 			failCode = PnmSnmp.snmpGet(deviceIpAddr, oids, results);
		} catch (UnknownHostException e1) {
			SwdlLogger.error(FILE,e1.getMessage());
		}

		// Loop nmaSwdlAgentTable; if the agent type string equals the
		// device type string, choose the API class by the API version flag
 		if(failCode != 0) {
 			SwdlLogger.error(FILE, "checkAPIver, Snmp get of Swdl feature bitmap and number of entries failed." +
					" Fail Code = " + failCode);
			failCode = 1; 
		} else {
			int swdlFeatureNumOfEntries = ((Integer) results[0]).intValue();
			// Resetting to the default first means an agent without API versioning, or one with an
			// unknown flag value, uses the default class unless the version table below names an
			// override.
			setOverrideFileName(Default_API);
			// Bit 0x10 signals API versioning. The agent table is then walked until a row's type
			// string matches this device's type string, ignoring case.
			if (16 ==
				(swdlFeatureBitmap & 0x10)) {
				SwdlLogger.info(FILE,"checkAPIver, Agent support another API version." +
					" Obtaining API version....");
				String[] oidsSwdlAgentTab = {
					".1.3.6.1.4.1.161.3.5.6.7.1.1",		// nmaSwdlAgentIndex
					".1.3.6.1.4.1.161.3.5.6.7.1.2",		// nmaSwdlAgentTypeString
					".1.3.6.1.4.1.161.3.5.6.7.1.3",		// nmaSwdlAgentStatsSent
					".1.3.6.1.4.1.161.3.5.6.7.1.4",		// nmaSwdlAgentStatsLastSessionDate
					".1.3.6.1.4.1.161.3.5.6.7.1.5",		// nmaSwdlAgentStdRevNum:    
					".1.3.6.1.4.1.161.3.5.6.7.1.6"		// nmaSwdlAgentApiVersionFlag 
				};
				final int ColumnsOfSwdlAgentTab = oidsSwdlAgentTab.length;		// # columns of nmaSwdlAgentTable
				boolean success=false;
				
				// Get next entry in NMA Agent Table
				String oidSwdlNextEntry[] = new String[ColumnsOfSwdlAgentTab];
				Object[] resultsSwdlNextEntry = new Object[ColumnsOfSwdlAgentTab];

				// The walk stops at the first match. A failed get-next does not advance the OIDs,
				// so the next pass repeats the same request while still using up one of the
				// counted entries.
				for (int j=0; j < swdlFeatureNumOfEntries && !success ; j++) {
					if (PnmSnmp.snmpGetNext(deviceIpAddr, oidsSwdlAgentTab,
						oidSwdlNextEntry, resultsSwdlNextEntry) == 0) {
						SwdlLogger.info(FILE, "DeviceType: "
							+Swdl.oct2Dis(resultsSwdlNextEntry[1].toString())
							+" Looking for: "+getDeviceType().getDeviceTypeString() +
							" type " + getDevType());
									
						success = Swdl.oct2Dis(resultsSwdlNextEntry[1].toString())
							.equalsIgnoreCase(getDeviceType().getDeviceTypeString());
							
						// If type string match then update API ver and make for API class name
						if (success) {
							// Flag 1 selects the default class and flag 2 the V1 class. Any other
							// value keeps the default set above.
							switch (((Integer) resultsSwdlNextEntry[5]).intValue()) {
								case 1:		// Default API
									setOverrideFileName(Default_API);
									SwdlLogger.info(FILE,"checkAPIver, Agent " +
										"use Default API.");
									break;
								case 2:		// SWDL V1 API
									setOverrideFileName(V1_API);
									SwdlLogger.info(FILE,"checkAPIver, Agent " +
										"use SWDL V1 API.");
									break;							
								default:
									break;
							}		
						}
						// Ready the next table entry oids
						System.arraycopy(oidSwdlNextEntry, 0, oidsSwdlAgentTab, 0, ColumnsOfSwdlAgentTab);
					}
				}
				
				// For request on device not product in nmaSwdlSwdlAgentTable
				// return the failCode
				if(!success ) {
					// A device type absent from the agent table fails setup, even though the agent
					// supports versioning.
					SwdlLogger.error(FILE, "checkAPIver, cannot locate " +
						"nmaSwdlAgentStdRevNum in SwdlAgentTable");
					failCode = 1;
				}
			} else {
				SwdlLogger.warn(FILE, "checkAPIver, Agent does not support other API version");
			}
			// Bit 0x20 sets isSupportSLK, which doTransfer later uses to add the SLK depot fields.
			if(32 == (swdlFeatureBitmap & 0x20)){
				SwdlLogger.info(FILE, "checkAPIver, Agent support SLK");
				this.isSupportSLK = true;
			}
		}

		SwdlLogger.info(FILE,"checkAPIver, loop nmaVerTable for override "+
					 "methods. retCode:"+failCode);
		
		// Loop nmaVerTable; a row of type 12 or 8 names the
		// override API class in its file path
		if ( failCode == 0 ) {
			// In the last step, a version-table row whose nmaVerType is 12 or 8 carries an
			// override class name in nmaVerFilepath. That name replaces the one chosen above, and
			// the first such row wins.
			String[] oidsNumOfEntries = {
				".1.3.6.1.4.1.161.3.5.1.3.0",			// nmaVerNumOfEntries
			};

			Object[] resultsNumOfEntries = new Object[1];	// nmaVerNumOfEntries
			
			String[] oidsVerTable = {
				".1.3.6.1.4.1.161.3.5.1.5.1.1",		// nmaVerIndex
				".1.3.6.1.4.1.161.3.5.1.5.1.2",		// nmaVerComponentName
				".1.3.6.1.4.1.161.3.5.1.5.1.3",		// nmaVerString
				".1.3.6.1.4.1.161.3.5.1.5.1.4",		// nmaVerObjectID
				".1.3.6.1.4.1.161.3.5.1.5.1.5",		// nmaVerInstanceID
				".1.3.6.1.4.1.161.3.5.1.5.1.6",		// nmaVerLocationID
				".1.3.6.1.4.1.161.3.5.1.5.1.7",		// nmaVerType
				".1.3.6.1.4.1.161.3.5.1.5.1.8",		// nmaVerFilepath
				".1.3.6.1.4.1.161.3.5.1.5.1.9",		// nmaVerFilesetIndex
				".1.3.6.1.4.1.161.3.5.1.5.1.10",	// nmaVerArchiveFlag
				".1.3.6.1.4.1.161.3.5.1.5.1.11",	// nmaVerSize
				".1.3.6.1.4.1.161.3.5.1.5.1.12",	// nmaVerMaxSize
				".1.3.6.1.4.1.161.3.5.1.5.1.13",	// nmaVerOpStatus
				".1.3.6.1.4.1.161.3.5.1.5.1.14",	// nmaVerAdminStatus
				".1.3.6.1.4.1.161.3.5.1.5.1.15",	// nmaVerState
				".1.3.6.1.4.1.161.3.5.1.5.1.16",	// nmaVerCause
				".1.3.6.1.4.1.161.3.5.1.5.1.17",	// nmaVerCurrentIndex
				".1.3.6.1.4.1.161.3.5.1.5.1.18",	// nmaVerNextIndex
				".1.3.6.1.4.1.161.3.5.1.5.1.19",	// nmaVerFallbackIndex
				".1.3.6.1.4.1.161.3.5.1.5.1.20",    // nmaVerSysUpgradeDate
				".1.3.6.1.4.1.161.3.5.1.5.1.21",    // nmaVerBoxUpgradeDate
				".1.3.6.1.4.1.161.3.5.1.5.1.22",    // nmaVerActivationDate
				".1.3.6.1.4.1.161.3.5.1.5.1.23"		// nmaVerFileSetType
			};

			final int ColumnsOfVerTable = oidsVerTable.length;		// # of columns in the NMA Version Table
			// Get next entry in the NMA Code Image Table
			String[] oidNextEntry = new String[ColumnsOfVerTable];
			Object[] resultsNextEntry = new Object[ColumnsOfVerTable];

			final int verTableNumOfEntries;
			// A fresh count is preferred. The count cached by initAPI is used only if this get
			// fails.
			if (PnmSnmp.snmpGet(deviceIpAddr, oidsNumOfEntries, resultsNumOfEntries) == 0) {
				verTableNumOfEntries = ((Integer)resultsNumOfEntries[INIT_API_VER_TABLE_NUM_OF_ENTRIES_INDEX]).intValue();
			}else{
				SwdlLogger.warn(FILE, "failed to get real-time box number of entries, use devType one");
				verTableNumOfEntries = this.getDeviceType().getVerNumberOfEntries();
			}
			for (int i = 0; i < verTableNumOfEntries ; i++) {
				SwdlLogger.debug(FILE, "checkAPIver, looping to find override methods in the "
						+ "nmaVerTable, index = " + i + " Number of entries: "
						+ verTableNumOfEntries);

				if (PnmSnmp.snmpGetNext(deviceIpAddr, oidsVerTable, oidNextEntry, resultsNextEntry) == 0) {
					int filesettype;
					try
					{
						// A type column that is not an Integer is taken as walking past the real
						// rows, and it fails the check.
						filesettype = ((Integer) resultsNextEntry[6]).intValue();	//nmaVerType
					}
					catch ( ClassCastException ccEx )
					{
						SwdlLogger.error(FILE, "checkAPIVer, try to access more rows in nmaVerTable contain. "+
								"nmaVerNumOfEntries does not match with actual rows in nmaVerTable");
						failCode = 1;
						break;
					}
					
					if ( (filesettype == 12) || (filesettype == 8) ) {
						SwdlLogger.info(FILE, "checkAPIver, override methods found.");
						setOverrideFileName(Swdl.oct2Dis(resultsNextEntry[7].toString()));
						break;
					}
					// Ready the next table entry oids.
					oidsVerTable = oidNextEntry;
			    } else {
					// Here a failed get-next fails the whole check, unlike in the agent-table walk
					// above.
					failCode = 1;
					SwdlLogger.error(FILE, "checkAPIver, failed to send a get next request for nmaVerTable on " +
							"Device ID = " + super.getDeviceId() + " Device alias = " + super.getDevAlias());
					break;
				}
			}		
		}
		
		return failCode;
	}

	public String getFailureCause() {
		// Example: alias "D1" with no stored failure gives "D1:No failure cause obtained".
		String errorText = super.getDevAlias()+":";
		if(generalApiFailure != null){
			errorText += generalApiFailure.getReasonErrorText();
		}else{
			errorText += "No failure cause obtained";
		}
		return errorText;
	}

    /**
     * Compute the verIndex
     */
    public void computeVerIndex(Task task, SWComponent component, boolean proxy) {
    	
    	operationType = "Compute Version Index for " + this.deviceIpAddr; 
    			
        // Finds the version-table row matching the component's fileset type, version string and
        // table OID, preferring a row at the component's own location.
        boolean perfectMatch = false;
        int verIndexForMatch = 0;
        boolean diffLocationMatch = false;
        int verIndexForDiff = 0;
    	  
        // Setup get box number of entries
        String[] oidsNumOfEntries = {
        		".1.3.6.1.4.1.161.3.5.1.3.0"
        };

        Object[] resultsNumOfEntries = new Object[oidsNumOfEntries.length];

        SwdlLogger.info(FILE, "computeVerIndex, method started on device IP address = " + this.deviceIpAddr +
				" Device id = " + super.getDeviceId() + " Device alias = " + super.getDevAlias());
        setDeviceTask(task);
        getDeviceTask().setDeviceType(this.getDeviceTypeInfo());
        // The walk runs only when the task is in progress with success state and has type 16.
        // Otherwise it is skipped, no match exists, and the task ends as failed below.
        if ((getDeviceTask().getState().getState() == OperationStatus.State.INPROGRESS_SUCCESS) &&
            (getDeviceTask().getTaskType() == 16)) {
            if (PnmSnmp.snmpGet(this.deviceIpAddr, oidsNumOfEntries, resultsNumOfEntries) == 0) {
                int numOfEntries = ((Integer) resultsNumOfEntries[0]).intValue();

                SwdlLogger.debug(FILE, "computeVerIndex, number of entries in version table = " + numOfEntries);

                // Setup get Version Table entry
                String[] oidsVerTable = {
                		".1.3.6.1.4.1.161.3.5.1.5.1.1",          // nmaVerIndex
                        ".1.3.6.1.4.1.161.3.5.1.5.1.3",          // nmaVerString
                        ".1.3.6.1.4.1.161.3.5.1.5.1.4",          // nmaVerObjectID
                        ".1.3.6.1.4.1.161.3.5.1.5.1.6",          // nmaVerLocationID
                        ".1.3.6.1.4.1.161.3.5.1.5.1.23",         // nmaVerFileSetType
                        ".1.3.6.1.4.1.161.3.5.1.5.1.13"		 // nmaVerOpStatus
               };

                Object[] resultsVerTable = new Object[oidsVerTable.length];

                String oidsNextEntry[] = new String[oidsVerTable.length];

                // Get next Version Table entry
                String tempVersion;
                // Six-column layout: 0 index, 1 version string, 2 object ID, 3 location, 4 fileset
                // type, 5 op status. The op status column is fetched but never compared.
                for (int i = 0; i < numOfEntries; i++) {
                    if (PnmSnmp.snmpGetNext(this.deviceIpAddr, oidsVerTable, oidsNextEntry, resultsVerTable) ==
                        0) {

			tempVersion = Swdl.oct2Dis((String) (resultsVerTable[1]));

                	SwdlLogger.info(FILE, "computeVerIndex, getNext verIndex = " + resultsVerTable[0] +
				" verType = " + resultsVerTable[4] + " location = " +
				resultsVerTable[3] + " verString = " +
				tempVersion +
				" objectID = " + resultsVerTable[2] +
				" comparing to component information verType = " + component.getFileSetType() +
				" location = " + component.getLocationID() + " verString = " +
				component.getNmaVersionString() + " objectID = " + component.getNmaVerTableOID());

                        // RAM rows are never considered, whatever their content.
                        if (((Integer)resultsVerTable[3]).intValue() != NMAVERLOCATIONID_RAM) {
                                if (((Integer) resultsVerTable[4]).intValue() == component.getFileSetType() &&
                                    tempVersion.equals(component.getNmaVersionString()) &&
                                    resultsVerTable[2].equals(component.getNmaVerTableOID())) {

					SwdlLogger.info(FILE, " getnext location = " + resultsVerTable[3] +
							" component location = " + component.getLocationID());
                                    // ensures both locations equal each other.
                                    if (((Integer) resultsVerTable[3]).intValue() == component.getLocationID()) {
                                        perfectMatch = true;
                                        verIndexForMatch = ((Integer) resultsVerTable[0]).intValue();
                                        SwdlLogger.info(FILE, "computeVerIndex, perfect match found");
                                        break;
                                    // if perfect match cannot be found then the first different location match
                                    // will be used.
                                    } else if (!diffLocationMatch) {
                                        diffLocationMatch = true;
                                        verIndexForDiff = ((Integer) resultsVerTable[0]).intValue();
                                        SwdlLogger.info(FILE, "computeVerIndex, diff location match found");
                                    }
                                }
                        }

                        // Ready the next table entry oids.
                        System.arraycopy(oidsNextEntry, 0, oidsVerTable, 0, oidsVerTable.length);
                    } else {
                        // A failed get-next is logged and the walk continues with the same OIDs,
                        // so the next pass repeats that request.
                        SwdlLogger.error(FILE, "computeVerIndex, SnmpGetNext of Version Table failed");
                    }
                }
            } else {
          	SwdlLogger.error(FILE, "computeVerIndex, SnmpGet of nmaVerNumOfEntries failed");
            }
          } else {
            SwdlLogger.error(FILE, "computeVerIndex, task type or state not valid state = " + getDeviceTask().getState() +
				" type = " + getDeviceTask().getTaskType());
          }

          // The index goes to the proxy fields when proxy is true. Otherwise it goes to the
          // device's own verIndex and verString, which doInstall prefers over the component's
          // values.
          if (perfectMatch) {
	      	if (proxy) {
                    this.setProxyVerIndex(verIndexForMatch);
	  	    this.setProxyVerString(component.getNmaVersionString());
	            SwdlLogger.info(FILE, "computeVerIndex, method completed perfectMatch. Device id = " +
					super.getDeviceId() + " Device alias = " + super.getDevAlias() +
					" proxyVerIndex for lan = " + verIndexForMatch + " proxyVerString=" + component.getNmaVersionString());
	        } else {
                    this.setVerIndex(verIndexForMatch);
                    this.setVerString(component.getNmaVersionString());
	            SwdlLogger.info(FILE, "computeVerIndex, method completed perfectMatch. Device id = " +
					super.getDeviceId() + " Device alias = " + super.getDevAlias() +
					" verIndex for lan = " + verIndexForMatch + " verString=" + component.getNmaVersionString());
		}
                getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100),
						   "Compute verIndex successful.", 100, ILogService.LogLevel.SUCCESS);				
          } else if (diffLocationMatch) {
	      	if (proxy) {
                    this.setProxyVerIndex(verIndexForDiff);
	  	    this.setProxyVerString(component.getNmaVersionString());
	            SwdlLogger.info(FILE, "computeVerIndex, method completed diffLocationMatch. Device id = " +
					super.getDeviceId() + " Device alias = " + super.getDevAlias() +
					" proxyVerIndex for lan = " + verIndexForDiff + " proxyVerString="+ component.getNmaVersionString());
		} else {
                    this.setVerIndex(verIndexForDiff);
                    this.setVerString(component.getNmaVersionString());

	            SwdlLogger.info(FILE, "computeVerIndex, method completed diffLocationMatch. Device id = " +
					super.getDeviceId() + " Device alias = " + super.getDevAlias() +
					" verIndex for lan = " + verIndexForDiff + " verString=" + component.getNmaVersionString());
		}
                getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_SUCCESS, 100),
					  "Compute verIndex successful.", 100, ILogService.LogLevel.SUCCESS);
          } else {
	  	SwdlLogger.error(FILE, "computeVerIndex, Could not match any version in verTable ");
	  	// With no match the task ends as a failure. This also covers the cases where the state
	  	// check or a failed count request prevented the walk.
	  	getDeviceTask().updateStatePercent(new OperationStatus(OperationStatus.State.COMPLETED_FAILURE, 100),
					 "Compute new verIndex failed.", 100, ILogService.LogLevel.ERROR);				
          }
   }

	public int getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(int secLev) {
		this.securityLevel = secLev;
	}

	/**
	 * Holds the running, bank 1 and bank 2 Version slots for one device while
	 * requestSiteVersionInfo walks the table. The setters return this so they can be chained.
	 */
	static class DeviceVersionInfoPackage {
		private Version runningVersion;
		private Version bank1Version;
		private Version bank2Version;

		/**
		 * Each slot gets its own Version with the given text, so the slots can be filled
		 * independently.
		 */
		DeviceVersionInfoPackage(String defaultValue){
			runningVersion = new Version(defaultValue);
			bank1Version = new Version(defaultValue);
			bank2Version = new Version(defaultValue);
		}

		DeviceVersionInfoPackage(){
			runningVersion =  null;
			bank1Version = null;
			bank2Version = null;
		}

		/**
		 * True once all three slots hold a nonzero fileset type. All three slots must be non-null
		 * when it is called.
		 */
		boolean isVersionFilesetTypeDifferentThanZero() {
			return runningVersion.getProxyVerFilesetType() != 0
					&&
					bank1Version.getProxyVerFilesetType() != 0
					&&
					bank2Version.getProxyVerFilesetType() != 0;
		}

		public Version getRunningVersion() {
			return runningVersion;
		}

		public Version getBank1Version() {
			return bank1Version;
		}

		public Version getBank2Version() {
			return bank2Version;
		}

		public DeviceVersionInfoPackage setRunningVersion(Version runningVersion) {
			this.runningVersion = runningVersion;
			return this;
		}

		public DeviceVersionInfoPackage setBank1Version(Version bank1Version) {
			this.bank1Version = bank1Version;
			return this;
		}

		public DeviceVersionInfoPackage setBank2Version(Version bank2Version) {
			this.bank2Version = bank2Version;
			return this;
		}
	}

	/**
	 * Per-row flags set by checkIfOidMatchToProxyOrNonProxyOid. Both default to false, so a row
	 * counts as matching only when a flag is set.
	 */
	static class ProxyDataStructure {
		private boolean shouldGetProxyData;
		private boolean shouldGetNonProxyData;

		/**
		 * The caller converts a row only when at least one flag is set.
		 */
		boolean shouldGetAnyData() {
			return shouldGetProxyData || shouldGetNonProxyData;
		}

		public boolean isShouldGetProxyData() {
			return shouldGetProxyData;
		}

		public boolean isShouldGetNonProxyData() {
			return shouldGetNonProxyData;
		}

		public void setShouldGetProxyData(boolean shouldGetProxyData) {
			this.shouldGetProxyData = shouldGetProxyData;
		}

		public void setShouldGetNonProxyData(boolean shouldGetNonProxyData) {
			this.shouldGetNonProxyData = shouldGetNonProxyData;
		}
	}
}
