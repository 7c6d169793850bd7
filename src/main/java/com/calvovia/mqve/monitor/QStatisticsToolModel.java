package com.calvovia.mqve.monitor;

import com.calvovia.common.gui.util.TraceLogger;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * The Class QStatisticsToolModel.
 * 
 */
public class QStatisticsToolModel extends AbstractTableModel
{
    /** The Constant MODULE. */
    private final String MODULE = "QStatisticsToolModel";
    private String[] columnNames;
    private ArrayList rows;
    
    private ResourceBundle bundle = null;
    
    /**
     * Instantiates a new q statistics tool model.
     * 
     * @param m
     *          the table rows
     * @param bundle
     *          the resource bundle for the column names
     */
    public QStatisticsToolModel(ArrayList m, ResourceBundle bundle)
    {
        // The caller's list is kept by reference, so later changes to it show up in the table.
        this.rows = m;
        this.bundle = bundle;
        TraceLogger.entry(MODULE, "<init>", "");
        
        // Each row must be an Object[] of at least five values in this column order. A missing key
        // makes getString throw MissingResourceException.
        columnNames = new String[] {this.bundle.getString("dialog.qname"),
                                    this.bundle.getString("dialog.putrate"),
                                    this.bundle.getString("dialog.getrate"),
                                    this.bundle.getString("dialog.highqdepth"),
                                    this.bundle.getString("dialog.maxdepth")};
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
