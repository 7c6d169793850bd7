package com.calvovia.mqve.favorites2;

import com.calvovia.core.model.AppContext;
import com.calvovia.core.profile.QMgrProfileStore;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.util.common.dialog.MessageDialog;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.common.text.NameMatcher;
import com.calvovia.common.util.HexUtil;
import com.calvovia.common.text.PasswordEncoder;
import com.calvovia.mqve.MQVE;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class GroupProperties
{
    private    static final String    logSource = "GroupProperties";
    
    public     static final String    DEFAULT_GROUP = "default";    
    public     static final String    COMM_PROFILE_FILE_NAME = "CommProfileGroupProperties.properties";
    public     static final String    LEGACY_FILE_NAME = "CW_GroupProperties.properties";
    
	private    ResourceBundle         bundle = null;
	private    Properties             properties;
	private    Enumeration            groupKeys;
	private    ConnectionSettings           locator;
	
	public GroupProperties(ResourceBundle aBundle)
	{
		super();
		
		bundle = aBundle;
		
		TraceLogger.trace(logSource, "<init>", "");
		
		locator = new ConnectionSettings(MQVE.class);		
	}
	
	public boolean load()
	{
		TraceLogger.trace(logSource, "load", "{1}");
		
		FileInputStream fis = null;
		boolean success = false;
		properties = new Properties();
		try
		{
			locator = new ConnectionSettings(MQVE.class);
            String commProfilePathAndName = null;
            
			if (System.getProperty("CommProfileDB") != null)
			{
				commProfilePathAndName = System.getProperty("CommProfileDB") + System.getProperty("file.separator") + COMM_PROFILE_FILE_NAME;
			}
			else
			{			
				commProfilePathAndName = locator.getProfileDirectory() + 
				                                 System.getProperty("file.separator") + 
                                         COMM_PROFILE_FILE_NAME;
			}

			fis = new FileInputStream(commProfilePathAndName);
			properties.load(fis);
			groupKeys = properties.propertyNames();
			success = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);		
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e) 
			{
				TraceLogger.trace(logSource, "load", "Error: " + e.getMessage());
			}
		}
		return success;
	}

	public boolean loadFile(String aGroupPathAndName)
	{
		TraceLogger.trace(logSource, "load", "{2} fileName=" + aGroupPathAndName);
		
		FileInputStream fis = null;
		boolean success = false;
		properties = new Properties();
		try
		{
			fis = new FileInputStream(aGroupPathAndName);
			properties.load(fis);
			groupKeys = properties.propertyNames();
			success = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (Exception e)
		{
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);	
		}
		finally
		{
			try
			{
				if (fis != null)
				{
					fis.close();
				}
			}
			catch (IOException e) 
			{
				TraceLogger.trace(logSource, "load", "Error: " + e.getMessage());
			}
		}
		return success;
	}
	
	public static boolean commProfileFileExists()
	{
		TraceLogger.trace(logSource, "isFileExist", "");
		
		boolean success = false;
		try
		{
			ConnectionSettings locator = new ConnectionSettings(MQVE.class);
			String commProfilePathAndName = null;
			
			if (System.getProperty("CommProfileDB") != null)
			{
				commProfilePathAndName = System.getProperty("CommProfileDB") + System.getProperty("file.separator") + COMM_PROFILE_FILE_NAME;
			}
			else
			{			
				commProfilePathAndName = locator.getProfileDirectory() + 
				                                 System.getProperty("file.separator") + 
				                                 COMM_PROFILE_FILE_NAME;
			}
			
			File checkFile = new File(commProfilePathAndName);
			if (checkFile.exists())
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", Locale.getDefault());
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);		
		}
		
		return success;
	}
	
	public static boolean fileExists(String aCheckFileNameAndPath)
	{
		TraceLogger.trace(logSource, "isFileExist", "fileName=" + aCheckFileNameAndPath);
		
		boolean success = false;
		try
		{
			File checkFile = new File(aCheckFileNameAndPath);
			if (checkFile.exists())
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", Locale.getDefault());
			TraceLogger.trace(logSource, "isFileExist", "Exception: " + e.getMessage());
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);		
		}
		
		return success;
	}

	public static String getCommProfilePath()
	{
		TraceLogger.trace(logSource, "getGroupPathAndName", "");
		
		String groupPathAndName = COMM_PROFILE_FILE_NAME;
		try
		{
			ConnectionSettings locator = new ConnectionSettings(MQVE.class);		
			if (System.getProperty("CommProfileDB") != null)
			{
				groupPathAndName = System.getProperty("CommProfileDB") + System.getProperty("file.separator") + COMM_PROFILE_FILE_NAME;
			}
			else
			{			
				groupPathAndName = locator.getProfileDirectory() + 
				                                 System.getProperty("file.separator") + 
				                                 COMM_PROFILE_FILE_NAME;
			}
		}
		catch (RuntimeException e)
		{
			groupPathAndName = COMM_PROFILE_FILE_NAME;
		}
		catch (Exception e)
		{
			groupPathAndName = COMM_PROFILE_FILE_NAME;
		}
		
		return groupPathAndName;
	}
	
	/**
	 * Check for the legacy CW_GroupProperties.properties file
	 * 
	 * @return true if the file exists, false otherwise
	 */
	public static boolean legacyFileExists()
	{
		TraceLogger.trace(logSource, "isFileExist_Orig", "");
		
		boolean success = false;
		try
		{
			ConnectionSettings locator = new ConnectionSettings(MQVE.class);
			String groupPathAndName = null;
			
			if (System.getProperty("CommProfileDB") != null)
			{
				groupPathAndName = System.getProperty("CommProfileDB") + System.getProperty("file.separator") + LEGACY_FILE_NAME;
			}
			else
			{			
				groupPathAndName = locator.getProfileDirectory() + 
				                           System.getProperty("file.separator") + 
				                                  LEGACY_FILE_NAME;
			}
			
			File file = new File(groupPathAndName);
			if (file.exists())
			{
				success = true;
			}
			else
			{
				success = false;
			}
		}
		catch (Exception e)
		{
			ResourceBundle bundle = ResourceBundle.getBundle("com.calvovia.mqve.lang/Lang", Locale.getDefault());
			TraceLogger.trace(logSource, "isFileExist_Orig", "Exception: " + e.getMessage());
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);		
		}
		
		return success;
	}

	/**
	 * Get the path of the legacy CW_GroupProperties.properties file
	 * 
	 * @return path and file name
	 */
	public static String getLegacyPath()
	{
		TraceLogger.trace(logSource, "getGroupPathAndName_Orig", "");
		
		String groupPathAndName = LEGACY_FILE_NAME;
		try
		{
			ConnectionSettings locator = new ConnectionSettings(MQVE.class);		
			if (System.getProperty("CommProfileDB") != null)
			{
				groupPathAndName = System.getProperty("CommProfileDB") + System.getProperty("file.separator") + LEGACY_FILE_NAME;
			}
			else
			{			
				groupPathAndName = locator.getProfileDirectory() + 
				                                 System.getProperty("file.separator") + 
				                                 LEGACY_FILE_NAME;
			}
		}
		catch (RuntimeException e)
		{
			groupPathAndName = LEGACY_FILE_NAME;
		}
		catch (Exception e)
		{
			groupPathAndName = LEGACY_FILE_NAME;
		}
		
		return groupPathAndName;
	}
	
	public void createDefaultGroup()
	{
		TraceLogger.trace(logSource, "createDefaultGroup", "");
		
		ArrayList<String> qmgrNames = new ArrayList<String>();
		properties = new Properties();
		
		if (QMgrProfileStore.exists(locator, bundle))
		{
			QMgrProfileStore db = new QMgrProfileStore(locator, bundle);
			db.load();
			while (db.hasMoreProfiles())
			{
				qmgrNames.add((String)db.nextProfileName());
			}
		}
		if (qmgrNames.isEmpty())
		{
			putGroupValue(DEFAULT_GROUP, "");
		}
		else
		{
			StringBuilder sb = new StringBuilder();
			for (String qmgr : qmgrNames)
			{
				sb.append(qmgr + ";");
			}
			sb.deleteCharAt(sb.lastIndexOf(";"));			
			putGroupValue(DEFAULT_GROUP, sb.toString());		
		}
	}
	
	public boolean verifyGroupsContainAllQMgrs()
	{
		TraceLogger.trace(logSource, "verifyGroupsContainAllQMgrs", "");
		
		ArrayList<String> groupNames = new ArrayList<String>();
		ArrayList<String> qmgrNames = new ArrayList<String>();
		boolean updateNeeded = false;
		groupKeys = properties.propertyNames();
		
		StringBuilder sb = new StringBuilder();
		if (getGroupValue(DEFAULT_GROUP) != null)
		{
			sb.append(getGroupValue(DEFAULT_GROUP));
		}
		
		if (QMgrProfileStore.exists(locator, bundle))
		{
			QMgrProfileStore db = new QMgrProfileStore(locator, bundle);
			db.load();
			while (db.hasMoreProfiles())
			{
				qmgrNames.add((String)db.nextProfileName());
			}
			
			// collect all the group names into an ArrayList
			while (hasMoreGroups())
			{
				groupNames.add((String)nextGroup());
			}
			
			NameMatcher    pm = new NameMatcher();
			boolean found;
			
			// Loop through each QMgr first
			for (String qmgrName : qmgrNames)
			{
				found = false;
				
				// Loop through each group to find the QMgr
				for(String groupName : groupNames)
				{
					String groupQMgrString = getGroupValue(groupName);
					if (groupQMgrString != null && !"".equals(groupQMgrString))
					{
						if (pm.matches(qmgrName, groupQMgrString, "QMgr") == true)
						{						
							found = true;
							break;                        
						}
					}
				}
				
				// if not found add it to the default group
				if (found == false)
				{
					updateNeeded = true;
					TraceLogger.trace(logSource, "verifyGroupsContainAllQMgrs", "'" + qmgrName + "' not found, will add it to default group");
					if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ';')
					{
						sb.append(";");
					}
					sb.append(qmgrName + ";");
				}
			}
			if (sb.length() > 0)
			{
				if (sb.lastIndexOf(";") == sb.length() - 1)
				{
					sb.deleteCharAt(sb.lastIndexOf(";"));
				}
				TraceLogger.trace(logSource, "verifyGroupsContainAllQMgrs", "updating group: " + DEFAULT_GROUP);
				removeGroup(DEFAULT_GROUP);
				putGroupValue(DEFAULT_GROUP, sb.toString());
			}
			else if (getGroupValue(DEFAULT_GROUP) != null && sb.length() == 0)
			{
				TraceLogger.trace(logSource, "verifyGroupsContainAllQMgrs", "removing group: " + DEFAULT_GROUP);
				removeGroup(DEFAULT_GROUP);		
				updateNeeded = true;
			}
		}
		
		return updateNeeded;
	}
	
	public boolean verifyQMgrsInGroupsDoExist()
	{		
		TraceLogger.trace(logSource, "verifyQMgrsInGroupsDoExist", "");
		
		ArrayList<String> groupNames = new ArrayList<String>();
		boolean updateNeeded = false;
		boolean fndToNull    = false;
		boolean checkForNull = false;
		boolean deleteIt     = false;
		int     i;
		String[] qmgrStringArray;
		groupKeys = properties.propertyNames();
		qmgrStringArray = new String[0];
		
		if (QMgrProfileStore.exists(locator, bundle))
		{
			// collect all the group names into an ArrayList
			while (hasMoreGroups())
			{
				groupNames.add((String)nextGroup());
			}
			
			QMgrProfileStore db = new QMgrProfileStore(locator, bundle);
			db.load();
			
			// Loop through each group
			for (String groupName : groupNames)
			{
				fndToNull     = false;
				checkForNull  = false;
				deleteIt      = false;
				qmgrStringArray = new String[0];
				String groupQMgrString = getGroupValue(groupName);
				if (!"".equals(groupQMgrString))
				{
					qmgrStringArray = groupQMgrString.split(";");
					for (i = 0; i < qmgrStringArray.length; i++)
					{					
						String qmgrName = qmgrStringArray[i];
					    if (db.findProfile(qmgrStringArray[i]) == null)
					    {				        	    							
					    	TraceLogger.trace(logSource, "verifyQMgrsInGroupsDoExist", "Group: '" + groupName + "' did not find QMgr: '" + qmgrName + "'");				            
					    	qmgrStringArray[i] = null;
					    	fndToNull          = true;
					    }
					}
				}
				
				checkForNull = false;
				for (i = 0; i < qmgrStringArray.length; i++)
				{
					if (qmgrStringArray[i] != null)
					{
						checkForNull = true;
						break;
					}
				}
				// special case - if there wer no QMgrs listed to start with then we need to delete this group
				if (checkForNull == false || qmgrStringArray.length == 0)
				{
					deleteIt = true;
				}
				
				if (deleteIt == true)
				{
				    TraceLogger.trace(logSource, "verifyQMgrsInGroupsDoExist", "removing group: " + groupName);				            
			        removeGroup(groupName);
	                updateNeeded = true;
				}				
				else if (fndToNull == true && qmgrStringArray != null)
				{
	                updateNeeded = true;
	                StringBuilder sb = new StringBuilder();
	                for (i = 0; i < qmgrStringArray.length; i++)
	                {
	                	if (qmgrStringArray[i] != null)
	                	{
	                		sb.append(qmgrStringArray[i] + ";");
	                	}
	                }
                    sb.deleteCharAt(sb.lastIndexOf(";"));
       			    putGroupValue(groupName, sb.toString());
				}
			}
		}
		
		return updateNeeded;
	}

	public String findGroupForQMgr(String aQMgrName)
	{
		TraceLogger.trace(logSource, "findGroupForQMgr", "");
		
		NameMatcher pm = new NameMatcher();
		String groupName   = "";
		String groupValue  = "";
		
		// Loop through each group trying to match the QMgr name.
		groupKeys = properties.propertyNames();
		while (hasMoreGroups())
		{
			groupName = (String)nextGroup();
			groupValue = getGroupValue(groupName);
			if (groupValue != null && !"".equals(groupValue))
			{
			    if (pm.matches(aQMgrName, groupValue, "QMgr") == true)
			    {	
			    	TraceLogger.trace(logSource, "findGroupForQMgr", "Matched '"+aQMgrName+"' in group '"+groupName+"'");
			        return groupName;                        
			    }
			}
		}
		return "";
	}

	public int getNumberOfQMgrsInGroup(String aGroupName)
	{
		TraceLogger.trace(logSource, "getNumberOfQMgrsInGroup", "");
		
		int  qmgrCount = 0;
		
		String groupQMgrString = properties.getProperty(aGroupName);	
		if (groupQMgrString != null)
		{
			String[] names = groupQMgrString.split(";");
			if (names.length == 1 && "".equals(names[0].trim()))
			{
				qmgrCount = 0;
			}
			else
			{
				qmgrCount = names.length;
			}
		}
		return qmgrCount;
	}
	
	public boolean hasMoreGroups()
	{
		if (groupKeys == null)
		{
			return false;
		}
		else
		{
			return groupKeys.hasMoreElements();
		}
	}
	
	public Object nextGroup()
	{
		return groupKeys.nextElement();
	}
	
	public boolean save()
	{
		TraceLogger.trace(logSource, "save", "");
		
		FileOutputStream fos = null;
		boolean          success = false;		
		ConnectionSettings     locator = new ConnectionSettings(MQVE.class);
		String               groupPathAndName = (System.getProperty("CommProfileDB") != null ? System.getProperty("CommProfileDB") : locator.getProfileDirectory()) + System.getProperty("file.separator") + 
				                                          COMM_PROFILE_FILE_NAME;

		try
		{		
			fos = new FileOutputStream(groupPathAndName);
			properties.store(fos, " Group File - Do not edit this file.");		
			fos.close();
			success = true;
		}
		catch (Exception e)
		{
			TraceLogger.trace(logSource, "save", "Exception: " + e.getMessage());
			new MessageDialog((Frame) null, "GroupProperties: Exception: " + e.getMessage(), bundle.getString("popup.warning"), 2, null);		
		}
		finally
		{
			try
			{
				if (fos != null)
				{
					fos.close();
				}
			}
			catch (IOException e) 
			{
				TraceLogger.trace(logSource, "save", "Error: " + e.getMessage());
			}
		}
		
		return success;		
	}
	
    public String getGroupValue(String aGroupName)
    {
    	return properties.getProperty(aGroupName);
    }
    
    public boolean putGroupValue(String aGroupName, String aValue)
    {
    	properties.setProperty(aGroupName, aValue);
    	return true;
    }
    
    public void removeGroup(String aGroupName)
    {
    	properties.remove(aGroupName);
    }
    
	public AppContext getQMgrProfile(String aQMgrName)
	{
		TraceLogger.trace(logSource, "getCPP22", "");
		
		AppContext profile = null;
		
		String cpp = properties.getProperty(aQMgrName);

		if (cpp != null && !"".equals(aQMgrName))
		{
			profile = new AppContext();
			
            profile.profileName   = aQMgrName;
			String[] s = cpp.split(";");
			if (s.length >= 1)
			{
			    profile.hostName  = s[0]; 
			}
			if (s.length >= 2)
			{
				profile.connectionType  = s[1].charAt(0);
			}
			if (s.length >= 3)
			{
				profile.channelName  = s[2];
			}
			if (s.length >= 4)
			{
				profile.qmgrName  = s[3];
			}
			if (s.length >= 5)
			{
				String value = s[4];
				if ("".equals(value.trim()) || value == null)
				{
				    profile.port  = 0;
				}
				else
				{
					profile.port  =  Integer.parseInt(value.trim());				
				}
			}
			if (s.length >= 6)
			{
				profile.userId = s[5];
			}
			if (s.length >= 7)
			{
				profile.sslCipher      = s[6];
			}
			if (s.length >= 8)
			{
     		    // paths are stored with '/', convert them on Windows
	        	String osDelimiter = System.getProperty("file.separator");
		        
                String sslPath = s[7];
                if ("\\".equals(osDelimiter))
                {
                    sslPath = HexUtil.replace(sslPath, "/",  "\\");
                }
                profile.sslPath        = sslPath;
			}
			if (s.length >= 9)
			{
				profile.sslPeerName     = s[8];
			}
			if (s.length >= 10)
			{
				profile.securityExit = s[9];
			}
			if (s.length >= 11)
			{
			    // paths are stored with '/', convert them on Windows
			    String osDelimiter = System.getProperty("file.separator");
		        
                String sslPath = s[10];
                if ("\\".equals(osDelimiter))
                {
                    sslPath = HexUtil.replace(sslPath, "/",  "\\");
                }		        
				profile.keyStorePath        = sslPath;
			}
			if (s.length >= 12)
			{
				String value = s[11];
				if ("".equals(value) || value == null)
				{				    
				    profile.keyStorePassword = "";
				}
				else
				{
				    profile.keyStorePassword = PasswordEncoder.decode(value);
				}
			}
			if (s.length >= 13)
			{
			    // paths are stored with '/', convert them on Windows
				String osDelimiter = System.getProperty("file.separator");
                if ("\\".equals(osDelimiter))
                {
                    s[12] = HexUtil.replace(s[12], "/",  "\\");
                }
				profile.trustStorePath = s[12];
			}
			if (s.length >= 14)
			{
				String value = s[13];
				if ("".equals(value) || value == null)
				{				    
				    profile.trustStorePassword = "";
				}
				else
				{
				    profile.trustStorePassword = PasswordEncoder.decode(value);
				}
			}
			if (s.length >= 15)
			{
				profile.applicationName    = s[14];
			}
			if (s.length >= 16)
			{
				String value = s[15]; 
				if (!"".equals(value.trim()) && value != null)
				{
					try
					{
						profile.ccsid  = Integer.parseInt(value.trim());
					}
					catch (NumberFormatException e)
					{
						profile.ccsid  = 0;
					}
				}
				else
				{
					profile.ccsid  = 0;					
				}
			}
			if (s.length >= 17)
			{
				String value = s[16];
				if ("".equals(value) || value == null)
				{
					profile.password  = "";
				}
				else
				{
		            profile.password  = PasswordEncoder.decode(value);
				}
			}
			if (s.length >= 18)
			{
				if ("true".equalsIgnoreCase(s[17]))
				{
					profile.authenticate = true;
				}
				else
				{
					profile.authenticate = false;
				}
			}
		}
		
		return profile;
	}
	
	public void putQMgrProfile(String aQMgrName, AppContext aProfile)
	{
		TraceLogger.trace(logSource, "putCPP22", "");
		
		// paths are stored with '/'
		String sslPath = HexUtil.replace(aProfile.sslPath, "\\",  "/");		
		String keyStorePath = HexUtil.replace(aProfile.keyStorePath, "\\",  "/");
		String trustStorePath = HexUtil.replace(aProfile.trustStorePath, "\\",  "/");
		String sendText = "";
		String mText = sendText;
		String mbText = sendText;
		String oText = sendText;
		String iText = sendText;
		String kText = sendText;
		
		if ("".equals(aProfile.password) || aProfile.password == null)
		{
			oText = "";
		}
		else
		{
		    oText = PasswordEncoder.encode(aProfile.password);		    
		}
		if ("".equals(aProfile.keyStorePassword) || aProfile.keyStorePassword == null)
		{
			iText = "";
		}
		else
		{
		    iText = PasswordEncoder.encode(aProfile.keyStorePassword);		    
		}
		if ("".equals(aProfile.trustStorePassword) || aProfile.trustStorePassword == null)
		{
			kText = "";
		}
		else
		{
		    kText = PasswordEncoder.encode(aProfile.trustStorePassword);		    
		}
		if (aProfile.port != 0)
		{
			mText = aProfile.port + "";
		}

		if (aProfile.ccsid != 0)
		{
			mbText = aProfile.ccsid + "";
		}
		
		sendText = aProfile.hostName + ";" + 
		aProfile.connectionType  + ";" + 
		aProfile.channelName  + ";" + 
		aProfile.qmgrName + ";" + 
		mText     + ";" + 
		aProfile.userId  + ";" + 
		aProfile.sslCipher + ";" + 
		sslPath        + ";" + 
	    aProfile.sslPeerName   + ";" + 
	    aProfile.securityExit    + ";" + 
	    keyStorePath        + ";" + 
		iText        + ";" + 
		trustStorePath           + ";" + 
	    kText      + ";" +		
	    aProfile.applicationName     + ";" +	    		
		mbText    + ";" +
	    oText   + ";" +
		aProfile.authenticate;

		properties.setProperty(aQMgrName, sendText);
	}
}
