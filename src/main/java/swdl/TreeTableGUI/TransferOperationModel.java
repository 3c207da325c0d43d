package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import swdl.Gui.Multisite.MultisiteAdapter;
import swdl.Gui.Multisite.MultisiteAdapterFactory;
import swdl.SystemComponents.Device;
import swdl.SystemComponents.Lan;
import swdl.SystemComponents.SubSystem;
import swdl.Util.OperationType;

/**
 * The operation status tree of a site: the site, its LANs and their devices, each with the
 * progress bar and the status text of its part of the operation. The tasks of the operation
 * report their progress through updateProgress.
 */
public class TransferOperationModel extends AbstractTreeTableModel {
    private static final String[] COLUMN_NAMES = {"Name", "Progress", "Status"};
    private static final Class<?>[] COLUMN_TYPES = {TreeTableModel.class, JProgressBar.class, String.class};

    /** The model last shown for each operation id. */
    private static final Map<Integer, TransferOperationModel> models = new ConcurrentHashMap<>();

    /** The row of each site, LAN and device, by the object it shows. */
    private final Map<Object, OperationNode> nodes = new ConcurrentHashMap<>();

    /**
     * The tree of a transfer and/or install of the site that the operation id is connected to.
     */
    public TransferOperationModel(int operationId, OperationType operationType) {
        this(operationId, operationType.toString());
    }

    /**
     * The tree of a Change VLAN of the site that the operation id is connected to.
     */
    public TransferOperationModel(int operationId) {
        this(operationId, "Change VLAN");
    }

    private TransferOperationModel(int operationId, String operationName) {
        super(null);
        MultisiteAdapter adapter = MultisiteAdapterFactory.getMultiSiteAdapter(operationId);
        SubSystem subSystem = adapter.getSite().getSubSystem();
        root = addNode(null, subSystem, adapter.getSWDLMode().getSystemIdentificator() + " - " + operationName);
        Enumeration<Lan> lans = subSystem.getAllLans();
        while (lans.hasMoreElements()) {
            Lan lan = lans.nextElement();
            OperationNode lanNode = addNode((OperationNode) root, lan, lan.getLanAlias());
            Enumeration<Device> devices = lan.getAllDevicesSorted();
            while (devices.hasMoreElements()) {
                Device device = devices.nextElement();
                addNode(lanNode, device, device.getDevAlias());
            }
        }
        models.put(operationId, this);
    }

    /**
     * The operation status tree last created for the operation id, or null.
     */
    public static TransferOperationModel getModel(int operationId) {
        return models.get(operationId);
    }

    /**
     * Shows the progress of the site (SubSystem), LAN (Lan) or device (Device); other objects are
     * not in the tree and are ignored.
     */
    public void updateProgress(Object item, int percent, String status) {
        OperationNode node = nodes.get(item);
        if (node != null) {
            node.percent = percent;
            node.status = status;
            SwingUtilities.invokeLater(this::fireTreeNodesChanged);
        }
    }

    private OperationNode addNode(OperationNode parent, Object item, String name) {
        OperationNode node = new OperationNode(name);
        nodes.put(item, node);
        if (parent != null) {
            parent.add(node);
        }
        return node;
    }

    @Override
    public int getChildCount(Object parent) {
        return ((TreeNode) parent).getChildCount();
    }

    @Override
    public Object getChild(Object parent, int index) {
        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return COLUMN_TYPES[column];
    }

    @Override
    public Object getValueAt(Object node, int column) {
        OperationNode operationNode = (OperationNode) node;
        switch (column) {
            case 0:
                return operationNode.toString();
            case 1:
                return operationNode.percent;
            default:
                return operationNode.status;
        }
    }

    /**
     * A row: its name, percent done and status text.
     */
    private static class OperationNode extends DefaultMutableTreeNode {
        private static final long serialVersionUID = 1L;
        private volatile int percent = 0;
        private volatile String status = "";

        OperationNode(String name) {
            super(name);
        }
    }
}
