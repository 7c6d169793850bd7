package com.calvovia.mq.model.topic;

import com.calvovia.mq.admin.objects.QueueInfo;

/**
 * Describes one topic to open or subscribe to: the topic string, the topic object name, the
 * subscription name, the queue manager and profile, the context and open options and the
 * convert and read-only flags. The topic counterpart of QueueAttributes; favorites and the
 * open-topic combo boxes hold these.
 */
public class QueueStatusEvent extends QueueInfo
{
	private String topicString = "";
	private String subName;
	private int    defaultOptions;
	private Object connectionSettings;
	private Object maskSettings;

	public QueueStatusEvent()
	{
	}

	public String getTopicString()               { return topicString; }
	public void setTopicString(String s)         { this.topicString = s; }
	public String getTopicName()                 { return name; }
	public void setTopicName(String name)        { this.name = name; }
	public String getTopicObject()               { return name; }
	public String getSubName()                   { return subName; }
	public void setSubName(String subName)       { this.subName = subName; }
	/** The object-name column of a favorite: for a topic, its topic object name. */
	public String getQueueName()                 { return name; }
	public void setQueueName(String queueName)   { this.name = queueName; }

	/** The label of a topic: its topic string, or the topic object name when there is none. */
	public String getName()
	{
		if (topicString != null && !"".equals(topicString))
		{
			return topicString;
		}
		return name;
	}

	public int getContext()                      { return getContextOption(); }
	public void setContext(int context)          { setContextOption(context); }
	public int getPutContext()                   { return getContextOption(); }
	public void setPutContext(int putContext)    { setContextOption(putContext); }
	/** A topic's options are the put context it is published with (MQPMO_..._CONTEXT). */
	public int getOptions()                      { return getContextOption(); }
	public void setOptions(int options)          { setContextOption(options); }
	public int getOpenOptions()                  { return getContextOption(); }
	public void setOpenOptions(int options)      { setContextOption(options); }
	public int getDefaultOptions()               { return defaultOptions; }
	public void setDefaultOptions(int options)   { this.defaultOptions = options; }
	public boolean isConvertOnGet()              { return isConvert(); }
	public void setConvertOnGet(boolean b)       { setConvert(b); }
	public boolean isOpenReadOnly()              { return isReadOnly(); }
	public void setOpenReadOnly(boolean b)       { setReadOnly(b); }

	public Object getConnectionSettings()        { return connectionSettings; }
	public void setConnectionSettings(Object o)  { this.connectionSettings = o; }
	public Object getMaskSettings()              { return maskSettings; }
	public void setMaskSettings(Object o)        { this.maskSettings = o; }
}
