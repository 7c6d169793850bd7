/*
 * Turns a finished queue load into the panel's browse view by building a table model, table,
 * renderers and numbered row header, and storing them all in fields of the shared QueueViewPanel.
 * The row-number model and both mouse listeners receive this action and reach the panel through
 * its frame field, so they always see the panel's current table and model. After the view is
 * built, the action clears the panel's loading flag, may warn that the queue is empty, and may
 * start a background inquiry for queue attributes. It needs frame.queueLoader set beforehand and
 * releases it on every call.
 */
package com.calvovia.mqve;

import com.calvovia.mq.table.EventQueueTableModel;
import com.calvovia.mq.table.QueueTableModel;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.renderer.MessageCellRenderer;
import com.calvovia.common.gui.renderer.RowHeaderRenderer;
import com.calvovia.mqve.browse.QueueInquiryThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class BrowseQueueAction extends AbstractAction 
{
	/**
	 * Trace tag passed to each TraceLogger call in this class; the other classes in this package
	 * log under the same tag.
	 */
	private static final String CLASS_NAME = "MyJPForQ";

    /**
     * When false, no attribute inquiry starts after the table is built, whatever the mask
     * preferences say.
     */
    private boolean startInquiry = true;
    /**
     * Panel whose fields this action reads and replaces; the row-number model and mouse listeners
     * reach the table and models through it.
     */
    final QueueViewPanel frame;

	public BrowseQueueAction(QueueViewPanel qvp, boolean bInquire) 
	{
		frame = qvp;
		startInquiry = bInquire;
		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:<init>", "");
	}
	public void actionPerformed(ActionEvent evt) 
	{
		TraceLogger.log(CLASS_NAME, "BrowseQueueAction:actionPerformed", "");
		
		// If the load has not finished, nothing is built and the loader is still dropped at the
		// end.
		if (frame.queueLoader.isLoaded())
		{
			// Names such as "SYSTEM.EVENT" or "SYSTEM.X.EVENT" match both tests and get the event
			// model; all other names get the plain message model.
			if ((frame.queueAttributes.getQueueName().startsWith("SYSTEM.")) &&
			    (frame.queueAttributes.getQueueName().endsWith(".EVENT")))
			{
				frame.tableModel = new EventQueueTableModel(frame.queueLoader.getEventMessages(), 
													  frame.appContext.ccsid,
													  frame.browseMode, frame.browseFlags,
													  frame.connectionSettings.getTableSettings(), frame.queueAttributes.getProperties(),
													  frame.bundle);
			}
			else
			{
				frame.tableModel = new QueueTableModel(frame.queueLoader.getMessages(), 
													  frame.appContext.ccsid,
													  frame.browseMode, frame.browseFlags,
													  frame.connectionSettings.getTableSettings(), frame.queueAttributes.getProperties(),
													  frame.bundle);
			}
			
			// Set up table
			frame.table = new JTable(frame.tableModel);
			frame.table.setAutoCreateColumnsFromModel(true);
			// Both font properties must be set, because Integer.valueOf throws
			// NumberFormatException on a missing or non-numeric size.
			frame.table.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
					Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size"))));
			frame.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			frame.table.getTableHeader().setReorderingAllowed(false);
			
			// one marker per table row
			frame.rowMarker = null;
			// The array is sized to the row count at this moment, and the renderer gets this same
			// array, so markers written through frame.rowMarker show when cells are rendered.
			frame.rowMarker = new int[frame.table.getRowCount()];
			TraceLogger.log(CLASS_NAME, "BrowseQueueAction:actionPerformed", "new size : rowMarker.length=" + frame.rowMarker.length);
			
			frame.cellRenderer = new MessageCellRenderer(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
					Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size")));
			frame.cellRenderer.setRowMarkers(frame.rowMarker);
			// Cell text alignment follows the default locale's reading direction.
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
				frame.cellRenderer.setHorizontalAlignment(JLabel.LEFT);
			else
				frame.cellRenderer.setHorizontalAlignment(JLabel.RIGHT);
			frame.table.setDefaultRenderer(String.class, frame.cellRenderer);
			// The header alignment after this casts the float CENTER_ALIGNMENT (0.5f) to int,
			// which gives 0, the value of SwingConstants.CENTER.
			frame.table.setDefaultRenderer(Object.class, frame.cellRenderer);
	        ((DefaultTableCellRenderer)frame.table.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(
	        	(int) JTable.CENTER_ALIGNMENT);
			
			// A refresh replaces the table shown before.
			if (frame.scrollPane != null) frame.remove(frame.scrollPane);
			// The new table needs a new scroll pane, and revalidate makes the layout pick up the
			// replacement.
			frame.scrollPane = new JScrollPane(frame.table);
			frame.add(frame.scrollPane, BorderLayout.CENTER);
			frame.revalidate();
			
			// The list model reads frame.tableModel on each call, so its size follows whatever
			// model the panel holds.
			RowNumberListModel rowNumList = new RowNumberListModel(this);
			frame.rowHeader = new JList<String>(rowNumList);
			frame.rowHeader.setBackground(Color.lightGray);
			frame.rowHeader.setFixedCellWidth(50);
			// Header rows get the table's row height so each number stays level with its table
			// row; the row header mouse listener depends on this alignment.
			frame.rowHeader.setFixedCellHeight(frame.table.getRowHeight());
			frame.rowHeader.setCellRenderer(new RowHeaderRenderer(frame.table, 'A'));
			frame.rowHeader.setFont(new Font(System.getProperty("Calvovia.Font.Fixed.Width.Name"),
					Font.PLAIN, Integer.valueOf(System.getProperty("Calvovia.Font.Fixed.Width.Size"))));
			frame.rowHeader.addMouseListener(new RowHeaderMouseListener(this));
			frame.scrollPane.setRowHeaderView(frame.rowHeader);
			
			frame.table.addMouseListener(new TableMouseListener(this));
			
			// finished loading, unblock
			frame.loading = false;
			frame.loaded = true;
			// Runs after the flags change so the enabled actions reflect the loaded state.
			frame.refreshActions();
		
			TraceLogger.log(CLASS_NAME, "BrowseQueueAction:actionPerformed", "table.getRowCount()=" + frame.table.getRowCount());
			
			if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
			{
				frame.table.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
				frame.scrollPane.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
			}
			else
			{
				frame.table.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
				frame.scrollPane.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);				
			}
							
			// The warning is shown only for a truly empty queue: no messages were returned, and no
			// filter or partial load could explain the empty result.
			if ((frame.queueLoader.getMessageCount() == 0) && 
				(!frame.queueLoader.isFiltered()) &&
				(!frame.queueLoader.isPartial()))
			{
				if (frame.connectionSettings.isWarnOnEmpty())
				{
					new MessageDialog(frame.frame, frame.bundle.getString("popup.nomessageinqueue") + "\n" + frame.bundle.getString("popup.insertnewmessages"), 
							frame.queueAttributes.getQueueName(), 1, null);
				}
			}
			
			// The inquiry runs on its own thread and reports back through
			// UpdateInquireQAttributesAction.
			if ((startInquiry) && (frame.maskPreferences.isInquireEnabled()))
			{
				TraceLogger.log(CLASS_NAME, "BrowseQueueAction:actionPerformed", "start MQInquireQAttributes qName=" + frame.queueAttributes.getQueueName());
	    		frame.worker = new QueueInquiryThread(frame.appContext, frame.queueAttributes, frame.bundle,
	    				frame.frame, new UpdateInquireQAttributesAction(frame));
	    		frame.worker.start();
			}
		}
		// The loader is released whether or not it had loaded, so each later browse needs a new
		// loader set on the panel.
		frame.queueLoader = null;
	}


}
