/*
 * Holds the values one API job reads. The final fields, set once by the constructor, name the
 * device, its address, the manager's trap port and name, the time limit and the depot secret. The
 * depot, version, fileset, transfer, SLK and VLAN details are filled through setters. The setters
 * store what they are given without any check, and toString gathers most of the fields into one
 * log line.
 */
package swdl.SystemComponents;

/**
 * What a device's API job needs: the device and its address, the depot to fetch from, the software
 * version and version-table row to act on, and the VLANs.
 */
public class ApiParameters {
    private final IPDevice ipDevice;
    /**
     * Read only by toString, as the first word of its text.
     */
    private final String deviceTypeString;
    private final String host;
    private final int trapPort;
    private final String swdlHostName;
    private final int timeoutSeconds;
    private final byte[] depotKeyPair;
    /**
     * Fields from here on can change and start at the Java defaults (null, 0, false) unless an
     * initial value is given.
     */
    private String sftpUserName;
    private String depotIp;
    private int depotPort;
    private String depotPath;
    private String version;
    /**
     * Starts at -1 rather than 0, which getVerIndex returns while no row has been set.
     */
    private int verIndex = -1;
    private int filesetIndex;
    private int xferTotalUnit;
    private int transferProtocol;
    private int fileSetType;
    private String deviceTypeOid;
    /**
     * Decides whether toString adds the SLK depot and the op type.
     */
    private boolean supportSLK;
    private String slkdepotIP;
    private String slkdepotPath;
    private int slkdepotPort;
    private int opType;
    /**
     * Both VLANs start at -1 and keep it until their setters run; toString shows them as "vlan ->
     * newVlan", e.g. "VLAN -1 -> 20" when only the new one was set.
     */
    private int newVlan = -1;
    private int vlan = -1;
    private boolean performFinish;
    private int locationID;

    /**
     * @param host           the device's IP address
     * @param trapPort       the manager's trap port
     * @param swdlHostName   the manager's name as the device records it
     * @param timeoutSeconds the longest a job may take
     * @param depotKeyPair   the secret of the depot account of a secure transfer, else null
     */
    public ApiParameters(IPDevice ipDevice, String deviceTypeString, String host, int trapPort, String swdlHostName,
                         int timeoutSeconds, byte[] depotKeyPair) {
        this.ipDevice = ipDevice;
        this.deviceTypeString = deviceTypeString;
        this.host = host;
        this.trapPort = trapPort;
        this.swdlHostName = swdlHostName;
        this.timeoutSeconds = timeoutSeconds;
        this.depotKeyPair = depotKeyPair;
    }

    public IPDevice getIpDevice() {
        return ipDevice;
    }

    /**
     * The device address given at construction, which toString prints after the device type and
     * "@".
     */
    public String getHost() {
        return host;
    }

    public int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public byte[] getDepotKeyPair() {
        return depotKeyPair;
    }

    public String getSftpUserName() {
        return sftpUserName;
    }

    public void setSftpUserName(String sftpUserName) {
        this.sftpUserName = sftpUserName;
    }

    public String getDepotIp() {
        return depotIp;
    }

    public void setDepotIp(String depotIp) {
        this.depotIp = depotIp;
    }

    public int getDepotPort() {
        return depotPort;
    }

    public void setDepotPort(int depotPort) {
        this.depotPort = depotPort;
    }

    public String getDepotPath() {
        return depotPath;
    }

    public void setDepotPath(String depotPath) {
        this.depotPath = depotPath;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getVerIndex() {
        return verIndex;
    }

    public void setVerIndex(int verIndex) {
        this.verIndex = verIndex;
    }

    public void setFilesetIndex(int filesetIndex) {
        this.filesetIndex = filesetIndex;
    }

    public void setXferTotalUnit(int xferTotalUnit) {
        this.xferTotalUnit = xferTotalUnit;
    }

    public int getTransferProtocol() {
        return transferProtocol;
    }

    /**
     * @param transferProtocol 1 clear, 3 secure, 99 none
     */
    public void setTransferProtocol(int transferProtocol) {
        this.transferProtocol = transferProtocol;
    }

    public int getFileSetType() {
        return fileSetType;
    }

    public void setFileSetType(int fileSetType) {
        this.fileSetType = fileSetType;
    }

    public String getDeviceTypeOid() {
        return deviceTypeOid;
    }

    public void setDeviceTypeOid(String deviceTypeOid) {
        this.deviceTypeOid = deviceTypeOid;
    }

    public boolean isSupportSLK() {
        return supportSLK;
    }

    public void setSupportSLK(boolean supportSLK) {
        this.supportSLK = supportSLK;
    }

    public void setSlkdepotIP(String slkdepotIP) {
        this.slkdepotIP = slkdepotIP;
    }

    public String getSlkdepotPath() {
        return slkdepotPath;
    }

    public void setSlkdepotPath(String slkdepotPath) {
        this.slkdepotPath = slkdepotPath;
    }

    public int getSlkdepotPort() {
        return slkdepotPort;
    }

    public void setSlkdepotPort(int slkdepotPort) {
        this.slkdepotPort = slkdepotPort;
    }

    /**
     * The op type appears in toString only inside the SLK part, so it is shown only when
     * supportSLK is true.
     */
    public void set_OpType(int opType) {
        this.opType = opType;
    }

    public int getNewVlan() {
        return newVlan;
    }

    public void setNewVlan(int newVlan) {
        this.newVlan = newVlan;
    }

    public void setVlan(int vlan) {
        this.vlan = vlan;
    }

    public boolean isPerformFinish() {
        return performFinish;
    }

    public void setPerformFinish(boolean performFinish) {
        this.performFinish = performFinish;
    }

    public void setLocationID(int locationID) {
        this.locationID = locationID;
    }

    @Override
    public String toString() {
        // Builds one line in a fixed order. With supportSLK false the text goes straight from the
        // closing ")" after the protocol to ", VLAN". The key pair and the SFTP user name are
        // never included.
        return deviceTypeString + "@" + host + " (manager " + swdlHostName + ", trap port " + trapPort + ") version "
                + version + " index " + verIndex + " fileset " + filesetIndex + "/" + fileSetType + " location " + locationID
                + ", depot " + depotIp + ":" + depotPort + "/" + depotPath + " (" + xferTotalUnit + " bytes, protocol "
                + transferProtocol + ")" + (supportSLK ? ", SLK " + slkdepotIP + ":" + slkdepotPort + "/" + slkdepotPath
                + " op type " + opType : "") + ", VLAN " + vlan + " -> " + newVlan;
    }
}
