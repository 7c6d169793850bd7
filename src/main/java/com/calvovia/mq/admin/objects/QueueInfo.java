/*
 * Keeps the state shared by queue and topic descriptors in protected fields with one-line
 * accessors that only assign or return the field. Several accessors are aliases of one field:
 * getQueueManager and getQueueManagerName read qmgrName, getOpenOptions reads options, getDepth
 * reads maxDepth, setOpenHandle writes handle, setConnectionId writes connectionHandle,
 * isConvertData reads convert, isDisabled reads readOnly, and getHost reads hostName. A value set
 * through one alias is seen through all of them.
 */
package com.calvovia.mq.admin.objects;

import com.calvovia.mq.profile.access.DataSource;

/**
 * What the queue descriptor (QueueAttributes) and the topic descriptor (QueueStatusEvent) share:
 * the object name, the queue manager and profile it belongs to, the open options and flags, and
 * the connection details copied from the profile for the server tools.
 */
public abstract class QueueInfo extends DataSource
{
	/**
	 * Starting as an empty string keeps getName and toString from returning null until
	 * setName(null) is called.
	 */
	protected String  name = "";
	protected String  qmgrName;
	protected String  qmgrProfileName;
	protected String  groupName;
	protected int     type = 1;
	protected int     contextOption;
	/**
	 * Written by both setOptions and setOpenOptions, so the later call wins.
	 */
	protected int     options;
	protected int     browseOption;
	/**
	 * Starts at 0 and holds whatever setMaxDepth last stored.
	 */
	protected int     maxDepth;
	/**
	 * Set through either setHandle or setOpenHandle; both overwrite the same value.
	 */
	protected int     handle;
	/**
	 * Likewise setConnectionHandle and setConnectionId share this field.
	 */
	protected int     connectionHandle;
	protected int     mask;
	protected boolean convert;
	protected boolean readOnly;
	protected boolean browse;
	protected boolean get;
	protected boolean selected;
	protected boolean readAsString;
	/**
	 * Held as a plain Object; callers must cast it back to the type they stored.
	 */
	protected Object  restoreOptions;
	/**
	 * ccsid, channel, hostName and port stay 0 or null until their setters are called.
	 */
	protected int     ccsid;
	protected String  channel;
	protected String  hostName;
	protected int     port;

	public String getName()              { return name; }
	public void setName(String name)     { this.name = name; }
	public int getType()                 { return type; }
	public void setType(int type)        { this.type = type; }

	public String getQMgrName()                  { return qmgrName; }
	public void setQMgrName(String qmgrName)     { this.qmgrName = qmgrName; }
	/**
	 * Three getter and setter pairs read and write the one qmgrName field.
	 */
	public String getQueueManager()              { return qmgrName; }
	public void setQueueManager(String qmgrName) { this.qmgrName = qmgrName; }
	public String getQueueManagerName()          { return qmgrName; }
	public void setQueueManagerName(String n)    { this.qmgrName = n; }
	public String getQMgrProfileName()           { return qmgrProfileName; }
	public void setQMgrProfileName(String n)     { this.qmgrProfileName = n; }
	public String getGroupName()                 { return groupName; }
	public void setGroupName(String groupName)   { this.groupName = groupName; }

	public int getContextOption()                { return contextOption; }
	public void setContextOption(int option)     { this.contextOption = option; }
	public int getOptions()                      { return options; }
	public void setOptions(int options)          { this.options = options; }
	public int getOpenOptions()                  { return options; }
	public void setOpenOptions(int options)      { this.options = options; }
	public int getBrowseOption()                 { return browseOption; }
	public void setBrowseOption(int option)      { this.browseOption = option; }
	public int getMaxDepth()                     { return maxDepth; }
	public void setMaxDepth(int maxDepth)        { this.maxDepth = maxDepth; }
	/**
	 * No setter of its own: setMaxDepth is the only way to change what getDepth returns.
	 */
	public int getDepth()                        { return maxDepth; }
	public int getHandle()                       { return handle; }
	public void setHandle(int handle)            { this.handle = handle; }
	public void setOpenHandle(int handle)        { this.handle = handle; }
	public int getConnectionHandle()             { return connectionHandle; }
	public void setConnectionHandle(int handle)  { this.connectionHandle = handle; }
	public void setConnectionId(int handle)      { this.connectionHandle = handle; }
	public int getMask()                         { return mask; }
	public void setMask(int mask)                { this.mask = mask; }

	public boolean isConvert()                   { return convert; }
	public void setConvert(boolean convert)      { this.convert = convert; }
	/**
	 * The same flag as isConvert; setConvert is its only writer.
	 */
	public boolean isConvertData()               { return convert; }
	public boolean isReadOnly()                  { return readOnly; }
	public void setReadOnly(boolean readOnly)    { this.readOnly = readOnly; }
	/** A read-only descriptor disables the editor's put and update actions. */
	public boolean isDisabled()                  { return readOnly; }
	public boolean isBrowse()                    { return browse; }
	public void setBrowse(boolean browse)        { this.browse = browse; }
	public boolean isGet()                       { return get; }
	public void setGet(boolean get)              { this.get = get; }
	public boolean isSelected()                  { return selected; }
	public void setSelected(boolean selected)    { this.selected = selected; }
	public boolean isReadAsString()              { return readAsString; }
	public void setReadAsString(boolean b)       { this.readAsString = b; }

	public Object getRestoreOptions()            { return restoreOptions; }
	public void setRestoreOptions(Object o)      { this.restoreOptions = o; }
	public int getCcsid()                        { return ccsid; }
	public void setCcsid(int ccsid)              { this.ccsid = ccsid; }
	public String getChannel()                   { return channel; }
	public void setChannel(String channel)       { this.channel = channel; }
	public String getHostName()                  { return hostName; }
	public void setHostName(String hostName)     { this.hostName = hostName; }
	public String getHost()                      { return hostName; }
	public void setHost(String hostName)         { this.hostName = hostName; }
	public int getPort()                         { return port; }
	public void setPort(int port)                { this.port = port; }

	/**
	 * The descriptor shows up by object name wherever it is turned into text, and a subclass that
	 * overrides getName changes that text too.
	 */
	public String toString()
	{
		return getName();
	}
}
