package com.calvovia.mqve.foldpanel;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.gui.dialogs.DockLayoutState;
import com.calvovia.common.util.fold.GroupCollection;
import com.calvovia.common.util.fold.QMgrGroup;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.common.model.ContextOption;
import com.calvovia.mqve.AbstractOpenFrame;
import com.calvovia.mqve.MQVE;

import java.awt.BorderLayout;
import java.awt.ComponentOrientation;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Foldable panel of the Queue Manager groups and their Queue Managers.
 * Note: If running without a valid license, only one group with one Queue Manager will be shown.
 *
 */
public class QMgrGroupFoldPanel extends JPanel 
{
	private final static String  panelName = "QMgrGroupPanel";

	/**
	 * These package-visible fields are read directly by ConfirmAddQMgrProfileAction2.
	 */
	QMgrConnection       profiles      = null;
	AbstractOpenFrame           mainTableFrame = null; 
	ActionListener        actionListener = null;
	private boolean          multiGroup     = false;
	
	// foldable panel
	GroupCollection      foldPanel;
	/**
	 * Kept so ConfirmAddQMgrProfileAction2 can read the user's response and text from it.
	 */
	DockLayoutState          newProfileDialog;
	private int              listWidth     = 155;

	ResourceBundle       bundle					= null;
	
	/**
	 * Constructor
	 * 
	 * @param profiles the Queue Manager profiles and their groups
	 * @param mainTableFrame the main frame
	 * @param multiGroup flag that is passed on to the mouse handlers
	 * @param actionListener the ActionListener that is acting on behalf of the users click
	 * @param listWidth the width of the Queue Manager lists
	 * @param bundle the resource bundle
	 */
	public QMgrGroupFoldPanel(QMgrConnection profiles, AbstractOpenFrame mainTableFrame, boolean multiGroup, ActionListener actionListener, 
			                  int listWidth, ResourceBundle bundle)
	{
		super();
		
		this.profiles        = profiles;
		this.mainTableFrame         = mainTableFrame;
		this.multiGroup      = multiGroup;
		this.actionListener  = actionListener;
		this.listWidth		 = listWidth;
		this.bundle			 = bundle;
		
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "<init>", "");
		
		this.setLayout(new BorderLayout());
		
		MaskPreferences prefs = new MaskPreferences(MQVE.class);
		
		foldPanel = new GroupCollection();

		List list = new ArrayList();
		
		// getGroups may contain null entries. They are skipped and never become panels.
		ContextOption[] p = profiles.getGroups();

		// Without a valid license only the first group is used. If it is null the panel stays
		// empty.
		if (hasValidLicense())
		{
            for (int i = 0; i < p.length; i++)
			{
				if (p[i] != null)
				{
					list.add(p[i].toString());
				}
			}
		}
		else
		{
			// only take the first group
			if ((p.length > 0) && (p[0] != null))
			{
				list.add(p[0].toString());
			}
		}
		
		// Natural String order is case-sensitive, so uppercase sorts first: "Test", "dev" stays in
		// that order.
		Collections.sort(list);

		QMgrGroup group = null;
		QMgrJList qmj = null;
		
		for (int i=0; i < list.size(); i++)
		{
			String groupName = (String)list.get(i);

			// Each group gets its own list and its own pair of mouse handlers.
			group = new QMgrGroup(0);
			group.getHeader().setTitle(groupName);
 
			qmj = new QMgrJList(profiles, groupName, listWidth);
			
			ListMouseHandler qmjmh = new ListMouseHandler(profiles, group, foldPanel, bundle, mainTableFrame, multiGroup);
			if (this.actionListener != null)
			{
				qmjmh.setActionListener(this.actionListener);
			}
            qmj.addMouseListener(qmjmh);
			group.setContent(qmj);
			
			// expand the group that was selected last, collapse the others
			if (prefs.getLastGroupName().equalsIgnoreCase(groupName))
			{
				// This match ignores case. restoreSelection matches the group title exactly.
				group.setCollapsed(false);
			}
			else
			{
				group.setCollapsed(true);
			}
			
			GroupMouseHandler gmh = new GroupMouseHandler(profiles, group, foldPanel, bundle, mainTableFrame, multiGroup);
			if (this.actionListener != null)
			{
				gmh.setActionListener(this.actionListener);
			}
            group.addHeaderListener(gmh);
            
            foldPanel.addPanel(group);
		}
		
		add(foldPanel);
		
		// Applied after all groups are added, because applyComponentOrientation also reaches every
		// child component.
		if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight())
        {
			this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        }
        else
        {
        	this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }
	}
	
	/**
	 * Add a new group of queue managers
	 * 
	 * @param groupName the group name to be added
	 */
	public void addGroup( String groupName)
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "addGroup", "");

		// A new group always starts collapsed. It is appended with addNewPanel instead of being
		// sorted in.
		QMgrGroup group = new QMgrGroup(0);
		group.getHeader().setTitle(groupName);
 
		QMgrJList qmj = new QMgrJList(profiles, groupName, listWidth);
		
		ListMouseHandler qmjmh = new ListMouseHandler(profiles, group, foldPanel, bundle, mainTableFrame, multiGroup);
		if (this.actionListener != null)
		{
			qmjmh.setActionListener(this.actionListener);
		}
        qmj.addMouseListener(qmjmh);
		group.setContent(qmj);
		
		group.setCollapsed(true);
		
		GroupMouseHandler gmh = new GroupMouseHandler(profiles, group, foldPanel, bundle, mainTableFrame, multiGroup);
		if (this.actionListener != null)
		{
			gmh.setActionListener(this.actionListener);
		}
        group.addHeaderListener(gmh);
        
        foldPanel.addNewPanel(group);
        
        // let the main frame rebuild its Queue Manager dock
		notifyMainTableFrame();
	}
	
	/**
	 * Add a new Queue Manager
	 * 
	 * @param addToNewGroup should we add this Queue Manager to a new group
	 */
	public void addQMgrProfile(boolean addToNewGroup)
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "addQMgrProfile", "");
		
		// With no group there is nowhere to put a profile, so no prompt is shown.
		QMgrGroup[] list = foldPanel.getPanels();
		if (list.length == 0)
		{
			return;
		}
		String[] choices = new String[list.length];
		
		int j = 0;
		for (QMgrGroup g : list)
		{
			choices[j++] = g.getHeader().getTitle();
		}
		
		// The user's answer is handled by ConfirmAddQMgrProfileAction2, which reads
		// newProfileDialog.
		newProfileDialog = new DockLayoutState(mainTableFrame, bundle.getString("popup.selectgroupfornewqmgr"),
				                        bundle.getString("popup.selectgroupfornewqmgr"),
				                        3, choices, choices[0], 
				                        new ConfirmAddQMgrProfileAction2(this, addToNewGroup));
	}
	
	/**
	 * Prompt the user to get the group name.
	 * 
	 * @param frame the owner frame
	 * 
	 * @return the selected group name
	 */
	public String selectGroupName(Frame frame)
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "selectGroupName", "");
		
		QMgrGroup[] list = foldPanel.getPanels();
		// As in addQMgrProfile, an empty panel makes choices[0] fail.
		String[] choices = new String[list.length];
		
		int j = 0;
		for (QMgrGroup g : list)
		{
			choices[j++] = g.getHeader().getTitle();
		}
		
		// showInputDialog returns null when the user cancels.
		return (String)JOptionPane.showInputDialog(frame, bundle.getString("popup.selectgroupfornewqmgr"),
                bundle.getString("popup.selectgroupfornewqmgr"),
                JOptionPane.QUESTION_MESSAGE, null, choices, choices[0]);
	}
	
	/**
	 * Notify the main table frame that the Queue Manager dock has to be rebuilt
	 */
	private void notifyMainTableFrame()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "notifyMainTableFrame", "");
		
        // mainTableFrame must implement ActionListener, or the cast throws.
        if (this.mainTableFrame != null)
        {
        	((ActionListener)this.mainTableFrame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, 
        			                                              "RebuildQMgrDock"));
        }
	}
	
	/**
	 * Is any Queue Manager selected?
	 * 
	 * @return boolean - true - yes it is
	 */
	public boolean hasSelection()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "isQMAPOSelected", "");
		
		boolean selected = false;
		
    	// Stops at the first group whose list has a selection. Each list allows only one selected
    	// entry.
    	QMgrGroup[] list = foldPanel.getPanels();
    	for (QMgrGroup pg : list)
    	{
    		JList jl = (JList) pg.getContent();
    		if (!jl.isSelectionEmpty())
    		{
    			selected = true;
    			break;
    		}
    	}
    	
		return selected;
	}
	
	/**
	 * Get the selected profile
	 * 
	 * @return the profile that is currently selected. Null if nothing is selected.
	 */
	public AppContext getSelectedProfile()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "getSelectedQMAPO", "");
		
		AppContext selectedProfile = null;
		
    	QMgrGroup[] list = foldPanel.getPanels();
    	for (QMgrGroup pg : list)
    	{
    		JList jl = (JList) pg.getContent();
    		if (!jl.isSelectionEmpty())
    		{
    			int index = jl.getSelectedIndex();
    			// Every model element is expected to be an AppContext.
    			selectedProfile = (AppContext) ((ProfileListModel) jl.getModel()).getElementAt(index);
    			break;
    		}
    	}

		return selectedProfile;
	}
	
	/**
	 * Get the selected foldpanel.
	 * 
	 * @return the fold panel that is currently selected. Null if nothing is selected.
	 */
	public QMgrGroup getSelectedFoldPanel()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "getSelectedFoldPanel", "");
		
		QMgrGroup selectedPanel = null;
		
    	QMgrGroup[] list = foldPanel.getPanels();
    	for (QMgrGroup pg : list)
    	{
    		JList jl = (JList) pg.getContent();
    		if (!jl.isSelectionEmpty())
    		{
    			selectedPanel = pg;
    			break;
    		}
    	}

		return selectedPanel;
	}
	
	/**
	 * Set the selected Queue Manager
	 */
	public void restoreSelection()
	{
	    TraceLogger.trace(QMgrGroupFoldPanel.panelName, "setSelection", "");

	    AppContext selectedProfile = null;
	    
		// the last selected group and Queue Manager are stored in the prefs
		MaskPreferences prefs = new MaskPreferences(MQVE.class);
		
		String lastGroup = prefs.getLastGroupName();
		
		QMgrGroup[] list = foldPanel.getPanels();
		for (QMgrGroup pg : list)
		{
			// Exact, case-sensitive match, unlike the constructor's ignore-case check.
			if (lastGroup.equals(pg.getHeader().getTitle()))
			{
		        QMgrJList qmjl = (QMgrJList)pg.getContent();
		    			    
			    String lastQMgr = prefs.getLastQMgrName();
			    
			    // Returns at the first matching group without touching any selection.
			    if (lastQMgr == null || "".equals(lastQMgr))
			    {
			    	// for this group, there is no Last Q Mgr Selection from Prefs, bail
			    	return;
			    }
			    
			    Iterator it = ((ProfileListModel)qmjl.getModel()).iterator();
			    
			    // If no profile name matches, nothing gets selected.
			    while (it.hasNext())
			    {
			    	selectedProfile = (AppContext) it.next();
			    	
			    	if (selectedProfile.name.equals(lastQMgr))
			    	{
			    		// Passing true also scrolls the list so the entry is visible.
			    		qmjl.setSelectedValue(selectedProfile, true);
			    		break;
			    	}
			    }
			    
				break; // once we found the group we are done
			}
		}
	}
	
	public QMgrGroup getSelectedEntry()
	{
		return getSelectedFoldPanel();
	}

	/**
	 * Clear the selection in all of the lists
	 */
	public void clearSelection()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "clearSelection", "");
		
    	QMgrGroup[] list = foldPanel.getPanels();
    	for (QMgrGroup pg : list)
    	{
    		// Clears every group's list, not only the selected one.
    		JList jl = (JList) pg.getContent();
    		jl.clearSelection();
    	}
	}
	
	/**
	 * How many fold panels do we have
	 * 
	 * @return integer
	 */
	public int getFoldPanelsCount()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "getFoldPanelsCount", "");
		
		return this.foldPanel.getPanelCount();
	}
	
	/**
	 * Get the list of titles from the fold panel
	 * 
	 * @return string array
	 */
	public String[] getFoldPanelTitles()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "getFoldPanelTitles", "");
		
    	QMgrGroup[] list = foldPanel.getPanels();
    	String[] titles = new String[list.length];
    	
    	int i = 0;
    	for (QMgrGroup pg : list)
    	{
    		titles[i++] = pg.getHeader().getTitle();
    	}
    	
    	return titles;
	}
	
	/**
	 * Check if the user has a valid license
	 * 
	 * @return boolean - true - yes it is valid
	 */
	private boolean hasValidLicense()
	{
		TraceLogger.trace(QMgrGroupFoldPanel.panelName, "validLicense", "");
		
		LicenseInfo lic = new LicenseInfo(MQVE.class);
		LicenseChecker lcvrfer = new LicenseChecker();
		
		// An empty key fails without calling the verifier. Only a result of 'G' counts as valid.
		// QMgrJList repeats the same check for its profiles.
		if (!"".equals(lic.getLicenseKey()))
		{
	        if ('G' == lcvrfer.verify("MQVE", lic.getLicenseKey(), lic.getLicensee(), LicenseKeys.getKey(), SystemInfo.getMachineId()))
	        {
	        	return true;
	        }
		}
		
		return false;
	}
}
