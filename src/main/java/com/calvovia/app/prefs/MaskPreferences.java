package com.calvovia.app.prefs;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.Objects;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import com.calvovia.mqcore.ui.columns.MqmdColumnProvider;

/**
 * The queue, topic and dialog preferences of one program, kept in the user's java.util.prefs
 * node of its class key: the last profile and group used, the mask history of the open dialogs,
 * the list-dialog filters and sizes, the open, browse, backup and reply defaults, the message
 * property handling and the monitor settings. Callers use several names for some values; each
 * name reads or writes the same key.
 */
public class MaskPreferences
{
	private final Preferences prefs;

	public MaskPreferences(Class key)
	{
		prefs = Preferences.userRoot().node("/" + key.getName().replace('.', '/') + "/MaskPreferences");
	}

	/** Removes every preference of this program. */
	public void remove()
	{
		try
		{
			prefs.clear();
		}
		catch (BackingStoreException e)
		{
			// nothing stored
		}
	}

	// ---------------------------------------------------------------- last profile and group

	/** The name of the profile selected last. */
	public String getLastQMgrName()                 { return prefs.get("LastProfile", ""); }
	public void setLastQMgrName(String name)        { prefs.put("LastProfile", name); }
	public String getLastAccessedQMgrProfile()      { return getLastQMgrName(); }
	public void setLastAccessedQMgrProfile(String n){ setLastQMgrName(n); }
	public void setLastProfileName(String name)     { setLastQMgrName(name); }
	public void setLastProfile(String name)         { setLastQMgrName(name); }
	public void setQMgrName(String name)            { setLastQMgrName(name); }
	public String getQueueManager()                 { return getLastQMgrName(); }

	/** The title of the group selected last. */
	public String getLastGroupName()                { return prefs.get("LastGroup", ""); }
	public void setLastGroupName(String name)       { prefs.put("LastGroup", name); }
	public String getLastAccessFoldPanel()          { return getLastGroupName(); }
	public void setLastAccessFoldPanel(String name) { setLastGroupName(name); }
	public void setLastGroup(String name)           { setLastGroupName(name); }
	public void setGroupName(String name)           { setLastGroupName(name); }

	// ---------------------------------------------------------------- masks

	/** The names typed in the open dialogs, newest first, joined with ';' in the store. */
	public String[] getMaskList()
	{
		String s = prefs.get("MaskList", "");
		return "".equals(s) ? new String[0] : s.split(";");
	}

	public void setMaskList(String[] masks)
	{
		// The dialogs pass fixed-length arrays whose unused slots are null; those are not stored.
		prefs.put("MaskList", String.join(";", Arrays.stream(masks).filter(Objects::nonNull).toArray(String[]::new)));
	}

	public String[] getMasks()                      { return getMaskList(); }
	public void setMasks(String[] masks)            { setMaskList(masks); }
	public String[] getMaskHistory()                { return getMaskList(); }
	public void setMaskHistory(String[] masks)      { setMaskList(masks); }
	public void saveMaskList(String[] masks)        { setMaskList(masks); }

	/** The mask given to favorites. */
	public int getMask()                            { return prefs.getInt("Mask", 0); }
	public Object getMaskSettings()                 { return Integer.valueOf(getMask()); }
	public Object getMaskValue()                    { return Integer.valueOf(getMask()); }

	public String getQueueMask()                    { return prefs.get("QueueMask", "*"); }
	public void setQueueMask(String mask)           { prefs.put("QueueMask", mask); }
	public String getTopicMask()                    { return prefs.get("TopicMask", "#"); }
	public void setTopicMask(String mask)           { prefs.put("TopicMask", mask); }

	// ---------------------------------------------------------------- list dialogs

	/** For the queue-list dialog's applyPreference: its size, its mask and its queue type. */
	public Dimension getQueueDialogSize()           { return new Dimension(prefs.getInt("QueueDialogWidth", 600), prefs.getInt("QueueDialogHeight", 450)); }
	public Object getQueueFilter()                  { return getQueueMask(); }
	public Object getQueueTypeFilter()              { return Integer.valueOf(getQueueType()); }
	/** For the topic-list dialog's applyPreference: its size and its mask. */
	public Dimension getTopicDialogSize()           { return new Dimension(prefs.getInt("TopicDialogWidth", 600), prefs.getInt("TopicDialogHeight", 450)); }
	public Object getTopicFilter()                  { return getTopicMask(); }

	/** Queue type listed: 1001 all, 1 local, 3 alias, 6 remote, 7 cluster. */
	public int getQueueType()                       { return prefs.getInt("QueueType", 1001); }
	public void setQueueType(int type)              { prefs.putInt("QueueType", type); }
	public boolean isShowSystemQueues()             { return prefs.getBoolean("ShowSystemQueues", false); }
	public void setShowSystemQueues(boolean b)      { prefs.putBoolean("ShowSystemQueues", b); }
	public boolean isShowTemporaryQueues()          { return prefs.getBoolean("ShowTemporaryQueues", false); }
	public void setShowTemporaryQueues(boolean b)   { prefs.putBoolean("ShowTemporaryQueues", b); }
	public boolean isShowSystemTopics()             { return prefs.getBoolean("ShowSystemTopics", false); }
	public void setShowSystemTopics(boolean b)      { prefs.putBoolean("ShowSystemTopics", b); }

	// ---------------------------------------------------------------- open and browse

	/** Whether a message cut at the size limit is read again in full when it is selected. */
	public boolean isAutoRetrieveMsgData()          { return prefs.getBoolean("AutoRetrieveMsgData", true); }
	public boolean isCheckCompleteMessage()         { return isAutoRetrieveMsgData(); }
	/** Whether the queue attributes are inquired after a browse. */
	public boolean isInquireEnabled()               { return prefs.getBoolean("InquireEnabled", true); }
	public void setAutoRetrieveMsgData(boolean b)   { prefs.putBoolean("AutoRetrieveMsgData", b); }
	public boolean isConvertOnGet()                 { return prefs.getBoolean("ConvertOnGet", true); }
	public void setConvertOnGet(boolean b)          { prefs.putBoolean("ConvertOnGet", b); }

	/** The largest message read, in bytes. */
	public int getMaxMsgSize()                      { return prefs.getInt("MaxMsgSize", 100000); }
	public void setMaxMsgSize(int size)             { prefs.putInt("MaxMsgSize", size); }
	public int getMaxMessageSize()                  { return getMaxMsgSize(); }
	public int getMaxMessageLength()                { return getMaxMsgSize(); }
	public int getQueueMaxMsgSize()                 { return getMaxMsgSize(); }
	public int getBufferLength()                    { return getMaxMsgSize(); }
	public int getTopicMaxMsgSize()                 { return prefs.getInt("TopicMaxMsgSize", 100000); }
	public void setTopicMaxMsgSize(Integer size)    { prefs.putInt("TopicMaxMsgSize", size.intValue()); }

	/** The number of messages a queue view reads. */
	public int getMaxNumberOfMsgs()                 { return prefs.getInt("MaxNumberOfMsgs", 1000); }
	public void setMaxNumberOfMsgs(int count)       { prefs.putInt("MaxNumberOfMsgs", count); }
	public int getMaxBrowseMessages()               { return getMaxNumberOfMsgs(); }
	public int getRowLimit()                        { return getMaxNumberOfMsgs(); }
	public int getEndRange()                        { return getMaxNumberOfMsgs(); }
	public int getQueueBrowseLimit()                { return getMaxNumberOfMsgs(); }
	public int getQueueBrowseStart()                { return 1; }
	public int getTopicBrowseLimit()                { return getMaxNumberOfMsgs(); }
	public int getTopicBrowseStart()                { return 1; }
	public int getQueueDisplayOption()              { return prefs.getInt("QueueDisplayOption", 0); }

	/** Message context of the open dialogs: 32 default, 16384 none, 2048 set all. */
	public int getOpenContext()                     { return prefs.getInt("OpenContext", 32); }
	public void setOpenContext(int context)         { prefs.putInt("OpenContext", context); }
	public int getContextOption()                   { return getOpenContext(); }
	public int getOpenOptions()                     { return getOpenContext(); }
	public int getOptions()                         { return getOpenContext(); }
	public int getDefaultOptions()                  { return getOpenContext(); }
	public int getDefaultPutOptions()               { return getOpenContext(); }
	public int getPutContext()                      { return getOpenContext(); }
	public int getReplyContext()                    { return prefs.getInt("ReplyContext", 32); }
	public void setReplyContext(int context)        { prefs.putInt("ReplyContext", context); }
	public int getOpenTopicContext()                { return prefs.getInt("OpenTopicContext", 32); }
	public void setOpenTopicContext(int context)    { prefs.putInt("OpenTopicContext", context); }
	public int getRestoreTopicContext()             { return prefs.getInt("RestoreTopicContext", 32); }
	public void setRestoreTopicContext(int context) { prefs.putInt("RestoreTopicContext", context); }

	/** Get and browse options added to the defaults. */
	public int getBrowseOptions()                   { return prefs.getInt("BrowseOptions", 0); }
	public int getGetOptions()                      { return prefs.getInt("GetOptions", 0); }
	public boolean isBrowseOnly()                   { return prefs.getBoolean("BrowseOnly", true); }
	public int getDefaultMode()                     { return prefs.getInt("DefaultMode", 1); }
	public String getDefaultFormat()                { return prefs.get("DefaultFormat", "MQSTR   "); }
	public Object getQueueSetting()                 { return null; }
	public int getFavoritesFile()                   { return prefs.getInt("FavoritesFile", 0); }
	public boolean isInsertAtTop()                  { return prefs.getBoolean("InsertAtTop", false); }

	/** Prefix of the dynamic reply queues of the command-server requests. */
	public String getQueuePrefix()                  { return prefs.get("QueuePrefix", "CSQ"); }
	public void setQueuePrefix(String prefix)       { prefs.put("QueuePrefix", prefix); }
	public String getDynamicQueuePrefix()           { return getQueuePrefix(); }
	public String getTempQueuePrefix()              { return getQueuePrefix(); }

	// ---------------------------------------------------------------- message properties

	/** Properties shown as named properties (in a message handle) rather than in an MQRFH2 header. */
	public boolean isShowAsNamedProperties()        { return prefs.getBoolean("ShowAsNamedProperties", true); }
	public void setShowAsNamedProperties(boolean b) { prefs.putBoolean("ShowAsNamedProperties", b); }
	public boolean usePropertiesInHandle()          { return isShowAsNamedProperties(); }
	public boolean isPropertiesInHandle()           { return isShowAsNamedProperties(); }
	public boolean isSelected()                     { return isShowAsNamedProperties(); }
	public boolean isRfh2Properties()               { return !isShowAsNamedProperties(); }
	public boolean isForceRfh2()                    { return !isShowAsNamedProperties(); }
	public boolean isNoProperties()                 { return prefs.getBoolean("NoProperties", false); }

	// ---------------------------------------------------------------- backup

	/** 'S' for an .mqsdb file, 'V' for a .veq file. */
	public char getBackupFileFormat()               { return prefs.get("BackupFileFormat", "S").charAt(0); }
	public void setBackupFileFormat(char format)    { prefs.put("BackupFileFormat", String.valueOf(format)); }
	public boolean isCreateNewBackupFile()          { return prefs.getBoolean("CreateNewBackupFile", true); }
	public void setCreateNewBackupFile(boolean b)   { prefs.putBoolean("CreateNewBackupFile", b); }

	// ---------------------------------------------------------------- topic views

	public boolean isAutoScroll()                   { return prefs.getBoolean("AutoScroll", true); }
	public void setAutoScroll(boolean b)            { prefs.putBoolean("AutoScroll", b); }
	public boolean isTopicNewAtTop()                { return prefs.getBoolean("TopicNewAtTop", true); }
	public void setTopicNewAtTop(boolean b)         { prefs.putBoolean("TopicNewAtTop", b); }
	public boolean isNewestFirst()                  { return isTopicNewAtTop(); }
	/** New rows go to the top, so the row numbers count down. */
	public boolean isReverseRowNumbers()            { return isTopicNewAtTop(); }

	// ---------------------------------------------------------------- monitors

	/** Seconds between monitor samples. */
	public int getMonitorRefreshRate()              { return prefs.getInt("MonitorRefreshRate", 60); }
	public void setMonitorRefreshRate(int seconds)  { prefs.putInt("MonitorRefreshRate", seconds); }
	public int getRefreshRate()                     { return getMonitorRefreshRate(); }
	public int getStatusRefreshRate()               { return prefs.getInt("StatusRefreshRate", 60); }
	/** Seconds between the main window's queue status inquiries. */
	public int getRefreshInterval()                 { return getStatusRefreshRate(); }
	public void setStatusRefreshRate(int seconds)   { prefs.putInt("StatusRefreshRate", seconds); }
	public boolean isSeparateFiles()                { return prefs.getBoolean("SeparateFiles", true); }
	public void setSeparateFiles(boolean b)         { prefs.putBoolean("SeparateFiles", b); }
	public boolean isAppendTrailer()                { return prefs.getBoolean("AppendTrailer", false); }
	public void setAppendTrailer(boolean b)         { prefs.putBoolean("AppendTrailer", b); }
	public String getTrailerText()                  { return prefs.get("TrailerText", ""); }
	public void setTrailerText(String text)         { prefs.put("TrailerText", text); }

	// ---------------------------------------------------------------- MQMD columns

	/**
	 * The MQMD columns shown in the queue views, joined with ';' in the store; until a choice is
	 * saved, all the columns the chooser offers.
	 */
	public String[] getMqmdColumns()
	{
		String s = prefs.get("MqmdColumns", null);
		if (s == null) return new MqmdColumnProvider(null).getColumns();
		return "".equals(s) ? new String[0] : s.split(";");
	}

	public void setColumns(String[] columns)
	{
		prefs.put("MqmdColumns", String.join(";", columns));
	}
}
