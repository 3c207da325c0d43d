// Stand-in for the GUI library's tree table model: a tree model whose nodes have column values.
package com.motorolasolutions.swdl.common.gui;

import javax.swing.tree.TreeModel;

public interface TreeTableModel extends TreeModel {

    int getColumnCount();

    String getColumnName(int column);

    /**
     * The column whose class is TreeTableModel.class is drawn as the tree.
     */
    Class<?> getColumnClass(int column);

    Object getValueAt(Object node, int column);

    boolean isCellEditable(Object node, int column);

    void setValueAt(Object value, Object node, int column);
}
