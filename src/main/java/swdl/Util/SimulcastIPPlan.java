package swdl.Util;

import java.util.Enumeration;
import java.util.Vector;

import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 *  This class calculates IP addresses for Simulcast devices using
 *   the standard IP Plan
 *
 *  Prime site devices (site controllers, comparators, D-series DSC) sit in the zone's network
 *  after the repeater sites: 10.(100+zone).(150+site).host. Subsite devices (LSS base radios,
 *  RDM, D-series subsite DSC) sit in the zone's LSS network, where every subsite of every site
 *  has its own block of 32 addresses: 10.(150+zone).x.y.
 */
public class SimulcastIPPlan {

	// **************
	// Simulcast IP Plan Constants
	// **************

	public static final int SIM_MAX_SITES = 64;
	public static final int SIM_MIN_SITES = 1;

	// LanId of the subsites; the prime site is LAN 0
	public static final int SIM_MAX_SUBSITES = 32;
	private static final int SIM_MIN_SUBSITES = 1;

	//DeviceId
	private static final int [] SC_ID_DNS_RANGE = {1, 3};
	private static final int [] CHANNEL_ID_DNS_RANGE = {1, 28};
	private static final int [] DSC_ID_DNS_RANGE = {1, 1};
	private static final int [] RDM_ID_DNS_RANGE = {1, 1};

	// A standby comparator has the device id of its channel plus this offset, and its DNS name
	// ends in "b"
	private static final int STANDBY_COMPARATOR_ID_OFFSET = 100;
	private static final String STANDBY_COMPARATOR_SUFFIX = "b";

	// Last byte of the prime site's D-series DSC IP address
	private static final int DSC_LAST_OCTET = 205;

	// Host numbers inside a subsite's block of addresses: base radios 1-28, then RDM and DSC
	static final int SUBSITE_BLOCK_SIZE = 32;
	private static final int RDM_HOST = 29;
	private static final int SUBSITE_DSC_HOST = 30;

	// Set when the site's subsites are linked over IP, which changes the subsite DNS names
	private static boolean ipSimulcast = false;

	private static final String FILE = "SimulcastIPPlan.java";

	/**
	 * @return true when the simulcast site's subsites are linked over IP
	 */
	public static boolean isIPSimulcast() {
		return ipSimulcast;
	}

	public static void setIPSimulcast(boolean isIPSimulcast) {
		ipSimulcast = isIPSimulcast;
	}

	/**
	 * This method allows Simulcast subsystem type to calculate/determine DNS name using IP plan by
	 * providing device type, zone, site, lan and deviceId. The supported devices are site
	 * controller, comparator, LSS, RDM and D-series DSC (prime site and subsite).
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid (subsite) of device, ignored for prime site devices
	 * @param device device id
	 * @return the DNS name of the device, empty for unsupported device types
	 */
	public static String getDnsName(DeviceTypeConstantInformation deviceType, int zone, int site, int lan, int device) {
		String dnsName = "";
		switch (deviceType) {
		case SITECONTROLLER:
			dnsName = IPPlan.DNS_SSCPREFIX + device + getSiteDomain(site, zone);
			break;
		case COMPARATOR:
			// Example: standby comparator 105 of zone 2, site 3 gives "chan5b.site3.zone2".
			dnsName = IPPlan.DNS_CMPPREFIX + (device > STANDBY_COMPARATOR_ID_OFFSET
					? (device - STANDBY_COMPARATOR_ID_OFFSET) + STANDBY_COMPARATOR_SUFFIX : String.valueOf(device))
					+ getSiteDomain(site, zone);
			break;
		case LSS:
			dnsName = (ipSimulcast ? IPPlan.DNS_IPSIMULCAST_LSSPREFIX : IPPlan.DNS_LSSPREFIX) + device + "."
					+ getSubsiteDomain(lan) + getSiteDomain(site, zone);
			break;
		case RDM:
			dnsName = IPPlan.DNS_RDMPREFIX + device + "." + getSubsiteDomain(lan) + getSiteDomain(site, zone);
			break;
		case COMMON_AGENT:
			// Example: zone 2, site 1 gives "z002s001dscnmagent01.site1.zone2".
			dnsName = String.format("%s%03d%s%03d%s%02d", IPPlan.ZONE_PREFIX, zone, IPPlan.SITE_PREFIX, site, IPPlan.DNS_DSC_PREFIX, device)
					+ getSiteDomain(site, zone);
			break;
		case HOMER_SIMULCAST_DSC:
			// Example: zone 2, site 5, subsite 3 gives "z02ips05s03dscnmagent01.ipss3.site5.zone2".
			dnsName = String.format("%s%02d%s%02d%s%02d%s%02d", IPPlan.ZONE_PREFIX, zone, IPPlan.DNS_PRIME_SITE_PREFIX, site,
					IPPlan.SITE_PREFIX, lan, IPPlan.DNS_DSC_PREFIX, device)
					+ "." + IPPlan.DNS_IPSIMULCAST_DOMAIN_PREFIX + lan + getSiteDomain(site, zone);
			break;
		default:
			break;
		}
		SwdlLogger.info(FILE, deviceType + " DNS Name " + dnsName);
		return dnsName;
	}

	/**
	 * This method allows Simulcast subsystem type to calculate/determine all possible DNS names
	 * using IP plan information by providing device type, zone, site and lan.
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid (subsite) of device
	 * @return the DNS names of the device
	 */
	public static Enumeration<String> getAllDnsNames(DeviceTypeConstantInformation deviceType, int zone, int site, int lan) {
		Vector<String> dnsNames = new Vector<String>();
		int [] deviceIdRange = getDeviceIdRange(deviceType);
		for (int i = deviceIdRange[0]; i <= deviceIdRange[1]; i++) {
			dnsNames.addElement(getDnsName(deviceType, zone, site, lan, i));
		}
		return dnsNames.elements();
	}

	// Device id range of a device type; empty for unsupported types
	private static int [] getDeviceIdRange(DeviceTypeConstantInformation deviceType) {
		switch (deviceType) {
		case SITECONTROLLER:
			return SC_ID_DNS_RANGE;
		case COMPARATOR: case LSS:
			return CHANNEL_ID_DNS_RANGE;
		case RDM:
			return RDM_ID_DNS_RANGE;
		case COMMON_AGENT: case HOMER_SIMULCAST_DSC:
			return DSC_ID_DNS_RANGE;
		default:
			return new int [] {1, 0};
		}
	}

	/**
	 * Compute IP address for a Device based on the supplied parameters
	 * @param deviceType  Device type
	 * @param zone Zone Id
	 * @param site  Site Id
	 * @param lan  LAN Id (subsite), ignored for prime site devices
	 * @param deviceID  Device Id
	 * @return IP Address, null when a parameter is out of range
	 */
	protected static String computeIP(DeviceTypeConstantInformation deviceType, int zone, int site, int lan, int deviceID) {
		String returnIp = null;
		if (inRange("Zone Id", zone, IPPlan.MIN_ZONES, IPPlan.MAX_ZONES) && inRange("Site Id", site, SIM_MIN_SITES, SIM_MAX_SITES)) {
			switch (deviceType) {
			case SITECONTROLLER:
				if (inRange(deviceID, SC_ID_DNS_RANGE))
					returnIp = computePrimeSiteIP(zone, site, IPPlan.CONTROLLER_OFFSET + deviceID);
				break;
			case COMMON_AGENT:
				if (inRange(deviceID, DSC_ID_DNS_RANGE))
					returnIp = computePrimeSiteIP(zone, site, DSC_LAST_OCTET);
				break;
			case COMPARATOR:
				if (deviceID > STANDBY_COMPARATOR_ID_OFFSET) {
					if (inRange(deviceID - STANDBY_COMPARATOR_ID_OFFSET, CHANNEL_ID_DNS_RANGE))
						returnIp = computePrimeSiteIP(zone, site, IPPlan.STANDBY_COMPARATOR_OFFSET_1 + deviceID - STANDBY_COMPARATOR_ID_OFFSET);
				} else if (inRange(deviceID, CHANNEL_ID_DNS_RANGE))
					returnIp = computePrimeSiteIP(zone, site, IPPlan.COMPARATOR_OFFSET + deviceID);
				break;
			case LSS:
				if (inRange(deviceID, CHANNEL_ID_DNS_RANGE))
					returnIp = computeLssIP(zone, site, lan, IPPlan.lss_offset + deviceID);
				break;
			case RDM:
				if (inRange(deviceID, RDM_ID_DNS_RANGE))
					returnIp = computeLssIP(zone, site, lan, RDM_HOST);
				break;
			case HOMER_SIMULCAST_DSC:
				// On LAN 0 it is the prime site's DSC, the common agent
				if (inRange(deviceID, DSC_ID_DNS_RANGE))
					returnIp = (lan == 0) ? computePrimeSiteIP(zone, site, DSC_LAST_OCTET)
							: computeLssIP(zone, site, lan, SUBSITE_DSC_HOST);
				break;
			default: //error situation
				SwdlLogger.error(FILE, "computeIP: Unknown device type: " + deviceType + " undefined for automatic IP calculation ");
				break;
			}
			SwdlLogger.info(FILE, "computeIP: the returnIp is " + returnIp);
		}
		return returnIp;
	}

	// Prime site device: the third byte follows the repeater sites' range of the zone network
	private static String computePrimeSiteIP(int zone, int site, int host) {
		return IPPlan.ZONE_SUBNET + "." + (IPPlan.ZONE_OFFSET + zone) + "." + (IRIPPlan.IR_MAX_SITES + site) + "." + host;
	}

	private static String computeLssIP(int zone, int site, int lan, int host) {
		if (!inRange("Lan Id", lan, SIM_MIN_SUBSITES, SIM_MAX_SUBSITES))
			return null;
		return computeSubsiteIP(IPPlan.ZONE_OFFSET_LSS + zone, site, lan, host);
	}

	/**
	 * Subsite device: the subsites of all sites are numbered in turn, each with a block of
	 * SUBSITE_BLOCK_SIZE addresses, and the host's number in that block gives the last two bytes.
	 * Example: zone octet 152, site 1, subsite 2, host 5 gives 10.152.0.37.
	 */
	static String computeSubsiteIP(int zoneOctet, int site, int lan, int host) {
		int address = ((site - SIM_MIN_SITES) * SIM_MAX_SUBSITES + (lan - SIM_MIN_SUBSITES)) * SUBSITE_BLOCK_SIZE + host;
		return IPPlan.ZONE_SUBNET + "." + zoneOctet + "." + ((address & IPPlan.third_IP_byte_mask) >> 8) + "."
				+ (address & IPPlan.fourth_IP_byte_mask);
	}

	/** ".site<site>.zone<zone>", the end of every DNS name of a site */
	static String getSiteDomain(int site, int zone) {
		return "." + IPPlan.DNS_SITEPREFIX + site + "." + IPPlan.DNS_ZONEPREFIX + zone;
	}

	/** "ss<lan>", or "ipss<lan>" when the subsites are linked over IP */
	static String getSubsiteDomain(int lan) {
		return (ipSimulcast ? IPPlan.DNS_IPSIMULCAST_DOMAIN_PREFIX : IPPlan.DNS_LANPREFIX) + lan;
	}

	private static boolean inRange(int deviceID, int [] range) {
		return inRange("Device Id", deviceID, range[0], range[1]);
	}

	/** Checks a hostname parameter against its range, with a warning when it is outside. */
	static boolean inRange(String name, int value, int min, int max) {
		if (value < min || value > max) {
			SwdlLogger.warn(FILE, "computeIP: Invalid hostname parameter ->" + name + " = " + value);
			return false;
		}
		return true;
	}
}
