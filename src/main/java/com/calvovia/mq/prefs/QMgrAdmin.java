/*
 * Keeps two recent lists per queue-manager profile in java.util.prefs, one of queue descriptors
 * and one of topic descriptors. Each list is stored as one string value, with rows joined by
 * newlines and fields by tabs. The save methods write that string and the get methods parse it
 * back into arrays, using the same field order. The alias methods of each type delegate to
 * getQueues, saveQueues, getTopics or saveTopics, and delete removes both keys. A profile's two
 * lists share one node and are told apart by the Q: and T: key prefixes.
 */
package com.calvovia.mq.prefs;

import com.calvovia.mq.model.queue.QueueAttributes;
import com.calvovia.mq.model.topic.QueueStatusEvent;

import java.util.prefs.Preferences;

/**
 * The queues and topics opened recently through one queue-manager profile, newest first, kept in
 * the user's java.util.prefs node of the program's class key under the profile name. The arrays
 * handed out have at least ten slots; the unused ones are null.
 */
public class QMgrAdmin
{
	/**
	 * Minimum length of the arrays the getters return, so callers get ten slots even when fewer
	 * rows are stored; more stored rows give a longer array.
	 */
	private static final int SLOTS = 10;

	private final Preferences prefs;
	private final String      queueKey;
	private final String      topicKey;

	public QMgrAdmin(String profileName, Class key)
	{
		// The node path comes from the key class name; for example, com.example.App gives
		// /com/example/App/QMgrAdmin under the user root.
		prefs = Preferences.userRoot().node("/" + key.getName().replace('.', '/') + "/QMgrAdmin");
		queueKey = "Q:" + profileName;
		topicKey = "T:" + profileName;
	}

	public QueueAttributes[] getQueues()
	{
		String[] rows = rows(queueKey);
		QueueAttributes[] queues = new QueueAttributes[Math.max(SLOTS, rows.length)];
		for (int i = 0; i < rows.length; i++)
		{
			// The -1 limit keeps trailing empty fields, so a row that ends in empty text still
			// yields all nine fields; they are read in the order saveQueues writes them.
			String[] f = rows[i].split("\t", -1);
			QueueAttributes qa = new QueueAttributes();
			qa.setQueueName(f[0]);
			qa.setQueueType(Integer.parseInt(f[1]));
			qa.setContextOption(Integer.parseInt(f[2]));
			qa.setConvert(Boolean.parseBoolean(f[3]));
			qa.setReadOnly(Boolean.parseBoolean(f[4]));
			qa.setStartRange(Integer.parseInt(f[5]));
			qa.setEndRange(Integer.parseInt(f[6]));
			qa.setSharedZos(Boolean.parseBoolean(f[7]));
			qa.setIndexedByMsgId(Boolean.parseBoolean(f[8]));
			queues[i] = qa;
		}
		return queues;
	}

	/**
	 * Same result as getQueues, under other names.
	 */
	public QueueAttributes[] getRecentQueues()         { return getQueues(); }
	public QueueAttributes[] getQueueAttributesList()  { return getQueues(); }
	public QueueAttributes[] loadQueueHistory()        { return getQueues(); }

	/** Stores the non-null entries in their order. */
	public void saveQueues(QueueAttributes[] queues)
	{
		StringBuilder sb = new StringBuilder();
		for (QueueAttributes qa : queues)
		{
			if (qa != null)
			{
				// A newline goes in front of every row except the first, and a null queue name is
				// stored as empty text.
				sb.append(sb.length() == 0 ? "" : "\n").append(text(qa.getQueueName())).append('\t').append(qa.getQueueType())
				  .append('\t').append(qa.getContextOption()).append('\t').append(qa.isConvert())
				  .append('\t').append(qa.isReadOnly()).append('\t').append(qa.getStartRange())
				  .append('\t').append(qa.getEndRange()).append('\t').append(qa.isSharedZos())
				  .append('\t').append(qa.isIndexedByMsgId());
			}
		}
		prefs.put(queueKey, sb.toString());
	}

	public void setRecentQueues(QueueAttributes[] queues)      { saveQueues(queues); }
	public void saveQueueAttributes(QueueAttributes[] queues)  { saveQueues(queues); }
	public void saveQueueHistory(QueueAttributes[] queues)     { saveQueues(queues); }

	public QueueStatusEvent[] getTopics()
	{
		String[] rows = rows(topicKey);
		QueueStatusEvent[] topics = new QueueStatusEvent[Math.max(SLOTS, rows.length)];
		for (int i = 0; i < rows.length; i++)
		{
			// Six fields per topic row, in saveTopics's order: name, topic string, subscription
			// name, context option, convert, read-only.
			String[] f = rows[i].split("\t", -1);
			QueueStatusEvent qse = new QueueStatusEvent();
			qse.setTopicName(f[0]);
			qse.setTopicString(f[1]);
			qse.setSubName(f[2]);
			qse.setContextOption(Integer.parseInt(f[3]));
			qse.setConvert(Boolean.parseBoolean(f[4]));
			qse.setReadOnly(Boolean.parseBoolean(f[5]));
			topics[i] = qse;
		}
		return topics;
	}

	public QueueStatusEvent[] getRecentTopics()  { return getTopics(); }
	public QueueStatusEvent[] loadOpenTopics()   { return getTopics(); }
	public QueueStatusEvent[] loadTopics()       { return getTopics(); }

	/** Stores the non-null entries in their order. */
	public void saveTopics(QueueStatusEvent[] topics)
	{
		StringBuilder sb = new StringBuilder();
		for (QueueStatusEvent qse : topics)
		{
			if (qse != null)
			{
				sb.append(sb.length() == 0 ? "" : "\n").append(text(qse.getTopicName())).append('\t')
				  .append(text(qse.getTopicString())).append('\t').append(text(qse.getSubName()))
				  .append('\t').append(qse.getContextOption()).append('\t').append(qse.isConvert())
				  .append('\t').append(qse.isReadOnly());
			}
		}
		prefs.put(topicKey, sb.toString());
	}

	public void setRecentTopics(QueueStatusEvent[] topics)  { saveTopics(topics); }
	public void saveOpenTopics(QueueStatusEvent[] topics)   { saveTopics(topics); }

	/** Forgets the profile's queues and topics. */
	public void delete()
	{
		prefs.remove(queueKey);
		prefs.remove(topicKey);
	}

	private String[] rows(String key)
	{
		String s = prefs.get(key, "");
		// An absent or empty value means no rows; this check is needed because splitting "" would
		// give one empty row.
		return "".equals(s) ? new String[0] : s.split("\n");
	}

	private static String text(String s)
	{
		return s == null ? "" : s;
	}
}
