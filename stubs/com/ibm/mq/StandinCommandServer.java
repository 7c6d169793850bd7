/*
 * Stand-in for IBM MQ: the command server of the in-memory queue manager. It answers the PCF
 * commands the program sends (inquire queue, queue status, reset queue statistics, clear queue,
 * topic status, subscription status) from the queue manager's state.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;
import com.ibm.mq.constants.CMQCFC;
import com.ibm.mq.headers.MQDataException;
import com.ibm.mq.headers.pcf.PCFMessage;
import com.ibm.mq.headers.pcf.PCFParameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * Answers PCF commands for a connection; used by PCFMessageAgent. Not part of IBM's API.
 */
public final class StandinCommandServer
{
	private StandinCommandServer()
	{
	}

	/** The responses to one command; never empty: no match is one error response. */
	public static PCFMessage[] execute(MQQueueManager connection, PCFMessage request) throws MQDataException
	{
		synchronized (QueueManagerState.LOCK)
		{
			if (!connection.isConnected())
			{
				throw new MQDataException(CMQC.MQCC_FAILED, CMQC.MQRC_CONNECTION_BROKEN, request);
			}
			QueueManagerState qmgr = connection.state;
			List<PCFMessage> responses = new ArrayList<>();
			int command = request.getCommand();
			int notFound = CMQC.MQRC_UNKNOWN_OBJECT_NAME;
			switch (command)
			{
				case CMQCFC.MQCMD_INQUIRE_Q:
					inquireQueues(qmgr, request, responses);
					break;
				case CMQCFC.MQCMD_INQUIRE_Q_STATUS:
					queueStatus(qmgr, request, responses);
					break;
				case CMQCFC.MQCMD_RESET_Q_STATS:
					resetStatistics(qmgr, request, responses);
					break;
				case CMQCFC.MQCMD_CLEAR_Q:
					return new PCFMessage[] { clear(qmgr, request) };
				case CMQCFC.MQCMD_INQUIRE_TOPIC_STATUS:
					topicStatus(qmgr, request, responses);
					notFound = CMQCFC.MQRCCF_TOPIC_STRING_NOT_FOUND;
					break;
				case CMQCFC.MQCMD_INQUIRE_SUB_STATUS:
					subscriptionStatus(qmgr, request, responses);
					notFound = CMQC.MQRC_NO_SUBSCRIPTION;
					break;
				default:
					// Commands other than the six handled above get one failed response with
					// MQRCCF_COMMAND_FAILED here, whereas a real command server answers many more
					// PCF commands, such as inquiries on the queue manager or channels.
					return new PCFMessage[] { response(command, CMQC.MQCC_FAILED, CMQCFC.MQRCCF_COMMAND_FAILED, 1, true) };
			}
			if (responses.isEmpty())
			{
				return new PCFMessage[] { response(command, CMQC.MQCC_FAILED, notFound, 1, true) };
			}
			return responses.toArray(new PCFMessage[0]);
		}
	}

	private static PCFMessage response(int command, int compCode, int reason, int sequence, boolean last)
	{
		PCFMessage response = new PCFMessage(CMQCFC.MQCFT_RESPONSE, command, sequence, last);
		response.setResult(compCode, reason);
		return response;
	}

	/** Adds a response to the list, marking the earlier one as not the last. */
	private static PCFMessage add(List<PCFMessage> responses, int command)
	{
		PCFMessage response = response(command, CMQC.MQCC_OK, CMQC.MQRC_NONE, responses.size() + 1, true);
		if (!responses.isEmpty())
		{
			PCFMessage previous = responses.remove(responses.size() - 1);
			PCFMessage notLast = new PCFMessage(CMQCFC.MQCFT_RESPONSE, command, previous.getMsgSeqNumber(), false);
			Enumeration<PCFParameter> parameters = previous.getParameters();
			while (parameters.hasMoreElements())
			{
				PCFParameter parameter = parameters.nextElement();
				put(notLast, parameter.getParameter(), parameter.getValue());
			}
			responses.add(notLast);
		}
		responses.add(response);
		return response;
	}

	private static void put(PCFMessage message, int parameter, Object value)
	{
		if (value instanceof Integer)
		{
			message.addParameter(parameter, ((Integer) value).intValue());
		}
		else if (value instanceof String)
		{
			message.addParameter(parameter, (String) value);
		}
		else if (value instanceof int[])
		{
			message.addParameter(parameter, (int[]) value);
		}
		else if (value instanceof byte[])
		{
			message.addParameter(parameter, (byte[]) value);
		}
		else if (value instanceof String[])
		{
			message.addParameter(parameter, (String[]) value);
		}
	}

	/** MQ generic name: a trailing '*' matches any ending; blank or "*" matches all. */
	private static boolean matchesGeneric(String name, Object mask)
	{
		String generic = mask == null ? "*" : String.valueOf(mask).trim();
		if (generic.isEmpty() || "*".equals(generic))
		{
			return true;
		}
		if (generic.endsWith("*"))
		{
			return name.startsWith(generic.substring(0, generic.length() - 1));
		}
		return name.equals(generic);
	}

	private static boolean wanted(int[] attributes, int attribute)
	{
		if (attributes == null)
		{
			return true;
		}
		for (int a : attributes)
		{
			if (a == attribute || a == CMQCFC.MQIACF_ALL)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Only a fixed subset of queue attributes is returned, chosen by queue type; a real command
	 * server returns many more, such as the queue description and creation date.
	 */
	private static void inquireQueues(QueueManagerState qmgr, PCFMessage request, List<PCFMessage> responses)
	{
		Object typeFilter = request.getParameterValue(CMQC.MQIA_Q_TYPE);
		int[] attributes = (int[]) request.getParameterValue(CMQCFC.MQIACF_Q_ATTRS);
		for (QueueState queue : qmgr.queues.values())
		{
			if (!matchesGeneric(queue.name, request.getParameterValue(CMQC.MQCA_Q_NAME))
					|| (typeFilter != null && (Integer) typeFilter != CMQC.MQQT_ALL && (Integer) typeFilter != queue.type))
			{
				continue;
			}
			PCFMessage response = add(responses, CMQCFC.MQCMD_INQUIRE_Q);
			response.addParameter(CMQC.MQCA_Q_NAME, String.format("%-48s", queue.name));
			response.addParameter(CMQC.MQIA_Q_TYPE, queue.type);
			boolean local = queue.type == CMQC.MQQT_LOCAL;
			boolean localOrModel = local || queue.type == CMQC.MQQT_MODEL;
			if (local && wanted(attributes, CMQC.MQIA_CURRENT_Q_DEPTH))
			{
				response.addParameter(CMQC.MQIA_CURRENT_Q_DEPTH, queue.messages.size());
			}
			if (local && wanted(attributes, CMQC.MQIA_OPEN_INPUT_COUNT))
			{
				response.addParameter(CMQC.MQIA_OPEN_INPUT_COUNT, queue.getOpenInputCount());
			}
			if (local && wanted(attributes, CMQC.MQIA_OPEN_OUTPUT_COUNT))
			{
				response.addParameter(CMQC.MQIA_OPEN_OUTPUT_COUNT, queue.openOutputCount);
			}
			if (queue.type != CMQC.MQQT_REMOTE && wanted(attributes, CMQC.MQIA_INHIBIT_GET))
			{
				response.addParameter(CMQC.MQIA_INHIBIT_GET, queue.getInhibited ? CMQC.MQQA_GET_INHIBITED : CMQC.MQQA_GET_ALLOWED);
			}
			if (wanted(attributes, CMQC.MQIA_INHIBIT_PUT))
			{
				response.addParameter(CMQC.MQIA_INHIBIT_PUT, queue.putInhibited ? CMQC.MQQA_PUT_INHIBITED : CMQC.MQQA_PUT_ALLOWED);
			}
			if (localOrModel && wanted(attributes, CMQC.MQIA_MAX_Q_DEPTH))
			{
				response.addParameter(CMQC.MQIA_MAX_Q_DEPTH, queue.maxDepth);
			}
			if (localOrModel && wanted(attributes, CMQC.MQIA_MAX_MSG_LENGTH))
			{
				response.addParameter(CMQC.MQIA_MAX_MSG_LENGTH, queue.maxMessageLength);
			}
			if (localOrModel && wanted(attributes, CMQC.MQIA_DEFINITION_TYPE))
			{
				response.addParameter(CMQC.MQIA_DEFINITION_TYPE, queue.definitionType);
			}
			if (queue.type == CMQC.MQQT_ALIAS && wanted(attributes, CMQC.MQCA_BASE_Q_NAME))
			{
				response.addParameter(CMQC.MQCA_BASE_Q_NAME, String.format("%-48s", queue.targetName));
			}
		}
	}

	private static String date(long time)
	{
		return time == 0 ? "          " : new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	private static String time(long time)
	{
		return time == 0 ? "        " : new SimpleDateFormat("HH.mm.ss").format(new Date(time));
	}

	private static void queueStatus(QueueManagerState qmgr, PCFMessage request, List<PCFMessage> responses)
	{
		for (QueueState queue : qmgr.queues.values())
		{
			if (queue.type != CMQC.MQQT_LOCAL || !matchesGeneric(queue.name, request.getParameterValue(CMQC.MQCA_Q_NAME)))
			{
				continue;
			}
			PCFMessage response = add(responses, CMQCFC.MQCMD_INQUIRE_Q_STATUS);
			response.addParameter(CMQC.MQCA_Q_NAME, String.format("%-48s", queue.name));
			response.addParameter(CMQCFC.MQIACF_Q_STATUS_TYPE, CMQCFC.MQIACF_Q_STATUS);
			response.addParameter(CMQC.MQIA_CURRENT_Q_DEPTH, queue.messages.size());
			response.addParameter(CMQC.MQIA_OPEN_INPUT_COUNT, queue.getOpenInputCount());
			response.addParameter(CMQC.MQIA_OPEN_OUTPUT_COUNT, queue.openOutputCount);
			response.addParameter(CMQCFC.MQCACF_LAST_PUT_DATE, date(queue.lastPut));
			response.addParameter(CMQCFC.MQCACF_LAST_PUT_TIME, time(queue.lastPut));
			response.addParameter(CMQCFC.MQCACF_LAST_GET_DATE, date(queue.lastGet));
			response.addParameter(CMQCFC.MQCACF_LAST_GET_TIME, time(queue.lastGet));
		}
	}

	private static void resetStatistics(QueueManagerState qmgr, PCFMessage request, List<PCFMessage> responses)
	{
		for (QueueState queue : qmgr.queues.values())
		{
			if (queue.type != CMQC.MQQT_LOCAL || !matchesGeneric(queue.name, request.getParameterValue(CMQC.MQCA_Q_NAME)))
			{
				continue;
			}
			PCFMessage response = add(responses, CMQCFC.MQCMD_RESET_Q_STATS);
			response.addParameter(CMQC.MQCA_Q_NAME, String.format("%-48s", queue.name));
			response.addParameter(CMQC.MQIA_MSG_ENQ_COUNT, queue.enqueueCount);
			response.addParameter(CMQC.MQIA_MSG_DEQ_COUNT, queue.dequeueCount);
			response.addParameter(CMQC.MQIA_HIGH_Q_DEPTH, queue.highDepth);
			queue.enqueueCount = 0;
			queue.dequeueCount = 0;
			queue.highDepth = queue.messages.size();
		}
	}

	private static PCFMessage clear(QueueManagerState qmgr, PCFMessage request)
	{
		Object name = request.getParameterValue(CMQC.MQCA_Q_NAME);
		QueueState queue = qmgr.queues.get(name == null ? "" : String.valueOf(name).trim());
		if (queue == null)
		{
			return response(CMQCFC.MQCMD_CLEAR_Q, CMQC.MQCC_FAILED, CMQC.MQRC_UNKNOWN_OBJECT_NAME, 1, true);
		}
		if (queue.type != CMQC.MQQT_LOCAL)
		{
			return response(CMQCFC.MQCMD_CLEAR_Q, CMQC.MQCC_FAILED, CMQCFC.MQRCCF_Q_WRONG_TYPE, 1, true);
		}
		boolean uncommitted = false;
		for (StoredMessage message : queue.messages)
		{
			uncommitted |= !message.isAvailable();
		}
		if (uncommitted || queue.openInputCount > 0 || queue.openOutputCount > 0)
		{
			return response(CMQCFC.MQCMD_CLEAR_Q, CMQC.MQCC_FAILED, CMQC.MQRC_OBJECT_IN_USE, 1, true);
		}
		queue.messages.clear();
		return response(CMQCFC.MQCMD_CLEAR_Q, CMQC.MQCC_OK, CMQC.MQRC_NONE, 1, true);
	}

	private static void topicStatus(QueueManagerState qmgr, PCFMessage request, List<PCFMessage> responses)
	{
		Object mask = request.getParameterValue(CMQC.MQCA_TOPIC_STRING);
		String pattern = mask == null || String.valueOf(mask).trim().isEmpty() ? "#" : String.valueOf(mask).trim();
		Subscription matcher = new Subscription("", pattern, null, null, "");
		for (String node : qmgr.topicNodes())
		{
			if (!matcher.matches(node))
			{
				continue;
			}
			int subscribers = 0;
			for (Subscription subscription : qmgr.subscriptions)
			{
				if (subscription.topicString.replaceFirst("(^|/)[#+](/.*)?$", "").equals(node))
				{
					subscribers++;
				}
			}
			PCFMessage response = add(responses, CMQCFC.MQCMD_INQUIRE_TOPIC_STATUS);
			response.addParameter(CMQC.MQCA_TOPIC_STRING, node);
			response.addParameter(CMQC.MQCA_ADMIN_TOPIC_NAME, String.format("%-48s", qmgr.adminTopicName(node)));
			// Durable subscriptions, default persistence and publish and subscribe inhibit are
			// fixed values here, not taken from a topic definition as a real queue manager reports
			// them.
			response.addParameter(CMQC.MQIA_DURABLE_SUB, CMQC.MQSUB_DURABLE_ALLOWED);
			response.addParameter(CMQC.MQIA_TOPIC_DEF_PERSISTENCE, CMQC.MQPER_NOT_PERSISTENT);
			response.addParameter(CMQC.MQIA_INHIBIT_PUB, CMQC.MQTA_PUB_ALLOWED);
			response.addParameter(CMQC.MQIA_INHIBIT_SUB, CMQC.MQTA_SUB_ALLOWED);
			response.addParameter(CMQC.MQIA_PUB_COUNT, qmgr.publishers.getOrDefault(node, 0));
			response.addParameter(CMQC.MQIA_SUB_COUNT, subscribers);
		}
	}

	private static void subscriptionStatus(QueueManagerState qmgr, PCFMessage request, List<PCFMessage> responses)
	{
		for (Subscription subscription : qmgr.subscriptions)
		{
			if (!matchesGeneric(subscription.name, request.getParameterValue(CMQCFC.MQCACF_SUB_NAME)))
			{
				continue;
			}
			PCFMessage response = add(responses, CMQCFC.MQCMD_INQUIRE_SUB_STATUS);
			response.addParameter(CMQCFC.MQCACF_SUB_NAME, subscription.name);
			response.addParameter(CMQC.MQCA_TOPIC_STRING, subscription.topicString);
			response.addParameter(CMQCFC.MQCACF_SUB_USER_ID, String.format("%-12s", subscription.userId));
			// Durability and subscription type are fixed here, because this queue manager only
			// holds non-durable subscriptions made through the API.
			response.addParameter(CMQCFC.MQIACF_DURABLE_SUBSCRIPTION, CMQC.MQSUB_DURABLE_NO);
			response.addParameter(CMQCFC.MQIACF_SUB_TYPE, CMQCFC.MQSUBTYPE_API);
			response.addParameter(CMQCFC.MQIACF_MESSAGE_COUNT, subscription.messageCount);
			response.addParameter(CMQCFC.MQCACF_LAST_MSG_DATE, date(subscription.lastMessage));
			response.addParameter(CMQCFC.MQCACF_LAST_MSG_TIME, time(subscription.lastMessage));
			response.addParameter(CMQCFC.MQBACF_SUB_ID, subscription.subscriptionId);
		}
	}
}
