package com.calvovia.mqve.monitor;

import com.calvovia.common.gui.util.TraceLogger;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The Class QStatusMonToolModel.
 * 
 */
public class QStatusMonToolModel extends AbstractTableModel
{
    /** The Constant MODULE. */
    private final String MODULE = "QStatusMonToolModel";
    private String[] columnNames;
    private ArrayList rows;
    
    private ResourceBundle bundle = null;
    
    /**
     * Instantiates a new q status mon tool model.
     * 
     * @param m
     *          the table rows
     * @param bundle
     *          the resource bundle for the column names
     */
    public QStatusMonToolModel(ArrayList m, ResourceBundle bundle)
    {
        this.bundle = bundle;
        
        // The caller's list is kept by reference, so later changes to it show up in the table.
        this.rows = m;
        TraceLogger.entry(MODULE, "<init>", "");
        
        // Each row must be an Object[] of at least eight values in this column order. Dates and
        // times of the last put and get sit in separate columns. A missing key makes getString
        // throw MissingResourceException.
        columnNames = new String[] {bundle.getString("dialog.qname"),
                                    bundle.getString("dialog.depth"),
                                    bundle.getString("dialog.input"),
                                    bundle.getString("dialog.output"),
                                    bundle.getString("dialog.lastputdate"),
                                    bundle.getString("dialog.lastputtime"),
                                    bundle.getString("dialog.lastgetdate"),
                                    bundle.getString("dialog.lastgettime")};        
    }

    @Override
    public int getRowCount()
    {
        return rows.size();
    }

    @Override
    public int getColumnCount()
    {
        return columnNames.length;
    }

    @Override
    public Object getValueAt(int irow, int iCol)
    {
        // A row or column past the end gives null instead of an exception. Negative indices are
        // not checked.
        if (irow >= rows.size()) return null;
        if (iCol >= columnNames.length) return null;
        
        Object[] o = (Object[]) rows.get(irow);
        return o[iCol];
    }

    /**
     * Gets the row.
     * 
     * @param irow the irow
     * 
     * @return the row
     */
    public Object[] getRow(int irow)
    {
        if (irow < rows.size())
        {
            return (Object[])rows.get(irow);
        }
        else
        {
            return null;
        }
    }   

    /**
     * Gets the column name.
     * 
     * @param col the col
     * 
     * @return the column name
     */
    @Override
    public String getColumnName(int col)
    {
        // col must be in 0 to getColumnCount()-1, since there is no range check here.
        return columnNames[col];
    }

    /**
     * set Table Data.
     * 
     * @param m the table rows
     */
    public void setTableData(ArrayList m)
    {
        // Only the list reference is swapped and no table event is fired here. Listeners see the
        // new data only when the caller notifies them.
        this.rows = m;
        TraceLogger.entry(MODULE, "setTableData", "");
    }    
}
