/*
 * Two-column field/value table model that shows either seven queue rows or three topic rows.
 * Column zero holds labels from the resource bundle and column one holds values from data.
 * isQueueMode selects both the label array and the row count. Each setter replaces data and the
 * mode together, so the row count always matches the label array in use. clearTableData returns
 * the model to queue mode with empty values.
 */
package com.calvovia.mqve.model;

import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.settings.SessionSettings;
import com.calvovia.mqve.settings.StatusFlags;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

public class StatusModel extends AbstractTableModel
{
    private final String className = "StatusModel";
    
    /**
     * Row count in queue mode, one row per queueColumnOneNames entry.
     */
    private final int maxRowCount = 7;
    /**
     * Row count in topic mode, one row per topicColumnOneNames entry.
     */
    private final int minRowCount = 3;
    private final int columnCount = 2;
    
    private String[] columnHeaderNames = null;
    private String[] queueColumnOneNames = null;
    private String[] topicColumnOneNames = null;
    
    /**
     * Column-one values. Their length sets the row count, 7 or 3, to match the label array of the
     * current mode.
     */
    private Object[] data = null;
    private boolean isQueueMode = true;
    private ResourceBundle bundle;

    public StatusModel(ResourceBundle bundle, boolean isQueueMode)
    {
        this.bundle = bundle;
        this.isQueueMode = isQueueMode;
        TraceLogger.trace(className, "<init>", "{1}");
        if (this.isQueueMode)
        {
            data = new Object[maxRowCount];
        }
        else
        {
            data = new Object[minRowCount];
        }
        loadColumnOneNames();
        loadColumnHeaderNames();
    }
    
    /**
     * Like the first constructor, but copies the given values into data. Extra values are dropped
     * and missing rows stay null, so five values in topic mode keep only the first three.
     */
    public StatusModel(String[] values, ResourceBundle bundle, boolean isQueueMode)
    {
        this.bundle = bundle;
        this.isQueueMode = isQueueMode;
        TraceLogger.trace(className, "<init>", "{2}");
        if (this.isQueueMode)
        {
            data = new Object[maxRowCount];
        }
        else
        {
            data = new Object[minRowCount];
        }
        if (values != null)
        {
            System.arraycopy(values, 0, data, 0, Math.min(values.length, data.length));
        }
        loadColumnOneNames();
        loadColumnHeaderNames();
    }
    
    private void loadColumnOneNames()
    {
        TraceLogger.trace(className, "setColumnOneNames", "");
        queueColumnOneNames = new String[] { bundle.getString("dialog.currentdepth"),
                                             bundle.getString("dialog.maximumdepth"),
                                             bundle.getString("dialog.type"),
                                             bundle.getString("dialog.openinputcount"),
                                             bundle.getString("dialog.openoutputcount"),
                                             bundle.getString("dialog.get"),
                                             bundle.getString("dialog.put")
                                           };
        topicColumnOneNames = new String[] { bundle.getString("dialog.durable"),
                                             bundle.getString("dialog.managed"),
                                             bundle.getString("dialog.subscribed")
                                           };
    }
    
    private void loadColumnHeaderNames()
    {
        TraceLogger.trace(className, "setColumnHeaderNames", "");
        columnHeaderNames = new String[] { bundle.getString("dialog.field"),
                                           bundle.getString("dialog.value")
                                         }; 
    }
    
    @Override
    public int getRowCount ()
    {
        return data.length;  
    }

    @Override
    public int getColumnCount()
    {
        return columnCount; // 0=Field,1=Value 
    }

    @Override
    public Object getValueAt (int r, int c) 
    {
        // does the data we have already exist?
        if (data == null) 
        {
            return null;
        }

        // assertion
        if (r > data.length)
        {
            return null;
        }

        // assertion
        if (c > columnCount)
        {
            return null;
        }
		
        // Column 0 returns the row's label from the current mode's label array. Any other column
        // returns the stored value.
        if (c == 0)
		{
			if (isQueueMode) 
			{
				return queueColumnOneNames[r];
			}
			else
			{
				return topicColumnOneNames[r];
			}
		}
		else
		{
			return data[r];
		}
    }

    /**
     * Returns the label and value of row r as a two-element array, or null when r is at or past
     * the row count.
     */
    public Object[] getRowData (int r) 
    {
        TraceLogger.trace (className, "getRowData", "r=" + r);

        // does the data we have already exist?
        if (data == null) 
        {
            return null;
        }

        // assertion
        if (r < data.length) 
        {
			Object[] row = new Object[2];
			if (isQueueMode) 
			{
				row[0] = queueColumnOneNames[r];
			}
			else
			{
				row[0] = topicColumnOneNames[r];
			}
			row[1] = data[r];
            return row;
        } 
        else 
        {
            return null;
        }        
    }

    @Override	
    public String getColumnName (int c)
    {
        // assertion
        if (c > columnCount)
        {
            return null;
        }
		
        // Column 0 gives the field header and column 1 gives the value header.
        return columnHeaderNames[c];
	} 
    
    /**
     * The name under which the main window and the view docks clear the status dock.
     */
    public void clear()
    {
        clearTableData();
    }

    public void clearTableData()
    {
        // Clearing always switches to queue mode and fills all seven rows with empty strings.
        isQueueMode = true;
        data = new Object[maxRowCount];
        for (int i=0; i<data.length; i++)
        {
            data[i] = "";
        }
    }
    
    /**
     * Fills the seven queue rows from sessionSettings in order. At level 1 every row gets a value.
     * At any other level only rows 2 and 6 get one, and the rest are empty strings.
     */
    public void setQueueTableData(SessionSettings sessionSettings)
    {
        TraceLogger.trace(className, "setTableData", "InquireQueueAtrributes");
        isQueueMode = true;
        data = new Object[maxRowCount];
        if (sessionSettings.getLevel() == 1)
        {
            data[0] = sessionSettings.getCount();
            data[1] = sessionSettings.getDepth();
            data[2] = sessionSettings.getScope();
            data[3] = sessionSettings.getOffset();
            data[4] = sessionSettings.getLimit();
            data[5] = sessionSettings.getState();
            data[6] = sessionSettings.getPolicy();
        }
        else
        {
            data[0] = "";
            data[1] = "";
            data[2] = sessionSettings.getScope();
            data[3] = "";
            data[4] = "";
            data[5] = "";
            data[6] = sessionSettings.getPolicy();    
        }
    }
    
    /**
     * Switches to topic mode and fills its three rows from statusFlags.
     */
    public void setTopicTableData(StatusFlags statusFlags)
    {
        TraceLogger.trace(className, "setTableData", "InquireTopicAtrributes");
        isQueueMode = false;
        data = new Object[minRowCount];
        data[0] = statusFlags.getDebugMode();
        data[1] = statusFlags.getTraceMode();
        data[2] = statusFlags.getAuditMode();
    }
}
