/*
 * Stand-in for IBM MQ: the in-memory queue manager. One instance per queue manager name lives in
 * this JVM and is shared by every connection to that name. Its objects come from the properties
 * file mq-standin.properties on the class path, and from the file named by the system property
 * mq.standin.config, whose queue managers are added to (or replace) those of the default file.
 */
package com.ibm.mq;

import com.ibm.mq.constants.CMQC;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;

/**
 * State of one stand-in queue manager: queues, topic objects, subscriptions and publishers. All
 * access is made while holding {@link #LOCK}; waiting gets wait on it. When mq.standin.config names
 * another file than before, the next connect reads the configuration again and starts new queue
 * managers; connections made before keep theirs.
 */
final class QueueManagerState
{
	/** Guards every stand-in queue manager; gets wait on it and puts notify it. */
	static final Object LOCK = new Object();

	static final String CONFIG_PROPERTY = "mq.standin.config";
	private static final String CONFIG_RESOURCE = "/mq-standin.properties";

	private static final Map<String, QueueManagerState> QUEUE_MANAGERS = new HashMap<>();
	private static Properties config;
	/** The value of mq.standin.config the configuration was read for; another value reads it anew. */
	private static String configPath;
	private static final AtomicLong UNIQUE = new AtomicLong(System.currentTimeMillis() * 1000);

	final String name;
	int ccsid = 1208;
	int commandLevel = 940;
	String commandQueueName = "SYSTEM.ADMIN.COMMAND.QUEUE";
	final Map<String, QueueState> queues = new LinkedHashMap<>();
	/** Admin topic object name to topic string. */
	final Map<String, String> topicObjects = new LinkedHashMap<>();
	final List<Subscription> subscriptions = new ArrayList<>();
	/** Topic string to the number of handles open to publish on it. */
	final Map<String, Integer> publishers = new LinkedHashMap<>();

	private QueueManagerState(String name)
	{
		this.name = name;
	}

	/**
	 * The queue manager of that name (blank: the default one), or null when the configuration has
	 * none of that name.
	 */
	static QueueManagerState find(String queueManagerName) throws IOException
	{
		synchronized (LOCK)
		{
			Properties properties = config();
			String wanted = queueManagerName == null ? "" : queueManagerName.trim();
			if (wanted.isEmpty())
			{
				wanted = properties.getProperty("defaultQueueManager", "").trim();
			}
			QueueManagerState state = QUEUE_MANAGERS.get(wanted);
			if (state == null && !wanted.isEmpty() && names(properties).contains(wanted))
			{
				state = new QueueManagerState(wanted);
				state.configure(properties);
				QUEUE_MANAGERS.put(wanted, state);
			}
			return state;
		}
	}

	private static List<String> names(Properties properties)
	{
		List<String> names = new ArrayList<>();
		for (String name : properties.getProperty("queueManagers", "").split(","))
		{
			if (!name.trim().isEmpty())
			{
				names.add(name.trim());
			}
		}
		return names;
	}

	/**
	 * The default file from the class path, with the queue managers of the file named by
	 * mq.standin.config added; a queue manager that file names replaces the default one of that name.
	 */
	private static Properties config() throws IOException
	{
		String path = System.getProperty(CONFIG_PROPERTY);
		if (config == null || !Objects.equals(path, configPath))
		{
			InputStream in = QueueManagerState.class.getResourceAsStream(CONFIG_RESOURCE);
			if (in == null && new File("stubs" + CONFIG_RESOURCE).isFile())
			{
				in = new FileInputStream("stubs" + CONFIG_RESOURCE);
			}
			Properties properties = load(in);
			if (path != null && !path.isEmpty())
			{
				Properties named = load(new FileInputStream(path));
				List<String> names = names(properties);
				for (String name : names(named))
				{
					properties.keySet().removeIf(key -> ((String) key).startsWith(name + "."));
					names.remove(name);
					names.add(name);
				}
				properties.putAll(named);
				properties.setProperty("queueManagers", String.join(",", names));
			}
			config = properties;
			configPath = path;
			QUEUE_MANAGERS.clear();
		}
		return config;
	}

	private static Properties load(InputStream in) throws IOException
	{
		Properties properties = new Properties();
		if (in != null)
		{
			try (InputStream stream = in)
			{
				properties.load(new InputStreamReader(stream, StandardCharsets.UTF_8));
			}
		}
		return properties;
	}

	/**
	 * Reads this queue manager's entries: NAME.ccsid, NAME.commandLevel, NAME.commandQueue,
	 * NAME.local (list), NAME.model (list), NAME.maxDepth.Q, NAME.inhibit.Q (get, put or both),
	 * NAME.alias.Q=BASE, NAME.remote.Q=RQMNAME/RNAME, NAME.topic.OBJECT=topic/string.
	 */
	private void configure(Properties properties)
	{
		String prefix = name + ".";
		ccsid = Integer.parseInt(properties.getProperty(prefix + "ccsid", String.valueOf(ccsid)).trim());
		commandLevel = Integer.parseInt(properties.getProperty(prefix + "commandLevel", String.valueOf(commandLevel)).trim());
		commandQueueName = properties.getProperty(prefix + "commandQueue", commandQueueName).trim();
		for (String queue : list(properties.getProperty(prefix + "local")))
		{
			queues.put(queue, new QueueState(queue, CMQC.MQQT_LOCAL));
		}
		for (String queue : list(properties.getProperty(prefix + "model")))
		{
			queues.put(queue, new QueueState(queue, CMQC.MQQT_MODEL));
		}
		QueueState commandQueue = queues.computeIfAbsent(commandQueueName, q -> new QueueState(q, CMQC.MQQT_LOCAL));
		commandQueue.systemInputCount = 1;
		for (String key : properties.stringPropertyNames())
		{
			if (!key.startsWith(prefix))
			{
				continue;
			}
			String rest = key.substring(prefix.length());
			int dot = rest.indexOf('.');
			if (dot < 0)
			{
				continue;
			}
			String kind = rest.substring(0, dot);
			String object = rest.substring(dot + 1);
			String value = properties.getProperty(key).trim();
			if ("alias".equals(kind))
			{
				QueueState alias = new QueueState(object, CMQC.MQQT_ALIAS);
				alias.targetName = value;
				queues.put(object, alias);
			}
			else if ("remote".equals(kind))
			{
				QueueState remote = new QueueState(object, CMQC.MQQT_REMOTE);
				int slash = value.indexOf('/');
				remote.remoteQueueManager = slash < 0 ? "" : value.substring(0, slash).trim();
				remote.targetName = value.substring(slash + 1).trim();
				queues.put(object, remote);
			}
			else if ("topic".equals(kind))
			{
				topicObjects.put(object, value);
			}
		}
		for (String key : properties.stringPropertyNames())
		{
			String value = properties.getProperty(key).trim();
			if (key.startsWith(prefix + "maxDepth.") && queues.containsKey(key.substring(prefix.length() + 9)))
			{
				queues.get(key.substring(prefix.length() + 9)).maxDepth = Integer.parseInt(value);
			}
			else if (key.startsWith(prefix + "inhibit.") && queues.containsKey(key.substring(prefix.length() + 8)))
			{
				QueueState queue = queues.get(key.substring(prefix.length() + 8));
				queue.getInhibited = "get".equalsIgnoreCase(value) || "both".equalsIgnoreCase(value);
				queue.putInhibited = "put".equalsIgnoreCase(value) || "both".equalsIgnoreCase(value);
			}
		}
	}

	private static List<String> list(String value)
	{
		List<String> items = new ArrayList<>();
		if (value != null)
		{
			for (String item : value.split(","))
			{
				if (!item.trim().isEmpty())
				{
					items.add(item.trim());
				}
			}
		}
		return items;
	}

	/** Arrival order across all stand-in queue managers. */
	long nextSequence()
	{
		return UNIQUE.incrementAndGet();
	}

	/** A new unique 24-byte id: "AMQ ", the queue manager name in 12 bytes, then a counter. */
	byte[] newId()
	{
		byte[] id = new byte[24];
		byte[] head = String.format("AMQ %-12.12s", name).getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(head, 0, id, 0, 16);
		long unique = UNIQUE.incrementAndGet();
		for (int i = 0; i < 8; i++)
		{
			id[23 - i] = (byte) (unique >>> (8 * i));
		}
		return id;
	}

	/** A generated name from a dynamic-name template: the part before '*', then unique hex digits. */
	String dynamicName(String template)
	{
		int star = template.indexOf('*');
		if (star < 0)
		{
			return template.trim();
		}
		String name = template.substring(0, star) + Long.toHexString(UNIQUE.incrementAndGet()).toUpperCase();
		return name.length() > 48 ? name.substring(0, 48) : name;
	}

	/** The topic nodes: admin topic strings, open publications and subscriptions, and their parents. */
	List<String> topicNodes()
	{
		List<String> nodes = new ArrayList<>();
		List<String> strings = new ArrayList<>(topicObjects.values());
		strings.addAll(publishers.keySet());
		for (Subscription subscription : subscriptions)
		{
			strings.add(subscription.topicString);
		}
		for (String string : strings)
		{
			String[] levels = string.split("/", -1);
			StringBuilder node = new StringBuilder();
			for (int i = 0; i < levels.length; i++)
			{
				if ("#".equals(levels[i]) || "+".equals(levels[i]))
				{
					break;
				}
				node.append(i == 0 ? "" : "/").append(levels[i]);
				if (!nodes.contains(node.toString()) && node.length() > 0)
				{
					nodes.add(node.toString());
				}
			}
		}
		return nodes;
	}

	/** The admin topic object whose topic string is the given one, or "". */
	String adminTopicName(String topicString)
	{
		for (Map.Entry<String, String> entry : topicObjects.entrySet())
		{
			if (entry.getValue().equals(topicString))
			{
				return entry.getKey();
			}
		}
		return "";
	}
}
