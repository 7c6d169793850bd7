/*
 * Handles mouse input for the profile list of one group in a fold pane. A right-button press
 * selects the row under the pointer and clears the other groups' lists. A right click, or a left
 * double click, builds and shows a popup for the selected profile. A plain left click also clears
 * the other lists, records the selected profile and group as last used, and reports a selection
 * change. The handler also holds shared state that the confirm and menu listeners read back, and
 * notifyMainTableFrame asks the main frame to rebuild after each change.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.AppResources;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.common.config.MessageBundle;
import com.calvovia.mq.ui.lister.ConfigStore;
import com.calvovia.mq.dialog.list.TopicListDialog;
import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.prefs.QMgrAdmin;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.util.fold.GroupCollection;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MQVE;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/*****************************************************************
*   ListMouseHandler - MouseListener for the fold pane domains.
*****************************************************************/
public class ListMouseHandler
extends MouseAdapter
{
	private final String  logTag = "JL_MouseHandler";

	/**
	 * The registry that the profile actions update when profiles are deleted, renamed, saved or
	 * moved.
	 */
	QMgrConnection registry = null;
	
	/**
	 * All groups in the pane, walked to clear the other lists' selections and to build the move-to
	 * submenu.
	 */
	GroupCollection         groups;
	/**
	 * The group this handler belongs to; left clicks read its list rather than the event source,
	 * and move-to uses it as the source group.
	 */
	QMgrGroup      currentGroup;
		
    /**
     * Reused for every popup; createAndShowPopUp empties it before rebuilding.
     */
    final         JPopupMenu      popupMenu    = new JPopupMenu();
	private       JMenu     openQueueMenu;
	private       JMenu     openTopicMenu;	
	private       JMenu     moveToMenu;	
	
	/**
	 * Receives QMgrSelectionChanged on left clicks; it is set after construction, and while it is
	 * null no event is sent.
	 */
	private ActionListener   popupActionListener = null;
	AbstractOpenFrame          mainFrame       = null;
	/**
	 * When true, the popup gains open and list entries for queues and topics, and no
	 * selection-change or rebuild events are sent.
	 */
	private boolean            readOnly         = false;
	
	// dialogs and message boxes
	ConfirmDialog    	    confirmDialog;
	DockLayoutState  	       renameDialog;
	
	/**
	 * Source of the edited profile for ConfirmSaveQMgrProfileAction.
	 */
	MessageBundle              messages;
	/**
	 * Supplies the default encoding for queues opened by name in OpenQueueFromListAction.
	 */
	ConfigStore 			    settings;
	TopicListDialog      queueSettings;

	/**
	 * Localized strings for menu labels, dialog titles and warnings.
	 */
	ResourceBundle resources = null;

	final private char separator = ';';
	
	/*****************************************************************/
	public ListMouseHandler (QMgrConnection registry, QMgrGroup currentGroup, GroupCollection groups, 
		                     ResourceBundle resources,
			                 AbstractOpenFrame mainFrame, boolean readOnly)
	{
		super();

		this.registry     = registry;
		this.currentGroup = currentGroup;
	    this.groups       = groups;
	    this.resources    = resources;
	    this.mainFrame    = mainFrame;
	    this.readOnly     = readOnly;

	    TraceLogger.log(logTag, "<init>", "");
	}

	/*****************************************************************/
	public void setPopupActionListener(ActionListener popupActionListener)
	{
		TraceLogger.log(logTag, "setPopupActionListener", "");

		this.popupActionListener = popupActionListener;
	}

	/**
	 * Alias for setPopupActionListener.
	 */
	public void setActionListener(ActionListener popupActionListener)
	{
		setPopupActionListener(popupActionListener);
	}
	
	/*****************************************************************/
	public void mousePressed (MouseEvent e)
	{
		TraceLogger.log(logTag, "mousePressed", "");

		// Only the right button changes the selection here, so the popup built on the click that
		// follows refers to the row under the pointer.
		if(SwingUtilities.isRightMouseButton(e))
	    {
			// The event source must be a JList, or the cast fails.
			JList l = (JList)e.getSource();        

			QMgrGroup group = null;
			        
			// single group has been selected, so clear the others.
			QMgrGroup[] groups = this.groups.getGroups();
			// The loop leaves the pressed list's own selection alone; that selection is set just
			// below.
			for(int i=0; i<groups.length; i++)
	        {
	             group = groups[i];
	             JList list = (JList)group.getList();

	             if(list != l)
	             {
	            	list.clearSelection();
	             } 
	        }			
			// locationToIndex returns the row nearest to the point, so a press below the last row
			// selects the last row.
			l.setSelectedIndex(l.locationToIndex(e.getPoint()));
	    }
	}

	/*****************************************************************/
	public void mouseClicked(MouseEvent e) 
	{
		TraceLogger.log(logTag, "mouseClicked", "");
		// Tests the right-button modifier bit; every other click takes the left-click path,
		// whatever its click count.
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) 
		{
			createAndShowPopUp(e);
		}
        else
        {
        	TraceLogger.log(logTag, "mouseClicked", "left fired - " + currentGroup.getTitle().getTitleString());

        	QMgrGroup[] groups = this.groups.getGroups();		
    		QMgrGroup group;
    		// The list of currentGroup is used even if the click came from another list.
    		QMgrJList thisList = (QMgrJList)currentGroup.getList();
	        
    		for(int i=0; i<groups.length; i++)
	        {
	             group = groups[i];
	             QMgrJList otherList = (QMgrJList)group.getList();
	             
	             if(otherList != thisList)
	             {
	            	otherList.clearSelection();
	             } 
	        }

    		// With no selection, the stored last profile and group stay as they were.
    		if (thisList.getSelectedIndex() != -1)
    		{
    			AppContext config = (AppContext)thisList.getSelectedValue();
          
    			MaskPreferences mask = new MaskPreferences(MQVE.class);
    			mask.setLastProfileName(config.profileName);
    			mask.setLastGroupName(currentGroup.getTitle().getTitleString());        
    		}
        
    		// Sent even when nothing is selected.
    		if ((readOnly == false) && (popupActionListener != null))
    		{
    			ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "QMgrSelectionChanged");
    			popupActionListener.actionPerformed(evt);
    		}
    	
            // A double click first runs the selection steps above and then shows the same popup as
            // a right click.
            if (e.getClickCount() == 2)
            {
            	createAndShowPopUp(e);
            }        	
        }
	}
	
	/*****************************************************************/
    private void createAndShowPopUp(MouseEvent e)
    {
    	// Requires a selected profile, because the queue and topic submenus read its profileName.
    	// With no selection, no popup is shown.
    	TraceLogger.log(logTag, "createAndShowPopUp", "");

    	JList l = (JList)e.getSource();
    	if (l.getSelectedValue() == null)
    		return;
             
    	// listener bound to the currently selected profile
        RightClickListener rightClickListener = new RightClickListener(this, currentGroup, (AppContext)l.getSelectedValue());
          
        // Emptied so that items from earlier popups do not pile up.
        popupMenu.removeAll();
        
        openQueueMenu = new JMenu(resources.getString("menu.openq"));
        openQueueMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/openq.png")));
    	// The queue and topic submenus are filled on every popup but are added only in readOnly
    	// mode.
    	handleAddQueuesToMenuItem((AppContext)l.getSelectedValue());

    	openTopicMenu = new JMenu(resources.getString("menu.opentopic"));
        openTopicMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/opentopic.png")));
    	handleAddTopicsToMenuItem((AppContext)l.getSelectedValue());
    	
        // In readOnly mode the open and list entries come first, and each queue or topic block is
        // followed by a separator.
        if (readOnly)
        {        	
            popupMenu.add(openQueueMenu);
            popupMenu.add(MenuItemFactory.createMenuItem(resources.getString("dialog.listqtitle") + "...",
                                    "images/16/listq.png",
                                     rightClickListener,
                                     "ListQ",
                                     0,
                                     0,
                                     true));   

            popupMenu.addSeparator();
            
            popupMenu.add(openTopicMenu);
            popupMenu.add(MenuItemFactory.createMenuItem(resources.getString("dialog.listtopictitle") + "...",
                                    "images/16/listtopic.png",
                                     rightClickListener,
                                     "ListTopic",
                                     0,
                                     0,
                                     true));              
            
            popupMenu.addSeparator();
        }
        
        popupMenu.add(MenuItemFactory.createMenuItem(resources.getString("menu.properties") + "...",
                                        "images/16/edit-2.png",
                                        rightClickListener,
                                        "Edit",
                                        0,
                                        0,
                                        true));     
        
        popupMenu.addSeparator();
        
        popupMenu.add(MenuItemFactory.createMenuItem(resources.getString("button.rename") + "...",
                                         "images/16/pyrenamer.png",
                                         rightClickListener,
                                         "Rename",
                                         0,
                                         0,
                                         true));
        
        // A new submenu is created each time, and handleMoveTo fills it after it is already in the
        // popup.
        moveToMenu = new JMenu(resources.getString("button.moveto"));
        moveToMenu.setIcon(new ImageIcon(AppResources.class.getResource("images/16/right_arrow.gif")));

        popupMenu.add(moveToMenu);
    
        popupMenu.add(MenuItemFactory.createMenuItem(resources.getString("button.delete") + "...",
                                         "images/16/dialog-cancel-4.png",
                                          rightClickListener,
                                          "Delete",
                                          0,
                                          0,
                                          true));
        
        // moveToMenu - submenu
    	handleMoveTo((AppContext)l.getSelectedValue());

        TraceLogger.log(logTag, "createAndShowPopUp", " fired - title=" + currentGroup.getTitle().getTitleString());

    	// Orientation follows the default locale, so right-to-left locales mirror the popup.
    	if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        	popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        else         	
        	popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);  
           

    	// Shown at the click point, relative to the source list.
    	popupMenu.show((Component )e.getSource(), e.getX(), e.getY());
    }

    /*****************************************************************/
    final void notifyMainTableFrame()
    {
		TraceLogger.log(logTag, "notifyMainTableFrame", "");

        // Skipped in readOnly mode or when there is no frame; otherwise mainFrame is cast to
        // ActionListener, so the frame must implement it.
        if ((readOnly == false) && (mainFrame != null))
	    {
	        ActionEvent evt = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "RebuildQMgrDock");
	        ((ActionListener)mainFrame).actionPerformed(evt);
	    }
    }
    
    /*****************************************************************/
    private void handleAddQueuesToMenuItem(AppContext appContext)
	{
		TraceLogger.log(logTag, "handleAddQueuesToMenuItem", "");
				
		openQueueMenu.removeAll();
		
 		QMgrAdmin admin = new QMgrAdmin(appContext.profileName, MQVE.class);
 		QueueAttributes[] queues = admin.getQueues();
 		
 		// Null entries are skipped; each remaining queue gets an item whose command is the queue
 		// name.
 		for(QueueAttributes localQueue : queues)
		{
 			if (localQueue != null)
 			{
 				String iconName;
 				// The queue type picks the icon, and any type not listed falls back to the
 				// local-queue icon.
 				switch (localQueue.getType())
 				{
 					case 1: // local
 						iconName = "images/16/ql.gif";
 						break;
 					
 					case 6: // remote
 						iconName = "images/16/qr.gif";
 						break;
 						
 					case 3: // alias
 						iconName = "images/16/qa.gif";
 						break;		
 						
 					case 7: // cluster
 						iconName = "images/16/qc.gif";
 						break;
 						
 					default:
 						iconName = "images/16/ql.gif";
 				}
 				
 				openQueueMenu.add(MenuItemFactory.createMenuItem(localQueue.getName(),
										    iconName,
										    new OpenQueueActionListener(this, localQueue, appContext),
										    localQueue.getName(),
										    0,
										    0,
                                            true));	
 			}
		}	
	}

    /*****************************************************************/
	private void handleAddTopicsToMenuItem(AppContext appContext)
	{
		TraceLogger.log(logTag, "handleAddTopicsToMenuItem", "");
		
		String iconName;

		openTopicMenu.removeAll();
		
		QMgrAdmin admin = new QMgrAdmin(appContext.profileName, MQVE.class);
		QueueStatusEvent[] topics = admin.getTopics();

		// Non-null topics are counted only to detect the placeholder case below.
		int count = 0;
		for(QueueStatusEvent localTopic : topics)
		{
			if (localTopic != null)
			{
				count++;
			}
		}
		
		// When exactly one topic is non-null and the first entry's topic string is empty, the menu
		// stays empty; for example, an array holding one topic whose string is "" shows no items.
		if (count == 1)
			if ("".equals(topics[0].getTopicString()))
				return;
		
		 iconName = "images/16/topic.png";
 
		 for(QueueStatusEvent localTopic : topics)
		 {
 			if (localTopic != null)
 			{
 				// Without a topic name the label is the topic string, without a topic string it is
 				// the name, and otherwise it is "name : string", so name "T1" with string "a/b"
 				// gives "T1 : a/b". The command is always the combined form, so an empty name
 				// yields " : a/b".
 				if ((localTopic.getTopicName() == null) || ("".equals(localTopic.getTopicName())))
 				{
 					openTopicMenu.add(MenuItemFactory.createMenuItem(localTopic.getTopicString(),
 							                             iconName,
 							                             new OpenTopicActionListener(this, localTopic, appContext),
 							                             localTopic.getTopicName() + " : " + localTopic.getTopicString(),
 							                             0,
 							                             0,
 							                             true));
 				}
				else if ((localTopic.getTopicString() == null) || ("".equals(localTopic.getTopicString())))						 
 				{
					openTopicMenu.add(MenuItemFactory.createMenuItem(localTopic.getTopicName(),
                                                         iconName,
                                                         new OpenTopicActionListener(this, localTopic, appContext),
                                                         localTopic.getTopicName() + " : " + localTopic.getTopicString(),
                                                         0,
                                                         0,
                                                         true));
 				}
 			    else
 			    {
				    openTopicMenu.add(MenuItemFactory.createMenuItem(localTopic.getTopicName() + " : " + localTopic.getTopicString(),
							                             iconName,
							                             new OpenTopicActionListener(this, localTopic, appContext),
							                             localTopic.getTopicName() + " : " + localTopic.getTopicString(),
							                             0,
							                             0,
							                             true));
 			    }
			}
		}
    }
	
	/*****************************************************************/
	public void handleMoveTo(AppContext appContext)
	{
		TraceLogger.log(logTag, "handleMoveTo", "");
				
		// Rebuilt on each popup, so renamed or added groups appear.
		moveToMenu.removeAll();

		QMgrGroup[] groups = this.groups.getGroups();

		QMgrGroup group;
		for(int i=0; i<groups.length; i++)
		{
			group = groups[i];

			// Identity comparison skips only the handler's own group, so a pane with three groups
			// offers two targets.
			if (group != currentGroup)				
			{
		        // Each item's listener gets the source group and the profile; the target title is
		        // also passed where the command string goes, and MoveToActionListener reads the
		        // target from getActionCommand.
		        moveToMenu.add(MenuItemFactory.createMenuItem(group.getTitle().getTitleString(),
		                                         "images/16/group.png",
		                                         new MoveToActionListener(this, currentGroup, appContext),
		                                         group.getTitle().getTitleString(),
		                                         0,
		                                         0,
                                                 true));
			}
		}	
	}			
}
