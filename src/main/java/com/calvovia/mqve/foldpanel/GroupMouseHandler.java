/*
 * Mouse handler for a group header in the queue manager fold panel. A right click rebuilds and
 * shows a popup with add-queue-manager, rename-group and delete-group items, all routed to a
 * GroupActionListener for this folder; other clicks only log. The package-visible fields such as
 * queueManager, groupList, bundle, eventSource, confirmDialog and profileDialog are shared with
 * the confirm actions, which read dialog results from them and call notifyMainTableFrame to have
 * the main frame rebuild its dock.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.common.config.MessageBundle;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.gui.widgets.MenuItemFactory;
import com.calvovia.common.util.dialogs.ConfirmDialog;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.util.fold.GroupCollection;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.system.SystemInfo;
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

import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;

public class GroupMouseHandler extends MouseAdapter
{
	private final String logName = "FP_MouseHandler";
	final private char separator = ';';
	QMgrConnection queueManager = null;
	QMgrGroup      folder;
	AbstractOpenFrame eventSource;
	ActionListener popupActionListener = null;
	boolean isDefaultGroup = false;
	GroupCollection groupList;
	/**
	 * One popup instance is reused; mouseClicked clears and refills it on each right click.
	 */
	final JPopupMenu popupMenu = new JPopupMenu();
	private JMenuItem deleteItem;
	MessageBundle dialogAction;
	ConfirmDialog confirmDialog;
	DockLayoutState profileDialog;
	/**
	 * Width handed to the QMgrJList built when a deleted group's profiles need a new default
	 * group.
	 */
	int menuWidth = 155;
	ResourceBundle bundle = null;

	public GroupMouseHandler(QMgrConnection queueManager, QMgrGroup folder, GroupCollection groupList, ResourceBundle bundle, AbstractOpenFrame eventSource, boolean isDefaultGroup)
	{
		super();

		this.queueManager = queueManager;
		this.folder = folder;
		this.groupList = groupList;
		this.bundle = bundle;
		this.eventSource = eventSource;
		this.isDefaultGroup = isDefaultGroup;
		
		TraceLogger.log(logName, "<init>", "");
	}

	public void setPopupActionListener(ActionListener l)
	{
		TraceLogger.log(logName, "setPopupActionListener", "");
		
		popupActionListener = l;
	}

	public void setActionListener(ActionListener l)
	{
		setPopupActionListener(l);
	}

	/**
	 * Public entry for adding a profile to a given group; it does the same as
	 * handleAddQMgrProfile.
	 */
	public void addQMgrProfile(QMgrGroup folder)
	{
		handleAddQMgrProfile(folder);
	}

	public void mouseClicked(MouseEvent event) 
	{
		TraceLogger.log(logName, "mouseClicked", "");
		
		 // Only a click whose modifiers include BUTTON3_MASK, the third mouse button, opens the
		 // menu.
		 if ((event.getModifiers() & InputEvent.BUTTON3_MASK) != 0) 
		 {
			 JList list = (JList) folder.getList();
			 ListModel listModel = list.getModel();
			 
			 TraceLogger.log(logName, "mouseClicked", logName + " mouseClick fired - title=" + folder.getGroupName().getValue());
			 TraceLogger.log(logName, "mouseClicked", logName + " mouseClick fired - listModel.getSize()=" + listModel.getSize());
			 
	    	 GroupActionListener gal = new GroupActionListener(this, folder);
	    
	    	 popupMenu.removeAll();
	    	 
			// Adding a queue manager is enabled with a valid license, or without one only while
			// the group's list is empty; e.g. no valid license and two listed profiles leaves the
			// item disabled.
			boolean isEnabled = false; 
			boolean valid = isLicenseValid();
			if (valid)
			{
				isEnabled = true;
			}
			else {
				if (listModel.getSize() == 0)
				{
					// no valid license, but no Queue Managers are listed yet, so adding is allowed
					isEnabled = true;
				}
				else {
					isEnabled = false;
				}
			}
			
	    	 popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.addqmgr") + "...", "images/16/chart-organisation-add.png", gal,
		     	   					      "AddQMgr", 0, 0, isEnabled)); 

	    	 popupMenu.addSeparator();
		     popupMenu.add(MenuItemFactory.createItem(bundle.getString("menu.renamegroup") + "...", "images/16/pyrenamer.png", gal,
		    	   					      "RenameGroup", 0, 0, true));        
		     
	    	 deleteItem = MenuItemFactory.createItem(bundle.getString("menu.deletegroup") + "...", "images/16/dialog-cancel-4.png", gal,
		      	   					        "DeleteGroup", 0, 0, true);     
	    	 
	    	 popupMenu.add(deleteItem);
	    	 
			// Delete is disabled only for the group named default, in any case, while it still
			// lists profiles, since deleting a group moves its profiles into that group.
			if ("default".equalsIgnoreCase(folder.getGroupName().getValue()) && listModel.getSize() > 0)
	    	 {
	    		 deleteItem.setEnabled(false);
	    	 }
	    	 else {
	    		 deleteItem.setEnabled(true);
	    	 }
	      
	    	 // Orientation follows the default locale, so right-to-left locales get a mirrored
	    	 // menu.
	    	 if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
	    	 { 
	    		 popupMenu.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT); 
	    	 } 
	    	 else { 
	    		 popupMenu.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT); 
	    	 } 

     		 // The event source is cast to Component to anchor the menu at the click point.
     		 popupMenu.show((Component) event.getSource(), event.getX(), event.getY());
		 }
		 else {
				 TraceLogger.log(logName, "mouseClicked", logName + " mouseClick fired ++ fp.isFolded()=" + folder.isFolded() + " - title=" + folder.getGroupName().getValue());
		 }
	}
	
	/**
	 * An empty key counts as invalid without calling the checker; otherwise the license is valid
	 * only when LicenseChecker returns 'G'. A new LicenseInfo and LicenseChecker are built on each
	 * right click.
	 */
	private boolean isLicenseValid()
	{	
		TraceLogger.log(logName, "validLicense", "");
		
		boolean valid = false;
		
		LicenseInfo licenseInfo = new LicenseInfo(MQVE.class);
		
		LicenseChecker checker = new LicenseChecker();
		if ("".equals(licenseInfo.getKey()))
		{
			valid = false;
		}
		else {
			char result = checker.check("MQVE", licenseInfo.getKey(), licenseInfo.getVersion(), LicenseKeys.getProvider(), SystemInfo.getInfo());
			if ('G' == result)
			{
				valid = true;
			}
		}
		return valid;
	}
	
    /**
     * eventSource must implement ActionListener or the cast throws; a null eventSource skips the
     * notice. The RebuildQMgrDock command is sent with this handler as source.
     */
    final void notifyMainTableFrame()
	{
		TraceLogger.log(logName, "notifyMainTableFrame", "");
		
		if (eventSource != null)
		{
			((ActionListener)eventSource).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "RebuildQMgrDock"));	    
		}
	}

	/**
	 * Keeps the prompt in profileDialog, where ConfirmAddQMgrProfileAction reads its result; the
	 * folder parameter, not the field, is passed on to that action.
	 */
	public void handleAddQMgrProfile(QMgrGroup folder) 
	{
		TraceLogger.log(logName, "handleAddQMgrProfile", "handleAddQMgrProfile");
		
		profileDialog = new DockLayoutState(eventSource, 
								           bundle.getString("popup.newcommprofilenamequestion"),
								           bundle.getString("popup.newcommprofilenametitle"),
								           3,
								           null,
								           null,
								           new ConfirmAddQMgrProfileAction(this, folder));
	} 
}
