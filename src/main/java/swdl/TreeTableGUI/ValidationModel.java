/*
 * Adapts a tree of TreeNode and ObjectNode objects to a tree table. Column 0 is the tree column
 * named Name, and each later column is named after a Column, with its value looked up on the node
 * under that name. Values, foreground colours and edits all go through the node, keyed by
 * columnNames[column], while columnTypes decides which columns hold strings and which hold
 * versions. toLog prints the header padded to a fixed width, followed by the root node's own log.
 */
package swdl.TreeTableGUI;

import com.motorolasolutions.swdl.common.gui.TreeTableModel;

import java.awt.Color;
import java.util.List;

import javax.swing.tree.TreeNode;

import swdl.SubsystemValidation.column.Column;

public class ValidationModel extends AbstractTreeTableModel 
{
    private String[] columnNames;
    private final String treeColName = "Name";
    /**
     * This is indexed directly by column number; a column beyond it has the default class.
     */
    private final Class[] columnTypes = {TreeTableModel.class, String.class, String.class, Version.class, Version.class, Version.class, String.class, String.class};
    
    public ValidationModel(TreeNode root)
    {
        super(root);
        // This model has no columns at all, not even the tree column, so getColumnCount returns 0.
        columnNames = new String[0];
    }
    
    public ValidationModel(List<Column> columns, TreeNode root)
    {
        super(root);
        // One extra slot holds the tree column; for example, 3 Columns give a length of 4, with
        // their names at indexes 1 to 3.
        columnNames = new String[columns.size()+1];
        columnNames[0] = treeColName;
        int i=0;
        for(Column c: columns)
        {
            // Pre-increment puts the first Column at index 1, after Name.
            columnNames[++i] = c.getColumnName();
        }
    }

    @Override
    public int getChildCount(final Object parent)
    {
        return (((TreeNode) parent).getChildCount());
    }

    @Override
    public Object getChild(final Object parent, final int index)
    {
        return ((TreeNode) parent).getChildAt(index);
    }

    @Override
    public boolean isLeaf(final Object node)
    {
        return (((TreeNode) node).isLeaf());
    }

    /**
     * Column 0 takes its colour only from the node's enabled flag, other valid columns ask the
     * node, and out-of-range columns give null; the node must be an ObjectNode.
     */
    public Color getCellForeground(Object object, int column)
    {
        Color cellColor = null;

        if(column == 0)
        {
            if (!((ObjectNode) object).isEnabled())
            {
                cellColor = CommunicationStatus.DISABLED.getTextColor();
            }
            else
            {
                cellColor = ObjectNode.DEFAULT_COLOR;
            }
        }
        else if(column < columnNames.length && column > 0)
        {
            cellColor = ((ObjectNode)object).getColor(columnNames[column]);
        }
        return cellColor;
    }
    
    public int getColumnCount()
    {
        return columnNames.length;
    }
    
    public String getColumnName(int column)
    {
        return (column >= 0 && column < columnNames.length) ? columnNames[column] : null;
    }

    @Override
    public Class getColumnClass(int column)
    {
        // For example, column 8 or any higher index falls back to the superclass class.
        return column < columnTypes.length ? columnTypes[column] : super.getColumnClass(column);
    }

    public Object getValueAt(Object node, int column)
    {
        if(column == 0)
        {
            // The tree column shows the node's toString, not a stored value.
            return node.toString();
        }
        else if(column < columnNames.length && column > 0)
        {
            return ((ObjectNode)node).getValue(columnNames[column]);
        }
        else
        {
            return null;
        }
    }

    @Override
    public void setValueAt(Object value, Object node, int column)
    {
        if(column < columnNames.length && column > 0)
        {
            // Only String-typed columns are written (indexes 1, 2, 6 and 7 in columnTypes); a
            // write to a Version column is ignored.
            if(getColumnClass(column)==String.class)
            {
                ((ObjectNode)node).setValue(columnNames[column], value);
            }
        }
    }

    @Override
    public boolean isCellEditable(Object node, int column)
    {
        boolean editable = super.isCellEditable(node, column);
        if(!editable)
        {
            // A Version column becomes editable when its value casts to Version and getNonProxy
            // does not throw; a null value, another type or any exception leaves it not editable.
            if(getColumnClass(column)==Version.class)
            {
                Version renderableVersion = null;
                try 
                {
                    renderableVersion = (Version)getValueAt(node, column);
                    renderableVersion.getNonProxy();
                    editable = true;
                } 
                catch (Exception e) 
                {
                    ;
                }
            }
        }
        return editable;
    }
    
    public String toLog()
    {
        // Each name is padded with spaces to at least 70 characters; longer names are kept as they
        // are.
        int columnSize = 70;
        String log = "\t\t";
        for(String name:columnNames)
        {
            while(name.length()<columnSize)
            {
                // Only the loop copy grows; columnNames itself is unchanged.
                name += " ";
            }
            log+=name+"\t";
        }
        log += "\n";
        // The root must be an ObjectNode; it writes the rows using the same names and width.
        log += ((ObjectNode) root).toLog(columnNames, " + ", columnSize);
        return log;
    }
}
