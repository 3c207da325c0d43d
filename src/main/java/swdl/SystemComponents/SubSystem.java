/*
 * Models a subsystem as keyed tables of lans and channels plus a main and an optional second
 * controller device, and starts software transfer or install across its lans. doTransfer and
 * doInstall first call createLanInfo, which sorts the lans, matches each lan's device types
 * against the given software components and records per-lan component indices in
 * lanTransferInstallInfos and lanTaskCount. startTransferInstall then builds one state context per
 * recorded lan and either runs them on a thread pool or hands them to the site for sequential
 * transfer. The session set, reset and clear calls and findControlChannel read agentOIDs, so
 * storeAgentOIDs and the controller setters must be called before them.
 */
package swdl.SystemComponents;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pnm.srvmgr.TransferService;
import pnm.usrmgr.GeneralHashException;
import pnm.usrmgr.PassSameAsPreviousException;
import pnm.usrmgr.UserAlreadyExistsException;
import pnm.usrmgr.UserDoesNotExistException;
import pnm.usrmgr.UserManagerImpl;

import swdl.Bridge.StatusInfo;
import swdl.Gui.Multisite.ILogService;
import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Summary.SummaryAdapter;
import swdl.Gui.Summary.UpdateProgressInfoEvent;
import swdl.SWRepository.SWComponent;
import swdl.SiteStateDB.OperationStatus;
import swdl.SiteStateDB.Site;
import swdl.SiteStateDB.SiteStateDB;
import swdl.SiteStateMgr.SiteStateMgrFactory;
import swdl.SystemComponents.StateMachine.IStateContext;
import swdl.SystemComponents.StateMachine.Install.InstallStateContext;
import swdl.SystemComponents.StateMachine.Transfer.TransferStateContext;
import swdl.SystemComponents.StateMachine.TransferInstallStateContext;
import swdl.SystemComponents.device.DeviceType;
import swdl.Util.AgentOIDs;
import swdl.Util.ApplParams;
import swdl.Util.PasswordGenerator;
import swdl.Util.SecurityLevel.SecurityLevelGUIParser;
import swdl.Util.SecurityLevel.SecurityLevelUtils;
import swdl.Util.SecurityLevelConstants;
import swdl.Util.Sorts;
import swdl.Util.SwdlConstants;
import swdl.Util.SwdlLogger;
import swdl.Util.UserNameGenerator;

/**
 * This class represents subsystem object and methods to operate the subsystem object.
 * A subsystem is defined as a collection of lans.
 *
 */

public class SubSystem implements TaskListnerIF, SwdlConstants,Serializable {
	
	static final long serialVersionUID = -1800332845070282844L;
	
	private int subSystemId; // Subsystem Identifier
	private SubSystemType ssType; // SubSystem Type
	/**
	 * Keyed by channel instance id; addChannel keeps the first channel stored under an id.
	 */
	private Hashtable<String,Channel>channels; // List of channels
	private Task ssTask; // Subsystem Task
	/**
	 * Keyed by lan instance id; createLanInfo and resetinitflag read every entry.
	 */
	private Hashtable<String,Lan> lans; // List of Lans for this Subsystem
	private String ssAlias; // Subsystem Alias Name
	private String instanceId; // Subsystem Instance Id
	private Device mainController; // Main Controller Device
	private Device secondController = null; // Second controller Device
	/**
	 * Only SECURE makes doTransfer create a temporary sftp account and pass credentials to the
	 * transfer contexts.
	 */
	private TransferService.TransferMode transferMode = TransferService.TransferMode.NONE;
	private Channel controlChannel = null; // Control channel
	/**
	 * Rebuilt by every createLanInfo call, with one entry per lan that matched at least one
	 * component, in sorted lan order.
	 */
	private Vector<LanTransferInstallInfo>lanTransferInstallInfos; // How many swComponents per lan to transfer or install
	/**
	 * Equals the number of entries in lanTransferInstallInfos after createLanInfo, and is passed
	 * to every state context built by startTransferInstall.
	 */
	private int lanTaskCount; // Number of lans where transfer/install takes place
	/**
	 * Null until storeAgentOIDs is called; the session methods and
	 * findControlChannelForStructureType dereference it.
	 */
	private AgentOIDs agentOIDs;
	/**
	 * Filled only during a SECURE doTransfer; doTransfer zero-fills and nulls it, and nulls
	 * sftpUserName, before returning.
	 */
	private byte[] sftpPassword = null;
	private String sftpUserName = null;
	
	/**
	 * Source tag passed as the first argument of every log call in this class.
	 */
	private static final String FILE = " SubSystem.java";

	/** Constructor to Create a Subsystem object
	 * @param subSystemId
	 * @param ssAlias String
	 * @param ssType SubSystemType 
	 */
	public SubSystem(int subSystemId, String ssAlias, SubSystemType ssType) {
		this.subSystemId = subSystemId; 
		this.ssAlias = ssAlias;
		this.ssType = ssType;
		
		// A null type is only logged; the object is still built, and findControlChannel then takes
		// the controller-query path because neither type comparison matches.
		if (this.ssType == null) {
			SwdlLogger.warn(FILE, "Invalid SubSystemType " + ssType);
		}
		this.lans = new Hashtable<String,Lan>();
		this.channels = new Hashtable <String,Channel>();
		SwdlLogger.info (FILE, "Creating SubSystem with Id = " + this.subSystemId + " and Alias = " +
				this.ssAlias);
	}
	
	/**
	 * lans and channels stay null with this constructor, so getAllLans returns null.
	 */
	protected SubSystem () {
		SwdlLogger.debug(FILE, "Default Constructor for SubSystem" );
	}
	
	/** Method to Add a Channel
	 * @param channel Channel 
	 */
	public void addChannel (Channel channel) {
		// A duplicate instance id leaves the stored channel in place and only logs a warning.
		if (!channels.containsKey (channel.getInstanceId() ) ) {
			channels.put(channel.getInstanceId(), channel);
		}
		else {
			SwdlLogger.warn (FILE,"Attempting to add Channel twice " + channel.toString());
		}
	}

	/** Method to get a specific Channel
	 * @param channelInstanceId
	 * @return Channel
	 */
	public Channel getChannel (String channelInstanceId) {
		return channels.get(channelInstanceId );
	}
	
	/** Method to get all Channels
	 * @return Enumeration of all Channels
	 */
	public Enumeration<Channel> getAllChannels() {
		return channels.elements();
	}

	/** Method to add Lan to a Subsystem
	 * @param lan Lan
	 */
	public void addLan (Lan lan) {
		// As with channels, a second lan with the same instance id is ignored apart from a
		// warning.
		if (!lans.containsKey (lan.getInstanceId())) {
			lans.put(lan.getInstanceId(), lan);
		}
		else {
			SwdlLogger.warn (FILE, "Attempting to add Lan twice" + lan.toString());
		}
	}
	
	/** Method to remove Lan with all devices on channel from a subsystem 
	 * @param lan Lan
	 */
	public void removeLanWithChannelDevices(Lan lan) {
		// Before the lan is dropped, every device on every channel whose lan has the same instance
		// id is removed from that channel.
		if (lans.containsKey (lan.getInstanceId())) {
			Enumeration<Channel> ac = this.getAllChannels();
			while (ac.hasMoreElements()) {
				Channel c = ac.nextElement();
				Enumeration<Device> ad = c.getAllDevices();
				while (ad.hasMoreElements()) {
					Device d = ad.nextElement();
					if (d.getLan().getInstanceId().equals(lan.getInstanceId())) {
						c.removeDevice(d);
					}
				}
			}
			lans.remove(lan.getInstanceId());
		} else {
			SwdlLogger.warn(FILE, "Subsystem: In removeLanWithChannelDevices"
					+ " and attempting to remove non existent lan"
					+ lan.toString());
		}
	}
	
	/** Method to get specific Lan
	 * @param laninstanceId
	 * @return Lan
	 */
	public Lan getLan (String laninstanceId) {
		return lans.get(laninstanceId);
	}
	
	/** Method to get all Lans
	 * @return Enumeration of Lans
	 */
	public Enumeration<Lan> getAllLans () {
		Enumeration<Lan> l = null;
		// The null result only arises with the protected constructor; isDualLanSite checks for it,
		// but the other callers enumerate directly.
		if (lans != null ) {
			l = lans.elements();
		}
		return l;
	}
	
	/** Method to start the transfer
	 * @param swComponents
	 * @param ssTask
	 * @param operationId
	 */
	public void doTransfer(SWComponent swComponents[], Task ssTask,
			int operationId) {
		// Kept so that finish can report completion on this task later.
		this.ssTask = ssTask;
		// Stays true unless one of the four user manager exceptions below is caught; false skips
		// the transfer and shows a warning instead.
		boolean createSecureTransferCredentials = true; //secure transfer fails = transfer will be cancelled
		// Must run before startTransferInstall, which reads the lan infos and lanTaskCount that
		// this fills.
		createLanInfo(swComponents,operationId);
		
		//security level mismatch check
		securityLevelMismatchCheck(operationId);
		//if transfer mode is secure, account and pass must be created
		String falureReason = "";
		SiteStateDB db = SiteStateDB.getInstance();
		// In SECURE mode the SiteStateDB lock is held from account creation until just after
		// incrementActiveTransfers on success, or until just before the warning on failure; both
		// branches unlock it.
		if ( TransferService.TransferMode.SECURE ==  transferMode) {
			db.lock.lock();
			PasswordGenerator pg =  new PasswordGenerator();
			char[] pass = pg.generatePassword();
			sftpPassword = new byte[pass.length];
			
			//generate new userName
			UserNameGenerator generator = UserNameGenerator.getInstance();
			// The new user name is derived by the generator from the configured sftp user name.
			sftpUserName = generator.generateUserName(ApplParams.instance().getSftpUserName());
			// Each char keeps only its low 8 bits, so a char 0x0141 becomes the byte 0x41.
			for (int i =0; i< pass.length; i++) {
				sftpPassword[i] = (byte) (pass[i] & 0xFF); //get low byte of char
				
			}
			try {
				SwdlLogger.info(FILE, "Creating sftp user");
				// The account is created with the configured home directory and then enabled with
				// the generated password and timeout; an exception from either call ends the block
				// at its catch.
				UserManagerImpl.getInstance().createUser(sftpUserName, ApplParams.instance().getSftpUserHomeDir());
				UserManagerImpl.getInstance().enableAccount(sftpUserName,pass, ApplParams.instance().getSftpUserTimeout());
			} catch (UserAlreadyExistsException e) {
				SwdlLogger.error(FILE, "Cannot create the same user twice.");
				createSecureTransferCredentials = false;
				falureReason = "Cannot create the same user twice.";
			} catch (UserDoesNotExistException e) {
				SwdlLogger.error(FILE, "Cannot enable account that not exists.");
				createSecureTransferCredentials = false;
				falureReason = "Cannot enable account that not exists.";
			} catch (PassSameAsPreviousException e) {
				SwdlLogger.error(FILE, "Cannot enable account - improper password for the user.");
				createSecureTransferCredentials = false;
				falureReason = "Cannot enable account - improper password for the user.";
			} catch (GeneralHashException e) {
				SwdlLogger.error(FILE, "General hash error occured, user account cannot be created.");
				createSecureTransferCredentials = false;
				falureReason = "General hash error occured, user account cannot be created.";
			}
			// The char copy is overwritten with the character '0' whether or not account creation
			// succeeded.
			Arrays.fill(pass, '0');
		}
		if(createSecureTransferCredentials == true) {
			// The active transfer count is raised only when the transfer will actually start.
			SiteStateDB.getInstance().incrementActiveTransfers();
			if ( TransferService.TransferMode.SECURE ==  transferMode) {
				db.lock.unlock();
			}
			MultisiteAdapter mSiteAdapter =
				MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
			mSiteAdapter.logMessage(ILogService.LogLevel.NORMAL, "Start transfer operation...");
			// The value 1 selects transfer in startTransferInstall.
			startTransferInstall(1, swComponents,operationId);
			SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(mSiteAdapter
				.getSWDLMode().getSystemIdentificator(), "Transfer started..."));
		} else {
			if ( TransferService.TransferMode.SECURE ==  transferMode) {
				db.lock.unlock();
			}
			MultisiteAdapter mSiteAdapter =
				MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
			mSiteAdapter.getSWDLMode().showWarning("Problem with secure transfer. Operation will not be started.\n" +
					falureReason);
		}
		//clear the password in memory;
		if (sftpPassword != null) {
			Arrays.fill(sftpPassword, (byte) 0);
			sftpPassword = null;
			sftpUserName = null;
		}
		
	}
	
	/** Method to check the security mismatch 
	 * @param operationId
	 */
	private void securityLevelMismatchCheck(int operationId) {
		// A mismatch only writes a warning to the multisite log; the transfer still goes ahead.
		SecurityLevelUtils utils = 
			new SecurityLevelUtils(FILE);
		if (utils.securityLevelMismatchCheck(operationId)) {
			SwdlLogger.info(FILE, "Highest common Security Level for lan is lower than the current level of some devices.");
			MultisiteAdapter mSiteAdapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
			mSiteAdapter.logMessage(ILogService.LogLevel.WARN, SecurityLevelConstants.SECURITY_LEVEL_MISMATCH_MESSAGE);
		}
		
	}

	/** Method to do the Software install
	 * @param swComponents
	 * @param ssTask
	 * @param operationId
	 */
	public void doInstall(SWComponent swComponents[], Task ssTask,
			int operationId) {
		// Install runs no security level check, creates no credentials and does not touch the
		// active transfer count.
		this.ssTask = ssTask;
		createLanInfo(swComponents,operationId); // Group together Lans that have Install
													// to do
		MultisiteAdapter mSiteAdapter =
			MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
		mSiteAdapter.logMessage(ILogService.LogLevel.NORMAL, "Start install operation...");
		// The value 2 selects install in startTransferInstall.
		startTransferInstall(2, swComponents,operationId);
		SummaryAdapter.getInstance().handleEvent(new UpdateProgressInfoEvent(mSiteAdapter
			.getSWDLMode().getSystemIdentificator(), "Install started..."));
	}

	/**
	 * Empty TaskListnerIF hooks: task progress and percent changes are ignored here.
	 */
	public void progressUpdate(Task task) {
	}

	public void percentUpdate(Task task) {
	}
	/**
	 * This method sets the inSession flag of the controllers,
	 * delegating to the site structure type.
	 */
	
	public StatusInfo setSession() {
		// Passes this subsystem to the site structure type held by agentOIDs, so storeAgentOIDs
		// must have been called first.
		return agentOIDs.getSiteStructureType().setSession(this);
	}
	
	/**
	 * The main controller is checked first and the second controller is handled only when that
	 * check returns status 0; with no main controller the result is status -1.
	 */
	public StatusInfo setSessionGSeries() {
		StatusInfo status = new StatusInfo();
		SwdlLogger.info(FILE, "setSession, Setting Main Site Controller inSession flag");
		if( mainController != null) {
			status = mainController.inSessionCheck();
			if(status.getStatus() == 0) {
				SwdlLogger.info(FILE, "setSession, Setting Second Site Controller inSession flag");
				status = this.setInSessionFlagForSecondSC(status);
			} else {
				SwdlLogger.warn(FILE, "setSession, fail to set inSession flag. Reason Code: "+status.getStatus());
			}
		} else {
			SwdlLogger.warn(FILE, "setSession, No Main Site Controller to be set");
			status.setStatus(-1, "No Main Site Controller to be set");
		}
		
		return status;
	}
	
	/**
	 * Touches no device and always returns status 3.
	 */
	public StatusInfo setSessionDSeries() {
		StatusInfo status = new StatusInfo();
		SwdlLogger.info(FILE, "setSession, Setting Main Site Controller inSession flag");
		status.setStatus(3);
		return status;
	}
	
	public StatusInfo resetSession() {
		return agentOIDs.getSiteStructureType().resetSession(this);
	}
	
	/**
	 * Clearing must return status 1 before the main controller is set; the second controller is
	 * then set only when the main returns 0, and the last step's status is returned.
	 */
	public StatusInfo resetSessionGSeries() {
		StatusInfo status = this.clearSessionGSeries();
		if(status.getStatus() == 1) {
			SwdlLogger.info(FILE, "resetSession, Setting agent Main Site Controller inSession flag");
			if( mainController == null) {
				SwdlLogger.warn(FILE, "resetSession, No main controller to be reset");
				status.setStatus(-1, "No Main Site Controller to be reset");
			} else {
				status = mainController.inSessionSet();
				if(status.getStatus() == 0) {
					SwdlLogger.info(FILE, "resetSession, Setting agent Second Site Controller inSession flag");
					status = this.resetSessionForSecondSC(status);
				} else {
					SwdlLogger.error(FILE, "resetSession, Problem in re-setting Main Site "
							+ "Controller inSession flag. Status: "+status.getStatusString());
				}
			}
		} else {
			SwdlLogger.error(FILE, "resetSession, did not successful clear the Main Site controller inSession information");
		}
			
		return status;
	}
	
	/**
	 * Touches no device and always returns status 0.
	 */
	public StatusInfo resetSessionDSeries() {
		StatusInfo status = new StatusInfo();
		SwdlLogger.info(FILE, "resetSession, Setting Main Site Controller inSession flag");
		status.setStatus(0);
		return status;
	}
	
	public StatusInfo clearSession() {
		return agentOIDs.getSiteStructureType().clearSession(this);
	}
	
	/**
	 * The second controller is cleared only when clearing the main controller returns status 1.
	 */
	public StatusInfo clearSessionGSeries() {
		StatusInfo status = new StatusInfo();
		SwdlLogger.info(FILE, "Clearing Main Site Controller inSession flag");
		if( mainController == null) {
			SwdlLogger.warn(FILE, "clearSession, No main controller to be cleared");
			status.setStatus(-1, "No Main Site Controller to be cleared");
		} else {
			status = mainController.inSessionClear();
			if(status.getStatus() == 1) {
				SwdlLogger.info(FILE, "Clearing Second Site Controller inSession flag");
				status = this.clearInSessionFlagForSecondSC(status);
			} else {
				SwdlLogger.warn(FILE, "Fail to clear Main Site Controller inSession flag");
			}
		}
		
		return status;
	}
	
	/**
	 * Touches no device and always returns status 1, the value resetSessionGSeries expects from a
	 * clear.
	 */
	public StatusInfo clearSessionDSeries() {
		StatusInfo status = new StatusInfo();
		SwdlLogger.info(FILE, "Clearing Main Site Controller inSession flag");
		status.setStatus(1);
		return status;
	}
	
	/**
	 * When the clear returns 1, the device flag is set again and that set status becomes the
	 * result; used when a set on the second controller returned 4.
	 */
	private StatusInfo clearInSessionFlag(Device dev) {
		StatusInfo status = dev.inSessionClear();
		if (status.getStatus() == 1) {
			// Call inSessionSet to check status
			status = dev.inSessionSet();
		} else {
			SwdlLogger.warn(FILE, "Fail to clear second SC inSession flag Reason Code: "+status.getStatus());
		}
		return status;
	}
	
	/**
	 * With no second controller, the main controller's status passes through unchanged, so a
	 * missing second controller does not fail setSession.
	 */
	private StatusInfo setInSessionFlagForSecondSC(StatusInfo status) {
		if (secondController != null) {
			status = secondController.inSessionSet();
			if (status.getStatus() == 4) {
				status = clearInSessionFlag(secondController);
			} else if (status.getStatus() == -1) {
				SwdlLogger.warn(FILE, "setSession, fail to set second SC inSession " +
						"flag Reason Code: "+status.getStatus());
			}
		} else {
			SwdlLogger.warn(FILE, "setSession, No Second Site Controller to be set, skipped!!");
		}
		return status;
	}
	
	/**
	 * As in setInSessionFlagForSecondSC, a missing second controller returns the main controller's
	 * status unchanged.
	 */
	private StatusInfo resetSessionForSecondSC(StatusInfo status) {
		if(secondController == null) {
			SwdlLogger.error(FILE, "resetSession, No second controller to be reset, skipped!!");
		} else {
			status = secondController.inSessionSet();
			if (status.getStatus() != 0) {
				SwdlLogger.warn(FILE, "resetSession, fail to set second SC inSession flag");
			}
		}
		return status;
	}
	
	/**
	 * With no second controller, the status from clearing the main controller is returned as is.
	 */
	private StatusInfo clearInSessionFlagForSecondSC(StatusInfo status) {
		if(secondController == null) {
			SwdlLogger.error(FILE, "clearSession, No second controller to be cleared. Skipped!!");
		} else {
			status = secondController.inSessionClear();
			if (status.getStatus() != 1) {
				SwdlLogger.warn(FILE, "Fail to clear second SC inSession flag");
			}
		}
		return status;
	}
	
	/**
	 * This method determines which lan(s) requires a transfer and creates a new version vector. The
	 * vector contains a list of the index of the swcomponent(s) that is to be transfered. The swcomponent index is
	 * the position in the given swc array
	 * @param swc SWComponent[]
	 * @param operationId int
	 */
	private void createLanInfo(SWComponent swc[],int operationId) {
		// Both results are reset here, so a second call never carries over lans from an earlier
		// operation.
		lanTaskCount = 0;
		lanTransferInstallInfos = new Vector<LanTransferInstallInfo>();
		//sort lans
		Lan[] lanToSort = new Lan[lans.size()];
		Enumeration<Lan> e = this.getAllLans();
		int i =0;
		while (e.hasMoreElements()) {
			lanToSort[i] = e.nextElement();	
			i++;
		}
		// transfer order sorting
		Sorts.mergeSort(lanToSort);
		Vector<Lan> lansInSortedOrder = new Vector<Lan>();
		String lanLog = "Sorted lan sequence is: ";
		for (i=0; i< lanToSort.length; i++) {
			lansInSortedOrder.addElement(lanToSort[i]);
			lanLog += lanToSort[i].getLanAlias() + " | ";
			
		}
		Enumeration<Lan> lanList = lansInSortedOrder.elements();
		// security level GUI info parser
		SwdlLogger.info(FILE, lanLog);
		SecurityLevelGUIParser guiSLParser = new SecurityLevelGUIParser();
		guiSLParser.setSecurityLevelForLans(lanList, operationId);
		// A fresh enumeration is needed because the security level parser has consumed the
		// previous one.
		lanList = lansInSortedOrder.elements();
		while (lanList.hasMoreElements()) {
			Vector<Integer> v = new Vector<Integer>();
			boolean lanHasSoftwareComponent = false;
			Lan l = lanList.nextElement();
			SwdlLogger.debug(FILE, "Processing Lan " + l.getInstanceId());
			// Each lan gets its new maximum security level before its components are matched.
			SecurityLevelUtils.setNewMaxSecurityLevelForLan(FILE, l); 
			for (int swcIndex = 0; swcIndex < swc.length; swcIndex++) {
				int swComponentDeviceType = swc[swcIndex].getDeviceType().getDeviceType();
				SwdlLogger.info(FILE, "In createLanInfo loop swComponent is " +
						swc[swcIndex].getNmaVersionString() + " SWComponent Device Type is " + 
						swComponentDeviceType);
				Enumeration<DeviceType>ad = l.getAllDeviceTypes();
				while (ad.hasMoreElements()) {
					int lanDeviceType = ad.nextElement().getDeviceType();
					SwdlLogger.info(FILE, "lanDeviceType = " + lanDeviceType +
							" swComponentDeviceType = " + swComponentDeviceType);
					if (swComponentDeviceType == lanDeviceType) {
						lanHasSoftwareComponent = true;
						v.addElement(Integer.valueOf(swcIndex));
						SwdlLogger.info(FILE, "Found match with swcIndex = " + swcIndex);
						// The break adds each component index at most once per lan even if several
						// lan device types match it; for example, components of types 5 and 7
						// against a lan with types {7, 7} give v = [1].
						break;
					}
				}
			}
			// Lans with no matching component get no entry and are not counted in lanTaskCount.
			if (lanHasSoftwareComponent) {
				lanTaskCount++;
				SwdlLogger.info(FILE, "Transfering or installing SWComponent with indexes [" +
						v.toString() + "] to Lan " + l.getInstanceId());
				LanTransferInstallInfo lanTransferInstallInfo = new LanTransferInstallInfo();
				lanTransferInstallInfo.lanInstanceId = l.getInstanceId();
				lanTransferInstallInfo.numberOfSWComponents = v.size();
				lanTransferInstallInfo.SWCIndices = v;
				lanTransferInstallInfos.addElement(lanTransferInstallInfo);
			} else {
				SwdlLogger.info(FILE, "No SWComponents to be Transfered to Lan " +
						l.getLanAlias() );
			}
		}
	}
	
	/**
	 * Stops at the first dual lan; returns false when there are no lans or when getAllLans returns
	 * null.
	 */
	public boolean isDualLanSite() {
		boolean  dualLan = false;
		Enumeration<Lan> e = getAllLans();
		if (e != null) {
			while (e.hasMoreElements()) {
				Lan l = e.nextElement();
				if (l.isDualLan() ) {
					dualLan = true;
					break;
				}
				
			}
		} else {
			SwdlLogger.warn ( FILE, "getAllLans() returned null");
		}
		return dualLan;
	}
	
	
	//Max number of threads is derived by a multiplication
	//of number of LANs in SubSystem and number of available processors.
	private int startTransferInstall(int transferInstall, SWComponent swcomponents[], int operationId) {
		int returnStatus = 1;
		if (lanTaskCount > 0 ) {
			// Pool size is lan entries times processors, so 3 lans on a 4-processor host give a
			// pool of 12 threads.
			final ExecutorService executor = Executors.newFixedThreadPool
				(lanTransferInstallInfos.size() * Runtime.getRuntime().availableProcessors());
			SWComponent[] lanSWComponents;
			Enumeration<LanTransferInstallInfo> elti = lanTransferInstallInfos.elements();
			final ArrayList<Runnable> transferStateContexts = 
				new ArrayList<Runnable>(lanTransferInstallInfos.size());
			while (elti.hasMoreElements() ) {
				LanTransferInstallInfo lti = elti.nextElement();
				Lan l = getLan(lti.lanInstanceId);
				// Components are copied in the order their indices were recorded, so positions in
				// lanSWComponents follow the swcomponents array.
				lanSWComponents = new SWComponent[lti.numberOfSWComponents];
				for (int j = 0; j < lti.numberOfSWComponents; j++) {
					int swcIndex = (lti.SWCIndices.elementAt(j)).intValue();
					lanSWComponents[j] = swcomponents[swcIndex];
					SwdlLogger.info(FILE, "Adding swComponent " + swcomponents[swcIndex].toString() +
							" to list");
				}
				if (transferInstall == 1) {
					SwdlLogger.info(FILE, "Transfering to Lan " + lti.lanInstanceId +
							" Number of SWComponents " + lti.numberOfSWComponents +
							" Vector of SWComponents " + lti.SWCIndices);
				} else { // Installing
					SwdlLogger.info(FILE, "Starting Install on Lan " + lti.lanInstanceId +
							" Number of SWComponents " + lti.numberOfSWComponents +
							" Vector of SWComponents " + lti.SWCIndices);
					// Lan id 0 is the prime lan; any other lan accepts 1 or 2 install components,
					// and a larger count is logged as an error and makes the method return 0.
					if( l.getLanId() != 0) { // not prime lan
						SWComponent swcomponent = new SWComponent();
						if (( lti.numberOfSWComponents == 1 ) ||
							( lti.numberOfSWComponents == 2)) {
							swcomponent = swcomponents 
								[(lti.SWCIndices.firstElement()).intValue()];	
							SwdlLogger.info(FILE, "Software Component is " +swcomponent.toString());
						} else {
							SwdlLogger.error(FILE, "Non prime lan has more than 2 SWComponents to Install! Lan information is " +
									l.toString());
							returnStatus = 0;
						}
					}
				}
				if (transferInstall == 1) {
					SwdlLogger.info(FILE, "Ready to call Transfer to Lan " + l.getLanAlias());
					for (SWComponent lanSWComponent : lanSWComponents) {
						SwdlLogger.info(FILE, "software nma version index " + 
								lanSWComponent.getNmaVerIndex() +
								"-"+lanSWComponent);
					}
					// Each transfer context receives the sftp credentials, transfer mode,
					// subsystem type and lanTaskCount.
					final IStateContext transferStateContext = 
						new TransferStateContext (l,lanSWComponents, operationId,  
								this.sftpUserName,
								this.sftpPassword,
								this.transferMode,
								this.ssType,
								this.lanTaskCount);
					transferStateContexts.add(transferStateContext);
				} else if (transferInstall == 2) {
					SwdlLogger.info(FILE, "Ready to call Install for Lan " +
							l.getLanAlias());
					for (SWComponent lanSWComponent : lanSWComponents) {
						SwdlLogger.info(FILE, "software nma version index " + 
								lanSWComponent.getNmaVerIndex() +
								"-"+lanSWComponent);
					}
					
					final IStateContext installStateContext = 
						new InstallStateContext (l,lanSWComponents, operationId, ssType, this.lanTaskCount);
					transferStateContexts.add(installStateContext);
				} else {
					SwdlLogger.warn (FILE, "Unknown Task Type " + transferInstall);
				}
			}
			
			// In sequential transfer mode only the first context's zone, site and subsite ids are
			// used to find the site record.
			if (transferInstall == 1 && SiteStateDB.getInstance()
					.isSequentialTransfer()) {
				final TransferInstallStateContext context = 
					(TransferInstallStateContext)transferStateContexts.get(0);
				if (SubSystemType.SS_SWDLSITE != this.ssType &&
					SubSystemType.CONSOLE != this.ssType) {
					Site site = SiteStateDB.getInstance()
						.getSite(context.getZoneId(), 
							context.getSiteId(), 
							context.getSubsiteId());
					// The whole context list is stored on the site, and the site state manager
					// starts the next lan's transfer; the executor is not used on this path.
					site.setStateMachineContextList(transferStateContexts);
					synchronized(SiteStateDB.getInstance()
							.isSequentialTransfer()) {
						SiteStateMgrFactory.getSiteStateMgr(context.getOperationId())
							.startTransferForAnotherLan(site);
					}
				} else if (SubSystemType.SS_SWDLSITE == this.ssType) {
					final MultisiteAdapter mSiteAdapter =
						MultisiteAdapterFactory.getMultiSiteAdapter(((IStateContext)transferStateContexts.get(0))
						.getOperationId());
					// For a SWDL site, the device at the single-mode IP address is marked with WAN
					// link transfer IN_PROGRESS before the first context runs.
					final String mainNodeIp = mSiteAdapter.getSingleMode().getIpAddress();
					final swdl.SiteStateDB.Device device =	
						SiteStateDB.getInstance().getSingleDevice(mainNodeIp);
						synchronized(SiteStateDB.getInstance().isSequentialTransfer()) {
							device.setWanLinkTransfer(
									SiteStateDB.WanLinkTransfer.IN_PROGRESS);
						}
					// Only the first context is submitted on this path.
					executor.execute(transferStateContexts.get(0));
					executor.shutdown();
				} 
			} else {
				// In parallel mode every context is submitted at once; shutdown lets queued
				// contexts finish but accepts no new ones.
				for (final Runnable transferStateContext : transferStateContexts) {
					executor.execute(transferStateContext);	
				}
				executor.shutdown();
			}
		} else {
			// Reached when createLanInfo matched no lan, so nothing is started.
			SwdlLogger.warn(FILE, "Software Components do not match any of Lan device types");
			returnStatus = 0;
		}
		return returnStatus;
	}

	/**
	 * This method will find the Control Channel based on information returned from building of
	 * the system.
	 * 
	 * @return int: 1 if OK, 0 if not OK Side Effects: controlChannel for SubSystem will be set
	 *         
	 */
	public int findControlChannel() {
		// Returns 0 without a main controller; otherwise the result comes from
		// setFindedControlChannel.
		SwdlLogger.info(FILE, "Asking Main Controller for Control Channel Information");
		int finishedStatus = 1;
		int controlChannelIndex = -1;
		if (mainController == null ) {
			finishedStatus = 0;
			SwdlLogger.warn(FILE, "Main controller device is null!! Check RSBuilder.");
		}
		if (finishedStatus == 1) { 
			// SWDL site and console subsystems always use channel index 1 and do not query the
			// controller.
			if( SubSystemType.SS_SWDLSITE == ssType ||
				SubSystemType.CONSOLE == ssType){
				controlChannelIndex = 1;
			}
			else{
				controlChannelIndex = 
					findControlChannelForStructureType();
			}
			finishedStatus = setFindedControlChannel(controlChannelIndex);
		}
		return finishedStatus;
	}
	
	/**
	 * This method asks the main controller for the control channel index,
	 * depending on the site structure type.
	 *  
	 * @return int: control channel index reported by the main controller
	 *         
	 */
	private int findControlChannelForStructureType(){
		// D-series structures use searchControlChannel; all others use findControlChannel on the
		// main controller.
		if( agentOIDs.isDSeriesStructureType()){
			return mainController.searchControlChannel();
		}
		else{
			return mainController.findControlChannel();
		}
	}
	
	/**
	 * This method will set the Control channel if founded. Method also sets the finished status
	 *  
	 * @return int: 1 if OK, 0 if not OK Side Effects: controlChannel for SubSystem will be set
	 *         
	 */
	private int setFindedControlChannel(int controlChannelIndex){
		int finishedStatus = 1;
		// Indices 0 and 127 count as failure and clear controlChannel; any other index selects the
		// channel with that id, and if none matches, controlChannel is left unchanged and 1 is
		// still returned.
		if( controlChannelIndex == 0 || controlChannelIndex == 127 ) {
			SwdlLogger.warn(FILE,"Find control channel task failed!");
			finishedStatus = 0;
			setControlChannel(null);
		} 
		else {
			Enumeration<Channel> ac = getAllChannels();
			while ( ac.hasMoreElements()) {
				Channel c = ac.nextElement();
				if (c.getChannelId() == controlChannelIndex) {
					setControlChannel(c);
					break;
				}
			}
		}
		return finishedStatus;
	}

	public Device getMainController() {
		return mainController;
	}

	public void setMainController(Device device) {
		this.mainController = device;
	}

	/**
	 * @return Returns the second controller
	 */
	public Device getSecondController() {
		return secondController;
	}

	/**
	 * @param secondController The second controller to set.
	 */
	public void setSecondController(Device secondController) {
		this.secondController = secondController;
	}

	
	public Channel getControlChannel() {
		return controlChannel;
	}

	public void setControlChannel(Channel channel) {
		this.controlChannel = channel;
	}

	/**
	 *  This method goes through the Lans and locates the prime lan and returns it.
	 * @return Lan Prime lan will be returned or null if no prime lan was found
	 */
	public Lan getPrimeLan() {
		// Returns the first lan found with lan id 0, or null if none has that id.
		Enumeration<Lan> el = getAllLans();
		Lan l = null;
		while ( el.hasMoreElements() && l == null) {
			Lan temp = el.nextElement();
			if (temp.getLanId() == 0) {
				l = temp;
			}
		}
		return l;
	}

	public int getSsId() {
		return subSystemId;
	}

	public void setSsId(int ssId) {
		this.subSystemId = ssId;
	}

	public SubSystemType getSsType() {
		return ssType;
	}

	public void setSsType(SubSystemType ssType) {
		this.ssType = ssType;
	}

	public String getSsAlias() {
		return ssAlias;
	}

	public void setSsAlias(String ssAlias) {
		this.ssAlias = ssAlias;
	}

	public String getInstanceId() {
		return instanceId;
	}

	public void setInstanceId(String instanceId) {
		this.instanceId = instanceId;
	}

	public String toString() {
		return ("SubSystem Id " + subSystemId + " SubSystem Alias " + ssAlias);
	}
	
	/** Method to get the Failure Causes of all Lans, prefixed with the subsystem alias
	 * @return Enumeration of String
	 */
	public Enumeration<String> getFailureCauses () {
		// Each cause is prefixed with the subsystem alias, so alias "SS1" and cause "timeout" give
		// "SS1:timeout".
		Vector<String> v = new Vector<String>();
		Enumeration<Lan> e = getAllLans();
		while (e.hasMoreElements()) {
			Lan l = e.nextElement();
			Enumeration<String> e2 = l.getFailureCauses();
			while (e2.hasMoreElements()) {
				String s = e2.nextElement();
				v.addElement(ssAlias + ":" +s);
			}
		}
		return v.elements();
	}
	
	/**
	 * Sorts the lans as createLanInfo does, which here only affects the logged order, then clears
	 * the init-performed flag on every device type of every lan.
	 */
	public void resetinitflag(){
		
		Lan[] lanToSort = new Lan[lans.size()];
		Enumeration<Lan> e = this.getAllLans();
		int i =0;
		while (e.hasMoreElements()) {
			lanToSort[i] = e.nextElement();	
			i++;
		}
		Sorts.mergeSort(lanToSort);
		Vector<Lan> lansInSortedOrder = new Vector<Lan>();
		String lanLog = "Sorted lan sequence is: ";
		for (i=0; i< lanToSort.length; i++) {
			lansInSortedOrder.addElement(lanToSort[i]);
			lanLog += lanToSort[i].getLanAlias() + " | ";
		}	
		Enumeration<Lan> lanList = lansInSortedOrder.elements();
		SwdlLogger.info(FILE, lanLog);
		
		while (lanList.hasMoreElements()) {
			Lan l = lanList.nextElement();
			SwdlLogger.info(FILE, "Processing Lan " + l.getInstanceId() );
			
			Enumeration<DeviceType>ad = l.getAllDeviceTypes();
			while (ad.hasMoreElements()) {
				DeviceType dev = ad.nextElement();
				int lanDeviceType = dev.getDeviceType();
				SwdlLogger.info(FILE, "lanDeviceType = " + lanDeviceType +
						", Device Type: " + dev.getDeviceTypeString() +
						", initflag = " + dev.isInitPerformedFlag());
				if( dev.isInitPerformedFlag() ){

					dev.setInitPerformedFlag( false );
					SwdlLogger.info(FILE, "Resetting init flag = " + dev.isInitPerformedFlag());
					
				}
			}
			
		}
	}
	
	
	
	/**
	 * One entry per matched lan: SWCIndices holds positions in the component array given to
	 * createLanInfo, and numberOfSWComponents equals its size.
	 */
	private class LanTransferInstallInfo {
		private String lanInstanceId;
		private int numberOfSWComponents;
		private Vector<Integer>SWCIndices;
	}
	
	public AgentOIDs retrieveAgentOIDs( ) {
		return agentOIDs;
	}

	public void storeAgentOIDs(AgentOIDs agentOIDs) {
		SwdlLogger.info(FILE, "Storing the AgentOID instance in Subsystem");
		this.agentOIDs = agentOIDs;
	}
	
	public void setTransferMode(TransferService.TransferMode mode) {
		transferMode = mode;
	}
	
	public TransferService.TransferMode getTransferMode() {
		return transferMode;
	}
	
	/**
	 * Reflects the last createLanInfo call or setNumberOfWorkingLans, whichever ran later.
	 */
	public int getNumberOfWorkingLans() {
		return lanTaskCount;
	}
	
	public void setNumberOfWorkingLans(int n) {
		lanTaskCount = n;
	}
	
	public void setSSTask(Task ssTask ) {
		this.ssTask = ssTask;
	}
	
	public Task getSSTask() {
		return ssTask;
	}

	/**
	 * Reports 100 percent with a NORMAL log level; ssTask must have been set by doTransfer,
	 * doInstall or setSSTask first.
	 */
	public void finish(OperationStatus status) {
		ssTask.updateStatePercent(status, 
				"Operation has been finished.", 100f, ILogService.LogLevel.NORMAL);
	}
	

}
