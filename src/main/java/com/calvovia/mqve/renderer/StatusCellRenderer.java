package com.calvovia.mqve.renderer;

import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Color;
import java.awt.Component;
import java.util.ResourceBundle;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is the StatusCellRenderer class used by the table renderer.
 */
public class StatusCellRenderer extends DefaultTableCellRenderer 
{
    private final String rendererName = "StatusRenderRedGreen";
    /**
     * Background for even rows, row 0 included, when not selected.
     */
    private static final Color alternateBackground = new Color(247, 247, 247);
    private ResourceBundle messages = null;
//------------------------------------------------------------------------------

    /**
     * Constructor
     * @param resources
     */
    public StatusCellRenderer(ResourceBundle resources)
    {
        super();
        
        this.messages = resources;
        
        TraceLogger.log(this.rendererName, "<init>", "");

        // Centres the text of every cell this renderer draws.
        this.setHorizontalAlignment(SwingConstants.CENTER);
    } // end of constructor
//------------------------------------------------------------------------------	
	
    /**
     * Provide the render component(s) for the specified value.
     * @param table The JTable we're painting.
     * @param value The value retrieved for the cell
     * @param isSelected True if the specified cell is currently selected.
     * @param hasFocus True if the cell has focus.
     * @param row The cell's row.
     * @param column The cell's column.
     * @return This instance.
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The superclass sets the text and the selection colours; the code below only overrides
        // colours.
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        if (! isSelected)
        {
            this.setForeground(table.getForeground());
            // Striping applies only to unselected cells. Odd rows take the table background and
            // even rows the light gray.
            this.setBackground(((row & 1) == 1) ? table.getBackground() : alternateBackground);
        }

        // Null cells keep the plain striping.
        if (value == null)
        {
            return this;
        }

        /* highlight the message depth as it nears the max message depth. */
        if (row == 0 && column == 1)
        {
            if (value instanceof Integer)
            {
                int msgDepth = (Integer) value;
                // The maximum depth is read from row 1, column 1, which must hold an Integer. A
                // zero maximum skips highlighting rather than dividing by zero.
                int maxMsgDepth = ((Integer) table.getValueAt(1, 1));
                if (maxMsgDepth != 0)
                {
                    // Integer division truncates. For example, 850 of 1000 gives 85 and turns red,
                    // while 699 gives 69 and keeps the striping.
                    int percentage = (msgDepth * 100)/maxMsgDepth;
                    if (percentage >= 85)
                    {
                        this.setForeground(Color.white);
                        this.setBackground(Color.red);
                    }
                    else if (percentage >= 70)
                    {
                        this.setForeground(Color.black);
                        this.setBackground(Color.YELLOW);
                    }
                }
            }
        }
        else if ((row == 5 || row == 6) && column == 1)
        {
            // Rows 5 and 6 of column 1 must hold Strings. The value is matched against the
            // localized "dialog.inhibit" text, not a fixed word.
            String ps = (String) value;
            /* highlight an inhibited value. */
            if (messages.getString("dialog.inhibit").equals(ps))
            {
                this.setForeground(Color.WHITE);
                this.setBackground(Color.RED);
            }
        }
        return this;
    } // end of getTableCellRendererComponent
//------------------------------------------------------------------------------

} // end of StatusCellRenderer class
