/*
 * Holds the settings for opening one queue as plain fields with getters and setters, on top of the
 * name, type and context option inherited from QueueInfo. Many members are aliases: several
 * getters or setters read or write the same field, so a value set under one name shows up under
 * all of them. Fields start at Java defaults, except the browse range, which starts at 1 and at
 * the end range read from the preferences when each object is created. No setter checks its
 * argument; any int, null or empty string is stored as given.
 */
package com.calvovia.mq.model.queue;

import com.calvovia.app.prefs.MaskPreferences;
import com.calvovia.mq.admin.objects.QueueInfo;
import com.calvovia.mqve.MQVE;

/**
 * Describes one queue to open: its name and type, the queue manager and profile, the open, put
 * and get options, the message range to browse, the z/OS shared-queue index type and the
 * connection details the restore and ping paths copy into it. Favorites, recent-queue lists and
 * the open-queue combo boxes hold these.
 */
public class QueueAttributes extends QueueInfo
{
	private int     mode;
	private int     openType;
	private int     getOptions;
	private int     browseOptions;
	private int     displayOption;
	private int     encoding;
	private String  format;
	/**
	 * A new object covers the messages from 1 through the preference end range.
	 */
	private int     startRange = 1;
	/** Until a range is set, the one the open dialog gives an empty range: up to the preferences' end. */
	private int     endRange = new MaskPreferences(MQVE.class).getEndRange();
	private int     maxBrowseMessages;
	private int     selectedIndex;
	private int     accessMode;
	/**
	 * The queue setting is typed Object and is stored and returned untouched.
	 */
	private Object  queueSetting;
	private boolean sharedZos;
	private boolean indexedByMsgId;
	private boolean dynamic;
	private String  userId;
	private String  password;
	private String  cipherSuite;
	private boolean bindingsMode;
	private boolean fipsRequired;
	private boolean sslEnabled;
	private boolean useMQCSP;

	/**
	 * Every value is set after construction through the setters.
	 */
	public QueueAttributes()
	{
	}

	/**
	 * getQueueName, getQName and getDisplayName all return the inherited name unchanged; the
	 * display name adds nothing to it.
	 */
	public String getQueueName()                 { return name; }
	public void setQueueName(String name)        { this.name = name; }
	public String getQName()                     { return name; }
	public String getDisplayName()               { return name; }
	/**
	 * setQueueType and setObjectType both write the inherited type that isLocal tests.
	 */
	public int getQueueType()                    { return type; }
	public void setQueueType(int type)           { this.type = type; }
	public void setObjectType(int type)          { this.type = type; }
	/** Local queues are type 1 (MQQT_LOCAL). */
	public boolean isLocal()                     { return type == 1; }
	/**
	 * The dynamic flag is independent of the queue type.
	 */
	public boolean isDynamic()                   { return dynamic; }
	public void setDynamic(boolean dynamic)      { this.dynamic = dynamic; }

	public int getMode()                         { return mode; }
	public void setMode(int mode)                { this.mode = mode; }
	public int getOpenType()                     { return openType; }
	public void setOpenType(int openType)        { this.openType = openType; }
	/**
	 * These two members only forward to the inherited open option and context option accessors.
	 */
	public void setOpenOption(int options)       { setOpenOptions(options); }
	public int getContextMode()                  { return getContextOption(); }
	/** The put context option; one value with the context option the open dialogs set. */
	public int getPutOptions()                   { return contextOption; }
	/**
	 * Setting put options overwrites the context option, so whichever of the two is set last wins;
	 * getPutOption and getPutContext read the same value.
	 */
	public void setPutOptions(int putOptions)    { this.contextOption = putOptions; }
	public int getPutOption()                    { return contextOption; }
	public int getPutContext()                   { return contextOption; }
	/**
	 * Get options and browse options are separate fields; setting one leaves the other as it was.
	 */
	public int getGetOptions()                   { return getOptions; }
	public void setGetOptions(int getOptions)    { this.getOptions = getOptions; }
	public int getBrowseOptions()                { return browseOptions; }
	public void setBrowseOptions(int options)    { this.browseOptions = options; }
	/**
	 * getProperties returns this same value boxed as an Integer, so a display option of 2 comes
	 * back as Integer 2.
	 */
	public int getDisplayOption()                { return displayOption; }
	public void setDisplayOption(int option)     { this.displayOption = option; }
	/** How message properties are shown in the queue view. */
	public Object getProperties()                { return Integer.valueOf(displayOption); }
	public int getEncoding()                     { return encoding; }
	public void setEncoding(int encoding)        { this.encoding = encoding; }
	public String getFormat()                    { return format; }
	public void setFormat(String format)         { this.format = format; }
	public int getAccessMode()                   { return accessMode; }
	public void setAccessMode(int accessMode)    { this.accessMode = accessMode; }
	public Object getQueueSetting()              { return queueSetting; }
	public void setQueueSetting(Object setting)  { this.queueSetting = setting; }
	/**
	 * The index is stored as given, including -1.
	 */
	public int getSelectedIndex()                { return selectedIndex; }
	public void setSelectedIndex(int index)      { this.selectedIndex = index; }
	/**
	 * Until it is set, the maximum is 0.
	 */
	public int getMaxBrowseMessages()            { return maxBrowseMessages; }
	public void setMaxBrowseMessages(int max)    { this.maxBrowseMessages = max; }

	/**
	 * setStartRange and setStartMsgRange write one field, which getStartRange and getStartIndex
	 * read. Nothing checks the order, so a start of 10 and an end of 5 are both kept.
	 */
	public int getStartRange()                   { return startRange; }
	public void setStartRange(int start)         { this.startRange = start; }
	public void setStartMsgRange(int start)      { this.startRange = start; }
	public int getStartIndex()                   { return startRange; }
	/**
	 * The end range has two setters and two getters over one field, like the start range.
	 */
	public int getEndRange()                     { return endRange; }
	public void setEndRange(int end)             { this.endRange = end; }
	public void setEndMsgRange(int end)          { this.endRange = end; }
	public int getEndIndex()                     { return endRange; }

	/** A z/OS shared queue: it has an index type, by message id or by correlation id. */
	public boolean isSharedZos()                 { return sharedZos; }
	/**
	 * setSharedZos and setShared write the flag that hasIndexType and isQueueType return as well.
	 */
	public void setSharedZos(boolean shared)     { this.sharedZos = shared; }
	public void setShared(boolean shared)        { this.sharedZos = shared; }
	public boolean hasIndexType()                { return sharedZos; }
	public boolean isQueueType()                 { return sharedZos; }
	/**
	 * Two setters write this flag and seven getters read it, and none of them look at sharedZos. A
	 * queue that is not shared but has the flag set reports message-id indexing.
	 */
	public boolean isIndexedByMsgId()            { return indexedByMsgId; }
	public void setIndexedByMsgId(boolean b)     { this.indexedByMsgId = b; }
	public void setUseMessageId(boolean b)       { this.indexedByMsgId = b; }
	public boolean isIndexedByMessageId()        { return indexedByMsgId; }
	public boolean isMsgIdIndexed()              { return indexedByMsgId; }
	public boolean isMatchByMessageId()          { return indexedByMsgId; }
	public boolean isUseMsgId()                  { return indexedByMsgId; }
	public boolean isMsgIdReliable()             { return indexedByMsgId; }
	public boolean isFlag()                      { return indexedByMsgId; }
	/** A shared queue indexed by correlation id. */
	public boolean isIndexedByCorrelId()         { return sharedZos && !indexedByMsgId; }
	/**
	 * All correlation-id getters delegate here. With shared true and message-id indexing false
	 * they give true; when the queue is not shared they give false whatever the flag.
	 */
	public boolean isCorrelIdIndexed()           { return isIndexedByCorrelId(); }
	public boolean isMatchByCorrelId()           { return isIndexedByCorrelId(); }
	public boolean isUseCorrelId()               { return isIndexedByCorrelId(); }
	public boolean matchCorrelIdOnly()           { return isIndexedByCorrelId(); }

	public String getUserId()                    { return userId; }
	public void setUserId(String userId)         { this.userId = userId; }
	public String getPassword()                  { return password; }
	public void setPassword(String password)     { this.password = password; }
	/**
	 * The cipher suite and the TLS flag are separate fields; setting a suite does not set
	 * sslEnabled.
	 */
	public String getCipherSuite()               { return cipherSuite; }
	public void setCipherSuite(String suite)     { this.cipherSuite = suite; }
	public boolean isBindingsMode()              { return bindingsMode; }
	public void setBindingsMode(boolean b)       { this.bindingsMode = b; }
	public boolean isFipsRequired()              { return fipsRequired; }
	public void setFipsRequired(boolean b)       { this.fipsRequired = b; }
	public boolean isSslEnabled()                { return sslEnabled; }
	public void setSslEnabled(boolean b)         { this.sslEnabled = b; }
	public boolean isUseMQCSP()                  { return useMQCSP; }
	public void setUseMQCSP(boolean b)           { this.useMQCSP = b; }
}
