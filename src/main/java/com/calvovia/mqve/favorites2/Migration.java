/*
 * Migrates stored data into the database at the locator's database path when constructed. The
 * constructor deletes an old error log, opens a QMgrConnection, copies QMgr profiles into groups,
 * then loads the queue favorites file and adds those favorites. Profiles come from the group
 * properties file when it exists; otherwise every stored profile goes into the "default" group.
 * Every migrated profile gets the JVM's default time zone id, and the connection is closed in all
 * cases.
 */
package com.calvovia.mqve.favorites2;

import com.calvovia.core.model.AppContext;
import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.profile.QMgrProfileStore;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.mqve.MQVE;

import java.io.File;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.TimeZone;

import javax.swing.JOptionPane;

public class Migration
{
    private final String logSource = "Migration";
    /**
     * Read by both migrate methods to open the QMgrProfileStore, so it is assigned before they are
     * called.
     */
    private ConnectionSettings locator;

    public Migration(ConnectionSettings aConnectionLocator, ResourceBundle aBundle)
    {
        super();

        locator = aConnectionLocator;

        TraceLogger.trace(logSource, "<init>", "");

        QMgrConnection connection = null;

        // Remove old logfile
        try
        {
            // Builds the path as user.home + separator + "MQVE_error.log". A failure to delete is
            // only traced, so migration still runs.
            String oldLogFileName = System.getProperty("user.home") + System.getProperty("file.separator") + "MQVE" + "_error.log";
            File oldLogFile = new File(oldLogFileName);
            if (oldLogFile.exists() == true)
            {
                if (oldLogFile.delete())
                {
                    TraceLogger.trace(logSource, "<init>", "Deleted old logfile: " + oldLogFileName);
                }
            }
        }
        catch (Exception ex)
        {
            TraceLogger.trace(logSource, "<init>", ex.getMessage());
        }

        try
        {
        	connection = new QMgrConnection(aConnectionLocator.getDatabasePath());
            // When open() returns false, nothing is migrated and only the error dialog is shown.
            if (connection.open() == true)
            {
                // migrate QMgr profiles
            	if (GroupProperties.commProfileFileExists() == true)
            	{
            		migrateBothProfiles(connection, aBundle);
            	}
            	else
            	{
            		migrateQMgrProfilesOnly(connection, aBundle);
            	}

            	// migrate Q favorites to SQLite -- load Q favorites file
            	MaskPreferences prefs = new MaskPreferences(MQVE.class);
                FavoritesStore store = new FavoritesStore(aBundle);
            	store.load(prefs.getFavoritesFile());
            	Object[][] favorites = store.getFavorites();
            	// add the connection handle prior to adding favorites
            	for (int i = 0; i < favorites.length; i++)
            	{
            	    // Column 2 holds the QMgr name used to look up its connection handle. Column 1
            	    // holds the favorite object that receives the handle before addFavorites
            	    // stores the whole array.
            	    int connectionHandle = connection.getConnectionHandle((String) favorites[i][2]);
            	    if (favorites[i][1] instanceof QueueAttributes)
            	    {     	    
        	            ((QueueAttributes) favorites[i][1]).setConnectionHandle(connectionHandle);
            	    }
            	    else
            	    {
            	        ((QueueStatusEvent) favorites[i][1]).setConnectionHandle(connectionHandle);
            	    }
           	    
            	}
            	connection.addFavorites(favorites);
            }
            else
            {
                TraceLogger.trace(logSource, "<init>", "Cannot open SQLite database.");
                JOptionPane.showMessageDialog(null, aBundle.getString("popup.error.cannotopensqlitedatabase"), aBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE);            	
            }
        }
        catch (ClassNotFoundException ex)
        {
            TraceLogger.trace(logSource, "<init>", "ClassNotFoundException: " + ex.getMessage());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), aBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE);            	
        }
        catch (SQLException ex)
        {
            TraceLogger.trace(logSource, "<init>", "SQLException: " + ex.getMessage());
            ex.printStackTrace();
            JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(), aBundle.getString("popup.error"), JOptionPane.ERROR_MESSAGE);            	
        }
        finally
        {
            // Runs after a ClassNotFoundException or SQLException too. Connection is null only if
            // the QMgrConnection constructor itself threw.
            if (connection != null)
            {
                connection.close();
            }
        }
    }

    private void migrateBothProfiles(QMgrConnection aConnection, ResourceBundle aBundle)
    {
        TraceLogger.trace(logSource, "handleBoth", "");

        String profileSet = TimeZone.getDefault().getID();

        // Resets "default" before the groups from the file are added.
        aConnection.resetGroup("default");

        // migrate Group Properties File
        GroupProperties gp = new GroupProperties(aBundle);
        // The result of load() is ignored. If the file cannot be read, groupKeys stays null,
        // hasMoreGroups() returns false, and no groups are migrated.
        gp.load();
        QMgrProfileStore db = new QMgrProfileStore(locator, aBundle);
        db.load();
        while (gp.hasMoreGroups())
        {
            String groupName = (String) gp.nextGroup();

            aConnection.addGroup(groupName);

            // Group values are semicolon-separated QMgr names. For example, "QM1;QM2" adds two
            // profiles to this group, each fetched from the profile store by name.
            String[] qmgrs = gp.getGroupValue(groupName).split(";");
            for (String element : qmgrs)
            {
                AppContext cpp = db.getProfile(element);
                cpp.timeZoneId = profileSet;
                aConnection.addProfile(cpp, groupName);
            }
        }
    }

    private void migrateQMgrProfilesOnly(QMgrConnection aConnection, ResourceBundle aBundle)
    {
        TraceLogger.trace(logSource, "handleOnlyQMgrProfile", "");

        String profileSet = TimeZone.getDefault().getID();

        QMgrProfileStore db = new QMgrProfileStore(locator, aBundle);
        db.load();
        // Walks every profile name in the store, so each profile is added once under "default".
        while (db.hasMoreProfiles())
        {
            AppContext cpp = db.getProfile((String)db.nextProfileName());
            cpp.timeZoneId = profileSet;
            aConnection.addProfile(cpp, "default");
        }
    }
}
