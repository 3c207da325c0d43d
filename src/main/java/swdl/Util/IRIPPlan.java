package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 *  This class calculates IP addresses for IREngine devices using
 *   the ASTRO IP Plan
 *
 */

public class IRIPPlan {

	// **************
	// Intellisite IP Plan Constants
	// **************

	//Maximum Sites

	public static final int IR_MAX_SITES = 150;
	public static final int IR_MIN_SITES = 1;

	//LanId
	private static final int IR_MIN_LANID =0;
	/**
	 * LAN id must be 0 or 1; it is checked but does not appear in IR addresses.
	 */
	public static final int IR_MAX_LANID = 1;

	//DeviceId
	private static final int IR_MIN_SC_DEVICEID = 1;
	public static final int IR_MAX_SC_DEVICEID =2;

	private static final int IR_MIN_SR_DEVICEID = 1;
	public static final int IR_MAX_SR_DEVICEID =28;

	// D-series DSC (Matrix Device) stuff
	private static final int IR_MIN_DSC_DEVICEID = 1;
	public static final int IR_MAX_DSC_DEVICEID = 1;

	//ID range for DNS Lookup
	// IP Plan restricts the ISC device Id range to 1 - 2
	private static final int [] ISC_ID_DNS_RANGE = {IR_MIN_SC_DEVICEID,IR_MAX_SC_DEVICEID};
	// IP Plan restricts the ISR device Id range to 1 - 28
	private static final int [] ISR_ID_DNS_RANGE = {IR_MIN_SR_DEVICEID,IR_MAX_SR_DEVICEID};
	// IP Plan restricts the DSC device Id range to 1 - 1
	private static final int [] DSC_ID_DNS_RANGE = {IR_MIN_DSC_DEVICEID, IR_MAX_DSC_DEVICEID};

	// Prefix to the DNS name of a D-series DSC in Full Edge
	private static final String DNS_DSC_PREFIX = "dscnmagent";
	// Last byte of D-series DSC IP address
	private static final int DSC_LAST_OCTET = 205;

	private static final String FILE = "IRIPPlan.java";
	/**
	 * This method allows IR subsystem type to calculate/determine DNS name using IP plan by providing device type,
	 * zone, site and deviceId. The supported IR devices are ISC, ISR and D-series DSC.
	 *  @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param device device id
	 * @return the DNS name of the device
	 */

public static String getDnsName(DeviceTypeConstantInformation deviceType, int zone, int site, int device){

String dnsName = "";

	// Unsupported device types return an empty string.
	if(deviceType == DeviceTypeConstantInformation.ISC)
		dnsName = getISCDnsName(zone, site, device);
	else if(deviceType == DeviceTypeConstantInformation.ISR)
		dnsName = getISRDnsName(zone, site, device);
	else if(deviceType.isDSeriesRepeaterDevice())
		dnsName = getDSeriesDSCDnsName(zone, site, device);
	return dnsName;

}

/**
 * This method allows IR subsystem type to calculate/determine all possbile DNS names using IP plan information
 * by providing device type, zone, site. The supported IR devices are ISC, ISR and D-series DSC.
 * @param deviceType device type
 * @param zone zone id of device
 * @param site siteid of device
 * @return the DNS names of the device
 */

	public static Enumeration<String> getAllDnsNames(DeviceTypeConstantInformation deviceType, int zone, int site){

		Vector<String> dnsNames	= new Vector<String>();
		String dnsName = "";

		int [] deviceIdRange = {};
		if(deviceType == DeviceTypeConstantInformation.ISC)
			deviceIdRange =ISC_ID_DNS_RANGE;
		else if (deviceType == DeviceTypeConstantInformation.ISR)
			deviceIdRange =ISR_ID_DNS_RANGE;
		else if (deviceType.isDSeriesRepeaterDevice())
			deviceIdRange =DSC_ID_DNS_RANGE;
		// Inclusive loop; for ISR this yields 28 names, chan1 through chan28.
		for(int i = deviceIdRange[0]; i <= deviceIdRange[1]; i++){
			dnsName = getDnsName(deviceType, zone, site, i);
			dnsNames.addElement(dnsName);
		}
		return dnsNames.elements();
	}

	/** Gives DNS name for IntelliSite Controller */
	private static String getISCDnsName (int zone, int site, int device){
		String dnsName;
		// Example: zone 2, site 3, device 1 gives "sc1.site3.zone2".
		dnsName=IPPlan.DNS_ISCPREFIX+device+"."+IPPlan.DNS_SITEPREFIX+site+"."+IPPlan.DNS_ZONEPREFIX+zone;
		SwdlLogger.info(FILE,"IntelliSite Controller DNS Name "+dnsName);
		return dnsName;
	}

	// Gives DNS Name for IntelliSite Repeater
	private static String getISRDnsName(int zone, int site, int device) {
		String dnsName;
		dnsName= IPPlan.DNS_CHANNELPREFIX+device+"."+IPPlan.DNS_SITEPREFIX+site+"."+IPPlan.DNS_ZONEPREFIX+zone;
		SwdlLogger.info(FILE,"IntelliSite Repeater DNS Name " + dnsName);
		return dnsName;
	}

	/**
	 * Returns the DNS name for a D-series DSC.
	 *
	 * The DNS name format is z00<zone>s<site>dscnmagent0<device>.site<site>.zone<zone>
	 * Example: z002s001dscnmagent01.site1.zone2
	 */
	private static String getDSeriesDSCDnsName(int zone, int site, int device) {

		StringBuilder dnsName = new StringBuilder();

		dnsName.append(IPPlan.ZONE_PREFIX);
		// A literal "00" pads the zone, so only single-digit zones give the three digits that
		// IPPlan.parseDNSName strips. The device likewise gets a single "0", making "01" for
		// device 1, which parses back to 1.
		dnsName.append("00");
		dnsName.append(zone);
		dnsName.append(IPPlan.SITE_PREFIX);
		dnsName.append(String.format("%03d", site));
		dnsName.append(DNS_DSC_PREFIX);
		dnsName.append("0");
		dnsName.append(device);
		dnsName.append(".");
		dnsName.append(IPPlan.DNS_SITEPREFIX);
		dnsName.append(site);
		dnsName.append(".");
		dnsName.append(IPPlan.DNS_ZONEPREFIX);
		dnsName.append(zone);

		SwdlLogger.info(FILE,"DSC DNS Name " + dnsName.toString());

		return dnsName.toString();
	}


	/**
	 * Compute IP address for a Device based on the supplied parameters
	 * @param deviceType  Device type
	 * @param zone Zone Id
	 * @param site  Site Id
	 * @param lan  LAN Id
	 * @param deviceID  Device Id
	 * @return IP Address
	 */
	protected static String computeIP(DeviceTypeConstantInformation deviceType, int zone, int site, int lan, int deviceID){
		String returnIp = null;
		// Zone, LAN and site are checked here; each computeIPFor* method checks the device id
		// against its own range.
		if (hostNameParamsVerifier(zone,site,lan,deviceID)){

			if(deviceType == DeviceTypeConstantInformation.ISC)
				returnIp = computeIPForSiteController(zone,site,deviceID);
			else if(deviceType == DeviceTypeConstantInformation.ISR)
				returnIp = computeIPForBaseRadio(zone, site, deviceID);
			else if(deviceType.isDSeriesRepeaterDevice())
				returnIp = computeIPForDSC(zone, site, deviceID);
                      else //error situation
                              SwdlLogger.error(FILE,"computeIP: Unknown device type: " + deviceType + " undefined for automatic IP calculation ");

	   SwdlLogger.info(FILE,"computeIP: the returnIp is "+returnIp);
 	}

		return returnIp;
}
 /**
  * HostNameParamsVerifier Method - Verify that the zone Id (1-7), the LAN Id (0,1) and the site Id (1-150) are within expected ranges.
 * @param zone Zone Id
 * @param site  Site Id
 * @param lan  LAN Id
 * @param deviceID  Device Id
  * @return status
  */
 private static boolean hostNameParamsVerifier(int zone, int site, int lan, int deviceID){

	 // Verify zone id.
	 if (!(zone <= IPPlan.MAX_ZONES && zone >= IPPlan.MIN_ZONES))
	 {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Zone Id = " + zone);
		 return false;
	 }
	 // Verify lan id
	 if (!(lan <= IR_MAX_LANID && lan >= IR_MIN_LANID))
	 {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Lan Id = " + lan);
		 return false;
	 }
	 // Verify site id.
	 if (!(site <= IR_MAX_SITES && site >= IR_MIN_SITES))
	 {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Site Id = " + site);
		 return false;
	 }

	 return true;

 }

 /** Computes IP address for D-series DSC using ASTRO standard IP Plan. */
 private static String computeIPForDSC(int zone, int site, int device){
	 String returnIpDSC=null;
	 if(device >= DSC_ID_DNS_RANGE[0] && device <= DSC_ID_DNS_RANGE[1]){
		 // Example: zone 2, site 1 gives 10.102.1.205.
		 returnIpDSC = IPPlan.ZONE_SUBNET + "." + (IPPlan.ZONE_OFFSET + zone) +"."+ site +"."+ DSC_LAST_OCTET;
	 }
	 else {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Device Id = " + device);
		 return null;
	 }
	 return returnIpDSC;
 }

 // Computes IP address for ISR using ASTRO standard IP Plan
  private static String computeIPForBaseRadio(int zone, int site, int device){
	 String returnIpISR=null;
	 if(device >= ISR_ID_DNS_RANGE[0] && device <= ISR_ID_DNS_RANGE[1]){
		 // ISR_OFFSET is 0, so the last octet is the device id. Example: zone 2, site 3, device 5
		 // gives 10.102.3.5.
		 returnIpISR=IPPlan.ZONE_SUBNET + "." + (IPPlan.ZONE_OFFSET + zone)+"."+site+"."+(IPPlan.ISR_OFFSET + device);
	 }
	 else {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Device Id = " + device);
		 return null;
	 }

	 return returnIpISR;
 }

 // Computes IP address for ISC using ASTRO standard IP Plan
 private static String computeIPForSiteController(int zone, int site, int device){
	 String returnIpISC = null;
	 if(device >= ISC_ID_DNS_RANGE[0] && device <= ISC_ID_DNS_RANGE[1]){
		 returnIpISC = IPPlan.ZONE_SUBNET + "."+(IPPlan.ZONE_OFFSET +zone)+"."+site+"."+(IPPlan.CONTROLLER_OFFSET + device);
	 }
	 else {
		 SwdlLogger.warn(FILE,"computeIP: Invalid hostname parameter ->Device Id = " + device);
		 return null;
        }
		return returnIpISC;

 }
}
