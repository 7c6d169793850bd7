package com.calvovia.mqve.renderer;

import com.calvovia.AppResources;
import com.calvovia.core.model.AppContext;
import com.calvovia.common.gui.util.TraceLogger;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * This is the ListCellRenderer class that displays a list of queue managers.
 */
public class QueueManagerCellRenderer extends JLabel implements ListCellRenderer
{
    private final String rendererName = "QMgrListRenderer";
//------------------------------------------------------------------------------    

    /**
     * Constructor
     */
    public QueueManagerCellRenderer ()
    {		
        super();
        TraceLogger.log(this.rendererName, "<init>", "");
        // JLabel is not opaque by default, so without this the background colours set for each
        // cell would not be painted.
        setOpaque(true);                                       
    } // end of constructor
//------------------------------------------------------------------------------	
		
    /**
     * Provide the renderer component(s) for the specified value.
     * @param list The JList we're painting.
     * @param value The value returned by list.getModel().getElementAt(index)
     * @param index The cells index.
     * @param isSelected True if the specified cell is currently selected.
     * @param cellHasFocus True if the cell has focus.
     * @return This instance.
     */
    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) 
    {	
        if (value != null)
        {
            // Every non-null element of the list must be an AppContext, or this cast throws out of
            // the method.
            AppContext qmgr = (AppContext) value;
            try
            {
                // If building the icon fails, the fixed default icon is tried instead. A second
                // failure is only logged, and the label keeps whatever icon it last showed.
                this.setIcon(new ImageIcon(AppResources.class.getResource("images/qmgrs/" + qmgr.getIconFile())));            
            }
            catch (RuntimeException re)
            {
                TraceLogger.log(this.rendererName, "getListCellRendererComponent", "RuntimeException: invalid value : images/qmgrs/" + qmgr.getIconFile());
                try
                {
                    this.setIcon(new ImageIcon(AppResources.class.getResource("images/qmgrs/" + "a1_aa_qmgr.png")));
                }
                catch (Exception ee)
                {
                    TraceLogger.log(this.rendererName, "getListCellRendererComponent", "Exception: invalid value : images/qmgrs/" + "a1_aa_qmgr.png");                
                }                  
            }
            catch (Exception e)
            {
                TraceLogger.log(this.rendererName, "getListCellRendererComponent", "invalid value : images/qmgrs/" + qmgr.getIconFile());
                try
                { 
                    this.setIcon(new ImageIcon(AppResources.class.getResource("images/qmgrs/" + "a1_aa_qmgr.png")));
                }
                catch (Exception ee)
                {
                    TraceLogger.log(this.rendererName, "getListCellRendererComponent", "invalid value : images/qmgrs/" + "a1_aa_qmgr.png");                
                }                    	           	
            }
            // Text is set from the queue manager's display name.
            this.setText(qmgr.displayName);
        }
        else
        {
            // On a null value the icon and text are cleared, because this one label is reused for
            // every cell.
            TraceLogger.log(this.rendererName, "getListCellRendererComponent", "QMgrListRenderer - found null value");
            this.setIcon(null);
            this.setText("");
        }
        
        // Colours are applied on every call, null cells included.
        if (isSelected) 
        {
            this.setBackground(list.getSelectionBackground());
            this.setForeground(list.getSelectionForeground());
        }
        else 
	{
            this.setBackground(list.getBackground());
            this.setForeground(list.getForeground());
        }	
		
        // The same label instance is returned for every cell, so each call must set every property
        // it relies on.
        return this;	
    } // end of getListCellRendererComponent
//------------------------------------------------------------------------------
            
} // end of QueueManagerCellRenderer class
