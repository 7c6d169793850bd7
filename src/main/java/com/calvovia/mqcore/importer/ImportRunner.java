package com.calvovia.mqcore.importer;

import com.calvovia.common.gui.settings.WindowSettings;
import com.calvovia.common.gui.util.TraceLogger;
import com.calvovia.core.database.QMgrConnection;
import com.calvovia.core.model.AppContext;
import com.calvovia.core.settings.ConnectionSettings;
import com.calvovia.mqve.favorites2.GroupProperties;
import com.calvovia.util.common.dialog.MessageDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File › Import settings: reads queue-manager definitions from another source, adds a group
 * named after the source and one profile per queue manager it defines (name, host, port and
 * channel) to the profile store, reports how many were added and asks the main window to
 * rebuild its queue-manager dock. Profiles whose name is already stored are skipped.
 *
 * Sources: a JSON CCDT (IBM's documented "channel" array of client-connection channels); a
 * binary CCDT, whose client-connection channel definitions are found by IBM's documented MQCD
 * layout; a profile file of this program (the group and profile records GroupProperties reads);
 * and the local queue managers listed in the documented mqs.ini. The MQ Explorer and MO71
 * files have no public layout, so those two imports read nothing and say so.
 */
public class ImportRunner
{
	private static final String logName = "ImportRunner";

	/** MQCHT_CLNTCONN, the channel type of a client-connection channel. */
	static final int CLIENT_CONNECTION = 6;

	/** Offsets in the MQCD: ChannelName, Version, ChannelType, QMgrName, ConnectionName. */
	static final int CD_VERSION = 20;
	static final int CD_TYPE = 24;
	static final int CD_QMGR_NAME = 96;
	static final int CD_CONNECTION_NAME = 1024;
	static final int CD_LENGTH = 1288;

	/** Where an installed queue manager's mqs.ini lives by default. */
	static final String[] MQS_INI = { "/var/mqm/mqs.ini", "C:\\ProgramData\\IBM\\MQ\\mqs.ini" };

	private final QMgrConnection store;
	private final WindowSettings windowSettings;
	private final ConnectionSettings settings;
	private final ResourceBundle bundle;
	private final JFrame parent;
	private final ActionListener listener;

	String[] mqsIniLocations = MQS_INI;

	public ImportRunner(QMgrConnection store, WindowSettings windowSettings, ConnectionSettings settings, ResourceBundle bundle, JFrame parent, ActionListener listener)
	{
		this.store = store;
		this.windowSettings = windowSettings;
		this.settings = settings;
		this.bundle = bundle;
		this.parent = parent;
		this.listener = listener;
		TraceLogger.trace(logName, "<init>", "");
	}

	public void importCCDTJson()
	{
		File file = chooseFile("menu.import.ccdtjsonfile", "json");
		if (file != null) importCCDTJson(file);
	}

	public void importCCDTBinary()
	{
		File file = chooseFile("menu.import.ccdtbinaryfile", "tab");
		if (file != null) importCCDTBinary(file);
	}

	public void importMQVE()
	{
		File file = chooseFile("menu.import.mqve", "properties");
		if (file != null) importMQVE(file);
	}

	public void importMQExplorer()
	{
		cannotRead("menu.import.mqexplorer");
	}

	public void importMO71()
	{
		cannotRead("menu.import.mo71");
	}

	/**
	 * Looks for the mqs.ini of a local installation; none found is reported as no queue managers.
	 */
	public void importLocalQMgrs()
	{
		for (String location : this.mqsIniLocations)
		{
			File ini = new File(location);
			if (ini.isFile())
			{
				List<AppContext> found = readMqsIni(ini);
				if (found == null)
				{
					refuse(ini, "cannot be read");
					return;
				}
				run("local", found);
				return;
			}
		}
		report(0);
	}

	int importCCDTJson(File file)
	{
		try
		{
			return run(groupName(file), readCCDTJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
		}
		catch (IOException | JSONException ex)
		{
			return refuse(file, ex.getMessage());
		}
	}

	int importCCDTBinary(File file)
	{
		try
		{
			List<AppContext> found = readCCDTBinary(Files.readAllBytes(file.toPath()));
			if (found.isEmpty())
			{
				return refuse(file, "no client-connection channel definition");
			}
			return run(groupName(file), found);
		}
		catch (IOException ex)
		{
			return refuse(file, ex.getMessage());
		}
	}

	/**
	 * The groups of the file keep their names; profiles in no group go to the default group.
	 */
	int importMQVE(File file)
	{
		GroupProperties gp = new GroupProperties(this.bundle);
		if (!gp.loadFile(file.getPath()))
		{
			return refuse(file, "cannot be read");
		}
		Map<String, List<String>> groups = new LinkedHashMap<String, List<String>>();
		List<String> keys = new ArrayList<String>();
		while (gp.hasMoreGroups())
		{
			keys.add((String) gp.nextGroup());
		}
		List<String> grouped = new ArrayList<String>();
		for (String key : keys)
		{
			String value = gp.getGroupValue(key).trim();
			List<String> members = new ArrayList<String>();
			boolean isGroup = true;
			for (String name : value.split(";"))
			{
				if (name.length() == 0) continue;
				isGroup = isGroup && keys.contains(name) && !name.equals(key);
				members.add(name);
			}
			if (isGroup)
			{
				groups.put(key, members);
				grouped.addAll(members);
			}
		}
		List<String> loose = new ArrayList<String>();
		for (String key : keys)
		{
			if (!groups.containsKey(key) && !grouped.contains(key)) loose.add(key);
		}
		if (!loose.isEmpty())
		{
			groups.put(GroupProperties.DEFAULT_GROUP, loose);
		}

		int added = 0;
		boolean any = false;
		for (Map.Entry<String, List<String>> group : groups.entrySet())
		{
			List<AppContext> profiles = new ArrayList<AppContext>();
			for (String name : group.getValue())
			{
				AppContext profile = gp.getQMgrProfile(name);
				if (profile != null && profile.qmgrName != null && profile.qmgrName.length() > 0)
				{
					profiles.add(profile);
				}
			}
			any = any || !profiles.isEmpty();
			added += store(group.getKey(), profiles);
		}
		if (!any)
		{
			return refuse(file, "no queue manager profile");
		}
		finish(added);
		return added;
	}

	/**
	 * One profile per client-connection channel of the JSON CCDT's "channel" array.
	 */
	static List<AppContext> readCCDTJson(String text)
	{
		JSONArray channels = new JSONObject(text).getJSONArray("channel");
		List<AppContext> found = new ArrayList<AppContext>();
		for (int i = 0; i < channels.length(); i++)
		{
			JSONObject channel = channels.getJSONObject(i);
			JSONObject client = channel.optJSONObject("clientConnection");
			if (client == null || !"clientConnection".equals(channel.optString("type", "clientConnection")))
			{
				continue;
			}
			JSONArray connections = client.optJSONArray("connection");
			JSONObject first = (connections == null || connections.length() == 0) ? new JSONObject() : connections.getJSONObject(0);
			found.add(profile(client.optString("queueManager", ""), channel.getString("name"), first.optString("host", ""), first.optInt("port", 1414)));
		}
		return found;
	}

	/**
	 * Finds each MQCD of a client-connection channel: a blank-padded channel name followed by a
	 * version from 2 on and channel type 6, in either byte order.
	 */
	static List<AppContext> readCCDTBinary(byte[] data)
	{
		List<AppContext> found = new ArrayList<AppContext>();
		int at = 0;
		while (at + CD_LENGTH <= data.length)
		{
			ByteOrder order = recordOrder(data, at);
			if (order == null)
			{
				at++;
				continue;
			}
			String channel = text(data, at, 20);
			String qmgr = text(data, at + CD_QMGR_NAME, 48);
			String connection = text(data, at + CD_CONNECTION_NAME, 264);
			String host = connection;
			int port = 1414;
			int open = connection.indexOf('(');
			if (open > 0 && connection.endsWith(")"))
			{
				host = connection.substring(0, open);
				try
				{
					port = Integer.parseInt(connection.substring(open + 1, connection.length() - 1).trim());
				}
				catch (NumberFormatException ex)
				{
					port = 1414;
				}
			}
			found.add(profile(qmgr, channel, host, port));
			at += CD_LENGTH;
		}
		return found;
	}

	private static ByteOrder recordOrder(byte[] data, int at)
	{
		if (data[at] == ' ' || !printable(data, at, 20))
		{
			return null;
		}
		for (ByteOrder order : new ByteOrder[] { ByteOrder.LITTLE_ENDIAN, ByteOrder.BIG_ENDIAN })
		{
			ByteBuffer buffer = ByteBuffer.wrap(data).order(order);
			int version = buffer.getInt(at + CD_VERSION);
			if (version >= 2 && version <= 20 && buffer.getInt(at + CD_TYPE) == CLIENT_CONNECTION)
			{
				return order;
			}
		}
		return null;
	}

	private static boolean printable(byte[] data, int at, int length)
	{
		for (int i = at; i < at + length; i++)
		{
			if (data[i] < 0x20 || data[i] > 0x7e) return false;
		}
		return true;
	}

	private static String text(byte[] data, int at, int length)
	{
		int end = at;
		while (end < at + length && data[end] != 0) end++;
		return new String(data, at, end - at, StandardCharsets.ISO_8859_1).trim();
	}

	/**
	 * The QueueManager stanzas of mqs.ini give the names of local queue managers, reached by
	 * bindings (no host).
	 */
	static List<AppContext> readMqsIni(File ini)
	{
		List<AppContext> found = new ArrayList<AppContext>();
		try
		{
			boolean inStanza = false;
			for (String line : Files.readAllLines(ini.toPath(), StandardCharsets.ISO_8859_1))
			{
				String trimmed = line.trim();
				if (trimmed.endsWith(":"))
				{
					inStanza = "QueueManager:".equals(trimmed);
				}
				else if (inStanza && trimmed.startsWith("Name="))
				{
					found.add(profile(trimmed.substring(5).trim(), "", "", 0));
				}
			}
		}
		catch (IOException ex)
		{
			TraceLogger.trace(logName, "readMqsIni", ex.getMessage());
			return null;
		}
		return found;
	}

	static AppContext profile(String qmgr, String channel, String host, int port)
	{
		AppContext profile = new AppContext();
		profile.profileName = qmgr;
		profile.qmgrName = qmgr;
		profile.channelName = channel;
		profile.hostName = host;
		profile.port = port;
		return profile;
	}

	private int run(String group, List<AppContext> profiles)
	{
		int added = store(group, profiles);
		finish(added);
		return added;
	}

	/**
	 * A queue manager already stored with another host, port or channel gets the channel name
	 * appended to its profile name.
	 */
	private int store(String group, List<AppContext> profiles)
	{
		int added = 0;
		for (AppContext profile : profiles)
		{
			AppContext stored = this.store.getContext(profile.profileName);
			if (stored != null && profile.channelName != null && profile.channelName.length() > 0 && !sameEndpoint(stored, profile))
			{
				profile.profileName = profile.qmgrName + " " + profile.channelName;
			}
			if (this.store.findProfile(profile.profileName) < 0)
			{
				this.store.addProfile(profile, group);
				added++;
			}
		}
		return added;
	}

	private static boolean sameEndpoint(AppContext a, AppContext b)
	{
		return String.valueOf(a.hostName).equals(String.valueOf(b.hostName)) && a.port == b.port
				&& String.valueOf(a.channelName).equals(String.valueOf(b.channelName));
	}

	private void finish(int added)
	{
		report(added);
		if (added > 0)
		{
			this.listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "RebuildQMgrDock"));
		}
	}

	private void report(int added)
	{
		new MessageDialog(this.parent
				, this.bundle.getString("lbl.successfullycreated") + ": " + added + " (" + this.bundle.getString("dialog.queuemanagers") + ")"
				, this.bundle.getString("popup.success")
				, JOptionPane.INFORMATION_MESSAGE
				, null);
	}

	private int refuse(File file, String reason)
	{
		TraceLogger.trace(logName, "refuse", file + ": " + reason);
		new MessageDialog(this.parent
				, file.getName() + ": " + reason
				, this.bundle.getString("popup.error")
				, JOptionPane.ERROR_MESSAGE
				, null);
		return -1;
	}

	private void cannotRead(String menuKey)
	{
		new MessageDialog(this.parent
				, this.bundle.getString(menuKey) + ": no public description of this file format, so it cannot be read."
				, this.bundle.getString("popup.warning")
				, JOptionPane.WARNING_MESSAGE
				, null);
	}

	private static String groupName(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return (dot > 0) ? name.substring(0, dot) : name;
	}

	private File chooseFile(String titleKey, String extension)
	{
		JFileChooser chooser = new JFileChooser(this.windowSettings.getLastDirectory());
		chooser.setDialogTitle(this.bundle.getString(titleKey));
		chooser.setFileFilter(new FileNameExtensionFilter("*." + extension, extension));
		if (chooser.showOpenDialog(this.parent) != JFileChooser.APPROVE_OPTION)
		{
			return null;
		}
		this.windowSettings.saveLastDirectory(chooser.getSelectedFile().getParent());
		return chooser.getSelectedFile();
	}
}
