package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

/**
 * Base of the tree table models: holds the root and the listeners, and tells them when the
 * nodes' values have changed. Only the tree column is editable, so that the tree gets its clicks.
 */
public abstract class AbstractTreeTableModel implements TreeTableModel {
    protected Object root;
    private final EventListenerList listenerList = new EventListenerList();

    public AbstractTreeTableModel(Object root) {
        this.root = root;
    }

    @Override
    public Object getRoot() {
        return root;
    }

    @Override
    public boolean isLeaf(Object node) {
        return getChildCount(node) == 0;
    }

    @Override
    public int getIndexOfChild(Object parent, Object child) {
        for (int i = 0; i < getChildCount(parent); i++) {
            if (getChild(parent, i).equals(child)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        // The tree's names are not edited, so there is nothing to store.
    }

    @Override
    public void addTreeModelListener(TreeModelListener listener) {
        listenerList.add(TreeModelListener.class, listener);
    }

    @Override
    public void removeTreeModelListener(TreeModelListener listener) {
        listenerList.remove(TreeModelListener.class, listener);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return Object.class;
    }

    @Override
    public boolean isCellEditable(Object node, int column) {
        return getColumnClass(column) == TreeTableModel.class;
    }

    @Override
    public void setValueAt(Object value, Object node, int column) {
        // Read-only unless a model stores edited values.
    }

    /**
     * Tells the listeners that the values of the nodes below the root may have changed.
     */
    public void fireTreeNodesChanged() {
        TreeModelEvent event = new TreeModelEvent(this, new Object[] {root});
        for (TreeModelListener listener : listenerList.getListeners(TreeModelListener.class)) {
            listener.treeNodesChanged(event);
        }
    }
}
