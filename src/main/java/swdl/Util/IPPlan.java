package swdl.Util;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import swdl.SiteStateDB.SiteStateDB;
import swdl.SystemComponents.SubSystemType;
import swdl.SystemComponents.device.DeviceTypeConstantInformation;

/**
 * This class calculates IP addresses for agents and SMD clients using ASTRO Standard IP Plan.
 * It also provides functionality to parse DNS hostname to obtain variables(zone, site, lan, device details)
 * required to calculate the IP address using the plan.
 * It also provides functionality to resolve DNS names using IP Plan, DNS server, DNS properties file
 */
public class IPPlan {

	//properties file resolving dns name to ip
	private static Properties dnsProperties = new Properties();
	private static String FILE = "IPPlan.java";

	//different modes in which calculation of IP address for DNS name can be resolved
	public static final int IP_CALC_MODE_UNDEFINED = -1;
	public static final int IP_CALC_MODE_AUTO = 1;
	public static final int IP_CALC_MODE_FILE = 2;

	static final String DNS_SSCPREFIX = "sc";
	static final String DNS_CMPPREFIX = "chan";
	static final String DNS_LSSPREFIX = "chan";
	public static final String DNS_IPSIMULCAST_LSSPREFIX = "ichan";
	static final String DNS_ISCPREFIX = "sc";
	static final String DNS_CHANNELPREFIX = "chan";

	/** Prefix to the DNS name of a HPD Site Controller/DSC */
	static final String DNS_HPDSCPREFIX = "dsc";
	public static final String DNS_IPSIMULCAST_HPDSCPREFIX = "idsc";
	/** Prefix to the DNS name of a HPD Base Radio/HPDBR */
	static final String DNS_HPDBRPREFIX = "hpdchan";
	public static final String DNS_IPSIMULCAST_HPDBRPREFIX = "ihpdchan";
	static final String DNS_CONVSCPREFIX = "csc";
	// Prefix to the nmd section of a DNS name, holding the site id
	static final String DNS_NMDPREFIX = "nmd";
	// Prefix to the DNS name of a Site
	static final String DNS_SITEPREFIX = "site";
	// Prefix to the DNS name of a Zone
	static final String DNS_ZONEPREFIX = "zone";
	// Prefix to the DNS name of a lan
	static final String DNS_LANPREFIX = "ss";
	static final String DNS_IPSIMULCAST_DOMAIN_PREFIX = "ipss";
	static final String ZONE_PREFIX = "z";
	static final String SITE_PREFIX = "s";
	static final String SIMULCAST_PREFIX = "i";

	//(D-series) Prefix to the DNS name of a RDM device
	static final String DNS_RDMPREFIX = "rdm";

	static final String DNS_DSC_PREFIX = "dscnmagent";
	// Old Prefix to the DNS name of a DSC
	static final String DNS_OLD_DSC_PREFIX = "rfedgeplat";
	// Prefix to the prime site in IP simulcast DNS names
	static final String DNS_PRIME_SITE_PREFIX = "ips";

	//mode of IP calculation
	public static int modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;

	// Minimum zones
	public static final int MIN_ZONES = 1;
	//Maximum zones
	public static final int MAX_ZONES = 7;
	//standard IP plan zone subnet
	static final int ZONE_SUBNET = 10;
	//standard IP plan zone offset
	static final int ZONE_OFFSET = 100;
	//standard IP plan zone offset for LSS device
	static final int ZONE_OFFSET_LSS = 150;
	//standard IP plan controller offset
	static final int CONTROLLER_OFFSET = 200;
	//standard IP plan Comparator offset
	static final int COMPARATOR_OFFSET = 0;
	static final int STANDBY_COMPARATOR_OFFSET_1 = 57;
	static final int STANDBY_COMPARATOR_OFFSET_2 = 98;
	//standard IP plan ISR offset
	static final int ISR_OFFSET = 0;

	public static final int SUBNET_OFFSET = 0;

	static int prime_site_offset = 10;
	static int sub_site_offset = 6;
	public static int lss_offset = 0;

	// This the integer value corresponding to the third byte of the IP address.
	static final int third_IP_byte_mask = 0xFF00;
	// This the integer value corresponding to the fourth/last byte of the IP address.
	static final int fourth_IP_byte_mask = 0x00FF;

	//Device variable used in automatic IP calculation in SMD
	private static DeviceTypeConstantInformation deviceType=null;
	//Zone variable used in automatic IP calculation in SMD
	private static int zone=0;
	//Site variable used in automatic IP calculation in SMD
	private static int site=0;
	//LAN variable used in automatic IP calculation in SMD
	private static int lan=0;
	//DeviceID variable used in automatic IP calculation in SMD
	private static int device=0;



	/**
	 * This method allows a subsystem type to calculate or determine DNS name using IP plan information.
	 * The supported subsystem types are SIMULCAST, IRSITE and HPDSITE.
	 * @param type subsystem type
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid of device
	 * @param deviceId device id
	 * @return the DNS name of the device
	 */
	public static String getDnsName(SubSystemType type,
			DeviceTypeConstantInformation deviceType, int zone, int site,
			int lan, int deviceId){
		// Stays empty for subsystem types other than the three handled.
		String dnsName= "";
		switch (type) {
		case SIMULCAST:
			dnsName=SimulcastIPPlan.getDnsName(deviceType, zone, site, lan, deviceId);
			break;
		case IRSITE:
			dnsName=IRIPPlan.getDnsName(deviceType, zone, site, deviceId);
			break;
		case HPDSITE:
			dnsName=HPDIPPlan.getDnsName(deviceType, zone, site, lan, deviceId);
			break;
		}
		return dnsName;
	}

	/**
	 * This method allows a subsystem type to calculate or determine all the possible DNS names using IP plan information.
	 * The supported subsystem types are SIMULCAST, IRSITE and HPDSITE.
	 * @param type subsystem type
	 * @param deviceType device type
	 * @param zone zone id of device
	 * @param site siteid of device
	 * @param lan lanid of device
	 * @return the DNS names of the device
	 */
	public static Enumeration<String> getAllDnsNames(SubSystemType type,
			DeviceTypeConstantInformation deviceType, int zone, int site,
			int lan){
		// Unsupported subsystem types get an empty enumeration, never null.
		Enumeration<String> dnsNames= new Vector<String>().elements();
		switch (type) {
		case SIMULCAST:
			dnsNames=SimulcastIPPlan.getAllDnsNames(deviceType, zone, site, lan);
			break;
		case IRSITE:
			dnsNames=IRIPPlan.getAllDnsNames(deviceType, zone, site);
			break;
		case HPDSITE:
			dnsNames=HPDIPPlan.getAllDnsNames(deviceType, zone, site, lan);
			break;
		}
		return dnsNames;
	}


	/**
	 * Load properties of dnsProperties file
	 * @param dnsPropertiesFile the DNS property file
	 */
	public static void loadDnsProperties(String dnsPropertiesFile){

		try {
			SwdlLogger.info(FILE,
					"Load DNS properties file " + dnsPropertiesFile);
			// A new Properties replaces the old one before loading, so earlier entries are dropped
			// even when the load fails.
			dnsProperties = new Properties();
			try (FileInputStream in = new FileInputStream(dnsPropertiesFile)) {
				dnsProperties.load(in);
			}
		} catch (Exception e) {
			SwdlLogger.error(FILE,
					"Unable to load DNS properties file. If DNS server not present, the Software Download Manager will not be able to resolve DNS names. " +
							"DNS properties file is "+dnsPropertiesFile+" Exception is " + e);
		}

	}

	/**
	 * Returns the properties list of dnsProperties
	 * @return the DNS properties
	 */
	public static Properties getDnsProperties() {
		return dnsProperties;
	}

	/** Compute IP address for a Device based on the supplied arguments */
	protected static String computeIP( DeviceTypeConstantInformation device, int zone, int site, int lss, int deviceID) {
		String ipAddress = null;

		switch (device) {
		case HPDSC: case HPDBR:
			ipAddress = HPDIPPlan.computeIP(device, zone, site, lss, deviceID);
			break;
		case SITECONTROLLER: case COMPARATOR: case LSS: case RDM: case COMMON_AGENT: case HOMER_SIMULCAST_DSC:
			ipAddress = SimulcastIPPlan.computeIP(device, zone, site, lss, deviceID);
			break;
              case ISC: case ISR: case COMMON_AGENT_ASR:
                      ipAddress = IRIPPlan.computeIP(device, zone, site, lss, deviceID);
                      break;
		default: //error situation
			SwdlLogger.error(FILE,
					"Unknown device type: " + device + " undefined for automatic IP calculation ");
			break;
		}
		return ipAddress;
	}


	/**
	 * Matches the type of DNS hostname and based on match sets values of deviceType, zone, site, lan and deviceID
	 */
	private static void parseDNSName(String hostname, SubSystemType subsystemType) {
		// Reset before parsing so values from the previous hostname never carry over. A section
		// missing from this hostname leaves its value at 0, which the range checks in computeIP
		// reject.
		deviceType = DeviceTypeConstantInformation.NO_DEVICE;
		site=0;
		zone=0;
		lan=0;
		device=0;
		//Phase 1: remove the "z..s.." or "z..ips..s.." zone and site prefix from the hostname
		//Due to above phase 1, hostname.contains("ss") works fine for LSS resolution.
		hostname=hostname.replaceFirst("(^"+ZONE_PREFIX+"\\d\\d\\d"+SITE_PREFIX+"\\d\\d\\d\\d\\d)|(^"+ZONE_PREFIX+"\\d\\d\\d"+SITE_PREFIX+"\\d\\d\\d)|(^"+ZONE_PREFIX+"\\d\\d"+DNS_PRIME_SITE_PREFIX+"\\d\\d"+SITE_PREFIX+"\\d\\d)|", "");
		StringTokenizer tokens = new StringTokenizer(hostname, ".");
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			//Phase 2: Matches the type of DNS hostname and based on match sets values of deviceType, zone, site, lan and deviceID
			try {
				Prefixes.getMatchPrefix(token,subsystemType,hostname).setParameters(token);
			} catch (NumberFormatException e) {
				// a known prefix that no number follows makes an unknown section
				Prefixes.UNKNOWN_PREFIX.setParameters(token);
			}
		}

		SwdlLogger.info(FILE,"parseDNSName: DNS hostname "+hostname+" parsed into device type "+deviceType+" deviceId "+device+" lan "+lan+" site "+site+" zone "+zone);

		if (deviceType == DeviceTypeConstantInformation.NO_DEVICE)
			SwdlLogger.warn(FILE,"parseDNSName: Unknown deviceType found in DNS hostname " + hostname);
	}

	/**
	 * Resolves a hostname using the override DNS IP, if checked, or else the DNS server.
	 * @param sdcHostName The hostname of the Server SDC or SDC client.
	 * @return the IP address
	 */
	public static String testDNSServer(String sdcHostName) {
		String ipFromDns = null;
		try {
			if(SiteStateDB.getInstance().isOverrideDnsIpChecked()){
			ipFromDns = SiteStateDB.getInstance().resolveHostNameUsingOverrideDnsIp(sdcHostName);
			}
			// Falls back to the system resolver when the override is off or when it gave no
			// address.
			if(null ==ipFromDns || !SiteStateDB.getInstance().isOverrideDnsIpChecked()){
				InetAddress inAddress = InetAddress.getByName(sdcHostName);
				ipFromDns = inAddress.getHostAddress();
			}
			SwdlLogger.info(FILE,"testDNSServer: IP Address for host name: " + sdcHostName + " is " + ipFromDns);
		} catch (UnknownHostException e1) {
			// Retries once with the old D-series prefix. The retried name no longer contains
			// DNS_DSC_PREFIX, so a second failure lands in the branch below and the recursion
			// stops.
			if(sdcHostName.contains(DNS_DSC_PREFIX)) {
				SwdlLogger.warn(FILE,"testDNSServer: attempt to use old D-series prefix");
				ipFromDns = testDNSServer(sdcHostName.replace(DNS_DSC_PREFIX, DNS_OLD_DSC_PREFIX));
			} else if(sdcHostName.contains(DNS_OLD_DSC_PREFIX)) {
				SwdlLogger.warn(FILE,"testDNSServer: hostname with old D-series prefix not found");
				// This is a non-null marker rather than null, so resolveDNS returns it as the
				// result instead of throwing.
				ipFromDns = "not.found.in.DNS";
			} else {
				ipFromDns = null;
			}
			SwdlLogger.warn(FILE,"testDNSServer: There is no DNS Server to resolve host: " + sdcHostName);
		}
		return ipFromDns;
	}

	/**
	 * Resolves DNS names given to the agents and SMD clients using DNSProperties file, IP Plan or DNS server
	 */
	public static String resolveDNS(String hostName, SubSystemType subsystemType) throws UnknownHostException {
		if(hostName == null) {
			SwdlLogger.error(FILE,"resolveDNS: hostName is null");
			throw new UnknownHostException("Unable to resolve null to IP Address");
		}
		String ipReturned=null;
		//Regular expression to detect whether the hostname itself is an ip rather than a DNS hostname
		Pattern p = Pattern.compile("^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$");
		Matcher m = p.matcher(hostName);

		if(m.matches()){
			ipReturned=hostName;
		} else {
			//mode of IP plan as selected by user: DNS resolution properties file, ASTRO plan or DNS server
			switch(IPPlan.modeOfIPCalculation){
			case IPPlan.IP_CALC_MODE_AUTO:
				IPPlan.parseDNSName(hostName, subsystemType);
				SwdlLogger.info(FILE,"resolveDNS: Using automatic calculation to resolve: "+hostName+" based on ASTRO Standard IP plan");
				// Reads the static fields that parseDNSName filled in on the line above, so the
				// two calls must stay together and in this order.
				ipReturned=IPPlan.computeIP(deviceType, zone, site, lan, device);
				break;
			case IPPlan.IP_CALC_MODE_FILE:
				SwdlLogger.info(FILE,"resolveDNS: Using DNS Properties resolution file to resolve host: "+hostName);
				// Returns null when the hostname is not a key in the file, which ends in
				// UnknownHostException below.
				ipReturned = IPPlan.getDnsProperties().getProperty(hostName);
				break;
			default:
				SwdlLogger.info(FILE,"resolveDNS: Using DNS server to resolve host: "+hostName);
				ipReturned = IPPlan.testDNSServer(hostName);
				break;
			}
		}
		if (ipReturned != null)
		{
			SwdlLogger.info(FILE,"resolveDNS: Resolve "+hostName+" to IP: "+ipReturned);
			return ipReturned;
		}
		SwdlLogger.warn(FILE, "resolveDNS: No IP Plan was selected or No DNS server to resolve: "+hostName);
		throw new UnknownHostException("Unable to resolve " + hostName + " to IP Address");
	}

	/**
	 * Prefixes of the sections of a DNS hostname and the device types they denote
	 */
	private enum Prefixes{
		DNS_COMMON_AGENT_PREFIX(DNS_DSC_PREFIX,DeviceTypeConstantInformation.COMMON_AGENT){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				// Shares its prefix with DNS_COMMON_AGENT_ASR_PREFIX; the subsystem type decides
				// between COMMON_AGENT and COMMON_AGENT_ASR.
				return token.startsWith(super.prefix) && subsystemType == SubSystemType.SIMULCAST;
			}

		},
		DNS_COMMON_AGENT_ASR_PREFIX(DNS_DSC_PREFIX,DeviceTypeConstantInformation.COMMON_AGENT_ASR){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				return token.startsWith(super.prefix) && subsystemType == SubSystemType.IRSITE;
			}
		},
		DNS_SITEPREFIX(IPPlan.DNS_SITEPREFIX,DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token) {
				// Overridden so that location sections set only their own value and leave
				// deviceType untouched.
				site = Integer.parseInt(token.substring(super.prefix.length()));
			}
		},
		DNS_NMDPREFIX(IPPlan.DNS_NMDPREFIX,DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token) {
				site = Integer.parseInt(token.substring(super.prefix.length()));
			}
		},
		DNS_ZONEPREFIX(IPPlan.DNS_ZONEPREFIX,DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token) {
				zone = Integer.parseInt(token.substring(super.prefix.length()));
			}
		},
		DNS_SSCPREFIX(IPPlan.DNS_SSCPREFIX,DeviceTypeConstantInformation.SITECONTROLLER){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				// "sc" is shared with DNS_ISCPREFIX; SIMULCAST gives a site controller and IRSITE
				// gives an ISC.
				return token.startsWith(super.prefix) && subsystemType == SubSystemType.SIMULCAST;
			}
		},
		DNS_LANPREFIX(IPPlan.DNS_LANPREFIX,DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token) {
				lan = Integer.parseInt(token.substring(super.prefix.length()));
			}
		},
		DNS_IPSIMULCAST_DOMAIN_PREFIX(IPPlan.DNS_IPSIMULCAST_DOMAIN_PREFIX,DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token) {
				lan = Integer.parseInt(token.substring(super.prefix.length()));
				// Relies on the device section coming before the "ipss" section, so that a common
				// agent already found is turned into HOMER_SIMULCAST_DSC.
				if(deviceType == DeviceTypeConstantInformation.COMMON_AGENT){
					deviceType = DeviceTypeConstantInformation.HOMER_SIMULCAST_DSC;
				}
			}
		},
		DNS_CMPPREFIX(IPPlan.DNS_CMPPREFIX,DeviceTypeConstantInformation.COMPARATOR){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				// "chan" under SIMULCAST means a comparator when the hostname has no "ss" and an
				// LSS when it does (next constant). Any other subsystem falls through to
				// DNS_CHANNELPREFIX (ISR).
				return token.startsWith(super.prefix) && !hostName.contains(IPPlan.DNS_LANPREFIX) && subsystemType == SubSystemType.SIMULCAST;
			}
			@Override
			void setParameters(String token) {
				deviceType = DeviceTypeConstantInformation.COMPARATOR;
				String num = token.substring(super.prefix.length());
				// a trailing "b" marks a device id offset by 100
				if(num.endsWith("b")){
					// ZONE_OFFSET serves as the 100 here. Example: "chan5b" gives device 105.
					device = ZONE_OFFSET + Integer.parseInt(num.substring(0, num.length()-1));
				} else {
					device = Integer.parseInt(token.substring(super.prefix.length()));
				}
			}
		},
		DNS_LSSPREFIX(IPPlan.DNS_LSSPREFIX,DeviceTypeConstantInformation.LSS){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				return token.startsWith(super.prefix) && hostName.contains(IPPlan.DNS_LANPREFIX) && subsystemType == SubSystemType.SIMULCAST;
			}
		},
		DNS_IPSIMULCAST_LSSPREFIX(IPPlan.DNS_IPSIMULCAST_LSSPREFIX,DeviceTypeConstantInformation.LSS),
		DNS_ISCPREFIX(IPPlan.DNS_ISCPREFIX,DeviceTypeConstantInformation.ISC){
			@Override
			boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
				return token.startsWith(super.prefix) && subsystemType == SubSystemType.IRSITE;
			}
		},
		DNS_CHANNELPREFIX(IPPlan.DNS_CHANNELPREFIX,DeviceTypeConstantInformation.ISR),
		DNS_HPDSCPREFIX(IPPlan.DNS_HPDSCPREFIX, DeviceTypeConstantInformation.HPDSC),
		DNS_HPDBRPREFIX(IPPlan.DNS_HPDBRPREFIX, DeviceTypeConstantInformation.HPDBR),
		DNS_IPSIMULCAST_HPDSCPREFIX(IPPlan.DNS_IPSIMULCAST_HPDSCPREFIX, DeviceTypeConstantInformation.HPDSC),
		DNS_IPSIMULCAST_HPDBRPREFIX(IPPlan.DNS_IPSIMULCAST_HPDBRPREFIX, DeviceTypeConstantInformation.HPDBR),
		DNS_RDMPREFIX(IPPlan.DNS_RDMPREFIX,DeviceTypeConstantInformation.RDM),
		/**
		 * The empty prefix matches every token, so this constant must stay last or it would hide
		 * the ones after it.
		 */
		UNKNOWN_PREFIX("",DeviceTypeConstantInformation.NO_DEVICE){
			@Override
			void setParameters(String token){
				// One unrecognised section clears any device type already found, so the whole
				// hostname then resolves to no IP.
				deviceType = DeviceTypeConstantInformation.NO_DEVICE;
				SwdlLogger.warn(FILE,"parseDNSName: Found unknown section of dns hostname: "+token);
			}
		};

		private String prefix;
		private DeviceTypeConstantInformation devType;
		Prefixes(String prefix,DeviceTypeConstantInformation devType){
			this.prefix=prefix;
			this.devType=devType;
		}
		//Checks condition to be satisfied for a match of a certain condition and not just a prefix
		boolean checkConditionToMatch(String token,SubSystemType subsystemType,String hostName){
			return token.startsWith(prefix);
		}
		//Sets the parameters of deviceType,deviceId
		void setParameters(String token){
			// Default parsing: the text after the prefix is the device id, and the constant's
			// device type is recorded.
			device = Integer.parseInt(token.substring(prefix.length()));
			deviceType = devType;
		}
		static Prefixes getMatchPrefix(String token,SubSystemType subsystemType,String hostName){
			for(Prefixes prefix:Prefixes.values()){
				if(prefix.checkConditionToMatch(token,subsystemType,hostName))
					return prefix;
			}
			return UNKNOWN_PREFIX;
		}
	}
}
