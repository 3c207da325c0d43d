package swdl.TreeTableGUI;

import java.util.Hashtable;
import java.util.Vector;

import swdl.Bridge.DownloadInfo;
import swdl.SubsystemValidation.column.Column;

/**
 * The rules that turn the devices' validation results into the site view's cells and summaries.
 */
public interface ValidateRulesIF {
    /** A device that may serve as its LAN's transfer proxy did not answer; starts with FAIL. */
    String FAIL_PROXY = CommunicationStatus.FAIL.getStatus() + " - Proxy";

    /** A device did not answer; starts with FAIL. */
    String COMMUNICATE_FAIL = CommunicationStatus.FAIL.getStatus() + " - No Response";

    /** The VLAN of a device that did not answer. */
    String VLAN_FAIL = "Not Available";

    ObjectNode primelanSummary(ObjectNode rootNode, Column col, Vector<VersionPack> vectorOfValues,
            Vector<VersionPack> vectorOfValues2);

    ObjectNode lanSummary(ObjectNode rootNode, Column col, Vector vectorOfValues, Vector vectorOfValues2);

    ObjectNode siteSummary(ObjectNode rootNode, Column col, Vector vectorOfSummary);

    ObjectNode translateCell(ObjectNode rootNode, Hashtable<Column, Object> vectorOfLastSummary);

    ObjectNode updateWindowDisplay(ObjectNode top, Integer index);

    void updateOpSelection(DownloadInfo info);
}
