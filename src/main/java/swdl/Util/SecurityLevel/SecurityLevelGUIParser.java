/*
 * Copies the security levels shown in the site validation tree table onto the IPDevice objects of
 * the given LANs. getIpMap builds an IP-to-level text map from the GUI rows through prepareIpMap
 * and createIpMapFromGUI. It returns null unless the adapter for composedKey is in site mode and
 * has a tree table. setSecurityLevelForLans then gives each non-D-series device the parsed level
 * for its IP. A device whose IP is missing from the map, or whose level text is not an integer,
 * gets the fail marker.
 */
package swdl.Util.SecurityLevel;

import com.motorolasolutions.swdl.common.gui.JTreeTable;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import javax.annotation.Nullable;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.Gui.Multisite.SiteSWDL;
import swdl.SubsystemValidation.column.Column;
import swdl.SystemComponents.IPDevice;
import swdl.SystemComponents.Lan;
import swdl.TreeTableGUI.ObjectNode;
import swdl.Util.SecurityLevelConstants;
import swdl.Util.SwdlLogger;

public class SecurityLevelGUIParser {
    private final String FILE = this.getClass().getSimpleName();

    public void setSecurityLevelForLans(Enumeration<Lan> lans, int composedKey) {
        Map<String, String> ipMap = getIpMap(composedKey);

        // A null map means wrong mode or no tree table; every device then keeps its current level
        // and the LAN enumeration is not consumed.
        if(ipMap == null)
            return;

        while (lans.hasMoreElements()) {
            Lan lan = lans.nextElement();
            Enumeration devices = lan.getAllDevices();

            while (devices.hasMoreElements()) {
                // Each element is cast to IPDevice; D-series devices keep their current level.
                Optional.of((IPDevice) devices.nextElement()).ifPresent(device -> {
                            if (!device.isDSeriesDevice())
                                device.setSecurityLevel(deviceSecurityLevel(device, ipMap));
                        }
                );
            }
        }
    }

    /**
     * Obtain security levels shown in the validation tree table.
     * Based on ip address as a key
     *
     * @return map with IP as a key, and security level as a value
     */
    @Nullable
    private Map<String, String> getIpMap(Integer composedKey){
        MultisiteAdapter ma = MultisiteAdapterFactory.getMultiSiteAdapter(composedKey);

        if(!(ma.getSWDLMode() instanceof SiteSWDL)) {
            SwdlLogger.debug(FILE, "Wrong SWDL mode for Security Level Mismatch. Mode: " + ma.getSWDLMode());
            return null;
        } else {
            JTreeTable treeTable = ma.getTreeController().getTreeTable();
            if (null == treeTable) {
                SwdlLogger.debug(FILE, "Tree table from GUI is null, nothing to parse");
                return null;
            } else {
                return prepareIpMap(treeTable);
            }
        }
    }

    private Map<String, String> prepareIpMap(JTreeTable treeTable) {
        ObjectNode rootNode = (ObjectNode) treeTable.getTree().getModel().getRoot();
        Map<String, String> ipMap = new HashMap<>();
        // String.matches needs the whole cell text to match, so only the prefix followed by
        // exactly four dot-separated digit groups is accepted; any trailing text drops the row.
        String regex = "Contacted: (\\d+\\.\\d+\\.\\d+\\.\\d+)";

        // A null root leaves the map empty, so every non-D-series device is then given the fail
        // marker by deviceSecurityLevel.
        if (null == rootNode) {
            SwdlLogger.debug(FILE, " SecurityLevelMismatch: cannot obtain ObjectNode from GUI");
        }
        else {
            createIpMapFromGUI(rootNode, ipMap, regex);
        }
        return ipMap;
    }

    private void createIpMapFromGUI(ObjectNode rootNode, Map<String, String> ipMap, String regex) {
        Column deviceCheck = Column.VALIDATION_DEVICE_CHECK;
        Column secLevel = Column.VALIDATION_SECURITY_LEVEL;
        ObjectNode[] children = rootNode.getChildren();

        // The tree is read two levels deep: the root's children are LAN nodes and their children
        // are device nodes; deeper nodes are never visited.
        for (int lanNo = 0; lanNo < children.length; lanNo++) {
            ObjectNode[] deviceNodes = children[lanNo].getChildren();

            for (ObjectNode deviceNode : deviceNodes) {
                if (!deviceNode.getdeviceType().isDSeriesDevice()) {

                    if (deviceNode.getValue(deviceCheck).toString().matches(regex)) {
                        // Removing the prefix leaves only the dotted address as the key; a later
                        // row with the same address overwrites the earlier level.
                        String deviceIp = deviceNode.getValue(deviceCheck).toString()
                                .replace("Contacted: ", "");
                        ipMap.put(deviceIp, deviceNode.getValue(secLevel).toString());
                    }
                }
            }
        }
    }

    /**
     * Gets necessary data from once created ipMap
     *
     * @return security level or -1 if the value was not found in ipMap
     */
    private int deviceSecurityLevel(IPDevice device, Map<String, String> ipMap) {
        // A device whose address has no entry gets the fail marker, so devices not reported as
        // contacted in the GUI are excluded later by the fail checks.
        if(null == device || null == ipMap.get(device.getIpAddressNoDNS())) {
            SwdlLogger.debug(FILE, "Cannot obtain security level from HashMap for device: " + device);
            return SecurityLevelConstants.SECURITY_LEVEL_FAIL;
        }else {
            int result;
            try {
                result = Integer.parseInt(ipMap.get(device.getIpAddressNoDNS()));
                SwdlLogger.debug(FILE, "Security Level " + result + " set for IPDevice instance: " + device.getIpAddressNoDNS());
            } catch (NumberFormatException e) {
                result = SecurityLevelConstants.SECURITY_LEVEL_FAIL;
            }
            return result;
        }
    }
}
