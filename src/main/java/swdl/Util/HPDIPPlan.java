package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 *  This class calculates IP addresses for HPD devices using
 *   the standard IP Plan
 *
 *  A standalone HPD site (LAN 0, sites 1-150) sits in the zone's network like a repeater site:
 *  10.(100+zone).site.host. An HPD site co-located with a simulcast subsite (LAN 1-32, sites 1-64)
 *  gets that subsite's block of addresses in the zone's HPD subsite network: 10.(157+zone).x.y.
 */
public class HPDIPPlan {

	// **************
	// HPD IP Plan Constants
	// **************

	public static final int HPD_MAX_SITES = 150;
	public static final int HPD_MIN_SITES = 1;
	// Co-located sites use the simulcast site range
	public static final int HPD_MAX_COLOCATED_SITES = SimulcastIPPlan.SIM_MAX_SITES;

	//LanId: 0 is a standalone site, 1-32 the simulcast subsite it is co-located with
	public static final int HPD_MAX_LANID = SimulcastIPPlan.SIM_MAX_SUBSITES;
	private static final int HPD_MIN_LANID = 0;

	//DeviceId
	private static final int [] DSC_ID_DNS_RANGE = {1, 2};
	private static final int [] BR_ID_DNS_RANGE = {1, 28};

	// Last byte of standalone site addresses: controllers after the repeater site controllers,
	// base radios from 101
	private static final int HPD_DSC_OFFSET = IPPlan.CONTROLLER_OFFSET + 10;
	private static final int HPD_BR_OFFSET = 100;

	// Zone octet of the co-located sites follows the LSS networks of all zones
	private static final int ZONE_OFFSET_COLOCATED = IPPlan.ZONE_OFFSET_LSS + IPPlan.MAX_ZONES;

	private static final String FILE = "HPDIPPlan.java";

	/**
	 * This method allows HPD subsystem type to calculate/determine DNS name using IP plan by
	 * providing device type, zone, site, lan and deviceId. The supported HPD devices are the HPD
	 * site controller and the HPD base radio.
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid of device: 0 for a standalone site, else the co-located subsite
	 * @param device device id
	 * @return the DNS name of the device, empty for unsupported device types
	 */
	public static String getDnsName(DeviceTypeConstantInformation deviceType, int zone, int site, int lan, int device) {
		String prefix;
		boolean ipSubsite = lan > 0 && SimulcastIPPlan.isIPSimulcast();
		if (deviceType == DeviceTypeConstantInformation.HPDSC)
			prefix = ipSubsite ? IPPlan.DNS_IPSIMULCAST_HPDSCPREFIX : IPPlan.DNS_HPDSCPREFIX;
		else if (deviceType == DeviceTypeConstantInformation.HPDBR)
			prefix = ipSubsite ? IPPlan.DNS_IPSIMULCAST_HPDBRPREFIX : IPPlan.DNS_HPDBRPREFIX;
		else
			return "";
		// Example: controller 1 of zone 2, site 3 gives "dsc1.site3.zone2", and co-located with
		// subsite 4 "dsc1.ss4.site3.zone2".
		String dnsName = prefix + device + (lan > 0 ? "." + SimulcastIPPlan.getSubsiteDomain(lan) : "")
				+ SimulcastIPPlan.getSiteDomain(site, zone);
		SwdlLogger.info(FILE, deviceType + " DNS Name " + dnsName);
		return dnsName;
	}

	/**
	 * This method allows HPD subsystem type to calculate/determine all possible DNS names using
	 * IP plan information by providing device type, zone, site and lan.
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid of device
	 * @return the DNS names of the device
	 */
	public static Enumeration<String> getAllDnsNames(DeviceTypeConstantInformation deviceType, int zone, int site, int lan) {
		Vector<String> dnsNames = new Vector<String>();
		int [] deviceIdRange = {1, 0};
		if (deviceType == DeviceTypeConstantInformation.HPDSC)
			deviceIdRange = DSC_ID_DNS_RANGE;
		else if (deviceType == DeviceTypeConstantInformation.HPDBR)
			deviceIdRange = BR_ID_DNS_RANGE;
		for (int i = deviceIdRange[0]; i <= deviceIdRange[1]; i++) {
			dnsNames.addElement(getDnsName(deviceType, zone, site, lan, i));
		}
		return dnsNames.elements();
	}

	/**
	 * Compute IP address for a Device based on the supplied parameters
	 * @param deviceType  Device type
	 * @param zone Zone Id
	 * @param site  Site Id
	 * @param lan  LAN Id: 0 for a standalone site, else the co-located subsite
	 * @param deviceID  Device Id
	 * @return IP Address, null when a parameter is out of range
	 */
	protected static String computeIP(DeviceTypeConstantInformation deviceType, int zone, int site, int lan, int deviceID) {
		boolean standalone = lan == HPD_MIN_LANID;
		if (!SimulcastIPPlan.inRange("Zone Id", zone, IPPlan.MIN_ZONES, IPPlan.MAX_ZONES)
				|| !SimulcastIPPlan.inRange("Lan Id", lan, HPD_MIN_LANID, HPD_MAX_LANID)
				|| !SimulcastIPPlan.inRange("Site Id", site, HPD_MIN_SITES, standalone ? HPD_MAX_SITES : HPD_MAX_COLOCATED_SITES))
			return null;

		String returnIp = null;
		if (deviceType == DeviceTypeConstantInformation.HPDSC) {
			if (SimulcastIPPlan.inRange("Device Id", deviceID, DSC_ID_DNS_RANGE[0], DSC_ID_DNS_RANGE[1]))
				// Co-located controllers follow the base radios in the subsite's block.
				returnIp = standalone ? computeStandaloneIP(zone, site, HPD_DSC_OFFSET + deviceID)
						: SimulcastIPPlan.computeSubsiteIP(ZONE_OFFSET_COLOCATED + zone, site, lan, BR_ID_DNS_RANGE[1] + deviceID);
		} else if (deviceType == DeviceTypeConstantInformation.HPDBR) {
			if (SimulcastIPPlan.inRange("Device Id", deviceID, BR_ID_DNS_RANGE[0], BR_ID_DNS_RANGE[1]))
				returnIp = standalone ? computeStandaloneIP(zone, site, HPD_BR_OFFSET + deviceID)
						: SimulcastIPPlan.computeSubsiteIP(ZONE_OFFSET_COLOCATED + zone, site, lan, deviceID);
		} else {
			SwdlLogger.error(FILE, "computeIP: Unknown device type: " + deviceType + " undefined for automatic IP calculation ");
		}
		SwdlLogger.info(FILE, "computeIP: the returnIp is " + returnIp);
		return returnIp;
	}

	private static String computeStandaloneIP(int zone, int site, int host) {
		return IPPlan.ZONE_SUBNET + "." + (IPPlan.ZONE_OFFSET + zone) + "." + site + "." + host;
	}
}
