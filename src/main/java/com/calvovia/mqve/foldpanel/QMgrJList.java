/*
 * Shows the Queue Manager profiles of one group as a single-selection list. The constructor builds
 * a ProfileListModel from the list that QMgrConnection returns for the group name, then sets the
 * renderer, selection mode and component orientation. Without a valid license the model holds at
 * most the first profile of the group; validity comes from LicenseChecker, which is given the
 * stored key, the licensee and the machine id.
 */
package com.calvovia.mqve.foldpanel;

import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.common.license.LicenseChecker;
import com.calvovia.common.license.LicenseKeys;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.util.model.ProfileListModel;
import com.calvovia.common.gui.settings.LicenseInfo;
import com.calvovia.common.system.SystemInfo;
import com.calvovia.mqve.MQVE;
import com.calvovia.mqve.renderer.QueueManagerCellRenderer;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/** *****************************************************************************
 * class QMgrJList
 * 
 * List of the Queue Manager profiles of one group.
 */
public class QMgrJList extends JList 
{
    private final static String panelName = "QMgrJList";
    
	private QMgrConnection profiles = null;

    /**
     * Constructor
     * 
     * @param profiles the Queue Manager profiles and their groups
     * @param groupName the group whose profiles are listed
     * @param width the preferred width of the list
     */
    public QMgrJList(QMgrConnection profiles, String groupName, int width) 
    {
        super();

        // This must be assigned before setModel(createListModel(...)) below, because
        // createListModel reads the profiles through this field.
        this.profiles = profiles;

        TraceLogger.trace(QMgrJList.panelName, "<init>", "");

        this.setModel(createListModel(groupName));
        this.setCellRenderer(new QueueManagerCellRenderer());
        this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The row count is taken after the model is built, so it counts only the profiles actually
        // added; unlicensed, it is 0 or 1.
        int rows = this.getModel().getSize();

        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
            this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } else 
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
            // The preferred height is 16 pixels per profile, so 5 profiles give a size of width by
            // 80. This size is set only in the right-to-left branch.
            this.setPreferredSize(new Dimension(width, rows * 16));
        }
    }

    /**
     * Create the ListModel for the JList
     * 
     * @return ProfileListModel
     */
    private ProfileListModel createListModel(String groupName) 
    {
        TraceLogger.trace(QMgrJList.panelName, "createQMgrListModel", "");

        ProfileListModel plm = new ProfileListModel();
		ArrayList       list = this.profiles.getProfiles(groupName);
		Object o = null;
		
		// The license is checked again every time a list is built, so each group's list performs
		// its own verification.
		if (hasValidLicense())
		{
            for (int i = 0; i < list.size(); i++) 
            {
                o = list.get(i);
                // Null entries are skipped, so the model can hold fewer profiles than the group's
                // list.
                if (o != null)
                {
                    plm.addProfile((AppContext) o);
                }
            }
		}
		else
		{
			// only take the first one
			if (list.size() > 0)
			{
				// If the first entry is null, the model stays empty even when later entries are
				// not null.
				o = list.get(0);
				if (o != null)
				{
					plm.addProfile((AppContext) o);
				}
			}
		}

        // This runs while the constructor is still inside setModel, so orientation is applied here
        // and then applied again by the constructor.
        if (ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight()) 
        {
            this.applyComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
        } 
        else 
        {
            this.applyComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
        }

        return plm;
    }
    
    /**
	 * Check if the user has a valid license
	 * 
	 * @return boolean - true - yes it is valid
	 */
	private boolean hasValidLicense()
	{
		TraceLogger.trace(QMgrJList.panelName, "validLicense", "");
		
		LicenseInfo lic = new LicenseInfo(MQVE.class);
		LicenseChecker lcvrfer = new LicenseChecker();
		
		// An empty license key skips verification entirely and falls through to false; only a
		// verify result of 'G' counts as valid.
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
