package swdl.TreeTableGUI;

/**
 * A software version cell: the version found on the device itself (proxy) and, for a device that
 * holds software for another device type, the version of that software (non-proxy).
 */
public class Version {
    private String proxy;
    /** The proxy text without the version-table index, used to compare devices. */
    private String compareValue;
    private int proxyVerFilesetType = 0;
    private int proxyVerType = 0;
    private int proxyVerOpStatus = 0;
    private int proxyVerLocationID = 0;
    private Version nonProxy;

    public Version(String proxy) {
        setProxy(proxy);
    }

    /**
     * nonProxy is null when the device holds no software for another device type.
     */
    public Version(Version proxy, Version nonProxy) {
        this.proxy = proxy.proxy;
        this.compareValue = proxy.compareValue;
        this.proxyVerFilesetType = proxy.proxyVerFilesetType;
        this.proxyVerType = proxy.proxyVerType;
        this.proxyVerOpStatus = proxy.proxyVerOpStatus;
        this.proxyVerLocationID = proxy.proxyVerLocationID;
        this.nonProxy = nonProxy;
    }

    public String getProxy() {
        return proxy;
    }

    public void setProxy(String proxy) {
        setProxy(proxy, true);
    }

    /**
     * @param updateCompareValue
     *            false to change only the text shown, e.g. when a bank note is appended
     */
    public void setProxy(String proxy, boolean updateCompareValue) {
        this.proxy = proxy;
        if (updateCompareValue) {
            int index = proxy.lastIndexOf(" (");
            compareValue = index > 0 ? proxy.substring(0, index) : proxy;
        }
    }

    String getCompareValue() {
        return compareValue;
    }

    /**
     * @throws IllegalStateException
     *             when the device holds no software for another device type
     */
    public Version getNonProxy() {
        if (nonProxy == null) {
            throw new IllegalStateException("No non-proxy version for " + proxy);
        }
        return nonProxy;
    }

    boolean hasNonProxy() {
        return nonProxy != null;
    }

    public int getProxyVerFilesetType() {
        return proxyVerFilesetType;
    }

    public void setProxyVerFilesetType(int proxyVerFilesetType) {
        this.proxyVerFilesetType = proxyVerFilesetType;
    }

    public void setProxyVerType(int proxyVerType) {
        this.proxyVerType = proxyVerType;
    }

    public void setProxyVerOpStatus(int proxyVerOpStatus) {
        this.proxyVerOpStatus = proxyVerOpStatus;
    }

    public void setProxyVerLocationID(int proxyVerLocationID) {
        this.proxyVerLocationID = proxyVerLocationID;
    }

    public boolean contains(String text) {
        return toString().contains(text);
    }

    @Override
    public String toString() {
        return nonProxy == null ? proxy : proxy + " / " + nonProxy;
    }
}
