/*
 * Stand-in for IBM MQ: an open queue or topic handle. Gets, browses and puts work on the messages
 * of the in-memory queue manager.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Map;
import java.util.TimeZone;

/**
 * Common part of MQQueue and MQTopic: get (destructive, browse, wait, match, truncation,
 * syncpoint), put (ids, context, syncpoint) and close (stand-in for IBM MQ).
 */
public abstract class MQDestination
{
	private static final int INPUT_OPTIONS = CMQC.MQOO_INPUT_AS_Q_DEF | CMQC.MQOO_INPUT_SHARED | CMQC.MQOO_INPUT_EXCLUSIVE;

	final MQQueueManager connection;
	final QueueManagerState qmgr;
	final int openOptions;
	/** The queue whose messages this handle reads and writes; null for a publication handle. */
	QueueState queue;
	String name;
	boolean closed;
	private StoredMessage browseCursor;
	/** The message last got, kept for MQPMO_PASS_ALL_CONTEXT when opened MQOO_SAVE_ALL_CONTEXT. */
	StoredMessage savedContext;

	MQDestination(MQQueueManager connection, int openOptions)
	{
		this.connection = connection;
		this.qmgr = connection.state;
		this.openOptions = openOptions;
	}

	/** Counts this handle in the open counts of the queue it reads or writes. */
	void register() throws MQException
	{
		if (queue != null)
		{
			if ((openOptions & INPUT_OPTIONS) != 0)
			{
				if (queue.openedExclusive || ((openOptions & CMQC.MQOO_INPUT_EXCLUSIVE) != 0 && queue.openInputCount > 0))
				{
					throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OBJECT_IN_USE, this);
				}
				// MQOO_INPUT_AS_Q_DEF counts as shared in this stub; real IBM MQ takes shared or
				// exclusive from the queue's DefInputOpenOption attribute.
				queue.openedExclusive = (openOptions & CMQC.MQOO_INPUT_EXCLUSIVE) != 0;
				queue.openInputCount++;
			}
			if ((openOptions & CMQC.MQOO_OUTPUT) != 0)
			{
				queue.openOutputCount++;
			}
		}
		connection.handles.add(this);
	}

	void checkOpen() throws MQException
	{
		connection.checkConnected();
		if (closed)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_HOBJ_ERROR, this);
		}
	}

	public String getName() throws MQException
	{
		return name;
	}

	public boolean isOpen()
	{
		synchronized (QueueManagerState.LOCK)
		{
			return !closed;
		}
	}

	public void get(MQMessage message, MQGetMessageOptions options) throws MQException
	{
		get(message, options, -1);
	}

	/**
	 * Gets or browses the first message that matches, waiting with MQGMO_WAIT. A body longer than
	 * maxMsgSize (when not negative) fails with 2080, or with MQGMO_ACCEPT_TRUNCATED_MSG is cut,
	 * taken and reported with 2079.
	 */
	public void get(MQMessage message, MQGetMessageOptions options, int maxMsgSize) throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkOpen();
			int o = options.options;
			boolean browse = (o & (CMQC.MQGMO_BROWSE_FIRST | CMQC.MQGMO_BROWSE_NEXT)) != 0;
			if (queue == null)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_INPUT, this);
			}
			if (browse && (openOptions & CMQC.MQOO_BROWSE) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_BROWSE, this);
			}
			if (!browse && (openOptions & INPUT_OPTIONS) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_INPUT, this);
			}
			if ((o & CMQC.MQGMO_BROWSE_FIRST) != 0)
			{
				browseCursor = null;
			}
			long deadline = System.currentTimeMillis() + ((o & CMQC.MQGMO_WAIT) == 0 ? 0
					: options.waitInterval < 0 ? Long.MAX_VALUE / 2 : options.waitInterval);
			StoredMessage found;
			boolean interrupted = false;
			while (true)
			{
				checkOpen();
				if (queue.deleted)
				{
					throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_DELETED, this);
				}
				if (queue.getInhibited)
				{
					throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_GET_INHIBITED, this);
				}
				found = find(message, options, browse);
				long left = deadline - System.currentTimeMillis();
				if (found != null || left <= 0)
				{
					break;
				}
				try
				{
					QueueManagerState.LOCK.wait(left);
				}
				catch (InterruptedException e)
				{
					// an interrupt does not end the wait; the flag is set again when the get returns
					interrupted = true;
				}
			}
			if (interrupted)
			{
				Thread.currentThread().interrupt();
			}
			if (found == null)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NO_MSG_AVAILABLE, this);
			}
			deliver(found, message, options, maxMsgSize, browse);
		}
	}

	private StoredMessage find(MQMessage message, MQGetMessageOptions options, boolean browse)
	{
		// Only message id and correlation id are matched; other MQMO options such as
		// MQMO_MATCH_GROUP_ID are ignored here, while real IBM MQ honours them.
		boolean byMessageId = (options.matchOptions & CMQC.MQMO_MATCH_MSG_ID) != 0 && !isNone(message.messageId);
		boolean byCorrelId = (options.matchOptions & CMQC.MQMO_MATCH_CORREL_ID) != 0 && !isNone(message.correlationId);
		for (StoredMessage candidate : queue.messages)
		{
			if (!candidate.isAvailable())
			{
				continue;
			}
			if (browse && browseCursor != null && candidate.compareTo(browseCursor) <= 0)
			{
				continue;
			}
			if (byMessageId && !Arrays.equals(message.messageId, candidate.descriptor.messageId))
			{
				continue;
			}
			if (byCorrelId && !Arrays.equals(message.correlationId, candidate.descriptor.correlationId))
			{
				continue;
			}
			return candidate;
		}
		return null;
	}

	static boolean isNone(byte[] id)
	{
		if (id == null)
		{
			return true;
		}
		for (byte b : id)
		{
			if (b != 0)
			{
				return false;
			}
		}
		return true;
	}

	private void deliver(StoredMessage found, MQMessage message, MQGetMessageOptions options, int maxMsgSize, boolean browse)
			throws MQException
	{
		int o = options.options;
		byte[] body = found.body;
		String format = found.descriptor.format;
		boolean asHeader = (o & CMQC.MQGMO_PROPERTIES_FORCE_MQRFH2) != 0 && !found.properties.isEmpty();
		if (asHeader)
		{
			body = withRfh2(found, body);
			format = CMQC.MQFMT_RF_HEADER_2;
		}
		int characterSet = found.descriptor.characterSet;
		// Only MQFMT_STRING bodies are converted under MQGMO_CONVERT in this stub; real IBM MQ
		// also converts its built-in header formats.
		if ((o & CMQC.MQGMO_CONVERT) != 0 && CMQC.MQFMT_STRING.equals(format) && message.characterSet != CMQC.MQCCSI_Q_MGR
				&& message.characterSet != characterSet)
		{
			body = new String(body, MQMessage.charsetFor(characterSet)).getBytes(MQMessage.charsetFor(message.characterSet));
			characterSet = message.characterSet;
		}
		boolean truncated = maxMsgSize >= 0 && body.length > maxMsgSize;
		if (truncated && (o & CMQC.MQGMO_ACCEPT_TRUNCATED_MSG) == 0)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_TRUNCATED_MSG_FAILED, this);
		}
		message.copyDescriptor(found.descriptor);
		message.format = format;
		message.characterSet = characterSet;
		message.properties().clear();
		if (!asHeader && (o & CMQC.MQGMO_NO_PROPERTIES) == 0)
		{
			message.properties().putAll(found.properties);
		}
		message.setBody(truncated ? Arrays.copyOf(body, maxMsgSize) : body.clone(), body.length);
		if (browse)
		{
			browseCursor = found;
		}
		else if ((o & CMQC.MQGMO_SYNCPOINT) != 0)
		{
			found.gotBy = connection;
			connection.unitOfWork.add(found);
		}
		else
		{
			queue.remove(found);
		}
		if (!browse && (openOptions & CMQC.MQOO_SAVE_ALL_CONTEXT) != 0)
		{
			savedContext = found;
		}
		if (truncated)
		{
			throw new MQException(CMQC.MQCC_WARNING, CMQC.MQRC_TRUNCATED_MSG_ACCEPTED, this);
		}
	}

	/** The body behind an MQRFH2 header whose folders hold the message properties. */
	private static byte[] withRfh2(StoredMessage found, byte[] body)
	{
		StringBuilder usr = new StringBuilder();
		StringBuilder mqps = new StringBuilder();
		for (Map.Entry<String, Object> property : found.properties.entrySet())
		{
			String key = property.getKey();
			String value = String.valueOf(property.getValue()).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			if (key.startsWith("mqps."))
			{
				String element = key.substring(5);
				mqps.append('<').append(element).append('>').append(value).append("</").append(element).append('>');
			}
			else
			{
				usr.append('<').append(key).append('>').append(value).append("</").append(key).append('>');
			}
		}
		try
		{
			ByteArrayOutputStream folders = new ByteArrayOutputStream();
			MQMessage header = new MQMessage();
			header.encoding = found.descriptor.encoding;
			for (String folder : new String[] { mqps.length() == 0 ? null : "<mqps>" + mqps + "</mqps>",
					usr.length() == 0 ? null : "<usr>" + usr + "</usr>" })
			{
				if (folder != null)
				{
					byte[] bytes = folder.getBytes(StandardCharsets.UTF_8);
					int padded = (bytes.length + 3) / 4 * 4;
					MQMessage length = new MQMessage();
					length.encoding = found.descriptor.encoding;
					length.writeInt(padded);
					folders.write(length.body());
					folders.write(bytes);
					for (int i = bytes.length; i < padded; i++)
					{
						folders.write(' ');
					}
				}
			}
			header.write("RFH ".getBytes(StandardCharsets.US_ASCII));
			header.writeInt(2);
			header.writeInt(36 + folders.size());
			header.writeInt(found.descriptor.encoding);
			header.writeInt(found.descriptor.characterSet);
			header.write(String.format("%-8.8s", found.descriptor.format).getBytes(StandardCharsets.US_ASCII));
			header.writeInt(0);
			header.writeInt(1208);
			header.write(folders.toByteArray());
			header.write(body);
			return header.body();
		}
		catch (IOException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/** Puts the message on this handle's queue. */
	public void put(MQMessage message, MQPutMessageOptions options) throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			checkOpen();
			if ((openOptions & CMQC.MQOO_OUTPUT) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_NOT_OPEN_FOR_OUTPUT, this);
			}
			QueueState target = putTarget();
			StoredMessage stored = prepare(message, options, target.maxMessageLength);
			store(target, stored, options);
			message.messageId = stored.descriptor.messageId.clone();
			message.copyContext(stored.descriptor);
		}
	}

	/** The queue a put on this handle goes to. */
	QueueState putTarget() throws MQException
	{
		if (queue.deleted)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_DELETED, this);
		}
		return queue;
	}

	/** Builds the stored copy of a message being put: ids, context, defaults. */
	StoredMessage prepare(MQMessage message, MQPutMessageOptions options, int maxLength) throws MQException
	{
		int o = options.options;
		byte[] body = message.body();
		if (body.length > maxLength)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_MSG_TOO_BIG_FOR_Q, this);
		}
		StoredMessage stored = new StoredMessage();
		MQMessage md = stored.descriptor;
		md.copyDescriptor(message);
		if ((o & CMQC.MQPMO_NEW_MSG_ID) != 0 || isNone(message.messageId))
		{
			md.messageId = qmgr.newId();
		}
		GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
		// an MQMD keeps the put time to the hundredth of a second
		now.set(GregorianCalendar.MILLISECOND, now.get(GregorianCalendar.MILLISECOND) / 10 * 10);
		if ((o & CMQC.MQPMO_SET_ALL_CONTEXT) != 0)
		{
			if ((openOptions & CMQC.MQOO_SET_ALL_CONTEXT) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTIONS_ERROR, this);
			}
			if (md.putDateTime == null)
			{
				md.putDateTime = now;
			}
		}
		else if ((o & CMQC.MQPMO_PASS_ALL_CONTEXT) != 0)
		{
			if ((openOptions & CMQC.MQOO_PASS_ALL_CONTEXT) == 0)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_OPTIONS_ERROR, this);
			}
			if (options.contextReference == null || options.contextReference.connection != connection)
			{
				throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_CONTEXT_HANDLE_ERROR, this);
			}
			StoredMessage saved = options.contextReference.savedContext;
			if (saved != null)
			{
				md.copyContext(saved.descriptor);
			}
			else
			{
				blankContext(md);
				md.putDateTime = now;
			}
		}
		else if ((o & CMQC.MQPMO_NO_CONTEXT) != 0)
		{
			blankContext(md);
			md.putDateTime = now;
		}
		else
		{
			blankContext(md);
			md.userId = connection.userId;
			md.putApplicationType = CMQC.MQAT_JAVA;
			md.putApplicationName = connection.applicationName.length() > 28
					? connection.applicationName.substring(0, 28) : connection.applicationName;
			md.putDateTime = now;
		}
		// A negative priority, such as MQPRI_PRIORITY_AS_Q_DEF, always becomes 0 here; real IBM MQ
		// takes the queue's DefPriority.
		if (md.priority < 0)
		{
			md.priority = 0;
		}
		// MQPER_PERSISTENCE_AS_Q_DEF always becomes not persistent here; real IBM MQ takes the
		// queue's DefPersistence attribute.
		if (md.persistence == CMQC.MQPER_PERSISTENCE_AS_Q_DEF)
		{
			md.persistence = CMQC.MQPER_NOT_PERSISTENT;
		}
		if (md.characterSet == CMQC.MQCCSI_Q_MGR)
		{
			// writeString wrote the body in UTF-8 for this character set id
			md.characterSet = 1208;
		}
		stored.body = body;
		stored.properties.putAll(message.properties());
		return stored;
	}

	private static void blankContext(MQMessage md)
	{
		md.userId = "";
		md.accountingToken = new byte[32];
		md.applicationIdData = "";
		md.putApplicationType = CMQC.MQAT_NO_CONTEXT;
		md.putApplicationName = "";
		md.applicationOriginData = "";
	}

	/** Adds a prepared message to a queue, held back until commit when put under syncpoint. */
	void store(QueueState target, StoredMessage stored, MQPutMessageOptions options) throws MQException
	{
		if (target.putInhibited)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_PUT_INHIBITED, this);
		}
		if (target.messages.size() >= target.maxDepth)
		{
			throw new MQException(CMQC.MQCC_FAILED, CMQC.MQRC_Q_FULL, this);
		}
		stored.sequence = qmgr.nextSequence();
		target.insert(stored);
		if ((options.options & CMQC.MQPMO_SYNCPOINT) != 0)
		{
			stored.putBy = connection;
			connection.unitOfWork.add(stored);
		}
		QueueManagerState.LOCK.notifyAll();
	}

	/** Closes the handle; a temporary dynamic queue goes with the handle that created it. */
	public void close() throws MQException
	{
		synchronized (QueueManagerState.LOCK)
		{
			if (closed)
			{
				return;
			}
			closed = true;
			connection.handles.remove(this);
			if (queue != null)
			{
				if ((openOptions & INPUT_OPTIONS) != 0)
				{
					queue.openInputCount--;
					queue.openedExclusive = false;
				}
				if ((openOptions & CMQC.MQOO_OUTPUT) != 0)
				{
					queue.openOutputCount--;
				}
				if (queue.creator == this)
				{
					deleteQueue(queue);
				}
			}
			QueueManagerState.LOCK.notifyAll();
		}
	}

	void deleteQueue(QueueState dead)
	{
		dead.deleted = true;
		qmgr.queues.remove(dead.name);
		for (StoredMessage message : dead.messages)
		{
			if (message.gotBy != null)
			{
				message.gotBy.unitOfWork.remove(message);
			}
			if (message.putBy != null)
			{
				message.putBy.unitOfWork.remove(message);
			}
		}
	}
}
