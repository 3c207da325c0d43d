package swdl.Util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

/**
 * The application's settings, read once from the settings file: conf/swdl.properties under the
 * working directory, or the file named by the system property swdl.settings. A key missing from
 * the file gets its default. Loading the settings also puts their IP plan into effect in IPPlan.
 */
public class ApplParams {

    private static final String FILE = "ApplParams.java";
    public static final String SETTINGS_PROPERTY = "swdl.settings";
    public static final String DEFAULT_SETTINGS_FILE = "conf/swdl.properties";

    private static ApplParams instance;

    private final Properties settings = new Properties();

    private ApplParams(String settingsFile) {
        try (InputStream in = new FileInputStream(settingsFile)) {
            settings.load(in);
            SwdlLogger.info(FILE, "Settings read from " + settingsFile);
        } catch (IOException e) {
            SwdlLogger.error(FILE, "Cannot read the settings file " + settingsFile + ", using defaults: " + e);
        }
        applyIpPlan();
    }

    public static synchronized ApplParams instance() {
        if (instance == null) {
            instance = new ApplParams(System.getProperty(SETTINGS_PROPERTY, DEFAULT_SETTINGS_FILE));
        }
        return instance;
    }

    /**
     * Sets the IP plan mode (AUTO, FILE, anything else: the DNS server) and, in FILE mode, loads
     * the DNS properties file that maps host names to addresses.
     */
    private void applyIpPlan() {
        String mode = getString("ipPlan.mode", "FILE");
        if ("AUTO".equalsIgnoreCase(mode)) {
            IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_AUTO;
        } else if ("FILE".equalsIgnoreCase(mode)) {
            IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_FILE;
            IPPlan.loadDnsProperties(getString("ipPlan.dnsPropertiesFile", "stubs/sites/dns.properties"));
        } else {
            IPPlan.modeOfIPCalculation = IPPlan.IP_CALC_MODE_UNDEFINED;
        }
        SwdlLogger.info(FILE, "IP plan mode " + mode);
    }

    private String getString(String key, String defaultValue) {
        return settings.getProperty(key, defaultValue).trim();
    }

    private int getInt(String key, int defaultValue) {
        String value = settings.getProperty(key);
        if (value != null) {
            try {
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                SwdlLogger.error(FILE, "Setting " + key + " is not a number: " + value);
            }
        }
        return defaultValue;
    }

    /** @return 0 in normal mode; any other value skips the SNMP version warning */
    public int getExpertMode() {
        return getInt("expertMode", 0);
    }

    /** @return the number of validation workers that contact the devices at once */
    public int getNumOfWorkers() {
        return getInt("numOfWorkers", 5);
    }

    /** @return true when a split VLAN on the prime LAN may be overridden */
    public boolean getEnableSplitVLanOverride() {
        return Boolean.parseBoolean(getString("enableSplitVLanOverride", "false"));
    }

    /** @return the base of the generated SFTP user names */
    public String getSftpUserName() {
        return getString("sftp.userName", "swdl");
    }

    /** @return the home folder of the SFTP accounts, the folder that secure transfers serve */
    public String getSftpUserHomeDir() {
        return getString("sftp.userHomeDir", getDepotDir());
    }

    /** @return the seconds an SFTP account stays enabled */
    public int getSftpUserTimeout() {
        return getInt("sftp.userTimeout", 3600);
    }

    /**
     * @return the address the devices reach this manager on, null when it cannot be resolved
     */
    public InetAddress getSwdlManagerIpAddress() {
        String address = getString("swdlManager.ipAddress", "127.0.0.1");
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            SwdlLogger.error(FILE, "Cannot resolve the manager address " + address + ": " + e);
            return null;
        }
    }

    /** @return the depot folder holding the software components */
    public String getDepotDir() {
        return getString("depot.dir", "depot");
    }

    /** @return the port of the clear (FTP) transfer server, 0 for any free port */
    public int getFtpPort() {
        return getInt("transfer.ftpPort", 0);
    }

    /** @return the port of the secure (SFTP) transfer server, 0 for any free port */
    public int getSftpPort() {
        return getInt("transfer.sftpPort", 0);
    }

    /** @return true when the transfers of several sites run one after the other */
    public boolean isSequentialTransfer() {
        return Boolean.parseBoolean(getString("transfer.sequential", "false"));
    }

    /** @return the SSH moduli file that secure transfers use */
    public String getSshModuliFile() {
        return getString("ssh.moduliFile", "conf/moduli");
    }

    /** @return the recorded fingerprint of the SSH moduli file */
    public String getSshModuliFingerprint() {
        return getString("ssh.moduliFingerprint", "");
    }
}
