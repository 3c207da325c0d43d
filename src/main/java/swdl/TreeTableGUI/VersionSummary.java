package swdl.TreeTableGUI;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Vector;

import swdl.SubsystemValidation.column.Column;
import swdl.Util.SimulcastIPPlan;

/**
 * Sums up the versions of one column over the devices of a LAN: the version they share, a
 * mismatch warning, or nothing while any of them is pending.
 */
public class VersionSummary {
    private static final String NOT_AVAILABLE = "Not Available";
    /** Message number of a version mismatch, see ValidateMessage. */
    private static final int MISMATCH_MESSAGE = 8;

    private final Vector<Version> values = new Vector<>();
    private final Vector<Version> nonProxyValues = new Vector<>();
    private final Vector<Integer> warnings = new Vector<>();

    /**
     * Takes VersionPacks, Versions or plain cell texts.
     */
    public void addValues(Vector<?> vectorOfValues) {
        for (Object value : vectorOfValues) {
            values.add(toVersion(value));
        }
    }

    /**
     * Compares the software that the devices hold for other device types as well.
     */
    public void refineIncludingProxy(Vector<?> vectorOfValues, Vector<?> vectorOfValues2) {
        for (Vector<?> vector : Arrays.asList(vectorOfValues, vectorOfValues2)) {
            for (Object value : vector) {
                Version version = toVersion(value);
                if (version.hasNonProxy()) {
                    nonProxyValues.add(version.getNonProxy());
                }
            }
        }
    }

    /**
     * As refineIncludingProxy(Vector, Vector), and on a prime LAN that is not IP simulcast the
     * comparators' bank 2, which is never read, is left out of the bank 2 comparison.
     */
    public void refineIncludingProxy(Vector<VersionPack> valueOfSC, Vector<VersionPack> valueOfCh, Column col) {
        if (col.equals(Column.VALIDATION_BANK2_VERSION) && !SimulcastIPPlan.isIPSimulcast()) {
            values.clear();
            for (Vector<VersionPack> packs : Arrays.asList(valueOfSC, valueOfCh)) {
                for (VersionPack pack : packs) {
                    if (pack.getDeviceType() == null || !pack.getDeviceType().isThisDeviceAComparator()) {
                        values.add(toVersion(pack));
                    }
                }
            }
        }
        refineIncludingProxy(valueOfSC, valueOfCh);
    }

    public String calculatePrimeLanNodeValue() {
        return calculateLanNodeValue();
    }

    /**
     * @return null while any device is pending; "Not Available" when no device gave a version; a
     *         warning when the devices differ; else the version they share
     */
    public String calculateLanNodeValue() {
        warnings.clear();
        Set<String> versions = new LinkedHashSet<>();
        Set<String> nonProxyVersions = new LinkedHashSet<>();
        for (Version version : values) {
            if (version.contains(CommunicationStatus.PENDING.getStatus())) {
                return null;
            }
            if (!version.getProxy().startsWith(NOT_AVAILABLE)) {
                versions.add(version.getCompareValue());
            }
        }
        for (Version version : nonProxyValues) {
            nonProxyVersions.add(version.getCompareValue());
        }
        if (versions.isEmpty()) {
            return NOT_AVAILABLE;
        }
        if (versions.size() > 1 || nonProxyVersions.size() > 1) {
            warnings.add(MISMATCH_MESSAGE);
            return CommunicationStatus.WARNING.getStatus() + ": Mismatch";
        }
        return versions.iterator().next();
    }

    public Enumeration<Integer> getPrimeLanWarnings() {
        return getLanWarnings();
    }

    public Enumeration<Integer> getLanWarnings() {
        return warnings.elements();
    }

    private static Version toVersion(Object value) {
        if (value instanceof VersionPack) {
            return toVersion(((VersionPack) value).getVersion());
        }
        return value instanceof Version ? (Version) value : new Version(String.valueOf(value));
    }
}
